/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.foundation.web.faces.webflow;

import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;

import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.ralvafen.foundation.common.context.AppUserContext;

/** Hands out the Spring root context of the JSF request's web application (null while it is not started), else AppUserContext's. */
public class ApplicationContextLocator {
	private static final ApplicationContextLocator INSTANCE = new ApplicationContextLocator();

	public static ApplicationContextLocator getCurrentInstance() {
		return INSTANCE;
	}

	public ApplicationContext getApplicationContext() {
		FacesContext fc = FacesContext.getCurrentInstance();
		if (fc != null && fc.getExternalContext().getContext() instanceof ServletContext) {
			return WebApplicationContextUtils
					.getWebApplicationContext((ServletContext) fc.getExternalContext().getContext());
		}
		return AppUserContext.getApplicationContext();
	}
}
