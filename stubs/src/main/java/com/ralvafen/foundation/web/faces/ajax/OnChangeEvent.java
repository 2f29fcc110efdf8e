/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.foundation.web.faces.ajax;

import javax.faces.component.UIComponent;

/** Fired when the value of an input component changed in the browser. */
public class OnChangeEvent extends BoundListenerEvent {
	private static final long serialVersionUID = 1L;

	public OnChangeEvent(UIComponent component) {
		super(component);
	}
}
