/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.foundation.common.config;

import com.ralvafen.pub.foundation.core.api.cfg.EnvPropertiesAPI;

/** Configuration values of env.properties; null when absent. */
public class Env {
	public static String getValue(String key) {
		return EnvPropertiesAPI.getEnvParameter(key);
	}
}
