/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.facesone.event;

import javax.faces.component.UIComponent;
import javax.faces.event.FacesEvent;
import javax.faces.event.FacesListener;

/** Fired when a row of a data table was selected; getComponent() is the table. The component calls the listener method bound to it. */
public class RowSelectEvent extends FacesEvent {
	private static final long serialVersionUID = 1L;

	public RowSelectEvent(UIComponent component) {
		super(component);
	}

	public boolean isAppropriateListener(FacesListener listener) {
		return false;
	}

	public void processListener(FacesListener listener) {
	}
}
