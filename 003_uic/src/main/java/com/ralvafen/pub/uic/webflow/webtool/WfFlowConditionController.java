/*
 * Backs the pages that show, create, edit and delete one flow condition belonging to a page state.
 * The condition and page-state ids are held as strings, either bound from the request or taken
 * from the current row of the condition list table, and each action reloads the condition through
 * the condition service. Writes run inside a TransactionTemplate callback that reads and updates
 * the bean's fields. Afterwards the page-state bean is given the owning page state again, and its
 * condition view is returned as the next outcome.
 */
package com.ralvafen.pub.uic.webflow.webtool;

import com.ralvafen.foundation.commons.exceptions.GenericException;
import com.ralvafen.foundation.module.db.transaction.template.CallbackHandler;
import com.ralvafen.foundation.module.db.transaction.template.TransactionTemplate;
import com.ralvafen.foundation.web.taglib.base.FacesHelper;
import com.ralvafen.foundation.web.taglib.datatable.DataTable;
import com.ralvafen.pub.uic.webflow.WebflowUtils;
import com.ralvafen.pub.uic.webflow.model.WfFlowCondition;
import com.ralvafen.pub.uic.webflow.model.WfPageState;
import com.ralvafen.pub.uic.webflow.service.IWfFlowConditionService;
import com.ralvafen.pub.uic.webflow.service.IWfPageStateService;
import com.ralvafen.pub.uic.webflow.service.impl.WfFlowConditionServiceImpl;
import com.ralvafen.pub.uic.webflow.service.impl.WfPageStateServiceImpl;
import com.ralvafen.pub.uic.webtool.BasePage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.faces.FacesException;

import org.apache.commons.lang.StringUtils;

public class WfFlowConditionController extends BasePage {
	private IWfPageStateService pageStateService = 
	  new WfPageStateServiceImpl();
	
	private IWfFlowConditionService flowConditionService =
		new WfFlowConditionServiceImpl();
    
    private String conditionId;
    
    private String pageStateId;
    
    /**
     * Starts as an empty condition so the form can bind before anything is loaded; the constructor
     * fills in its three page-state references.
     */
    private WfFlowCondition condition = new WfFlowCondition(null,null);
    
	/**
	 * Keeps a clone of the loaded condition rather than the service's instance, so form edits stay
	 * apart from it until a save copies them over, and syncs both id fields from it. A null
	 * argument leaves condition null and the ids unchanged.
	 */
	private void setCondition(WfFlowCondition condition) {
		this.condition = condition;
		if (condition != null){
			this.condition = condition.clone0();
			this.conditionId = this.condition.getConditionId().toString();
			this.pageStateId = this.condition.getPageState().getPageStateId().toString();
		}
	}

	public WfFlowCondition getCondition() {
		return condition;
	}

	public String getConditionId() {
		return conditionId;
	}

	public void setConditionId(String conditionId) {
		this.conditionId = conditionId;
	}

	public String getPageStateId() {
		return pageStateId;
	}

	public void setPageStateId(String pageStateId) {
		this.pageStateId = pageStateId;
	}

	public IWfPageStateService getPageStateService() {
		return pageStateService;
	}

	public WfFlowConditionController() {
		// Placeholder page states with null ids give the form somewhere to bind the owner, thenGo
		// and elseGo ids; the saves treat a target with a null id as no target.
		this.condition.setPageState(new WfPageState(null,null,null,null,null,null,new ArrayList(),new ArrayList(),new ArrayList(),new ArrayList(),new ArrayList(),new ArrayList(),new ArrayList()));
		this.condition.setThenGo(new WfPageState(null,null,null,null,null,null,new ArrayList(),new ArrayList(),new ArrayList(),new ArrayList(),new ArrayList(),new ArrayList(),new ArrayList()));
		this.condition.setElseGo(new WfPageState(null,null,null,null,null,null,new ArrayList(),new ArrayList(),new ArrayList(),new ArrayList(),new ArrayList(),new ArrayList(),new ArrayList()));
	}
	
    public String displayConditionInfo() {
    	// Throws NumberFormatException if conditionId is blank or not numeric.
    	setCondition(this.flowConditionService.findWfFlowCondition(Long.parseLong(this.conditionId)));
    	return "displayConditionInfo";
    }
    
    public String toEditCondition(){
        //If conditionId is not set, take it from the current row
    	//of the condition list table.
        if (StringUtils.isBlank(this.conditionId)) {
        	DataTable table1 = (DataTable) FacesHelper.getCurrentInstance()
        			.findComponent("conditionListTable");
        	WfFlowCondition row = (WfFlowCondition) table1.getRowData();
        	if (row != null){
        		this.conditionId = row.getConditionId().toString();
        	}
        }
		setCondition(this.flowConditionService.findWfFlowCondition(Long.parseLong(this.conditionId)));
    	return "toEditCondition";
    }
    
