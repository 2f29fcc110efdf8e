/* Stand-in for the maker's platform class (not on any registry): the common part of its component events. */
package com.ralvafen.foundation.web.faces.ajax;

import javax.el.ValueExpression;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.FacesEvent;
import javax.faces.event.FacesListener;

/** An event its component hands to the listener method bound to it; no registered FacesListener takes it. */
public abstract class BoundListenerEvent extends FacesEvent {
	private static final long serialVersionUID = 1L;

	protected BoundListenerEvent(UIComponent component) {
		super(component);
	}

	/**
	 * Calls the method bound to the component's attribute (#{bean.method}, void m(this event's class)) with this
	 * event, then has the page rendered again; nothing when the attribute is not bound.
	 */
	public void deliverTo(String attribute) {
		ValueExpression ve = getComponent().getValueExpression(attribute);
		if (ve == null) {
			return;
		}
		FacesContext fc = FacesContext.getCurrentInstance();
		fc.getApplication().getExpressionFactory()
				.createMethodExpression(fc.getELContext(), ve.getExpressionString(), Void.TYPE, new Class<?>[] { getClass() })
				.invoke(fc.getELContext(), new Object[] { this });
		fc.renderResponse();
	}

	public boolean isAppropriateListener(FacesListener listener) {
		return false;
	}

	public void processListener(FacesListener listener) {
		// never called: no listener is appropriate
	}
}
