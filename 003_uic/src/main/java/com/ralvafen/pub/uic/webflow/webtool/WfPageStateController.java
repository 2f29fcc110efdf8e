/*
 * JSF backing bean for viewing, creating, editing and deleting the steps of a web flow. A step is
 * a page state of one of three kinds: page step, subflow or flow condition. The bean keeps a
 * working pageState plus the string ids pageStateId and flowId. Setting pageStateId (or
 * setFlowConditionId) loads the step, replaces pageState with its clone0 result and resets flowId
 * from the step's flow, so an id must be set before the display, edit and save actions read them.
 * Writes run inside TransactionTemplate callbacks and wrap any failure in a FacesException.
 * Validation problems add a FacesMessage and return null; successful writes return the
 * "toLoadTopPage" outcome.
 */
package com.ralvafen.pub.uic.webflow.webtool;

import com.ralvafen.foundation.commons.exceptions.GenericException;
import com.ralvafen.foundation.module.db.transaction.template.CallbackHandler;
import com.ralvafen.foundation.module.db.transaction.template.TransactionTemplate;
import com.ralvafen.foundation.module.util.i18n.CodeTable;
import com.ralvafen.foundation.web.taglib.base.FacesHelper;
import com.ralvafen.foundation.web.taglib.datatable.DataTable;
import com.ralvafen.pub.uic.metadata.model.Page;
import com.ralvafen.pub.uic.metadata.service.IPageService;
import com.ralvafen.pub.uic.metadata.service.impl.PageServiceImpl;
import com.ralvafen.pub.uic.webflow.model.WfFlow;
import com.ralvafen.pub.uic.webflow.model.WfFlowCondition;
import com.ralvafen.pub.uic.webflow.model.WfPageState;
import com.ralvafen.pub.uic.webflow.model.WfTransition;
import com.ralvafen.pub.uic.webflow.service.IWfFlowConditionService;
import com.ralvafen.pub.uic.webflow.service.IWfFlowService;
import com.ralvafen.pub.uic.webflow.service.IWfPageStateService;
import com.ralvafen.pub.uic.webflow.service.IWfTransitionService;
import com.ralvafen.pub.uic.webflow.service.WebflowConstants;
import com.ralvafen.pub.uic.webflow.service.impl.WfFlowConditionServiceImpl;
import com.ralvafen.pub.uic.webflow.service.impl.WfFlowServiceImpl;
import com.ralvafen.pub.uic.webflow.service.impl.WfPageStateServiceImpl;
import com.ralvafen.pub.uic.webflow.service.impl.WfTransitionServiceImpl;
import com.ralvafen.pub.uic.webtool.BasePage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.faces.FacesException;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.event.ValueChangeEvent;

import org.apache.commons.lang.StringUtils;

public class WfPageStateController extends BasePage {
	private IWfFlowService flowService = new WfFlowServiceImpl();

	private IWfPageStateService pageStateService = new WfPageStateServiceImpl();
	
	private IPageService pageService = new PageServiceImpl();
	
	private IWfTransitionService transitionService = new WfTransitionServiceImpl();
	
	private IWfFlowConditionService flowConditionService = new WfFlowConditionServiceImpl();

	private String flowId;

	private String pageStateId;

	/**
	 * A blank step with empty lists. The constructor gives it a non-null flow and subflow, so a
	 * new step can reach saveForCreate and read getSubflow().getFlowId() without hitting null.
	 */
	private WfPageState pageState = new WfPageState(null, null, null, null,
			null, null, new ArrayList(), new ArrayList(), new ArrayList(),
			new ArrayList(), new ArrayList(), new ArrayList(), new ArrayList());

	public WfPageStateController() {
		pageState.setFlow(new WfFlow());
		pageState.setSubflow(new WfFlow());
	}

	public void setPageState(WfPageState pageState) {
		this.pageState = pageState;
		if (pageState != null) {
			// The state kept is the clone0 result of the argument. The lines below dereference it,
			// so the argument must be non-null and must have a flow; any flowId set earlier is
			// overwritten.
			this.pageState = pageState.clone0();
		}
		this.pageStateId = this.pageState.getPageStateId().toString();
		this.flowId = this.pageState.getFlow().getFlowId().toString();
	}

	public WfPageState getPageState() {
		return pageState;
	}

	public void setFlowId(String flowId) {
		this.flowId = flowId;
	}

	public String getPageStateId() {
		return pageStateId;
	}
	
	public void setFlowConditionId(String flowConditionId) {
		// A blank id is ignored. Otherwise the id is loaded as a page state, since flow conditions
		// are page states whose step type is flow condition.
		if (!StringUtils.isBlank(flowConditionId)) {
			setPageStateId(flowConditionId);
		}
	}
	
