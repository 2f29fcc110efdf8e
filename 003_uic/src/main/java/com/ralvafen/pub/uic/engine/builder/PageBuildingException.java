package com.ralvafen.pub.uic.engine.builder;

import org.springframework.core.NestedRuntimeException;

/**
 * An exception that can be thrown when building a page.
 */
public class PageBuildingException extends NestedRuntimeException {

	public PageBuildingException(String message) {
		super(message);
	}

	/**
	 * Keeps the lower-level failure as the cause for callers and logs.
	 */
	public PageBuildingException(String message, Throwable cause) {
		super(message, cause);
	}
}
