/*
 * Declares the operations on page states: create, delete, save, lookups by id or flow, a
 * page-usage check, and a lookup by flow name and second name.
 */
package com.ralvafen.pub.uic.webflow.service;

import com.ralvafen.pub.uic.webflow.model.WfPageState;

import java.util.List;

public interface IWfPageStateService {

    public void addWfPageState(WfPageState wfPageState);
    
    public void deleteWfPageState(Long wfPageStateId);
    
    public void saveWfPageState(WfPageState wfPageState);
    
    public WfPageState findWfPageState(Long wfPageStateId);
    
    public List<WfPageState> getAllWfPageStates();
    
    /**
     * The flow id is passed as a string, not a Long.
     */
    public List<WfPageState> getWfPageStatesByFlow(String flowId);
    
    public boolean isPageUsed(Long pageId);
    
    public WfPageState findPageStep(String flowName,String actionName);
}
