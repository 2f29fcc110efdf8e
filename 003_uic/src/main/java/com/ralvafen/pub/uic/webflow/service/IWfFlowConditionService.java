/*
 * Declares the create, delete, save and lookup operations for flow conditions, including a lookup
 * by owning page state.
 */
package com.ralvafen.pub.uic.webflow.service;

import com.ralvafen.pub.uic.webflow.model.WfFlowCondition;

import java.util.List;

public interface IWfFlowConditionService {

    public void addWfFlowCondition(WfFlowCondition wfFlowCondition);
    
    public void deleteWfFlowCondition(Long wfFlowConditionId);
    
    public void saveWfFlowCondition(WfFlowCondition wfFlowCondition);
    
    public WfFlowCondition findWfFlowCondition(Long wfFlowConditionId);
    
    public List<WfFlowCondition> getAllWfFlowConditions();
    
    /**
     * The page state id is passed as a string, not a Long.
     */
    public List<WfFlowCondition> getWfFlowConditionsByPageState(String pageStateId);
}
