/*
 * Implements the flow service on top of a WfFlowDAO that each instance creates for itself; add and
 * save both call the DAO's save.
 */
package com.ralvafen.pub.uic.webflow.service.impl;

import com.ralvafen.pub.uic.webflow.dao.IWfFlowDAO;
import com.ralvafen.pub.uic.webflow.dao.impl.WfFlowDAO;
import com.ralvafen.pub.uic.webflow.model.WfFlow;
import com.ralvafen.pub.uic.webflow.service.IWfFlowService;

import java.util.List;

public class WfFlowServiceImpl implements IWfFlowService {

    private IWfFlowDAO wfFlowDao =new WfFlowDAO();

    public void addWfFlow(WfFlow wfFlow){
         wfFlowDao.save(wfFlow);
    }

    public void deleteWfFlow(Long wfFlowId){
         // The flow is loaded by id first, and that entity is then passed to the DAO's delete.
         wfFlowDao.delete(wfFlowDao.findById(wfFlowId));
    }

    public void saveWfFlow(WfFlow wfFlow){
         wfFlowDao.save(wfFlow);
    }

    public WfFlow findWfFlow(Long wfFlowId) {
        return wfFlowDao.findById(wfFlowId);
    }

    public List<WfFlow> getAllWfFlows() {
   	 return wfFlowDao.findAll();
    }
  
    public List findWfFlowsByFolderId(Long  flowFolderId){
   	 return wfFlowDao.findWfFlowsByFolderId(flowFolderId);
    }
  
}
