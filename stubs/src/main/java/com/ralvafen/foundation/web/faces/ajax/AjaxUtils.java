/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.foundation.web.faces.ajax;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.faces.context.FacesContext;

/**
 * Components to redraw after an event of this request, collected as a set of ids in the request attribute
 * "ajaxTargets". The stand-in answers events with a whole-page post-back, which redraws them all.
 */
public class AjaxUtils {
	private static final String TARGETS_ATTRIBUTE = "ajaxTargets";

	/** @param ids one id or several separated by commas */
	@SuppressWarnings("unchecked")
	public static void addPartialUpdateTarget(String ids) {
		Map<String, Object> request = FacesContext.getCurrentInstance().getExternalContext().getRequestMap();
		Set<String> targets = (Set<String>) request.get(TARGETS_ATTRIBUTE);
		if (targets == null) {
			targets = new LinkedHashSet<String>();
			request.put(TARGETS_ATTRIBUTE, targets);
		}
		for (String id : ids.split(",")) {
			if (id.trim().length() > 0) {
				targets.add(id.trim());
			}
		}
	}
}
