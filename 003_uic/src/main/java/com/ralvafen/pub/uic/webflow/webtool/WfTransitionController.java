/*
 * Backs the JSF pages that show, create, edit and delete webflow transitions of one page state,
 * and supplies the select lists those forms use. Navigation actions first resolve a transition id
 * from a request parameter, the current row of the "transitionListTable" data table, or the bound
 * field. They then load the transition through setTransitionId or setTransition and return outcome
 * strings. The fields transition, pageStateId and transitionId are shared state: setTransition
 * rederives both ids from the loaded transition, and the save and list methods parse pageStateId,
 * so it must hold a numeric id before they run. Writes run inside TransactionTemplate callbacks,
 * and any failure is rethrown as FacesException.
 */
package com.ralvafen.pub.uic.webflow.webtool;

import com.ralvafen.foundation.commons.exceptions.GenericException;
import com.ralvafen.foundation.module.db.transaction.template.CallbackHandler;
import com.ralvafen.foundation.module.db.transaction.template.TransactionTemplate;
import com.ralvafen.foundation.web.taglib.base.FacesHelper;
import com.ralvafen.foundation.web.taglib.datatable.DataTable;
import com.ralvafen.pub.uic.metadata.model.ButtonsSection;
import com.ralvafen.pub.uic.metadata.model.ButtonsSectionItem;
import com.ralvafen.pub.uic.metadata.model.FieldPageAttribute;
import com.ralvafen.pub.uic.metadata.model.ListSectionItem;
import com.ralvafen.pub.uic.metadata.model.Page;
import com.ralvafen.pub.uic.metadata.model.PageSection;
import com.ralvafen.pub.uic.metadata.model.RelatedListSection;
import com.ralvafen.pub.uic.metadata.service.IFieldPageAttributeService;
import com.ralvafen.pub.uic.metadata.service.impl.FieldPageAttributeServiceImpl;
import com.ralvafen.pub.uic.webflow.model.WfFlow;
import com.ralvafen.pub.uic.webflow.model.WfPageState;
import com.ralvafen.pub.uic.webflow.model.WfTransition;
import com.ralvafen.pub.uic.webflow.service.IWfPageStateService;
import com.ralvafen.pub.uic.webflow.service.IWfTransitionService;
import com.ralvafen.pub.uic.webflow.service.WebflowConstants;
import com.ralvafen.pub.uic.webflow.service.impl.WfPageStateServiceImpl;
import com.ralvafen.pub.uic.webflow.service.impl.WfTransitionServiceImpl;
import com.ralvafen.pub.uic.webtool.BasePage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.faces.FacesException;

import org.apache.commons.lang.StringUtils;

public class WfTransitionController  extends BasePage{

	
	/**
	 * Each controller instance creates its own services, and the anonymous callbacks below reach
	 * them through the enclosing instance.
	 */
	private IWfTransitionService transitionService = new WfTransitionServiceImpl();
	private IWfPageStateService pageStateService = new WfPageStateServiceImpl();
	private IFieldPageAttributeService fieldPageAttributeService = new FieldPageAttributeServiceImpl();
	private String pageStateId ;
	private String transitionId ;
	public WfTransition getTransition() {
		return transition;
	}

	public String getPageStateId() {
		return pageStateId;
	}

	
	/**
	 * Stores the result of clone0 rather than the passed object, then takes pageStateId and
	 * transitionId from it, so both ids must be non-null on any non-null transition. A missing
	 * fromEndStateOfSubflow is filled with an empty WfPageState because the save methods call
	 * getFromEndStateOfSubflow().getPageStateId() whenever fromAction is blank. Passing null
	 * leaves transition null and keeps the previous ids.
	 */
	public void setTransition(WfTransition transition) {
		this.transition = transition;
		if (this.transition!=null)
		{
			this.transition = this.transition.clone0();
			this.pageStateId = this.transition.getPageState().getPageStateId().toString();
			this.transitionId=this.transition.getTransitionId().toString();
			if(this.transition.getFromEndStateOfSubflow()==null)
			{
				this.transition.setFromEndStateOfSubflow(new WfPageState());
			} 
			
		}			
	}

