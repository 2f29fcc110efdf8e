package com.ralvafen.pub.uic.engine.event;

import com.ralvafen.pub.uic.engine.ObjField;

/**
 * The interface defines the behavior when a field is rendering in the page.
 */
public interface OnRenderField {

	/**
	 * Unlike OnInitField, returns a string produced for the field being rendered.
	 */
	public String onRenderField(ObjField field);

}