	public void setPageStateId(String pageStateId) {
		// The id is stored even when blank, but only a non-blank id triggers a reload. A
		// non-numeric id makes new Long throw NumberFormatException.
		this.pageStateId = pageStateId;
		if (!StringUtils.isBlank(pageStateId)) 
			setPageState(pageStateService.findWfPageState(new Long(pageStateId)));
	}

	public String getFlowId() {
		return flowId;
	}

    public List<WfTransition> getTransitionsForPageState() {
        // The list and condition getters below query the services with the current pageStateId
        // string and do no caching, so each call goes back to the service.
        List<WfTransition> list = transitionService.getWfTransitionsForPageStateByPageState(pageStateId);
        return list;
    }
    
    public List<WfTransition> getTransitionList() {
    	List<WfTransition> list = transitionService.getWfTransitionsByPageState(pageStateId);
    	return list;
    }

    public List<WfFlowCondition> getConditionList() {
    	List<WfFlowCondition> list = flowConditionService.getWfFlowConditionsByPageState(pageStateId);
    	return list;
    }
    
    public String displayFlowConditionInfo() {
    	// The display actions reload the step into pageState directly, without the clone0 step
    	// that setPageState applies.
    	pageState = pageStateService.findWfPageState(Long.parseLong(pageStateId));
    	return "displayFlowConditionInfo";
    }
    public String displaySubflowStepInfo() {
    	pageState = pageStateService.findWfPageState(Long.parseLong(pageStateId));
    	return "displaySubflowStepInfo";
    }
    
    public String displayPageStateInfo() {
    	pageState = pageStateService.findWfPageState(Long.parseLong(pageStateId));
    	// Any step type other than page step or subflow is shown with the flow-condition view.
    	if (WebflowConstants.STEP_TYPE_PAGE_STEP.equals(pageState.getStepType()))
    		return "displayPageStateInfo";
    	else if (WebflowConstants.STEP_TYPE_SUBFLOW.equals(pageState.getStepType()))
    		return "displaySubflowStepInfo";
    	else 
    		return "displayFlowConditionInfo";
    }
    
	/*
	 * purpose: load a copy of the pageState to edit, taking its id from the
	 * selected table row when none is set
	 * 
	 * arguments: none
	 * 
	 * return: void
	 */
	private void prepareToEditPageState() {
		// Without an id, the step is taken from the current row of the pageStateListTable
		// component. If there is no id and no row, new Long(null) below throws.
		if (StringUtils.isBlank(this.pageStateId)) {
			DataTable pageStateTable = (DataTable) FacesHelper
					.getCurrentInstance().findComponent("pageStateListTable");
			WfPageState row = (WfPageState) pageStateTable.getRowData();
			if (row != null) {
				this.pageStateId = row.getPageStateId().toString();
			}
		}
		pageState = pageStateService.findWfPageState(new Long(this.pageStateId))
				.clone0();
		// An empty subflow is added for a subflow step that has none, because saveForEdit reads
		// pageState.getSubflow().getFlowId().
		if (WebflowConstants.STEP_TYPE_SUBFLOW
				.equals(pageState.getStepType())) {
			if (pageState.getSubflow() == null)
				pageState.setSubflow(new WfFlow());
		}
	}

	/*
	 * purpose: go to the edit page matching the step type
	 * 
	 * arguments: none
	 * 
	 * return: return the page to display
	 */
	public String toEditPageState() {
		prepareToEditPageState();
		// Uses the same step-type dispatch as displayPageStateInfo, but returns the edit outcomes.
		if (WebflowConstants.STEP_TYPE_PAGE_STEP
				.equals(pageState.getStepType()))
			return "toEditPageState";
		else if (WebflowConstants.STEP_TYPE_SUBFLOW.equals(pageState
				.getStepType()))
			return "toEditSubflowStep";
		else
			return "toEditFlowCondition";
	}

	public String toEditSubflowStep() {
		prepareToEditPageState();
		return "toEditSubflowStep";
	}

	public String toEditFlowCondition() {
		prepareToEditPageState();
		return "toEditFlowCondition";
	}
	
	/*
	 * purpose: delete the pageState
	 * 
	 * arguments: none
	 * 
	 * return: return the page to display
	 */
	public String deletePageState() {
		// Same table-row fallback as prepareToEditPageState; the callback below reads the
		// pageStateId field after this block has filled it in.
		if (StringUtils.isBlank(this.pageStateId)) {
			DataTable pageStateTable = (DataTable) FacesHelper
					.getCurrentInstance().findComponent("pageStateListTable");
			WfPageState row = (WfPageState) pageStateTable.getRowData();
			if (row != null) {
				this.pageStateId = row.getPageStateId().toString();
			}
		}
		try {
			new TransactionTemplate().doInTransaction(new CallbackHandler() {
				public Object execute() throws GenericException {
					pageStateService.deleteWfPageState(new Long(pageStateId));
					return null;
				}
			});
		} catch (Exception e) {
			throw new FacesException(
					"an error occurred while deleting WfPageState", e);
		}

		return toLoadTopPage();

	}
	