	public void setPageStateId(String pageStateId) {
		this.pageStateId = pageStateId;
	}

	public String getTransitionId() {
		return transitionId;
	}

	/**
	 * A blank id is only recorded; any other value must parse as a long, or new Long throws
	 * NumberFormatException. If no transition is found, setTransition(null) clears the bound
	 * transition. An empty toPageState is supplied so the save methods can call
	 * getToPageState().getPageStateId() and take its null-id branch.
	 */
	public void setTransitionId(final String transitionId) {
		this.transitionId = transitionId;
		if(!StringUtils.isBlank(transitionId))
		{
			WfTransition transition = this.transitionService.findWfTransition(new Long(transitionId));		
			if (transition!=null)
			{
				transition = transition.clone0();
				if (transition.getToPageState()==null)
				{
					transition.setToPageState(new WfPageState());					
					
				}	
			}	
			this.setTransition(transition);
		}				
		
	}
	/**
	 * Starts with three empty WfPageState objects, so a create form can read nested page state ids
	 * as null instead of failing on a null object.
	 */
	private WfTransition transition = new WfTransition(null,null,new WfPageState(),new WfPageState(),null,new WfPageState());
	
	
	/**
	 * 
	 * 子流程=>父流程
	 * 
	 *
	 */
	public String displaySubflowTransitionInfo() {
		// Long.parseLong throws if transitionId is blank or not numeric; unlike setTransitionId,
		// this path does not fill in an empty toPageState.
		WfTransition _transtion=this.transitionService.findWfTransition(Long.parseLong(this.transitionId));
		this.setTransition(_transtion);
		return "displaySubflowTransitionInfo";
	}
	
	/**
	 * 父流程=>页面
	 * 
	 *
	 */
	public String displayTransitionInfoForPageState() {
		//如果页面流转处也有点击父子流程的链接	
		String transitionIdForPageState = getRequest().getParameter("transitionIdForPageState");
		// A non-blank request parameter replaces the bound transitionId before the lookup, so
		// links elsewhere on the page can pick which transition is shown.
		if(StringUtils.isNotBlank(transitionIdForPageState))
		{
			this.transitionId=transitionIdForPageState;
		}
		WfTransition _transtion=this.transitionService.findWfTransition(Long.parseLong(this.transitionId));
		this.setTransition(_transtion);
		return "displayTransitionInfoForPageState";
	}
	
	/**
	 * 父流程=>子流程
	 * 
	 *
	 */
	public String displayTransitionInfoForSubflow() {	
		//如果子流程结束状态处也有点击父子流程的链接	
		String transitionIdForSubflow = getRequest().getParameter("transitionIdForSubflow");
		// Same override as in displayTransitionInfoForPageState, here taken from the
		// transitionIdForSubflow parameter.
		if(StringUtils.isNotBlank(transitionIdForSubflow))
		{
			this.transitionId=transitionIdForSubflow;
		}		
		WfTransition _transtion=this.transitionService.findWfTransition(Long.parseLong(this.transitionId));
		this.setTransition(_transtion);
		return "displayTransitionInfoForSubflow";
	}
	
	/**
	 * 
	 * 子流程=>父流程 编辑
	 * 
	 *
	 */
	public String toEditSubflowTransition() {
		// The current data-table row supplies the id only when none is bound; a null row leaves
		// transitionId blank, and setTransitionId then loads nothing.
		if(StringUtils.isBlank(this.transitionId))
		{
			DataTable table = (DataTable)FacesHelper.getCurrentInstance().findComponent("transitionListTable");
	        WfTransition row = (WfTransition)table.getRowData();
	        if (row != null ) {        
	        	this.transitionId = row.getTransitionId().toString();
	        }
		}
		// The transition is loaded through setTransitionId, so a clone is taken and pageStateId is
		// rederived.
		this.setTransitionId(this.transitionId);
		return "toEditSubflowTransition";
		
	}
	
