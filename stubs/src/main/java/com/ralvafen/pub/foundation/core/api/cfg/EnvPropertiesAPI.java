/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.pub.foundation.core.api.cfg;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** Environment settings, read once from the classpath file env.properties. */
public class EnvPropertiesAPI {
	private static final String ENV_FILE = "env.properties";

	private static volatile Properties props;

	private static Properties load() {
		if (props == null) {
			synchronized (EnvPropertiesAPI.class) {
				if (props == null) {
					Properties p = new Properties();
					ClassLoader cl = Thread.currentThread().getContextClassLoader();
					if (cl == null) {
						cl = EnvPropertiesAPI.class.getClassLoader();
					}
					InputStream in = cl.getResourceAsStream(ENV_FILE);
					if (in != null) {
						try {
							p.load(in);
						} catch (IOException e) {
							throw new IllegalStateException("Cannot read " + ENV_FILE, e);
						} finally {
							try { in.close(); } catch (IOException ignore) { }
						}
					}
					props = p;
				}
			}
		}
		return props;
	}

	/** @return the value of the key in env.properties (trimmed), or null when the key is absent */
	public static String getEnvParameter(String key) {
		String value = load().getProperty(key);
		return value == null ? null : value.trim();
	}
}
