package com.ralvafen.pub.uic.example;

import javax.faces.context.FacesContext;
import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;

/**
 * Hands the host's request bean "policy" to the engine as soon as the view is there: ObjField reads the
 * visible-expression "policy.status==A" from the request attributes (or the DataContext), where JSF puts the bean
 * only once some #{policy...} was evaluated, which a page whose first field is Remark does after reading it.
 */
public class PolicyPhaseListener implements PhaseListener {

	public void afterPhase(PhaseEvent event) {
		FacesContext context = event.getFacesContext();
		context.getApplication().getELResolver().getValue(context.getELContext(), null, "policy");
	}

	public void beforePhase(PhaseEvent event) {
	}

	public PhaseId getPhaseId() {
		return PhaseId.RESTORE_VIEW;
	}
}
