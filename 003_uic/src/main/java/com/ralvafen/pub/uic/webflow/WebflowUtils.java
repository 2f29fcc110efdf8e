package com.ralvafen.pub.uic.webflow;

import javax.faces.context.FacesContext;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Helpers shared by the web flow tool and the metadata model.
 */
public class WebflowUtils {

	/**
	 * Escapes the XML special characters of a value written into an XML attribute; null stays
	 * null.
	 */
	public static String escapeXml(String value) {
		return StringEscapeUtils.escapeXml(value);
	}

	/**
	 * Returns the JSF managed bean of the given name in the current request, creating it in its
	 * scope when it does not exist yet.
	 */
	public static Object getCurrentController(String beanName) {
		FacesContext context = FacesContext.getCurrentInstance();
		return context.getApplication().getELResolver().getValue(context.getELContext(), null, beanName);
	}
}
