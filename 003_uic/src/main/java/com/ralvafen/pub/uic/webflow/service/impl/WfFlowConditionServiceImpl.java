/*
 * Implements the flow-condition service on top of a WfFlowConditionDAO that each instance creates
 * for itself. addWfFlowCondition and saveWfFlowCondition both call the DAO's save, so they behave
 * identically.
 */
package com.ralvafen.pub.uic.webflow.service.impl;

import com.ralvafen.pub.uic.webflow.dao.IWfFlowConditionDAO;
import com.ralvafen.pub.uic.webflow.dao.impl.WfFlowConditionDAO;
import com.ralvafen.pub.uic.webflow.model.WfFlowCondition;
import com.ralvafen.pub.uic.webflow.service.IWfFlowConditionService;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class WfFlowConditionServiceImpl implements IWfFlowConditionService {

    private IWfFlowConditionDAO wfFlowConditionDao =new WfFlowConditionDAO();

    public void addWfFlowCondition(WfFlowCondition wfFlowCondition){
         wfFlowConditionDao.save(wfFlowCondition);
    }

    public void deleteWfFlowCondition(Long wfFlowConditionId){
         // Deleting by id takes two DAO calls: first the entity is loaded by id, then that entity
         // is passed to delete. What happens with an unknown id depends on what findById returns
         // and how delete treats it.
         wfFlowConditionDao.delete(wfFlowConditionDao.findById(wfFlowConditionId));
    }

    public void saveWfFlowCondition(WfFlowCondition wfFlowCondition){
         wfFlowConditionDao.save(wfFlowCondition);
    }

    public WfFlowCondition findWfFlowCondition(Long wfFlowConditionId) {
        return wfFlowConditionDao.findById(wfFlowConditionId);
    }

    public List<WfFlowCondition> getAllWfFlowConditions() {
        return wfFlowConditionDao.findAll();
    }
    
    /**
     * A null, empty or whitespace-only id returns null, not an empty list. Otherwise the string is
     * parsed: "12" searches for page state 12, and a non-numeric id throws NumberFormatException.
     */
    public List<WfFlowCondition> getWfFlowConditionsByPageState(String pageStateId){
    	if(StringUtils.isNotBlank(pageStateId))
    		return wfFlowConditionDao.findWfFlowConditionsByPageStateId(Long.valueOf(pageStateId));
    	else
    		return null;
    }
	 
}
