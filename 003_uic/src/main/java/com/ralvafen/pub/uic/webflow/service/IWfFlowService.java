/*
 * Declares the create, delete, save and lookup operations for flows, including listing the flows
 * in one folder.
 */
package com.ralvafen.pub.uic.webflow.service;

import com.ralvafen.pub.uic.webflow.model.WfFlow;

import java.util.List;

public interface IWfFlowService {

    public void addWfFlow(WfFlow wfFlow);
    
    public void deleteWfFlow(Long wfFlowId);
    
    public void saveWfFlow(WfFlow wfFlow);
    
    public WfFlow findWfFlow(Long wfFlowId);
    
    public List<WfFlow> getAllWfFlows();
    
    public List findWfFlowsByFolderId(Long  flowFolderId);
}
