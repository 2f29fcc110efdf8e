/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.pub.framework;

import com.ralvafen.foundation.common.context.AppUser;
import com.ralvafen.foundation.common.context.AppUserContext;

/** Thread context of the framework. */
public class AppContext {
	/** Binds the user to the current thread. */
	public static void setThreadLocal(AppUser user) {
		AppUserContext.setCurrentUser(user);
	}
}
