/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.foundation.module;

/** Unchecked platform error; the callbacks of TransactionTemplate declare it. */
public class GenericException extends RuntimeException {
	private static final long serialVersionUID = 1L;
}
