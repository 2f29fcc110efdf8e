/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.pub.foundation.core.api.spring;

import com.ralvafen.foundation.module.db.hibernate.HibernateSession3;

import org.hibernate.Session;

/** Spring-side access to platform resources. */
public class SpringContextUtils {
	/** @return the current thread's Hibernate session */
	public static Session getSession() {
		return HibernateSession3.currentSession();
	}
}
