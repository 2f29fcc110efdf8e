package com.ralvafen.pub.uic.webflow.dao;

import com.ralvafen.pub.uic.webflow.model.WfTransition;

import java.util.List;

/**
 * Dao interface for domain model class WfTransition.
 *
 */
public interface IWfTransitionDAO {

    /**
     * Save the specified WfTransition instance into permanent storage.
     * 
     * @param transientInstance -
     *            the WfTransition to be persisted
     */
    public void save(WfTransition transientInstance);

    /**
     * Remove the specified WfTransition instance from persistent storage using
     * identifier id if it currently exists.
     * 
     * @param persistentInstance -
     *            the WfTransition to be removed
     */
    public void delete(WfTransition persistentInstance);

    /**
     * Retrieve a WfTransition instance from persistent storage using identifier
     * id.
     * 
     * @param id -
     *            the id of the WfTransition to be retrieved
     * @return the instance of WfTransition currently exists
     */
    public WfTransition findById(java.lang.Long id);

    /**
     * Return a List of WfTransition instances which match the specified
     * property value pattern.
     * 
     * @param instance -
     *            an instance of WfTransition representing the non-default
     *            property values to match against
     * @return a List of WfTransition instances that match the given example
     */
    public List findByExample(WfTransition instance);

    /**
     * Retrieve all instances of WfTransition
     * 
     * @return a List containing all instances of WfTransition
     */
    public List findAll();
    
    /**
     * Return a WfTransition instance by the parameters.
     * 
     * @param flowName
     * @param stateId
     * @param transitionName
     * @return
     */
    public WfTransition findTransition(String flowName, String stateId, String transitionName);

    /**
     * Find by pagestate id, only transitions that have a from action.
     * 
     * @param pageStateId
     * @return
     */
    public List<WfTransition> findWfTransitionsForPageStateByPageStateId(Long pageStateId);
    
    /**
     * @param pageStateId
     * @return a List of WfTransition instances of the specified
     * page state.
     */
    public List findWfTransitionsByPageStateId(Long pageStateId);
}
