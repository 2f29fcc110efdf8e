package com.ralvafen.pub.uic.webflow.dao.impl;

import com.ralvafen.pub.uic.metadata.dao.impl.BaseDAO;
import com.ralvafen.pub.uic.webflow.dao.IWfFlowFolderDAO;
import com.ralvafen.pub.uic.webflow.model.WfFlowFolder;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.criterion.Example;

/**
 * Data access object (DAO) for domain model class WfFlowFolder.
 * 
 *
 */
public class WfFlowFolderDAO extends BaseDAO implements IWfFlowFolderDAO {

    /**
     * Save the specified WfFlowFolder instance into permanent storage.
     * 
     * @param transientInstance -
     *            the WfFlowFolder to be persisted
     */
    public void save(WfFlowFolder transientInstance) {
        // Session.save inserts and assigns a new id. Pass only instances not yet persisted.
        this.getSession().save(transientInstance);
    }

    /**
     * Remove the specified WfFlowFolder instance from persistent storage using
     * identifier id if it currently exists.
     * 
     * @param persistentInstance -
     *            the WfFlowFolder to be removed
     */
    public void delete(WfFlowFolder persistentInstance) {
        this.getSession().delete(persistentInstance);
    }

    /**
     * Retrieve a WfFlowFolder instance from persistent storage using identifier
     * id.
     * 
     * @param id -
     *            the id of the WfFlowFolder to be retrieved
     * @return the instance of WfFlowFolder currently exists
     */
    public WfFlowFolder findById(java.lang.Long id) {
        // Returns null when no folder has this id.
        WfFlowFolder instance = (WfFlowFolder) this.getSession().get(
                WfFlowFolder.class, id);
        return instance;
    }

    /**
     * Return a List of WfFlowFolder instances which match the specified
     * property value pattern.
     * 
     * @param instance -
     *            an instance of WfFlowFolder representing the non-default
     *            property values to match against
     * @return a List of WfFlowFolder instances that match the given example
     */
    @SuppressWarnings({ "unchecked", "deprecation" })
    public List findByExample(WfFlowFolder instance) {
        // The entity name is a string that must track the WfFlowFolder class name. Example ignores
        // the id, associations such as parentFlowFolder, and null-valued properties.
        List results = this.getSession().createCriteria(
                "com.ralvafen.pub.uic.webflow.model.WfFlowFolder").add(
                Example.create(instance)).list();
        return results;
    }

    /** 
     * Retrieve all instances of WfFlowFolder
     * 
     * @return a List containing all instances of WfFlowFolder
     */
    @SuppressWarnings({ "unchecked" })
    public List findAll() {
        final String queryString = "from WfFlowFolder as o";
        final Query queryObject = this.getSession().createQuery(queryString);
        return queryObject.list();
    }
    
    /* (non-Javadoc)
     * @see com.ralvafen.pub.uic.webflow.dao.IWfFlowFolderDAO#findWfFlowFoldersByParentFlowFolderId(java.lang.Long)
     */@SuppressWarnings({ "unchecked" })
    public List findWfFlowFoldersByParentFlowFolderId(Long parentFlowFolderId) {
        // Folders with no parent are excluded, so root folders can never be listed through this
        // method.
        final String queryString = "from WfFlowFolder as wfFlowFolder where (wfFlowFolder.parentFlowFolder!=null) and (wfFlowFolder.parentFlowFolder.flowFolderId=:parentFlowFolderId)";
        final Query queryObject = this.getSession().createQuery(queryString);
        // parentFlowFolderId must not be null; longValue() throws NullPointerException.
        queryObject.setLong("parentFlowFolderId", parentFlowFolderId.longValue());
        return queryObject.list();
    }
}