	/**
	 * 
	 *父页面=>页面 编辑
	 * 
	 *
	 */
	public String toEditTransitionForPageState() {
		// Same row fallback as toEditSubflowTransition, but returns the page-state edit outcome.
		if(StringUtils.isBlank(this.transitionId))
		{
			DataTable table = (DataTable)FacesHelper.getCurrentInstance().findComponent("transitionListTable");
	        WfTransition row = (WfTransition)table.getRowData();
	        if (row != null ) {        
	        	this.transitionId = row.getTransitionId().toString();
	        }
		}
		this.setTransitionId(this.transitionId);
		return "toEditTransitionForPageState";
		
	}
	 /**
     * 
     * 保存操作 创建
     * 
     * 
     */
	public String saveForCreate() {
		
		try {
	       
		        new TransactionTemplate().doInTransaction(new CallbackHandler(){
		            public Object execute() throws GenericException {		       	
		                
		            	 
		            	// Builds a fresh entity and copies only selected fields from the
		            	// form-bound transition, resolving each referenced page state through the
		            	// service instead of reusing the form's objects.
		            	WfTransition _newTransition = new WfTransition();
		            	
		            	_newTransition.setTransitionName(transition.getTransitionName());
		            	
		            	// The source is either a page action or a subflow end state: a non-blank
		            	// fromAction wins, and the end state is then left unset.
		            	if(StringUtils.isNotBlank(transition.getFromAction()))
		            	{
		            		_newTransition.setFromAction(transition.getFromAction());
		            	}
		            	else
		            	{
		            		WfPageState endPageState = pageStateService.findWfPageState(transition.getFromEndStateOfSubflow().getPageStateId());	            	
		            		_newTransition.setFromEndStateOfSubflow(endPageState);
		            	}
		            	
		            	// The owning page state comes from pageStateId; a blank or non-numeric
		            	// value throws NumberFormatException inside the callback.
		            	WfPageState pageState = pageStateService.findWfPageState(new Long(pageStateId));	            	
		            	_newTransition.setPageState(pageState); 
		            	
		            	
		            	// An unselected target keeps the empty placeholder with a null id, and the
		            	// transition is then stored with no target page state.
		            	if (transition.getToPageState().getPageStateId()!=null){
		            		WfPageState toPageState = pageStateService.findWfPageState(transition.getToPageState().getPageStateId());	            	
		            		_newTransition.setToPageState(toPageState); 
		            	}
		            	else{		            		
		            		_newTransition.setToPageState(null);
		            	}
		            	
		            	// After the add, the new id is read back into transitionId, so this relies
		            	// on addWfTransition assigning the id; a null id makes toString throw, and
		            	// that surfaces as FacesException.
		            	transitionService.addWfTransition(_newTransition);
		            	
		            	//存储后将Id赋值给transitionId
		            	transitionId = _newTransition.getTransitionId().toString(); 
		            	return null;
		                
		            }
		        });		     
		        
	    } catch (Exception e) {
	        // Every exception, checked or runtime, is wrapped here, so callers get no navigation
	        // outcome when the save fails.
	        throw new FacesException("an error occurred while creating a new WfTransition", e);
	    }			    
			
		return toLoadToPage();
	}
	
	
	/**
	 * 
	 * 保存操作 编辑
	 * 
	 */
	public String saveForEdit() {
		
		try {
	       
	        new TransactionTemplate().doInTransaction(new CallbackHandler(){
	            public Object execute() throws GenericException {
	                
	            	
	                
	                // Edits the stored entity loaded by transitionId and leaves its owning page
	                // state unchanged; a blank fromAction replaces only the end state and keeps
	                // any stored fromAction.
	                WfTransition _newTransition = transitionService.findWfTransition(new Long(transitionId));
	            	_newTransition.setTransitionName(transition.getTransitionName());
	            	
	            	if(StringUtils.isNotBlank(transition.getFromAction()))
	            	{
	            		_newTransition.setFromAction(transition.getFromAction());
	            	}
	            	else
	            	{
	            		WfPageState endPageState = pageStateService.findWfPageState(transition.getFromEndStateOfSubflow().getPageStateId());	            	
	            		_newTransition.setFromEndStateOfSubflow(endPageState);
	            	}
	            	
	            	if (transition.getToPageState().getPageStateId()!=null){
	            		WfPageState toPageState = pageStateService.findWfPageState(transition.getToPageState().getPageStateId());	            	
	            		_newTransition.setToPageState(toPageState); 
	            	}
	            	else{		            		
	            		_newTransition.setToPageState(null);
	            	}

	            	// The update runs in the same transaction as the page state lookups above.
	            	transitionService.saveWfTransition(_newTransition);
	            	return null;
	            }
	        });		     
	        
  } catch (Exception e) {
      throw new FacesException("an error occurred while editing WfTransition", e);
  }
  
	return toLoadToPage();
	}
	
