/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.foundation.web.faces.ajax;

import javax.faces.component.UIComponent;
import javax.faces.event.FacesEvent;
import javax.faces.event.FacesListener;

/** Fired when the value of an input component changed in the browser. The component calls the listener method bound to it. */
public class OnChangeEvent extends FacesEvent {
	private static final long serialVersionUID = 1L;

	public OnChangeEvent(UIComponent component) {
		super(component);
	}

	public boolean isAppropriateListener(FacesListener listener) {
		return false;
	}

	public void processListener(FacesListener listener) {
	}
}
