/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.foundation.core.config;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** Reads a configuration file (properties) from the classpath. */
public class ConfigFileHelper {
	/**
	 * @param fileName name of the file on the classpath
	 * @param classLoader loader to read it with; null for the thread's context loader
	 */
	public static Properties getConfigProperties(String fileName, ClassLoader classLoader) throws IOException {
		ClassLoader cl = classLoader;
		if (cl == null) {
			cl = Thread.currentThread().getContextClassLoader();
		}
		if (cl == null) {
			cl = ConfigFileHelper.class.getClassLoader();
		}
		InputStream in = cl.getResourceAsStream(fileName);
		if (in == null) {
			throw new FileNotFoundException("Configuration file not found on the classpath: " + fileName);
		}
		try {
			Properties props = new Properties();
			props.load(in);
			return props;
		} finally {
			in.close();
		}
	}
}
