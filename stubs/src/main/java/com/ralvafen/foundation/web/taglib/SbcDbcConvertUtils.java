/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.foundation.web.taglib;

/** Full-width (SBC) and half-width (DBC) characters. */
public class SbcDbcConvertUtils {
	/** @return the full-width blank, U+3000 */
	public static String getSbcBlank() {
		return "\u3000";
	}
}
