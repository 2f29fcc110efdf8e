/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.foundation.commons.exceptions;

/** The commons form of the platform error: a kind of com.ralvafen.foundation.module.GenericException. */
public class GenericException extends com.ralvafen.foundation.module.GenericException {
	private static final long serialVersionUID = 1L;
}
