package com.ralvafen.pub.uic.webflow.dao;

import com.ralvafen.pub.uic.webflow.model.WfPageState;

import java.util.List;

/**
 * Dao interface for domain model class WfPageState.
 *
 */
public interface IWfPageStateDAO {

    /**
     * Save the specified WfPageState instance into permanent storage.
     * 
     * @param transientInstance -
     *            the WfPageState to be persisted
     */
    public void save(WfPageState transientInstance);

    /**
     * Remove the specified WfPageState instance from persistent storage using
     * identifier id if it currently exists.
     * 
     * @param persistentInstance -
     *            the WfPageState to be removed
     */
    public void delete(WfPageState persistentInstance);

    /**
     * Retrieve a WfPageState instance from persistent storage using identifier
     * id.
     * 
     * @param id -
     *            the id of the WfPageState to be retrieved
     * @return the instance of WfPageState currently exists
     */
    public WfPageState findById(java.lang.Long id);

    /**
     * Return a List of WfPageState instances which match the specified
     * property value pattern.
     * 
     * @param instance -
     *            an instance of WfPageState representing the non-default
     *            property values to match against
     * @return a List of WfPageState instances that match the given example
     */
    public List findByExample(WfPageState instance);

    /**
     * Retrieve all instances of WfPageState
     * 
     * @return a List containing all instances of WfPageState
     */
    public List findAll();
    
    /**
     * @param pageId
     * @return true if the given pageId is used by any page state, else 
     * false.
     */
    public boolean isPageUsed(Long pageId);
    
    /**
     * @param flowId
     * @return a List of WfPageState instances that own by the specified flow
     * id.
     */
    public List findWfPageStatesByFlowId(Long flowId);
    
    /**
     * Finds the page step by the flowName and pageStateRefId.
     *
     * @param flowName
     * @param pageStateRefId
     *
     * @return instance of WfPageState model.
     */
    public WfPageState findPageStep(String flowName, String pageStateRefId);
}
