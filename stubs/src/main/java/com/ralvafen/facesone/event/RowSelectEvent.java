/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.facesone.event;

import javax.faces.component.UIComponent;

import com.ralvafen.foundation.web.faces.ajax.BoundListenerEvent;

/** Fired when a row of a data table was selected; getComponent() is the table. */
public class RowSelectEvent extends BoundListenerEvent {
	private static final long serialVersionUID = 1L;

	public RowSelectEvent(UIComponent component) {
		super(component);
	}
}
