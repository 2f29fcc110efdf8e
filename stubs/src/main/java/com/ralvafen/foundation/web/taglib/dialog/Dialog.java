/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.foundation.web.taglib.dialog;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

/** A dialog: a div (class "dialog") holding its children, shown while it is rendered. */
public class Dialog extends UIComponentBase {
	public Dialog() {
		setRendererType(null);
	}

	public String getFamily() {
		return "com.ralvafen.foundation.web.taglib.dialog";
	}

	public boolean getRendersChildren() {
		return true;
	}

	public void encodeBegin(FacesContext context) throws IOException {
		ResponseWriter writer = context.getResponseWriter();
		writer.startElement("div", this);
		writer.writeAttribute("id", getClientId(context), null);
		writer.writeAttribute("class", "dialog", null);
	}

	public void encodeChildren(FacesContext context) throws IOException {
		for (UIComponent child : getChildren()) {
			child.encodeAll(context);
		}
	}

	public void encodeEnd(FacesContext context) throws IOException {
		context.getResponseWriter().endElement("div");
	}
}
