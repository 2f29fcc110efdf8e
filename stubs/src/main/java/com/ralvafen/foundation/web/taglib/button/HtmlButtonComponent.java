/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.foundation.web.taglib.button;

import javax.faces.application.FacesMessage;
import javax.faces.component.html.HtmlCommandButton;
import javax.faces.context.FacesContext;
import javax.faces.event.FacesEvent;

import com.ralvafen.foundation.commons.exceptions.AppException;

/**
 * Command button (rendered by the standard JSF button renderer). An AppException of its listeners or action becomes
 * an error message of the page, which is rendered again.
 */
public class HtmlButtonComponent extends HtmlCommandButton {

	public void broadcast(FacesEvent event) {
		try {
			super.broadcast(event);
		} catch (RuntimeException e) {
			Throwable cause = e;
			while (cause != null && !(cause instanceof AppException)) {
				cause = cause.getCause();
			}
			if (cause == null) {
				throw e;
			}
			FacesContext context = FacesContext.getCurrentInstance();
			context.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, cause.getMessage(), null));
			context.renderResponse();
		}
	}
}
