/*
 * Implements the page-state service on top of a WfPageStateDAO that each instance creates for
 * itself. add and save both call the DAO's save, and deleting looks the entity up by id before
 * deleting it.
 */
package com.ralvafen.pub.uic.webflow.service.impl;

import com.ralvafen.pub.uic.webflow.dao.IWfPageStateDAO;
import com.ralvafen.pub.uic.webflow.dao.impl.WfPageStateDAO;
import com.ralvafen.pub.uic.webflow.model.WfPageState;
import com.ralvafen.pub.uic.webflow.service.IWfPageStateService;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class WfPageStateServiceImpl implements IWfPageStateService {

    private IWfPageStateDAO wfPageStateDao =new WfPageStateDAO();

    public void addWfPageState(WfPageState wfPageState){
         wfPageStateDao.save(wfPageState);
    }

    public void deleteWfPageState(Long wfPageStateId){
         wfPageStateDao.delete(wfPageStateDao.findById(wfPageStateId));
    }

    public void saveWfPageState(WfPageState wfPageState){
         wfPageStateDao.save(wfPageState);
    }

    public WfPageState findWfPageState(Long wfPageStateId) {
        return wfPageStateDao.findById(wfPageStateId);
    }
    
    public boolean isPageUsed(Long pageId){
   	 return wfPageStateDao.isPageUsed(pageId);
    }
    
    public List<WfPageState> getAllWfPageStates() {
   	 return wfPageStateDao.findAll();
    }   
    
    /**
     * A null, empty or whitespace-only flow id returns null instead of an empty list. Any other
     * value is parsed with Long.valueOf, so "5" looks up flow 5 and "abc" throws
     * NumberFormatException.
     */
    public List<WfPageState> getWfPageStatesByFlow(String flowId) {
        if(StringUtils.isNotBlank(flowId))
        	return wfPageStateDao.findWfPageStatesByFlowId(Long.valueOf(flowId));
        else
        	return null;
    }
        
    /**
     * Both arguments are passed to the DAO unchanged and in the same order; the interface calls
     * the second one actionName.
     */
    public WfPageState findPageStep(String flowName,String pageName) {
    	return wfPageStateDao.findPageStep(flowName, pageName);
    }
}
