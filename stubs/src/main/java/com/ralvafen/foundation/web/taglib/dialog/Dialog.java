/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.foundation.web.taglib.dialog;

import java.io.IOException;

import javax.el.ValueExpression;
import javax.faces.component.UIComponent;
import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

/** A dialog: a div (class "dialog", optional title) holding its children, shown while it is rendered. */
public class Dialog extends UIComponentBase {
	public static final String COMPONENT_TYPE = "com.ralvafen.foundation.web.taglib.dialog.Dialog";
	public static final String COMPONENT_FAMILY = "com.ralvafen.foundation.web.taglib.dialog";

	private String title;

	public Dialog() {
		setRendererType(null);
	}

	public String getFamily() {
		return COMPONENT_FAMILY;
	}

	public String getTitle() {
		if (title != null) {
			return title;
		}
		ValueExpression ve = getValueExpression("title");
		return ve == null ? null : (String) ve.getValue(getFacesContext().getELContext());
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean getRendersChildren() {
		return true;
	}

	public void encodeBegin(FacesContext context) throws IOException {
		ResponseWriter writer = context.getResponseWriter();
		writer.startElement("div", this);
		writer.writeAttribute("id", getClientId(context), null);
		writer.writeAttribute("class", "dialog", null);
		if (getTitle() != null) {
			writer.writeAttribute("title", getTitle(), null);
		}
	}

	public void encodeChildren(FacesContext context) throws IOException {
		for (UIComponent child : getChildren()) {
			child.encodeAll(context);
		}
	}

	public void encodeEnd(FacesContext context) throws IOException {
		context.getResponseWriter().endElement("div");
	}

	public Object saveState(FacesContext context) {
		return new Object[] { super.saveState(context), title };
	}

	public void restoreState(FacesContext context, Object state) {
		Object[] values = (Object[]) state;
		super.restoreState(context, values[0]);
		title = (String) values[1];
	}
}
