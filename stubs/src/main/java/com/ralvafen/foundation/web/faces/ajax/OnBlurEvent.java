/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.foundation.web.faces.ajax;

import javax.faces.component.UIComponent;

/** Fired when an input component lost the focus in the browser. */
public class OnBlurEvent extends BoundListenerEvent {
	private static final long serialVersionUID = 1L;

	public OnBlurEvent(UIComponent component) {
		super(component);
	}
}
