/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.foundation.core.logging;

import org.apache.commons.logging.LogFactory;

/** Logger facade over commons-logging. */
public class Log {
	private final org.apache.commons.logging.Log log;

	private Log(Class<?> clazz) {
		this.log = LogFactory.getLog(clazz);
	}

	public static Log getLogger(Class<?> clazz) {
		return new Log(clazz);
	}

	public boolean isDebugEnabled() {
		return log.isDebugEnabled();
	}

	public boolean isInfoEnabled() {
		return log.isInfoEnabled();
	}

	public void debug(String message) {
		log.debug(message);
	}

	public void info(String message) {
		log.info(message);
	}

	public void error(String message, Throwable t) {
		log.error(message, t);
	}
}
