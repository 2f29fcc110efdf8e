/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.pub.foundation.core.api.db;

/** SQL helpers. */
public class DBUtils {
	/** Makes a value safe inside a single-quoted SQL literal (a quote is doubled). */
	public static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
