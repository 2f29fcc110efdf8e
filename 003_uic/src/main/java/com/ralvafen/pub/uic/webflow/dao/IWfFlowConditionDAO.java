package com.ralvafen.pub.uic.webflow.dao;

import com.ralvafen.pub.uic.webflow.model.WfFlowCondition;

import java.util.List;

/**
 * Dao interface for domain model class WfFlowCondition.
 *
 */
public interface IWfFlowConditionDAO {

    /**
     * Save the specified WfFlowCondition instance into permanent storage.
     * 
     * @param transientInstance -
     *            the WfFlowCondition to be persisted
     */
    public void save(WfFlowCondition transientInstance);

    /**
     * Remove the specified WfFlowCondition instance from persistent storage using
     * identifier id if it currently exists.
     * 
     * @param persistentInstance -
     *            the WfFlowCondition to be removed
     */
    public void delete(WfFlowCondition persistentInstance);

    /**
     * Retrieve a WfFlowCondition instance from persistent storage using identifier
     * id.
     * 
     * @param id -
     *            the id of the WfFlowCondition to be retrieved
     * @return the instance of WfFlowCondition currently exists
     */
    public WfFlowCondition findById(java.lang.Long id);

    /**
     * Return a List of WfFlowCondition instances which match the specified
     * property value pattern.
     * 
     * @param instance -
     *            an instance of WfFlowCondition representing the non-default
     *            property values to match against
     * @return a List of WfFlowCondition instances that match the given example
     */
    public List findByExample(WfFlowCondition instance);

    /**
     * Retrieve all instances of WfFlowCondition
     * 
     * @return a List containing all instances of WfFlowCondition
     */
    public List findAll();

    /**
     * Return a List of WfFlowCondition instance that the page state ID is pageStateId.
     * 
     * @param pageStateId
     * @return
     */
    public List findWfFlowConditionsByPageStateId(java.lang.Long pageStateId);

}
