/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.foundation.web.taglib;

import com.ralvafen.foundation.common.config.Env;

/** Platform system parameters, read from the environment settings (Env). */
public class SystemParameterManager {
	private static final SystemParameterManager INSTANCE = new SystemParameterManager();

	public static SystemParameterManager getInstance() {
		return INSTANCE;
	}

	/** @return the name of the default skin, setting DEFAULT_SKIN */
	public String getDefaultSkin() {
		return Env.getValue("DEFAULT_SKIN");
	}
}
