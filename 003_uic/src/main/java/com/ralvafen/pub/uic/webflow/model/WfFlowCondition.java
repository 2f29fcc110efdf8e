/*
 * Describes a branching condition attached to a page state: an if-expression string, plus the
 * WfPageState to go to when it holds (thenGo) and when it does not (elseGo). getThenAttribute and
 * getElseAttribute render those targets as escaped XML attribute text. clone0 copies the condition
 * with fresh copies of each referenced page state.
 */
package com.ralvafen.pub.uic.webflow.model;

import com.ralvafen.pub.uic.webflow.WebflowUtils;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

public class WfFlowCondition implements Serializable {
	private static final long serialVersionUID = 111379610431169799L;

	public WfFlowCondition(Long conditionId, String ifCondition, WfPageState thenGo,
			WfPageState elseGo, WfPageState pageState) {
		this.conditionId = conditionId;
		this.ifCondition = ifCondition;
		this.thenGo = thenGo;
		this.elseGo = elseGo;
		this.pageState = pageState;
	}

	/** default constructor */
	public WfFlowCondition() {
	}

	/** minimal constructor */
	public WfFlowCondition(Long conditionId, String ifCondition) {
		this.conditionId = conditionId;
		this.ifCondition = ifCondition;

	}

	private Long conditionId;

	private String ifCondition;

	private WfPageState thenGo;

	private WfPageState elseGo;

	private WfPageState pageState;

	// Property accessors

	public Long getConditionId() {
		return this.conditionId;
	}

	public void setConditionId(Long conditionId) {
		this.conditionId = conditionId;
	}

	public String getIfCondition() {
		return this.ifCondition;
	}

	public void setIfCondition(String ifCondition) {
		this.ifCondition = ifCondition;
	}

	public WfPageState getElseGo() {
		return this.elseGo;
	}

	public void setElseGo(WfPageState elseGo) {
		this.elseGo = elseGo;
	}

	public WfPageState getPageState() {
		return this.pageState;
	}

	public void setPageState(WfPageState pageState) {
		this.pageState = pageState;
	}

	public WfPageState getThenGo() {
		return this.thenGo;
	}

	public void setThenGo(WfPageState thenGo) {
		this.thenGo = thenGo;
	}
	/**
	 * Produces then="<ref id>" from the target's pageStateRefId passed through
	 * WebflowUtils.escapeXml, or an empty string when there is no then target. For example, a
	 * target with ref id next gives then="next".
	 */
	public String getThenAttribute(){
		if(this.thenGo!=null){
			return (new StringBuilder("then=\"")).append(
					WebflowUtils.escapeXml(this.thenGo.getPageStateRefId()))
					.append("\"").toString();
		}
		return "";
	}
	/**
	 * Same rule as getThenAttribute, applied to the else target; empty when elseGo is null.
	 */
	public String getElseAttribute(){
		if(this.elseGo!=null){
			return (new StringBuilder("else=\"")).append(
					WebflowUtils.escapeXml(this.elseGo.getPageStateRefId()))
					.append("\"").toString();
		}
		return "";
	}
	
	/**
	 * The constructor first receives the original references, then each non-null one is swapped
	 * for its own clone0. WfPageState.clone0 is shallow, so the copied states still share their
	 * lists, flow and navigation page with the originals.
	 */
	public WfFlowCondition clone0(){
	    WfFlowCondition flowCondition=new WfFlowCondition(conditionId, ifCondition, thenGo, elseGo, pageState);
	    if(thenGo!=null){
	        flowCondition.setThenGo(thenGo.clone0());
	    }
	    if(elseGo!=null){
            flowCondition.setElseGo(elseGo.clone0());
        }
	    if(pageState!=null){
            flowCondition.setPageState(pageState.clone0());
        }
	    return flowCondition;
	}

	public String toString() {
		return new ToStringBuilder(this).append("conditionId", getConditionId())
				.append("ifCondition", getIfCondition()).toString();
	}
}
