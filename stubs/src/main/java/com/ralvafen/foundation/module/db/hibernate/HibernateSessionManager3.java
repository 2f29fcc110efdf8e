/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.foundation.module.db.hibernate;

import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;

import org.hibernate.Session;

/**
 * The thread-bound Hibernate session of HibernateSession3; it stays open after a transaction ends, until the end
 * of the JSF request (RequestEndListener, registered in the stubs jar's META-INF/faces-config.xml).
 */
public class HibernateSessionManager3 {
	public static Session currentSession() {
		return HibernateSession3.currentSession();
	}

	/** Writes the pending changes of the current session and detaches every object it holds. */
	public static void detachSession() {
		Session session = HibernateSession3.currentSession();
		session.flush();
		session.clear();
	}

	/** Closes the thread's session once the response of a JSF request is rendered or completed otherwise. */
	public static class RequestEndListener implements PhaseListener {
		private static final long serialVersionUID = 1L;

		public PhaseId getPhaseId() {
			return PhaseId.ANY_PHASE;
		}

		public void beforePhase(PhaseEvent event) {
		}

		public void afterPhase(PhaseEvent event) {
			if (event.getPhaseId() == PhaseId.RENDER_RESPONSE || event.getFacesContext().getResponseComplete()) {
				HibernateSession3.closeSession();
			}
		}
	}
}
