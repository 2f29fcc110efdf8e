/*
 * Models a web flow definition: an id, a name, a description, creation and update times, start and
 * end listener names, a folder, a navigation, and raw lists of page states and subflow steps.
 * Besides plain accessors it builds pieces of flow XML text from the page states.
 * getStartPageAttribute scans pageStates for the first start state and renders its reference id as
 * an escaped attribute. getCountOfPageStates reports the list size. Both methods tolerate a null
 * pageStates list.
 */
package com.ralvafen.pub.uic.webflow.model;

import com.ralvafen.pub.uic.webflow.WebflowUtils;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

public class WfFlow implements Serializable {
	private static final long serialVersionUID = 3504379610131169799L;

	private Long flowId;

	private String flowName;

	private String description;

	private java.util.Date createdTm;

	private java.util.Date updatedTm;

	private String onStartFlowListener;

	private String onEndFlowListener;

	private WfFlowFolder folder;

	private Navigation navigation;

	/**
	 * Raw list of WfPageState; getStartPageAttribute casts each element to that type.
	 */
	private java.util.List pageStates;

	private java.util.List subflowSteps;

	public WfFlow(Long flowId, String flowName, String description,
			java.util.Date createdTm, java.util.Date updatedTm,
			String onStartFlowListener, String onEndFlowListener,
			WfFlowFolder folder, Navigation navigation, List pageStates,List subflowSteps) {
		this.flowId = flowId;
		this.flowName = flowName;
		this.description = description;
		this.createdTm = createdTm;
		this.updatedTm = updatedTm;
		this.onStartFlowListener = onStartFlowListener;
		this.onEndFlowListener = onEndFlowListener;
		this.folder = folder;
		this.navigation = navigation;
		this.pageStates = pageStates;
		this.subflowSteps=subflowSteps;
	}

	/** default constructor */
	public WfFlow() {
	}

	// Property accessors
	public Navigation getNavigation() {
		return this.navigation;
	}

	public void setNavigation(Navigation navigation) {
		this.navigation = navigation;
	}

	public String getOnEndFlowListener() {
		return this.onEndFlowListener;
	}

	public void setOnEndFlowListener(String onEndFlowListener) {
		this.onEndFlowListener = onEndFlowListener;
	}

	public String getOnStartFlowListener() {
		return this.onStartFlowListener;
	}

	public void setOnStartFlowListener(String onStartFlowListener) {
		this.onStartFlowListener = onStartFlowListener;
	}

	/** vars, inputs and services are ignored */
	public WfFlow(Long flowId, String flowName, java.util.Date createdTm,List vars, List inputs, List services, List pageStates) {
		this.flowId = flowId;
		this.flowName = flowName;
		this.createdTm = createdTm;
		this.pageStates = pageStates;
		

	}

	public java.util.Date getCreatedTm() {
		return this.createdTm;
	}

	public void setCreatedTm(java.util.Date createdTm) {
		this.createdTm = createdTm;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Long getFlowId() {
		return this.flowId;
	}

	public void setFlowId(Long flowId) {
		this.flowId = flowId;
	}

	public String getFlowName() {
		return this.flowName;
	}

	public void setFlowName(String flowName) {
		this.flowName = flowName;
	}

	public java.util.Date getUpdatedTm() {
		return this.updatedTm;
	}

	public void setUpdatedTm(java.util.Date updatedTm) {
		this.updatedTm = updatedTm;
	}

	public java.util.List getPageStates() {
		return this.pageStates;
	}

	public void setPageStates(java.util.List pageStates) {
		this.pageStates = pageStates;
	}

	

	public WfFlowFolder getFolder() {
		return this.folder;
	}

	public void setFolder(WfFlowFolder folder) {
		this.folder = folder;
	}
	
    public List getSubflowSteps() {
        return subflowSteps;
    }

    public void setSubflowSteps(List subflowSteps) {
        this.subflowSteps = subflowSteps;
    }



	/**
	 * Prints only scalar fields. Leaving out the navigation matters, because Navigation.toString
	 * prints its flow, so including it here would recurse without end.
	 */
	public String toString() {
		return new ToStringBuilder(this).append("flowId", getFlowId()).append(
				"flowName", getFlowName()).append("description",
				getDescription()).append("createdTm", getCreatedTm()).append(
				"updatedTm", getUpdatedTm()).toString();
	}

	/**
	 * start-state attribute taken from the first page state marked as start state
	 */
	public String getStartPageAttribute(){
		// Returns on the first match, so if several page states are flagged, only the earliest in
		// list order is used; a null flag counts as not start. Example: states [a (flag null), b
		// (TRUE), c (TRUE)] yield start-state="b", with b passed through WebflowUtils.escapeXml.
		if(this.pageStates!=null){
			WfPageState pageState=null;
			for(int i=0;i<this.pageStates.size();i++){
				pageState=(WfPageState)this.pageStates.get(i);
				if(Boolean.TRUE.equals(pageState.getIsStartState())){
					return (new StringBuilder("start-state=\"")).append(
							WebflowUtils.escapeXml(pageState.getPageStateRefId()))
							.append("\"").toString();
				}
			}
			// Empty when no state is flagged, the same result as for a null list.
			return "";
		}else{
			return "";
		}
	}

	/**
	 * A null list counts as 0 page states.
	 */
	public int getCountOfPageStates() {
		if(this.pageStates!=null){
			return this.pageStates.size();
		}else{
			return 0;
		}
	}
	
	
}
