/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.foundation.web.taglib.base;

import java.util.Iterator;

import javax.faces.component.UIComponent;
import javax.faces.component.UIData;
import javax.faces.context.FacesContext;

/** Component look-ups in the current JSF view. */
public class FacesHelper {
	private final FacesContext facesContext;

	private FacesHelper(FacesContext facesContext) {
		this.facesContext = facesContext;
	}

	/** @return the helper of the current JSF request, or null outside one */
	public static FacesHelper getCurrentInstance() {
		FacesContext fc = FacesContext.getCurrentInstance();
		return fc == null ? null : new FacesHelper(fc);
	}

	/** @return the first component of the view (depth first, across naming containers) with that simple id */
	public UIComponent findComponent(String id) {
		return facesContext.getViewRoot() == null ? null : find(facesContext.getViewRoot(), id);
	}

	private static UIComponent find(UIComponent parent, String id) {
		if (id.equals(parent.getId())) {
			return parent;
		}
		for (Iterator<UIComponent> it = parent.getFacetsAndChildren(); it.hasNext();) {
			UIComponent found = find(it.next(), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** @return the nearest UIData around the component, or null */
	public UIData findUIData(UIComponent component) {
		for (UIComponent c = component == null ? null : component.getParent(); c != null; c = c.getParent()) {
			if (c instanceof UIData) {
				return (UIData) c;
			}
		}
		return null;
	}
}
