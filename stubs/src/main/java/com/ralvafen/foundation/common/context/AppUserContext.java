/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.foundation.common.context;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.web.context.ContextLoader;

/**
 * The Spring context and the current thread's user.
 * In a web application the context is the one Spring's ContextLoaderListener started; elsewhere (standalone
 * mains, batches) one context is built once from classpath*:spring/applicationContext*.xml.
 */
public class AppUserContext {
	private static final String STANDALONE_CONFIG = "classpath*:spring/applicationContext*.xml";

	private static final ThreadLocal<AppUser> CURRENT_USER = new ThreadLocal<AppUser>();

	private static volatile ApplicationContext standaloneContext;

	public static ApplicationContext getApplicationContext() {
		ApplicationContext web = ContextLoader.getCurrentWebApplicationContext();
		if (web != null) {
			return web;
		}
		if (standaloneContext == null) {
			synchronized (AppUserContext.class) {
				if (standaloneContext == null) {
					ClassPathXmlApplicationContext ctx = new ClassPathXmlApplicationContext(STANDALONE_CONFIG);
					ctx.registerShutdownHook();
					standaloneContext = ctx;
				}
			}
		}
		return standaloneContext;
	}

	public static boolean isUserInited() {
		return CURRENT_USER.get() != null;
	}

	public static void setCurrentUser(AppUser user) {
		CURRENT_USER.set(user);
	}
}
