package com.ralvafen.pub.uic.engine.event;

import com.ralvafen.pub.uic.engine.ObjField;

/**
 * The interface defines the behavior when a field is initializing in the page.
 */
public interface OnInitField {

	/**
	 * Returns nothing, so an implementation acts by changing the field itself.
	 */
	public void onInitField(ObjField field);
}
