package com.ralvafen.pub.uic.engine;

import org.springframework.core.NestedRuntimeException;

/**
 * An exception that can be thrown when the engine evaluates a page's expressions or resolvers.
 */
public class EngineExecutionException extends NestedRuntimeException {

	public EngineExecutionException(String message) {
		super(message);
	}

	/**
	 * Keeps the lower-level failure as the cause for callers and logs.
	 */
	public EngineExecutionException(String message, Throwable cause) {
		super(message, cause);
	}
}
