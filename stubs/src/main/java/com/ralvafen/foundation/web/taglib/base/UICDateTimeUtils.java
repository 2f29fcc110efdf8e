/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.foundation.web.taglib.base;

/** Date and time helpers of the UI components (the project only imports this class). */
public class UICDateTimeUtils {
}
