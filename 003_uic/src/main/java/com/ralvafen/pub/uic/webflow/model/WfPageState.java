/*
 * Represents one step of a web flow: its reference id, the page it shows, a step type, start and
 * end flags, an init service name, the owning flow, an optional subflow, and raw lists of
 * transitions, incoming transitions and conditions. Besides accessors it renders flow XML
 * fragments: a view attribute, Yes/No flags and a page path. It also reaches out to services.
 * getPage lazily loads and caches the Page by pageId, getPagingRelatedListSectionList queries
 * sections by pageId, and setSubflowId looks up a flow by id. Each of those lookups creates a new
 * service or DAO object.
 */
package com.ralvafen.pub.uic.webflow.model;

import com.ralvafen.pub.uic.metadata.dao.impl.PageSectionDAO;
import com.ralvafen.pub.uic.metadata.model.Page;
import com.ralvafen.pub.uic.metadata.model.PageSection;
import com.ralvafen.pub.uic.metadata.model.RelatedListSection;
import com.ralvafen.pub.uic.metadata.service.IPageService;
import com.ralvafen.pub.uic.metadata.service.impl.PageServiceImpl;
import com.ralvafen.pub.uic.webflow.WebflowUtils;
import com.ralvafen.pub.uic.webflow.service.impl.WfFlowServiceImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

public class WfPageState implements Serializable {
	private static final long serialVersionUID = 3333379610431169799L;

	private Long pageStateId;

	private String pageStateRefId;

	private Long pageId;

	private Long stepType;

	private Boolean isStartState;

	private Boolean isEndState;

	private String initPageService;

	private NavigationPage navigationPage;

	private WfFlow flow;
	
	private WfFlow subflow;

	private List transitions;

	private List fromTransitions;

	private List flowConditions;
	
	/**
	 * Cache filled by getPage; no constructor sets it and clone0 does not copy it.
	 */
	private Page page;
	

	public WfPageState(Long pageStateId, String pageStateRefId,
			Long pageId, Long stepType, Boolean isStartState,
			Boolean isEndState, String initPageService,
			NavigationPage navigationPage, WfFlow flow,WfFlow subflow,List transitions,
			List fromTransitions, List flowConditions) {
		this.pageStateId = pageStateId;
		this.pageStateRefId = pageStateRefId;
		this.pageId = pageId;
		this.stepType = stepType;
		this.isStartState = isStartState;
		this.isEndState = isEndState;
		this.initPageService = initPageService;
		this.navigationPage = navigationPage;
		this.flow = flow;
		this.subflow=subflow;
		this.transitions = transitions;
		this.fromTransitions = fromTransitions;
		this.flowConditions = flowConditions;

	}

	/** default constructor */
	public WfPageState() {
	}

	/** refToBopMethods, services, setVariables and subflowInputVariables are ignored */
	public WfPageState(Long pageStateId, String pageStateRefId,
			Long stepType, Boolean isStartState, Boolean isEndState,
			WfFlow flow, List transitions, List fromTransitions,
			List refToBopMethods, List services, List flowConditions,
			List setVariables, List subflowInputVariables) {
		// With this constructor, pageId, initPageService, navigationPage and subflow stay null, so
		// getPage returns null until setPageId is called.
		this.pageStateId = pageStateId;
		this.pageStateRefId = pageStateRefId;
		this.stepType = stepType;
		this.isStartState = isStartState;
		this.isEndState = isEndState;
		this.flow = flow;
		this.transitions = transitions;
		this.fromTransitions = fromTransitions;
		this.flowConditions = flowConditions;

	}

	// Property accessors
	public NavigationPage getNavigationPage() {
		return this.navigationPage;
	}

	public void setNavigationPage(NavigationPage navigationPage) {
		this.navigationPage = navigationPage;
	}

	public String getInitPageService() {
		return this.initPageService;
	}

	public void setInitPageService(String initPageService) {
		this.initPageService = initPageService;
	}

	public WfFlow getFlow() {
		return this.flow;
	}

	public void setFlow(WfFlow flow) {
		this.flow = flow;
	}

	public List getFromTransitions() {
		return this.fromTransitions;
	}

	public void setFromTransitions(List fromTransitions) {
		this.fromTransitions = fromTransitions;
	}

	public Boolean getIsEndState() {
		return this.isEndState;
	}
    
	/**
	 * Null counts as No, the same as FALSE.
	 */
	public String getEndState(){
		 return Boolean.TRUE.equals(this.isEndState)?"Yes":"No";
	}
	public void setIsEndState(Boolean isEndState) {
		this.isEndState = isEndState;
	}

	public void setStepType(Long stepType) {
		this.stepType = stepType;
	}

	public Boolean getIsStartState() {
		return this.isStartState;
	}
	
	public String getStartState(){
		 return Boolean.TRUE.equals(this.isStartState)?"Yes":"No";
	}

	public void setIsStartState(Boolean isStartState) {
		this.isStartState = isStartState;
	}

	public Long getPageId() {
		return this.pageId;
	}

	public void setPageId(Long pageId) {
		this.pageId = pageId;
	}

	public Long getPageStateId() {
		return this.pageStateId;
	}