	/*
	 * purpose: delete the flow condition pageState
	 * 
	 * arguments: none
	 * 
	 * return: return the page to display
	 */
	public String deleteFlowCondition() {
		// Unlike deletePageState there is no table-row fallback, so pageStateId must already be
		// set, for example through setFlowConditionId.
		try {
			new TransactionTemplate().doInTransaction(new CallbackHandler() {
				public Object execute() throws GenericException {
					pageStateService.deleteWfPageState(new Long(pageStateId));
					return null;
				}
			});
		} catch (Exception e) {
			throw new FacesException(
					"an error occurred while deleting WfPageState", e);
		}

		return toLoadTopPage();

	}
	
	/*
	 * purpose: save the pageState information
	 * 
	 * arguments: none
	 * 
	 * return: return the page to display
	 */
	public String saveForCreate() {
		// judge the subflow name or page name is selected or not
		try {
			if (WebflowConstants.STEP_TYPE_SUBFLOW.equals(pageState
					.getStepType())) {
				// A subflow id of -1 counts as "not selected", the same as a missing subflow or
				// id.
				if (pageState.getSubflow() == null
						|| pageState.getSubflow().getFlowId() == null
						|| pageState.getSubflow().getFlowId().longValue() == -1) {
					FacesMessage message = new FacesMessage(
							"[Subflow Name] must be selected first", "");
					FacesContext facesContext = FacesContext
							.getCurrentInstance();
					facesContext.addMessage("", message);
					// Returning null keeps JSF on the current view so the message is shown and
					// nothing is saved.
					return null;
				}
			} else if (WebflowConstants.STEP_TYPE_PAGE_STEP.equals(pageState
					.getStepType())) {
				// End-state page steps may be saved without a page; other page steps need a page
				// id other than -1. Flow conditions skip validation entirely.
				if (!Boolean.TRUE.equals(pageState.getIsEndState())) {
					if (pageState.getPageId() == null
							|| pageState.getPageId().longValue() == -1) {
						FacesMessage message = new FacesMessage(
								"[Page Name] must be selected first", "");
						FacesContext facesContext = FacesContext
								.getCurrentInstance();
						facesContext.addMessage("", message);
						return null;
					}
				}
			}

			// do it in transaction
			new TransactionTemplate().doInTransaction(new CallbackHandler() {
				public Object execute() throws GenericException {
					// The owning flow is loaded from flowId, so flowId must hold a numeric id at
					// this point.
					WfFlow flow = flowService.findWfFlow(new Long(flowId));
					pageState.setFlow(flow);
					// Fields that do not belong to the step type are cleared before the insert,
					// for example the page id and subflow of a flow condition.
					if (WebflowConstants.STEP_TYPE_FLOW_CONDITION
							.equals(pageState.getStepType())) {
						// flow condition
						pageState.setPageId(null);
						pageState.setSubflow(null);
					} else if (WebflowConstants.STEP_TYPE_SUBFLOW
							.equals(pageState.getStepType())) {
						// subflow
						pageState.setPageId(null);
						// The form's placeholder subflow, which carries only an id, is replaced by
						// the flow loaded for that id.
						pageState.setSubflow(flowService.findWfFlow(pageState
								.getSubflow().getFlowId()));
					} else {
						// page step
						pageState.setSubflow(null);
					}
					pageStateService.addWfPageState(pageState);
					// The bean is pointed at the new step. This relies on addWfPageState having
					// filled in the generated id, since toString is called on it.
					pageStateId = pageState.getPageStateId().toString();
					return null;
				}
			});
		} catch (Exception e) {
			throw new FacesException(
					"an error occurred while creating a new WfPageState", e);
		}
		return toLoadTopPage();
	}
	
	private boolean equalsString(Object o1, Object o2) {
		if (o1 == null && o2 == null)
			return true;
		else if ((o1 == null && o2 != null) || (o1 != null && o2 == null))
			return false;
		
		// Values are compared through toString, so Long 5 and String "5" count as equal, and two
		// nulls are equal.
		return (o1.toString().equals(o2.toString()));
	}
	
	public void pageNameChangeListener(ValueChangeEvent event) throws Exception {
		// warn when the page state still has transitions
		if (!equalsString(event.getNewValue(), event.getOldValue())) {
			// The listener only adds a warning and leaves the new value in place. It reloads the
			// stored step read-only and never warns for flow conditions.
			new TransactionTemplate().doInNoTransaction(new CallbackHandler() {
				public Object execute() throws GenericException {
					WfPageState newPageState = pageStateService
							.findWfPageState(new Long(pageStateId));
					if (!WebflowConstants.STEP_TYPE_FLOW_CONDITION
							.equals(newPageState.getStepType())) {
						List transitions = newPageState.getTransitions();
						if (transitions != null && transitions.size() > 0) {
							FacesMessage message = new FacesMessage(
									"Please delete all transitions of current page-state before changing [Page Name]",
									"");
							FacesContext facesContext = FacesContext
									.getCurrentInstance();
							facesContext.addMessage("", message);
						}
					}
					return null;
				}
			});
		}

	}

