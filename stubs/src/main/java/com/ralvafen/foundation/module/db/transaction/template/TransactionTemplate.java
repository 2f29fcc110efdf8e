/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.foundation.module.db.transaction.template;

import org.hibernate.Session;
import org.hibernate.Transaction;

import com.ralvafen.foundation.module.db.hibernate.HibernateSessionManager3;

/**
 * Runs a callback in a Hibernate transaction of the thread's session: begin, run, commit; on any error roll back
 * and rethrow. Inside an already active transaction the callback simply joins it.
 */
public class TransactionTemplate {
	public Object doInTransaction(CallbackHandler handler) {
		Session session = HibernateSessionManager3.currentSession();
		Transaction tx = session.getTransaction();
		if (tx != null && tx.isActive()) {
			return handler.execute();
		}
		tx = session.beginTransaction();
		try {
			Object result = handler.execute();
			tx.commit();
			return result;
		} catch (RuntimeException e) {
			rollback(session, tx);
			throw e;
		} catch (Error e) {
			rollback(session, tx);
			throw e;
		}
	}

	/** Runs the callback on the thread's session without opening a transaction. */
	public Object doInNoTransaction(CallbackHandler handler) {
		return handler.execute();
	}

	/** Rolls back and drops the session's objects, whose state no longer matches the database. */
	private static void rollback(Session session, Transaction tx) {
		try {
			if (tx.isActive()) {
				tx.rollback();
			}
			session.clear();
		} catch (RuntimeException ignore) {
			// the first error is the one reported
		}
	}
}