	public void setPageStateId(Long pageStateId) {
		this.pageStateId = pageStateId;
	}

	public String getPageStateRefId() {
		return this.pageStateRefId;
	}

	public void setPageStateRefId(String pageStateRefId) {
		this.pageStateRefId = pageStateRefId;
	}


	public List getFlowConditions() {
		return this.flowConditions;
	}

	public void setFlowConditions(List flowConditions) {
		this.flowConditions = flowConditions;
	}

	public List getTransitions() {
		return this.transitions;
	}

	public void setTransitions(List transitions) {
		this.transitions = transitions;
	}

	public Long getStepType() {
		return this.stepType;
	}

	public WfFlow getSubflow() {
        return subflow;
    }

    public void setSubflow(WfFlow subflow) {
        this.subflow = subflow;
    }
    
	/**
	 * view attribute for the page; empty for end states
	 */
	public String getViewAttribute(){
		// Any isEndState other than TRUE, including null, is treated as a view state. For example,
		// a non-end state whose page is named edit gives view="edit", after
		// WebflowUtils.escapeXml.
		if(!Boolean.TRUE.equals(this.getIsEndState())){
			Page page=this.getPage();
			if(page!=null){
				return (new StringBuilder("view=\"")).append(WebflowUtils.escapeXml(page.getPageName()))
						.append("\"").toString();
			}
			return "";
			
		}else{
			return "";
		}
		
	}
	
	public int getCountOfTransitions() {
		if(this.transitions!=null){
			return this.transitions.size();
		}else{
			return 0;
		}
	}
	
	/**
	 * loads the page lazily from its id
	 */
	public Page getPage(){
		// Loads only when nothing is cached and an id exists. If findPage yields null, the lookup
		// repeats on the next call. setPageId does not clear a page that is already cached.
		if(this.page==null&&this.pageId!=null){
			IPageService pageService = new PageServiceImpl();
			this.page=pageService.findPage(pageId);
		}
		return this.page;
	}

	/**
	 * Builds /uic/<namespace>@<name> from the loaded page; for example, namespace crm and name
	 * edit give /uic/crm@edit. Returns an empty string when there is no page.
	 */
	public String getPageName(){
		Page page=this.getPage();
		if(page!=null){
			return (new StringBuilder("/uic/")).append(page.getPageNameSpace()).append("@").append(page.getPageName()).toString();
		}
		return "";
	}
    /**
     * related list sections of the page that show pagination
     */
	public List<RelatedListSection> getPagingRelatedListSectionList(){
		 // Returns a list in both branches, never null: it is empty when the DAO returns null or
		 // when no section qualifies.
		 List<RelatedListSection> list=new ArrayList<RelatedListSection>();
		 PageSectionDAO pageSectionDao = new PageSectionDAO();
		 List pageSections= pageSectionDao.findPageSectionsByPageId(pageId);
		 if(pageSections!=null){
			 PageSection pageSection=null;
			 int count = pageSections.size();
	         for(int i = 0; i < count; i++)
	            {
				 	pageSection = (PageSection)pageSections.get(i);
				 	// Only RelatedListSection instances whose showPagination is TRUE are kept, in
				 	// DAO order; a null flag excludes the section.
				 	if(pageSection instanceof com.ralvafen.pub.uic.metadata.model.RelatedListSection){
				 		 if(Boolean.TRUE.equals(((RelatedListSection)pageSection).getShowPagination())){
				 			 list.add((RelatedListSection)pageSection);
				 		 }
	                }
	            }
			 
			 return list;
			 
		 }else{
			 return list;
		 }
		 
	}
	
	
	/**
	 * Shallow copy: the new state shares the navigation page, flow, subflow and all three lists
	 * with this one. It starts with no cached page, so its first getPage call loads the page
	 * again.
	 */
	public WfPageState clone0(){
	    WfPageState pageState=new WfPageState(pageStateId, pageStateRefId, pageId, stepType, isStartState, isEndState, initPageService, navigationPage, flow, subflow, transitions, fromTransitions, flowConditions);
	    return pageState;
	}

    /**
     * Returns the subflow's flow id, or null when no subflow is set.
     */
    public Long getSubflowId() {
        if(this.subflow!=null){
            return this.subflow.getFlowId();
        }else{
            return null;
        }
    }

    public void setSubflowId(Long subflowId) {
        // A null id leaves the current subflow in place, so this setter cannot clear it, and an id
        // equal to the current subflow's skips the lookup. Example: with subflow id 5,
        // setSubflowId(5) does nothing, while setSubflowId(7) replaces subflow with the result of
        // findWfFlow(7).
        if(subflowId!=null&&(!subflowId.equals(getSubflowId()))){
            this.subflow=new WfFlowServiceImpl().findWfFlow(subflowId);
        }
        
    }

    /**
     * Lists only scalar fields and reads pageId directly rather than calling getPage, so printing
     * never triggers a page lookup.
     */
    public String toString() {
		return new ToStringBuilder(this).append("pageStateId", getPageStateId())
				.append("pageStateRefId", getPageStateRefId())
				.append("pageId", getPageId())
				.append("stepType", getStepType())
				.append("isStartState", getIsStartState())
				.append("isEndState", getIsEndState()).toString();
	}
}
