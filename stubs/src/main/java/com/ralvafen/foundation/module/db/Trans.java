/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.foundation.module.db;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.UserTransaction;

import org.hibernate.Session;
import org.hibernate.Transaction;

import com.ralvafen.foundation.module.db.hibernate.HibernateSessionManager3;

/** A JTA UserTransaction that drives the Hibernate transaction of the thread's session. */
public class Trans {
	public static UserTransaction getUserTransaction() {
		return new HibernateUserTransaction();
	}

	private static class HibernateUserTransaction implements UserTransaction {
		private boolean rollbackOnly;

		private static Transaction current() {
			return HibernateSessionManager3.currentSession().getTransaction();
		}

		public void begin() throws NotSupportedException, SystemException {
			Session session = HibernateSessionManager3.currentSession();
			if (session.getTransaction().isActive()) {
				throw new NotSupportedException("A transaction is already active on this thread");
			}
			rollbackOnly = false;
			session.beginTransaction();
		}

		public void commit() throws RollbackException, HeuristicMixedException, HeuristicRollbackException,
				SecurityException, IllegalStateException, SystemException {
			Transaction tx = current();
			if (!tx.isActive()) {
				throw new IllegalStateException("No active transaction");
			}
			if (rollbackOnly) {
				rollback();
				throw new RollbackException("The transaction was marked for rollback");
			}
			try {
				tx.commit();
			} catch (RuntimeException e) {
				try {
					rollback();
				} catch (RuntimeException ignore) {
					// the commit error is the one reported
				}
				RollbackException re = new RollbackException(e.getMessage());
				re.initCause(e);
				throw re;
			}
		}

		public void rollback() throws IllegalStateException, SecurityException, SystemException {
			Transaction tx = current();
			if (!tx.isActive()) {
				throw new IllegalStateException("No active transaction");
			}
			rollbackOnly = false;
			try {
				tx.rollback();
			} finally {
				HibernateSessionManager3.currentSession().clear();
			}
		}

		public void setRollbackOnly() throws IllegalStateException, SystemException {
			if (!current().isActive()) {
				throw new IllegalStateException("No active transaction");
			}
			rollbackOnly = true;
		}

		public int getStatus() throws SystemException {
			Transaction tx = current();
			if (tx.isActive()) {
				return rollbackOnly ? Status.STATUS_MARKED_ROLLBACK : Status.STATUS_ACTIVE;
			}
			if (tx.wasCommitted()) {
				return Status.STATUS_COMMITTED;
			}
			if (tx.wasRolledBack()) {
				return Status.STATUS_ROLLEDBACK;
			}
			return Status.STATUS_NO_TRANSACTION;
		}

		public void setTransactionTimeout(int seconds) throws SystemException {
			current().setTimeout(seconds);
		}
	}
}
