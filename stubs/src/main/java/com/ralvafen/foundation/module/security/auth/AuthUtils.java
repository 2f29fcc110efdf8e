/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.foundation.module.security.auth;

import com.ralvafen.foundation.common.context.AppUser;

/** Builds application users. */
public class AuthUtils {
	public static AppUser createAppUser(String userName) {
		AppUser user = new AppUser();
		user.setUserName(userName);
		return user;
	}
}
