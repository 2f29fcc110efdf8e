/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.foundation.web.taglib;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.ralvafen.foundation.common.config.Env;

/** Access to the current JSF request. */
public class JSFHelper {
	/** Language id used when the setting DEFAULT_LANG_ID names none ("011": English). */
	private static final String FALLBACK_LANG_ID = "011";

	/** @return whether the text is a JSF/EL expression, #{...} or ${...} */
	public static boolean isExpression(String text) {
		if (text == null) {
			return false;
		}
		String t = text.trim();
		return (t.startsWith("#{") || t.startsWith("${")) && t.endsWith("}");
	}

	private static FacesContext context() {
		FacesContext fc = FacesContext.getCurrentInstance();
		if (fc == null) {
			throw new IllegalStateException("No JSF request on this thread");
		}
		return fc;
	}

	public static HttpServletRequest getRequest() {
		return (HttpServletRequest) context().getExternalContext().getRequest();
	}

	public static HttpServletResponse getResponse() {
		return (HttpServletResponse) context().getExternalContext().getResponse();
	}

	/** @return the file-system path of the web application's root */
	public static String getServerRealPath() {
		return ((ServletContext) context().getExternalContext().getContext()).getRealPath("/");
	}

	public static Object getFromRequest(String name) {
		return context().getExternalContext().getRequestMap().get(name);
	}

	public static void putIntoRequest(String name, Object value) {
		context().getExternalContext().getRequestMap().put(name, value);
	}

	/** @return the setting DEFAULT_LANG_ID, else "011" */
	public static String getUserLanguage() {
		String langId = Env.getValue("DEFAULT_LANG_ID");
		return langId != null ? langId : FALLBACK_LANG_ID;
	}

	/** @return the text of the key in the application's message bundle (faces-config), or the key itself */
	public static String getResource(String key) {
		FacesContext fc = context();
		String bundleName = fc.getApplication().getMessageBundle();
		if (bundleName != null) {
			Locale locale = fc.getViewRoot() != null ? fc.getViewRoot().getLocale() : Locale.getDefault();
			try {
				return ResourceBundle.getBundle(bundleName, locale, Thread.currentThread().getContextClassLoader())
						.getString(key);
			} catch (MissingResourceException e) {
				// no such bundle or key: the key is shown
			}
		}
		return key;
	}
}
