/*
 * Serves the admin page that rebuilds the full-text index. When _action is rebuildIndex, process
 * first creates a batch index request. It then always reloads the page data: open requests, the
 * last 20 completed ones and the entity types kept in the full-text engine, before forwarding to
 * target. The created requests are the same not-completed requests that
 * IndexBatchHelper.doBatchIndex works through. Services are looked up by bean name from the
 * application context on every call.
 */
package com.ralvafen.pub.search.web.admin;

import com.ralvafen.foundation.common.context.AppUserContext;
import com.ralvafen.foundation.commons.exceptions.AppException;
import com.ralvafen.foundation.module.util.format.DateFormat;
import com.ralvafen.foundation.module.web.action.GenericAction;
import com.ralvafen.pub.search.api.fulltext.index.IndexServiceAPI;
import com.ralvafen.pub.search.conf.SearchEntityInfo;
import com.ralvafen.pub.search.conf.SingleTableSearchConfigurationAPI;
import com.ralvafen.pub.search.impl.fulltext.index.TIndexBatchRequest;
import com.ralvafen.pub.search.impl.fulltext.solr.IndexServiceDAO;

import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * <p>
 * admin function: batch rebuild index Supports:<br>
 * 1.choose an entity type to rebuild the index 2.select Cancel the pre request,
 * default is No 3.select "Clear data in solr index before index" , default is
 * Uncheck.
 */
public class RebuildIndexAction  extends GenericAction{
	
	/**
	 * A forward name resolved through the ActionMapping, not a literal URL.
	 */
	private static String FORWARD_URL = "target";
	
	private static Logger log = Logger.getLogger(RebuildIndexAction.class);
	
		
	private IndexServiceAPI getIndexService(){
		return (IndexServiceAPI)AppUserContext.getApplicationContext().getBean("pub.search.IndexServiceAPI");
	}
	
	private IndexServiceDAO getIndexServiceDAO(){
		return (IndexServiceDAO) AppUserContext.getApplicationContext().getBean("pub.search.IndexServiceDAO");
	}
	
	private SingleTableSearchConfigurationAPI getFullTextSearchConfigurationAPI(){
		return (SingleTableSearchConfigurationAPI) AppUserContext.getApplicationContext().getBean("pub.search.SingleTableSearchConfigurationAPI");
	}
		

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ralvafen.foundation.module.web.action.GenericAction#process(org.apache
	 * .struts.action.ActionMapping, org.apache.struts.action.ActionForm,
	 * javax.servlet.http.HttpServletRequest,
	 * javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward process(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// perform the action
		String action = request.getParameter("_action");
		if ("rebuildIndex".equals(action)) {
			handleRebuildIndex(form);
		}
		// Runs after the rebuild so the pending list already shows the request just created; if
		// handleRebuildIndex throws, no page data is loaded.
		prepareData(form, request);
		return mapping.findForward(FORWARD_URL);
	}

	public void prepareData(ActionForm form, HttpServletRequest request) {
		RebuildIndexFormBean formBean = (RebuildIndexFormBean) form;
		// A null form is replaced by a new bean, which then reaches the page only through the
		// formBean request attribute.
		if (formBean == null) {
			formBean = new RebuildIndexFormBean();
		}
		// populate the current pending and not-completed requests 
		IndexServiceDAO indexServiceDAO = getIndexServiceDAO();
		List<TIndexBatchRequest> pendingRequests = indexServiceDAO.getNotCompletedBatchIndexRequest();
		formBean.setPendingReqests(pendingRequests);
		
		// populate the completed requests 
		List<TIndexBatchRequest> completedRequests = indexServiceDAO.getCompletedBatchIndexRequest(20);
		formBean.setCompletedReqests(completedRequests);
		
		// populate the entity types 
		SingleTableSearchConfigurationAPI config = getFullTextSearchConfigurationAPI();
		List<String> allEntities = formBean.getAllEntityTypes();
		// Cleared before refilling so entity types from an earlier fill of the same bean are not
		// listed twice; only types whose location is FULLTEXT_ENGINE are offered.
		allEntities.clear();
		for(String entityType : config.getAllSearchEntityTypes()){
			SearchEntityInfo entityInfo = this.getFullTextSearchConfigurationAPI().getSearchEntityInfo(entityType);
			if (entityInfo.getEntityLocation() == SearchEntityInfo.EntityLocaltion.FULLTEXT_ENGINE) {
				allEntities.add(entityType);
			}
		}
		
		request.setAttribute("formBean", formBean);
	}

	public void handleRebuildIndex(ActionForm form) {
		log.debug("handleRebuildIndex()");
		RebuildIndexFormBean formBean = (RebuildIndexFormBean) form;
		
		// validate the parameter
		String entityType = formBean.getEntityType();
		// Only null is rejected here, so an empty entity type goes on to
		// createBatchIndexRequestForSingleEntity.
		if (entityType==null) {
			AppException appException = new AppException(-1L);
			appException.setLocalizedErrorMessage("Please select an entity type to serarch!.");
			throw appException;
		}
		
		// get some input fields as parameters
		IndexServiceAPI indexService = getIndexService();
		String fromDate = formBean.getFromDate();
		boolean isCancelPreRequest = formBean.isCancelPreRequest();
		boolean isClearDataFirst = formBean.isClearDataFirst();
		Date parsedFromDate;
		// A fromDate that DateFormat cannot parse surfaces as a RuntimeException rather than as an
		// AppException with a message.
		try {
			parsedFromDate = DateFormat.toDate(fromDate);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
		// The value all creates requests for every entity type in one call; any other value is
		// treated as a single entity type name.
		if ("all".equals(entityType)) {
			indexService.createBatchIndexRequestForAllEntity(parsedFromDate, formBean.getComments(), isCancelPreRequest,isClearDataFirst);
		} else {
			indexService.createBatchIndexRequestForSingleEntity(entityType, parsedFromDate, formBean.getComments(), isCancelPreRequest,isClearDataFirst);
		}
	}
}
