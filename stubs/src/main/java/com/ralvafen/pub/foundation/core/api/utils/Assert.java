/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.pub.foundation.core.api.utils;

import org.slf4j.helpers.MessageFormatter;

/** Argument checks; a failed check throws IllegalArgumentException with the message ({} placeholders filled). */
public class Assert {
	public static void isTrue(boolean expression) {
		isTrue(expression, "[Assertion failed] - this expression must be true");
	}

	public static void isTrue(boolean expression, String message) {
		if (!expression) {
			throw new IllegalArgumentException(message);
		}
	}

	public static void isTrue(boolean expression, String message, Object... args) {
		if (!expression) {
			throw new IllegalArgumentException(MessageFormatter.arrayFormat(message, args).getMessage());
		}
	}

	public static void isNotEmpty(String text, String message) {
		isTrue(text != null && text.length() > 0, message);
	}

	public static void isNotNull(Object object, String message, Object... args) {
		isTrue(object != null, message, args);
	}
}
