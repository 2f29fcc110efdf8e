/*
 * Declares the operations on transitions: create, delete, save, two page-state lookups that take
 * string ids, and a lookup by three reference strings.
 */
package com.ralvafen.pub.uic.webflow.service;

import com.ralvafen.pub.uic.webflow.model.WfTransition;

import java.util.List;

public interface IWfTransitionService {

    public void addWfTransition(WfTransition wfTransition);
    
    public void deleteWfTransition(Long wfTransitionId);
    
    public void saveWfTransition(WfTransition wfTransition);
    
    public WfTransition findWfTransition(Long wfTransitionId);
    
    public List<WfTransition> getAllWfTransitions();
    
    public List<WfTransition> getWfTransitionsForPageStateByPageState(String pageStateId);
    
    public List<WfTransition> getWfTransitionsByPageState(String pageStateId);
    
    /**
     * Finds one transition from a flow name, a page state ref id and a transition ref id, rather
     * than from a numeric key.
     */
    public WfTransition getTransition(String refFlowName,String pageStateRefId,String transitionRefId);
}
