/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.pub.foundation.core.api.db;

import java.util.regex.Pattern;

/** SQL helpers. */
public class DBUtils {
	private static final Pattern NAME = Pattern.compile("^\\w+(\\.\\w+)?$");

	/** @return the name, trimmed, when it is a plain SQL name (NAME or SCHEMA.NAME); else IllegalArgumentException */
	public static String checkName(String name) {
		if (name == null || !NAME.matcher(name.trim()).matches()) {
			throw new IllegalArgumentException("Not a valid SQL name: " + name);
		}
		return name.trim();
	}

	/** Makes a value safe inside a single-quoted SQL literal (a quote is doubled). */
	public static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
