/*
 * Implements the transition service on top of a WfTransitionDAO that each instance creates for
 * itself. add and save both call the DAO's save, deleting loads the transition by id first, and
 * the string-id lookups are parsed into Longs before they reach the DAO.
 */
package com.ralvafen.pub.uic.webflow.service.impl;

import com.ralvafen.pub.uic.webflow.dao.IWfTransitionDAO;
import com.ralvafen.pub.uic.webflow.dao.impl.WfTransitionDAO;
import com.ralvafen.pub.uic.webflow.model.WfTransition;
import com.ralvafen.pub.uic.webflow.service.IWfTransitionService;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class WfTransitionServiceImpl implements IWfTransitionService {

    private IWfTransitionDAO wfTransitionDao =new WfTransitionDAO();

    public void addWfTransition(WfTransition wfTransition){
         wfTransitionDao.save(wfTransition);
    }

    public void deleteWfTransition(Long wfTransitionId){
         wfTransitionDao.delete(wfTransitionDao.findById(wfTransitionId));
    }

    public void saveWfTransition(WfTransition wfTransition){
         wfTransitionDao.save(wfTransition);
    }

    public WfTransition findWfTransition(Long wfTransitionId) {
        return wfTransitionDao.findById(wfTransitionId);
    }

    public List<WfTransition> getAllWfTransitions() {
   	 return wfTransitionDao.findAll();
    }
    
    /**
     * A blank page state id returns null. A numeric string such as "3" is parsed to 3, and a
     * non-numeric one throws NumberFormatException.
     */
    public List<WfTransition> getWfTransitionsForPageStateByPageState(String pageStateId) {
        if(StringUtils.isNotBlank(pageStateId))
        	return wfTransitionDao.findWfTransitionsForPageStateByPageStateId(Long.valueOf(pageStateId));
        else
        	return null;
    } 
   
    /**
     * Applies the same blank and parse rules as the method above; the two methods differ only in
     * which DAO query they call.
     */
    public List<WfTransition> getWfTransitionsByPageState(String pageStateId){
        if(StringUtils.isNotBlank(pageStateId))
        	return wfTransitionDao.findWfTransitionsByPageStateId(Long.valueOf(pageStateId));
        else
        	return null;
    }
    
    /**
     * The three reference strings go to the DAO unchanged, with no blank check, so empty or null
     * values reach the query as they are.
     */
    public WfTransition getTransition(String refFlowName,String pageStateRefId,String transitionRefId){
    	return wfTransitionDao.findTransition(refFlowName, pageStateRefId, transitionRefId);
    }
}
