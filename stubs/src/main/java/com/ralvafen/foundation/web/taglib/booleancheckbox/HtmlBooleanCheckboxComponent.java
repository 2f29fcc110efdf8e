/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.foundation.web.taglib.booleancheckbox;

import java.io.IOException;

import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import com.ralvafen.foundation.web.taglib.base.EBaoUIInputBase;

/** Check box holding a Boolean. */
public class HtmlBooleanCheckboxComponent extends EBaoUIInputBase {
	/** An unchecked box sends nothing: the value is then false. */
	protected void decodeValue(FacesContext context, String clientId) {
		setSubmittedValue(String.valueOf(context.getExternalContext().getRequestParameterMap().get(clientId) != null));
	}

	protected Object getConvertedValue(FacesContext context, Object submittedValue) {
		return Boolean.valueOf(String.valueOf(submittedValue));
	}

	protected void encodeInput(FacesContext context, ResponseWriter writer) throws IOException {
		writer.startElement("input", this);
		writer.writeAttribute("type", "checkbox", null);
		writeCommonAttributes(context, writer);
		writer.writeAttribute("value", "true", null);
		if ("true".equals(getFormattedValue(context))) {
			writer.writeAttribute("checked", "checked", null);
		}
		writer.endElement("input");
	}
}
