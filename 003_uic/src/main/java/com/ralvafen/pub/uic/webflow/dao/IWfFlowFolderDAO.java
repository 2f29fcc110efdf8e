package com.ralvafen.pub.uic.webflow.dao;

import com.ralvafen.pub.uic.webflow.model.WfFlowFolder;

import java.util.List;

/**
 * Dao interface for domain model class WfFlowFolder.
 *
 */
public interface IWfFlowFolderDAO {

    /**
     * Save the specified WfFlowFolder instance into permanent storage.
     * 
     * @param transientInstance -
     *            the WfFlowFolder to be persisted
     */
    public void save(WfFlowFolder transientInstance);

    /**
     * Remove the specified WfFlowFolder instance from persistent storage using
     * identifier id if it currently exists.
     * 
     * @param persistentInstance -
     *            the WfFlowFolder to be removed
     */
    public void delete(WfFlowFolder persistentInstance);

    /**
     * Retrieve a WfFlowFolder instance from persistent storage using identifier
     * id.
     * 
     * @param id -
     *            the id of the WfFlowFolder to be retrieved
     * @return the instance of WfFlowFolder currently exists
     */
    public WfFlowFolder findById(java.lang.Long id);

    /**
     * Return a List of WfFlowFolder instances which match the specified
     * property value pattern.
     * 
     * @param instance -
     *            an instance of WfFlowFolder representing the non-default
     *            property values to match against
     * @return a List of WfFlowFolder instances that match the given example
     */
    public List findByExample(WfFlowFolder instance);

    /**
     * Retrieve all instances of WfFlowFolder
     * 
     * @return a List containing all instances of WfFlowFolder
     */
    public List findAll();
    
    /**
     * Return a List of WfFlowFolder instance that the parent folder ID is
     * parentFlowFolderId.
     * 
     * @param parentFlowFolderId
     * @return
     */
    public List findWfFlowFoldersByParentFlowFolderId(java.lang.Long parentFlowFolderId);
}
