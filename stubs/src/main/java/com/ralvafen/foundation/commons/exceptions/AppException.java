/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.foundation.commons.exceptions;

/** Unchecked business exception with an error code and a message for display. */
public class AppException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private final long errorCode;
	private String localizedErrorMessage;

	public AppException(long errorCode) {
		this.errorCode = errorCode;
	}

	public void setLocalizedErrorMessage(String localizedErrorMessage) {
		this.localizedErrorMessage = localizedErrorMessage;
	}

	@Override
	public String getMessage() {
		return localizedErrorMessage != null ? localizedErrorMessage : "Application error " + errorCode;
	}
}
