package com.ralvafen.pub.uic.webtool;

import java.io.Serializable;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

/**
 * Base of the tool's JSF page beans: access to the current request. Usable from constructors, as
 * it needs only the current FacesContext.
 */
public abstract class BasePage implements Serializable {

	protected HttpServletRequest getRequest() {
		return (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
	}

	/**
	 * The raw request parameter of that name (for a component, its client id such as
	 * "form:field"); null when absent.
	 */
	protected String getParameter(String name) {
		return getRequest().getParameter(name);
	}
}
