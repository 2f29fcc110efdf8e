package com.ralvafen.pub.uic.webflow.dao;

import com.ralvafen.pub.uic.webflow.model.WfFlow;

import java.util.List;

/**
 * Dao interface for domain model class WfFlow.
 *
 */
public interface IWfFlowDAO {

    /**
     * Save the specified WfFlow instance into permanent storage.
     * 
     * @param transientInstance -
     *            the WfFlow to be persisted
     */
    public void save(WfFlow transientInstance);

    /**
     * Remove the specified WfFlow instance from persistent storage using
     * identifier id if it currently exists.
     * 
     * @param persistentInstance -
     *            the WfFlow to be removed
     */
    public void delete(WfFlow persistentInstance);

    /**
     * Retrieve a WfFlow instance from persistent storage using identifier
     * id.
     * 
     * @param id -
     *            the id of the WfFlow to be retrieved
     * @return the instance of WfFlow currently exists
     */
    public WfFlow findById(java.lang.Long id);

    /**
     * Return a List of WfFlow instances which match the specified
     * property value pattern.
     * 
     * @param instance -
     *            an instance of WfFlow representing the non-default
     *            property values to match against
     * @return a List of WfFlow instances that match the given example
     */
    public List findByExample(WfFlow instance);

    /**
     * Retrieve all instances of WfFlow
     * 
     * @return a List containing all instances of WfFlow
     */
    public List findAll();

	/**
	 * Return a List of WfFlow instance that the folder ID is folderId.
	 * 
	 * @param folderId
	 * @return
	 */
    public List findWfFlowsByFolderId(java.lang.Long folderId);

}