	/**
	 * 
	 * 子流程 => 父流程 删除流转
	 * 
	 */
	public String deleteTransition()
	{
		
		// An id still bound from an earlier action takes precedence over the clicked row; the row
		// is consulted only when transitionId is blank.
		if(StringUtils.isBlank(this.transitionId))
		{
			DataTable table = (DataTable)FacesHelper.getCurrentInstance().findComponent("transitionListTable");
	        WfTransition row = (WfTransition)table.getRowData();
	        if (row != null ) {        
	        	this.transitionId = row.getTransitionId().toString();
	        }
		}
		
		try {
			
	        
	        new TransactionTemplate().doInTransaction(new CallbackHandler(){
	            public Object execute() throws GenericException {
	            	// transitionId is read when the callback runs, so it reflects the row fallback
	            	// above; a blank id throws NumberFormatException, which is wrapped below.
	            	transitionService.deleteWfTransition(new Long(transitionId));
	            	return null;
	            }
	        });		     
	        
  } catch (Exception e) {
      throw new FacesException("an error occurred while deleting WfTransition", e);
  }

  return toLoadToPage();
	}
	
	/**
	 * 
	 * 父流程 => 页面 删除流转
	 * 
	 */
	public String deleteTransitionForPageState()
	{
		// If findComponent returns null, deleteTransition0 skips the row lookup and deletes by the
		// bound transitionId.
		DataTable table = (DataTable)FacesHelper.getCurrentInstance().findComponent("transitionListTable");		
		return deleteTransition0(table);		
	}
	
	/**
	 * 
	 * 删除transition
	 * 
	 */
	private String deleteTransition0(DataTable table)
	{
		// Unlike deleteTransition, a present table always replaces the bound id with the current
		// row's id.
		if(table!=null)
		{
			WfTransition row = (WfTransition)table.getRowData();
	        if (row != null ) {        
	        	this.transitionId = row.getTransitionId().toString();
	        }
		}
		try {
			
	        
	        new TransactionTemplate().doInTransaction(new CallbackHandler(){
	            public Object execute() throws GenericException {
	            	transitionService.deleteWfTransition(new Long(transitionId));
	            	return null;
	            }
	        });		     
	        
  } catch (Exception e) {
      throw new FacesException("an error occurred while deleting WfTransition", e);
  }

  return toLoadToPage();
		
	}
	
