/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.foundation.module.web.util;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

/** Servlet helpers. */
public class WebUtil {
	/** @return the value of the request's cookie with that name, or null */
	public static String getCookieValue(HttpServletRequest request, String name) {
		Cookie[] cookies = request.getCookies();
		if (cookies != null) {
			for (Cookie cookie : cookies) {
				if (cookie.getName().equals(name)) {
					return cookie.getValue();
				}
			}
		}
		return null;
	}
}