	/*
	 * purpose: save the editted pageState information
	 * 
	 * arguments: none
	 * 
	 * return: return the page to display
	 */
	public String saveForEdit() {
		// do it in transaction
		try {
			new TransactionTemplate().doInTransaction(new CallbackHandler() {
				public Object execute() throws GenericException {
					// The stored step is reloaded and only selected fields are copied from the
					// working copy. Its step type is kept and rewritten with the same constant, so
					// an edit never changes the kind of a step.
					WfPageState newPageState = pageStateService
							.findWfPageState(new Long(pageStateId));
					newPageState.setPageStateRefId(pageState.getPageStateRefId());
					if (WebflowConstants.STEP_TYPE_PAGE_STEP
							.equals(newPageState.getStepType())) {
						// update page step
						newPageState.setIsStartState(pageState
								.getIsStartState());
						newPageState.setIsEndState(pageState.getIsEndState());
						newPageState.setPageId(pageState.getPageId());
						newPageState.setSubflow(null);
						newPageState.setInitPageService(pageState.getInitPageService());
						newPageState
								.setStepType(WebflowConstants.STEP_TYPE_PAGE_STEP);
					} else if (WebflowConstants.STEP_TYPE_SUBFLOW
							.equals(newPageState.getStepType())) {
						// update subflow
						newPageState.setPageId(null);
						// The working copy's subflow must be non-null; prepareToEditPageState
						// ensures this for subflow steps.
						newPageState.setSubflow(flowService
								.findWfFlow(pageState.getSubflow()
										.getFlowId()));
						newPageState.setInitPageService(null);
						newPageState
								.setStepType(WebflowConstants.STEP_TYPE_SUBFLOW);
					} else {
						// update flow condition
						newPageState.setPageId(null);
						newPageState.setSubflow(null);
						newPageState.setInitPageService(null);
						// Flow conditions keep their start flag from the form, but their end flag
						// is not copied.
						newPageState.setIsStartState(pageState.getIsStartState());
						newPageState
								.setStepType(WebflowConstants.STEP_TYPE_FLOW_CONDITION);
					}
					pageStateService.saveWfPageState(newPageState);
					return null;
				}
			});
		} catch (Exception e) {
			throw new FacesException(
					"an error occurred while editing WfPageState", e);
		}

		return toLoadTopPage();
	}
	
	public Map<String, String> getAllPageNames() {
		Map<String, String> names = new HashMap<String, String>();

		List<Page> pages = pageService.getAllPages();
		if (pages == null || pages.isEmpty()) {
			return names;
		}

		Page page = null;
		String pageNameSpace = null;
		Iterator<Page> iter = pages.iterator();
		while (iter.hasNext()) {
			page = iter.next();
			// The page's namespace code is translated through the T_UIC_PAGE_NAME_SPACE code
			// table. Each entry maps a page id to "namespace-page name", and a repeated id
			// overwrites the earlier entry.
			pageNameSpace = CodeTable.getCodeDesc(
					"T_UIC_PAGE_NAME_SPACE",page.getPageNameSpace().toString());
			names.put(page.getPageId().toString(), pageNameSpace
					+ "-" + page.getPageName());

		}
		return names;
	}

	public Map<String, String> getAllFlowNames() {
		String flowId = null;
		// With a blank flowId the local stays null, and because equals(null) is false no flow is
		// skipped.
		if (StringUtils.isNotBlank(this.flowId)) {
			flowId = this.flowId;
		}
		
		Map<String, String> names = new HashMap<String, String>();

		List<WfFlow> flows = flowService.getAllWfFlows();
		if (flows == null || flows.isEmpty()) {
			return names;
		}

		WfFlow flow = null;
		Iterator<WfFlow> iter = flows.iterator();
		while (iter.hasNext()) {
			flow = iter.next();
			// The flow currently being edited is left out of the subflow choices.
			if (flow.getFlowId().toString().equals(flowId)) {
				continue;
			}
			
		names.put(flow.getFlowId().toString(), flow.getFlowName());

		}
		return names;
	}

	/*
	 * purpose: control page navigation to the top page
	 * 
	 * arguments: none
	 * 
	 * return: return the page to display
	 */
	private String toLoadTopPage() {
		// The single outcome returned by every successful create, edit and delete.
		return "toLoadTopPage";
	}

}