	/**
	 * 获取selectItem
	 * 
	 */	
	public Map<String,String> getAllPageStateNames(){
		// Maps the page state id to the ref id for every state in the flow that owns the current
		// page state; an empty or null list yields an empty map.
		Map<String,String> names = new HashMap<String,String>();
		WfPageState pageState = pageStateService.findWfPageState(new Long(pageStateId));
		List<WfPageState> pageStates = pageStateService.getWfPageStatesByFlow(pageState.getFlow().getFlowId().toString());		
		if(pageStates==null||pageStates.isEmpty()){
			return names;
		}
		WfPageState tempPageState = null;
		Iterator<WfPageState> iter = pageStates.iterator();
		while(iter.hasNext()){
			tempPageState = iter.next();			
			names.put(tempPageState.getPageStateId().toString(), tempPageState.getPageStateRefId());
		}
		return names;
		
		
	}
	
	
	/**
	 * 获取当前page关联字段的所有Link动作，用于提供From页面的select列表
	 * 
	 * 
	 */	
	private Map<String,String> getAllLinksAboutListSectionItemNames(){
		// Returns an empty map unless the current page state is a page step whose page has
		// sections; only RelatedListSection items contribute.
		Map<String,String> names = new HashMap<String,String>();
		WfPageState pageState = pageStateService.findWfPageState(new Long(pageStateId));
		if(pageState==null||	!WebflowConstants.STEP_TYPE_PAGE_STEP.equals(pageState.getStepType()))
		{
			return names;
		}
		Page page = pageState.getPage();
		if(page==null)
		{
			return names;
		}
		Set pageSections = page.getPageSections();	
		if(pageSections==null||pageSections.isEmpty()){
			return names;
		}
		PageSection pageSection = null;
		String key = null;
		Long pageId = page.getPageId();
		Iterator iter = pageSections.iterator();
		while(iter.hasNext()){
			pageSection = (PageSection)iter.next();						
			if(pageSection instanceof RelatedListSection)
			{
				Set<ListSectionItem> items = ((RelatedListSection)pageSection).getListSectionItems();
  
            	if(items==null||items.isEmpty())
            	{
            		continue;
            	}            	
            	for(ListSectionItem item: items){
            		Long fieldId = item.getFieldId();            		
            		// Link settings are looked up by field, page and the item's parent node path;
            		// only items whose linkEnabled is Boolean.TRUE contribute, so a null flag
            		// counts as disabled.
            		FieldPageAttribute fieldPageAttribute = fieldPageAttributeService.getFieldPageAttribute(fieldId,pageId,item.getParentNodePath());
            		if(fieldPageAttribute==null||!Boolean.TRUE.equals(fieldPageAttribute.getLinkEnabled())||names.containsKey(key))
            		{            			
            			continue;
            		}
            		String linkAction = fieldPageAttribute.getLinkAction();
            		// Keyed by the action itself, so two items with the same link action collapse
            		// into one entry labelled "[LINK] action".
            		names.put(linkAction,new StringBuilder("[LINK] ").append(linkAction).toString());
            	}
				
			}
			
		}
		
		return names;
		
	}
	
	
	/**
	 * Collects the selection action of each related-list section that declares a selection type
	 * and a non-blank action, labelled "[RADIO]"; it uses the same page-step guards as the link
	 * method.
	 */
	private Map<String,String> getAllRadiosAboutRelatedListSectionItemNames(){
		Map<String,String> names = new HashMap<String,String>();
		WfPageState pageState = pageStateService.findWfPageState(new Long(pageStateId));
		
		//if page is null or page is not  page pageState type
		if(pageState==null|| !WebflowConstants.STEP_TYPE_PAGE_STEP.equals(pageState.getStepType()))
		{
			return names;
		}
		Page page = pageState.getPage();
		if(page==null)
		{
			return names;
		}
		Set pageSections = page.getPageSections();
		if(pageSections==null||pageSections.isEmpty()){
			return names;
		}
		PageSection pageSection = null;
		String key = null;		
		Iterator iter = pageSections.iterator();
		while(iter.hasNext()){
			pageSection = (PageSection)iter.next();						
			if(pageSection instanceof RelatedListSection)
			{
				RelatedListSection relatedListSection = (RelatedListSection)pageSection;
				//if not define type is radio or selection action is null, continue;
				if(relatedListSection.getSelectionType()==null|| 
						!StringUtils.isNotBlank(relatedListSection.getSelectionAction()) ||names.containsKey(key))
				{
					continue;
				}
				String selectionAction = relatedListSection.getSelectionAction();
				if(StringUtils.isNotBlank(selectionAction))
				{
					names.put(selectionAction, new StringBuilder("[RADIO] ").append(selectionAction).toString());
				}					
				
			}
			
		}
		
		return names;
		
	}
	
	
	
	
	
	
	
