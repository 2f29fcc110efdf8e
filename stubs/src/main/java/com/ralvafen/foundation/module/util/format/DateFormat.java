/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.foundation.module.util.format;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Date parsing for form input. */
public class DateFormat {
	private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

	/** @return the date, or null for a null or blank text; ParseException when no pattern fits */
	public static Date toDate(String text) throws ParseException {
		if (text == null || text.trim().length() == 0) {
			return null;
		}
		String value = text.trim();
		for (String pattern : PATTERNS) {
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			format.setLenient(false);
			ParsePosition pos = new ParsePosition(0);
			Date date = format.parse(value, pos);
			if (date != null && pos.getIndex() == value.length()) {
				return date;
			}
		}
		throw new ParseException("Unparseable date: " + text, 0);
	}
}
