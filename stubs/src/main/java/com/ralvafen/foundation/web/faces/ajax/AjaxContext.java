/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.foundation.web.faces.ajax;

import java.util.Map;

import javax.faces.context.FacesContext;

/**
 * Scripts to run in the browser once the response of this request is shown. They are collected, one per line,
 * in the request attribute "ajaxScripts", which the page writes into a script element.
 */
public class AjaxContext {
	private static final String SCRIPTS_ATTRIBUTE = "ajaxScripts";

	public static void addAjaxScript(String script) {
		Map<String, Object> request = FacesContext.getCurrentInstance().getExternalContext().getRequestMap();
		String scripts = (String) request.get(SCRIPTS_ATTRIBUTE);
		request.put(SCRIPTS_ATTRIBUTE, scripts == null ? script : scripts + "\n" + script);
	}
}