    public String saveForCreate() {
    	try {
			new TransactionTemplate().doInTransaction(new CallbackHandler() {
				@Override
				public Object execute() throws GenericException {
					// Replaces the form placeholders with page states loaded by id, so the saved
					// condition refers to stored entities. A target left without an id is stored
					// as null, e.g. an empty elseGo selection saves a condition with no else
					// branch.
					condition.setPageState(pageStateService.findWfPageState(new Long(pageStateId)));
					if(condition.getThenGo() != null&&condition.getThenGo().getPageStateId()!=null)
						condition.setThenGo(pageStateService.findWfPageState(condition.getThenGo().getPageStateId()));
					else
						condition.setThenGo(null);
					if(condition.getElseGo() != null&&condition.getElseGo().getPageStateId()!=null)
						condition.setElseGo(pageStateService.findWfPageState(condition.getElseGo().getPageStateId()));
					else
						condition.setElseGo(null);
					flowConditionService.addWfFlowCondition(condition);
					// The id is read only after addWfFlowCondition has run, and conditionId then
					// points at the new condition.
					conditionId = condition.getConditionId().toString();
					return null;
				}
			});
		} catch (Exception e) {
			// Any failure in the callback, such as a blank pageStateId, is rethrown as a
			// FacesException, and the navigation below is skipped.
			throw new FacesException("an error occurred while creating a new WfFlowCondition",
										e);
		}
		// Hands control back to the page-state bean, reloading its page state so its condition
		// list reflects the change.
		WfPageStateController controller = (WfPageStateController)WebflowUtils
												.getCurrentController("pageStateBean");
		controller.setPageState(this.pageStateService.findWfPageState(new Long(pageStateId)));
		return controller.displayFlowConditionInfo();
    }
    
    public String saveForEdit() {
    	try {
			new TransactionTemplate().doInTransaction(new CallbackHandler() {
				@Override
				public Object execute() throws GenericException {
					// Loads the stored condition and copies onto it only the if-expression and the
					// two targets; its owning page state and other fields stay as stored.
					WfFlowCondition newWfFlowCondition = 
						flowConditionService.findWfFlowCondition(new Long(conditionId));
					newWfFlowCondition.setIfCondition(condition.getIfCondition());
					if(condition.getThenGo() != null&&condition.getThenGo().getPageStateId()!=null)
						newWfFlowCondition.setThenGo(pageStateService.findWfPageState(condition.getThenGo().getPageStateId()));
					else
						newWfFlowCondition.setThenGo(null);
					if(condition.getElseGo() != null&&condition.getElseGo().getPageStateId()!=null)
						newWfFlowCondition.setElseGo(pageStateService.findWfPageState(condition.getElseGo().getPageStateId()));
					else
						newWfFlowCondition.setElseGo(null);
					flowConditionService.saveWfFlowCondition(newWfFlowCondition);
					return null;
				}
			});
		} catch (Exception e) {
			throw new FacesException("an error occurred while editing WfFlowCondition",
										e);
		}
		WfPageStateController controller = (WfPageStateController)WebflowUtils
												.getCurrentController("pageStateBean");
		controller.setPageState(this.pageStateService.findWfPageState(new Long(pageStateId)));
		return controller.displayFlowConditionInfo();
    }
    
    public String deleteCondition() {
        //If conditionId is not set, take it from the current row
    	//of the condition list table.
        if (StringUtils.isBlank(this.conditionId)) {
        	DataTable table1 = (DataTable) FacesHelper.getCurrentInstance()
        			.findComponent("conditionListTable");
        	WfFlowCondition row = (WfFlowCondition) table1.getRowData();
        	if (row != null){
        		this.conditionId = row.getConditionId().toString();
        	}
        }
        // Loading first lets setCondition fill pageStateId, which the navigation after the delete
        // needs to reload the owning page state.
        setCondition(this.flowConditionService.findWfFlowCondition(Long.parseLong(this.conditionId)));
    	try {
			new TransactionTemplate().doInTransaction(new CallbackHandler() {
				@Override
				public Object execute() throws GenericException {
					flowConditionService.deleteWfFlowCondition(new Long (conditionId));
					return null;
				}
			});
		} catch (Exception e) {
			throw new FacesException("an error occurred while deleting WfFlowCondition",
										e);
		}
		WfPageStateController controller = (WfPageStateController)WebflowUtils
												.getCurrentController("pageStateBean");
		controller.setPageState(this.pageStateService.findWfPageState(new Long(pageStateId)));
		return controller.displayFlowConditionInfo();
    }
    
    /**
     * Maps each page-state id to its ref id for every page state in the same flow as the current
     * one. Requires pageStateId to be set; the HashMap keeps no particular order.
     */
    public Map<String,String> getAllPageStateNames(){
    	Map<String,String> names = new HashMap<String,String>();
    	
    	WfPageState pageState = pageStateService.findWfPageState(new Long(pageStateId));
    	
    	List<WfPageState> pageStates =  this.pageStateService.getWfPageStatesByFlow(pageState.getFlow().getFlowId().toString());
    	WfPageState tempPageState = null;
    	for(Iterator<WfPageState> iter = pageStates.iterator();iter.hasNext();){ 
    		tempPageState = iter.next();
    		names.put(tempPageState.getPageStateId().toString(), tempPageState.getPageStateRefId());
    	}
    	
		return names;
	}
}
