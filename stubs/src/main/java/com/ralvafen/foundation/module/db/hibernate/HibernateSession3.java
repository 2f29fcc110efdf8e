/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.foundation.module.db.hibernate;

import org.hibernate.Session;
import org.hibernate.SessionFactory;

/**
 * The current thread's Hibernate session, opened on first use from the SessionFactory given to a bean of this
 * class (property sessionFactory, kept for the whole process) and closed by closeSession() at the end of a
 * request or run.
 */
public class HibernateSession3 {
	private static volatile SessionFactory sessionFactory;

	private static final ThreadLocal<Session> SESSION = new ThreadLocal<Session>();

	public void setSessionFactory(SessionFactory factory) {
		sessionFactory = factory;
	}

	private static SessionFactory getSessionFactory() {
		if (sessionFactory == null) {
			throw new IllegalStateException("No SessionFactory given to " + HibernateSession3.class.getName());
		}
		return sessionFactory;
	}

	public static Session currentSession() {
		Session session = SESSION.get();
		if (session == null || !session.isOpen()) {
			session = getSessionFactory().openSession();
			SESSION.set(session);
		}
		return session;
	}

	public static void closeSession() {
		Session session = SESSION.get();
		SESSION.remove();
		if (session != null && session.isOpen()) {
			session.close();
		}
	}
}
