/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.foundation.module.db;

import javax.transaction.NotSupportedException;
import javax.transaction.UserTransaction;

import org.hibernate.Session;

import com.ralvafen.foundation.module.db.hibernate.HibernateSessionManager3;

/** A JTA UserTransaction whose begin, commit and rollback drive the Hibernate transaction of the thread's session. */
public class Trans {
	public static UserTransaction getUserTransaction() {
		return new HibernateUserTransaction();
	}

	private static class HibernateUserTransaction implements UserTransaction {
		public void begin() throws NotSupportedException {
			Session session = HibernateSessionManager3.currentSession();
			if (session.getTransaction().isActive()) {
				throw new NotSupportedException("A transaction is already active on this thread");
			}
			session.beginTransaction();
		}

		public void commit() {
			HibernateSessionManager3.currentSession().getTransaction().commit();
		}

		/** Also after a failed commit; the session's objects, no longer matching the database, are dropped. */
		public void rollback() {
			Session session = HibernateSessionManager3.currentSession();
			try {
				session.getTransaction().rollback();
			} finally {
				session.clear();
			}
		}

		public void setRollbackOnly() {
			throw new UnsupportedOperationException("Not used by this project");
		}

		public int getStatus() {
			throw new UnsupportedOperationException("Not used by this project");
		}

		public void setTransactionTimeout(int seconds) {
			throw new UnsupportedOperationException("Not used by this project");
		}
	}
}
