/*
 * Holds the rebuild-index page's inputs and the lists shown on it. Struts fills the entity type,
 * date, comments and the two flags from the submitted form, and handleRebuildIndex reads them.
 * prepareData sets the pending and completed request lists and refills the selectable entity types
 * before the page is rendered.
 */
package com.ralvafen.pub.search.web.admin;

import com.ralvafen.pub.search.impl.fulltext.index.TIndexBatchRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.struts.action.ActionForm;

/**
 * <p>
 * The form bean for {@link RebuildIndexAction}.
 * @see RebuildIndexAction
 */
public class RebuildIndexFormBean extends ActionForm implements Serializable {
	
	private static final long serialVersionUID = 1L;

	private String entityType = null;
	/**
	 * Kept as text; handleRebuildIndex parses it with DateFormat.toDate.
	 */
	private String fromDate = null;
	/**
	 * With this false and cancelPreRequest false, a new bean asks for neither clearing index data
	 * nor cancelling earlier requests.
	 */
	private boolean clearDataFirst = false;
	private String comments = null;
	private boolean cancelPreRequest = false;
	
	/**
	 * Both request lists stay null until prepareData sets them.
	 */
	private List<TIndexBatchRequest> pendingReqests;
	private List<TIndexBatchRequest> completedReqests;
	/**
	 * Created eagerly because prepareData clears and fills this list in place rather than setting
	 * a new one; if it were set to null, prepareData would throw.
	 */
	private List<String> allEntityTypes = new ArrayList<String>();
	
	public String getEntityType() {
		return entityType;
	}
	
	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}
	
	public String getFromDate() {
		return fromDate;
	}
	
	public void setFromDate(String fromDate) {
		this.fromDate = fromDate;
	}
	
	public boolean isClearDataFirst() {
		return clearDataFirst;
	}
	
	public void setClearDataFirst(boolean clearDataFirst) {
		this.clearDataFirst = clearDataFirst;
	}
	
	public String getComments() {
		return comments;
	}
	
	public void setComments(String comments) {
		this.comments = comments;
	}
	
	public boolean isCancelPreRequest() {
		return cancelPreRequest;
	}
	
	public void setCancelPreRequest(boolean cancelPreRequest) {
		this.cancelPreRequest = cancelPreRequest;
	}
	
	public List<TIndexBatchRequest> getPendingReqests() {
		return pendingReqests;
	}
	
	public void setPendingReqests(List<TIndexBatchRequest> pendingReqests) {
		this.pendingReqests = pendingReqests;
	}
	
	public List<String> getAllEntityTypes() {
		return allEntityTypes;
	}
	
	public void setAllEntityTypes(List<String> allEntityTypes) {
		this.allEntityTypes = allEntityTypes;
	}
	
	public List<TIndexBatchRequest> getCompletedReqests() {
		return completedReqests;
	}
	
	public void setCompletedReqests(List<TIndexBatchRequest> completedReqests) {
		this.completedReqests = completedReqests;
	}
}