	/**
	 * 获取按钮
	 * 
	 */
	private Map<String,String> getAllButtonsSectionItemNames(){
		Map<String,String> names = new HashMap<String,String>();
		
		WfPageState pageState = pageStateService.findWfPageState(new Long(pageStateId));
		
		//if page is null or page is not  page pageState type
		if( pageState==null||	!WebflowConstants.STEP_TYPE_PAGE_STEP.equals(pageState.getStepType()))
		{
			return names;
		}
		Page page = pageState.getPage();
		if(page==null)
		{
			return names;
		}
		
		Set pageSections = page.getPageSections();
		if(pageSections==null||pageSections.isEmpty()){
			return names;
		}
		PageSection pageSection = null;
		String key = null;		
		Iterator iter = pageSections.iterator();
		while(iter.hasNext()){
			pageSection = (PageSection)iter.next();						
			if(pageSection instanceof ButtonsSection)
			{
				Set<ButtonsSectionItem> buttonSectionItems = ((ButtonsSection)pageSection).getButtonsSectionItems();
				if(buttonSectionItems==null||buttonSectionItems.isEmpty())
            	{
            		continue;
            	}  
				
				for(ButtonsSectionItem buttonsSectionItem: buttonSectionItems){					
					if(names.containsKey(key))
            		{            			
            			continue;
            		}
					String action = buttonsSectionItem.getButton().getAction();					
					if(StringUtils.isNotBlank(action))
					{
						names.put(action, new StringBuilder("[BUTTON] ").append(action).toString());
					}					
				}				
			}
			
		}
		
		return names;
		
		
	}  
	
	
	/**
	 * Merges the three action maps into a TreeMap, so the From select list is sorted by action
	 * string. Later putAll calls overwrite earlier ones: an action "save" that is both a button
	 * and a radio shows as "[RADIO] save".
	 */
	public Map<String,String> getAllFromNames(){
		SortedMap<String,String> names = new TreeMap<String,String>();
		Map<String,String> buttonNames = getAllButtonsSectionItemNames();
		Map<String,String> linkNames = getAllLinksAboutListSectionItemNames();
		Map<String,String> radioNames = getAllRadiosAboutRelatedListSectionItemNames();
		names.putAll(buttonNames);
		names.putAll(linkNames);
		names.putAll(radioNames);
		return names;		
	}
	
	/**
	 * Lists the end states of the subflow referenced by the current page state, mapping id to ref
	 * id; states whose isEndState is null or false are skipped, and a missing state, subflow or
	 * list yields an empty map.
	 */
	public Map<String,String> getAllEndPageStateNames(){
		Map<String,String> names = new HashMap<String,String>();
		WfPageState pageState = pageStateService.findWfPageState(new Long(pageStateId));
		if(pageState==null)
		{
			return names;
		}
		
		WfFlow subflow = pageState.getSubflow();
		if(subflow==null)
		{
			return names;
		}
		
		List<WfPageState> pageStates = subflow.getPageStates();
		if(pageStates==null||pageStates.isEmpty()){
			return names;
		}
		
		for(WfPageState endState: pageStates)
		{
			if(Boolean.TRUE.equals(endState.getIsEndState()))
			{
				names.put(endState.getPageStateId().toString(), endState.getPageStateRefId());
			}
		}
		
		return names;
		
		
	}
	
	
	/**
	 * Every save and delete action returns this shared outcome string, "toLoadTopPage".
	 */
	private String toLoadToPage() {
		return "toLoadTopPage";
	}
}
