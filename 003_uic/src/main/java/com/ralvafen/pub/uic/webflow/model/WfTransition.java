/*
 * Holds one web-flow state transition: its id and name, the page state it belongs to, where it
 * comes from (a subflow end state or an action name) and the page state it leads to.
 * getToAttribute and getFrom turn those references into strings: the first into a ready-made XML
 * to attribute, the second into a source reference. clone0 copies the transition, giving the copy
 * its own target and subflow end states while it still shares the owning page state.
 */
package com.ralvafen.pub.uic.webflow.model;

import com.ralvafen.pub.uic.webflow.WebflowUtils;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

public class WfTransition implements Serializable{
    /**
	 * 系统类ID
	 */
	private static final long serialVersionUID = 6767379610431169799L;
	
	/**序列号*/
	private Long transitionId;
    /**状态转移名称*/
	private String transitionName;
	/**所在的页面状态*/
	private WfPageState pageState;
	/**来源子流程的结束状态*/
	private WfPageState fromEndStateOfSubflow;
	/**来源状态*/
	private String fromAction;	
	/**目的页面状态*/
	private WfPageState toPageState;
    
	/**来源页面状态*/
	private WfPageState fromPageState;
     /**
      * 
      * @param transitionId  序列号
      * @param transitionName 状态转移名称
      * @param pageState  所在的页面状态
      * @param fromEndStateOfSubflow 来源子流程的结束状态
      * @param fromAction  来源状态
      * @param toPageState 目的页面状态
      */
     public WfTransition(Long transitionId, String transitionName,
			WfPageState pageState, WfPageState fromEndStateOfSubflow,
			String fromAction, WfPageState toPageState) {
		// Sets every field except fromPageState, which stays null until setFromPageState is
		// called.
		super();
		this.transitionId = transitionId;
		this.transitionName = transitionName;
		this.pageState = pageState;
		this.fromEndStateOfSubflow = fromEndStateOfSubflow;
		this.fromAction = fromAction;		
		this.toPageState = toPageState;
	}
     
     /**
      * Leaves all fields null, so getToAttribute and getFrom both return an empty string until
      * setters fill them in.
      */
     public WfTransition(){
    	 
     }  
    
     public WfTransition(Long transitionId, String transitionName,
			WfPageState pageState) {
		super();
		this.transitionId = transitionId;
		this.transitionName = transitionName;
		this.pageState = pageState;
	}
	public WfPageState getFromEndStateOfSubflow() {
		return fromEndStateOfSubflow;
	}
	
	

	public void setFromEndStateOfSubflow(WfPageState fromEndStateOfSubflow) {
		this.fromEndStateOfSubflow = fromEndStateOfSubflow;
	}
     
    

	public WfPageState getFromPageState() {
		return fromPageState;
	}

	public void setFromPageState(WfPageState fromPageState) {
		this.fromPageState = fromPageState;
	}

	public String getFromAction() {
		return fromAction;
	}


	public void setFromAction(String fromAction) {
		this.fromAction = fromAction;
	}


	public WfPageState getPageState() {
		return pageState;
	}
	

	public void setPageState(WfPageState pageState) {
		this.pageState = pageState;
	}
	

	public Long getTransitionId() {
		return transitionId;
	}
	public void setTransitionId(Long transitionId) {
		this.transitionId = transitionId;
	}
	public String getTransitionName() {
		return transitionName;
	}
	public void setTransitionName(String transitionName) {
		this.transitionName = transitionName;
	}

	public WfPageState getToPageState() {
		return toPageState;
	}
	public void setToPageState(WfPageState toPageState) {
		this.toPageState = toPageState;
	}

	
    /**
     * 获取to属性，没有目的页面状态时返回空串
     *
     * @return to属性
     */
	public String getToAttribute() {
		if (toPageState!=null) {
			// The ref id is passed through WebflowUtils.escapeXml before it is wrapped in double
			// quotes, so the result can be appended directly inside an element tag.
			return "to=\"" +  WebflowUtils.escapeXml(toPageState.getPageStateRefId()) + "\"";
		}
	    else {
			// Returning an empty string instead of null lets callers concatenate the result
			// unconditionally; the attribute is then simply absent.
			return "";
		}
	}	
	
	/**
     * 获取来源页面状态
     *
     * @return 来源
     */
	public String getFrom() {
		// The subflow end state is used only when it also has a page id. An end state with a null
		// page id falls through to fromAction, so such an end state plus action "save" yields
		// "save".
		if (fromEndStateOfSubflow!=null
				&&fromEndStateOfSubflow.getPageId()!=null) {
			return fromEndStateOfSubflow.getPageStateRefId();
		}
		else if (fromAction!=null) {
			return fromAction;
		}
	    else {
			return "";
		}
	}
	
    @Override
    public String toString() {
   	 return new ToStringBuilder(this)
        .append("transitionId", getTransitionId())
        .append("transitionName", getTransitionName()).toString();
    }

    /**
     * pageState is copied by reference, while the target and subflow end states are replaced below
     * with their own clone0 copies. The null checks keep a missing state null in the copy.
     */
    public WfTransition clone0(){
    	WfTransition transition = new WfTransition(transitionId,transitionName,pageState,fromEndStateOfSubflow,fromAction,toPageState);
    	if(toPageState!=null) transition.setToPageState(toPageState.clone0());
    	if(fromEndStateOfSubflow!=null) transition.setFromEndStateOfSubflow(fromEndStateOfSubflow.clone0());
    	return transition;
    }
   
}
