/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.foundation.web.taglib.base;

import java.io.IOException;

import javax.el.ValueExpression;
import javax.faces.component.UIInput;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.convert.Converter;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.FacesEvent;
import javax.faces.event.PhaseId;

import com.ralvafen.foundation.web.faces.ajax.OnBlurEvent;
import com.ralvafen.foundation.web.faces.ajax.OnChangeEvent;

/**
 * Base of the platform's input components; they render themselves. io "out" shows the value as text, anything
 * else an input element. Optional method bindings
 * onChangeListener / onBlurListener (#{bean.method}, void m(OnChangeEvent / OnBlurEvent)): the browser event posts
 * the form and the listener runs once the form's values are in the model, then the page is rendered again.
 */
public class EBaoUIInputBase extends UIInput {
	private static final String EVENT_PARAM = "com.ralvafen.ajax.event";

	private String io;
	private Boolean readonly;
	private Boolean disabled;

	public EBaoUIInputBase() {
		setRendererType(null);
	}

	public String getIo() {
		return (String) property(io, "io");
	}

	public void setIo(String io) {
		this.io = io;
	}

	public boolean isReadonly() {
		return Boolean.TRUE.equals(property(readonly, "readonly"));
	}

	public void setReadonly(boolean readonly) {
		this.readonly = Boolean.valueOf(readonly);
	}

	public boolean isDisabled() {
		return Boolean.TRUE.equals(property(disabled, "disabled"));
	}

	public void setDisabled(boolean disabled) {
		this.disabled = Boolean.valueOf(disabled);
	}

	protected Object property(Object value, String name) {
		if (value != null) {
			return value;
		}
		ValueExpression ve = getValueExpression(name);
		return ve == null ? null : ve.getValue(getFacesContext().getELContext());
	}

	protected boolean isOutput() {
		return "out".equalsIgnoreCase(getIo() == null ? null : getIo().trim());
	}

	public void decode(FacesContext context) {
		if (!isRendered() || isOutput() || isDisabled() || isReadonly()) {
			return;
		}
		String clientId = getClientId(context);
		decodeValue(context, clientId);
		String event = context.getExternalContext().getRequestParameterMap().get(EVENT_PARAM);
		if ((clientId + ":change").equals(event)) {
			queue(new OnChangeEvent(this));
		} else if ((clientId + ":blur").equals(event)) {
			queue(new OnBlurEvent(this));
		}
	}

	protected void decodeValue(FacesContext context, String clientId) {
		String value = context.getExternalContext().getRequestParameterMap().get(clientId);
		if (value != null) {
			setSubmittedValue(value);
		}
	}

	private void queue(FacesEvent event) {
		event.setPhaseId(PhaseId.UPDATE_MODEL_VALUES);
		queueEvent(event);
	}

	public void broadcast(FacesEvent event) throws AbortProcessingException {
		super.broadcast(event);
		if (event instanceof OnChangeEvent) {
			((OnChangeEvent) event).deliverTo("onChangeListener");
		} else if (event instanceof OnBlurEvent) {
			((OnBlurEvent) event).deliverTo("onBlurListener");
		}
	}

	public void encodeEnd(FacesContext context) throws IOException {
		if (!isRendered()) {
			return;
		}
		ResponseWriter writer = context.getResponseWriter();
		if (isOutput()) {
			writer.startElement("span", this);
			writer.writeAttribute("id", getClientId(context), null);
			writer.writeText(getOutputText(context), null);
			writer.endElement("span");
		} else {
			encodeInput(context, writer);
		}
	}

	/** Writes the input element; by default a text field. */
	protected void encodeInput(FacesContext context, ResponseWriter writer) throws IOException {
		writer.startElement("input", this);
		writer.writeAttribute("type", "text", null);
		writeCommonAttributes(context, writer);
		writer.writeAttribute("value", getFormattedValue(context), null);
		writer.endElement("input");
	}

	protected void writeCommonAttributes(FacesContext context, ResponseWriter writer) throws IOException {
		String clientId = getClientId(context);
		writer.writeAttribute("id", clientId, null);
		writer.writeAttribute("name", clientId, null);
		if (isReadonly()) {
			writer.writeAttribute("readonly", "readonly", null);
		}
		if (isDisabled()) {
			writer.writeAttribute("disabled", "disabled", null);
		}
		if (getValueExpression("onChangeListener") != null) {
			writer.writeAttribute("onchange", postScript(clientId, "change"), null);
		}
		if (getValueExpression("onBlurListener") != null) {
			writer.writeAttribute("onblur", postScript(clientId, "blur"), null);
		}
	}

	private static String postScript(String clientId, String event) {
		return "var f=this.form,i=document.createElement('input');i.type='hidden';i.name='" + EVENT_PARAM
				+ "';i.value='" + clientId.replace("\\", "\\\\").replace("'", "\\'") + ":" + event
				+ "';f.appendChild(i);f.submit();";
	}

	/** @return the submitted value, else the value as its converter writes it */
	protected String getFormattedValue(FacesContext context) {
		Object submitted = getSubmittedValue();
		if (submitted != null) {
			return submitted.toString();
		}
		Object value = getValue();
		if (value == null) {
			return "";
		}
		Converter converter = getConverter();
		if (converter == null && !(value instanceof String)) {
			converter = context.getApplication().createConverter(value.getClass());
		}
		return converter == null ? value.toString() : converter.getAsString(context, this, value);
	}

	protected String getOutputText(FacesContext context) {
		return getFormattedValue(context);
	}

	public Object saveState(FacesContext context) {
		return new Object[] { super.saveState(context), io, readonly, disabled };
	}

	public void restoreState(FacesContext context, Object state) {
		Object[] values = (Object[]) state;
		super.restoreState(context, values[0]);
		io = (String) values[1];
		readonly = (Boolean) values[2];
		disabled = (Boolean) values[3];
	}
}
