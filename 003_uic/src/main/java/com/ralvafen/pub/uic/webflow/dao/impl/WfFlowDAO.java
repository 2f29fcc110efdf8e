package com.ralvafen.pub.uic.webflow.dao.impl;

import com.ralvafen.pub.uic.metadata.dao.impl.BaseDAO;
import com.ralvafen.pub.uic.webflow.dao.IWfFlowDAO;
import com.ralvafen.pub.uic.webflow.model.WfFlow;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.criterion.Example;

/**
 * Data access object (DAO) for domain model class WfFlow.
 * 
 *
 */
public class WfFlowDAO extends BaseDAO implements IWfFlowDAO {

    /**
     * Save the specified WfFlow instance into permanent storage.
     * 
     * @param transientInstance -
     *            the WfFlow to be persisted
     */
    public void save(WfFlow transientInstance) {
        // Session.save inserts a new row and assigns the id. The argument is expected to be
        // transient.
        this.getSession().save(transientInstance);
    }

    /**
     * Remove the specified WfFlow instance from persistent storage using
     * identifier id if it currently exists.
     * 
     * @param persistentInstance -
     *            the WfFlow to be removed
     */
    public void delete(WfFlow persistentInstance) {
        this.getSession().delete(persistentInstance);
    }

    /**
     * Retrieve a WfFlow instance from persistent storage using identifier
     * id.
     * 
     * @param id -
     *            the id of the WfFlow to be retrieved
     * @return the instance of WfFlow currently exists
     */
    public WfFlow findById(java.lang.Long id) {
        // Returns null when no flow has this id.
        WfFlow instance = (WfFlow) this.getSession().get(
                WfFlow.class, id);
        return instance;
    }

    /**
     * Return a List of WfFlow instances which match the specified
     * property value pattern.
     * 
     * @param instance -
     *            an instance of WfFlow representing the non-default
     *            property values to match against
     * @return a List of WfFlow instances that match the given example
     */
    @SuppressWarnings({ "unchecked", "deprecation" })
    public List findByExample(WfFlow instance) {
        // The class is named by a string literal, which must follow any rename of WfFlow. Example
        // ignores the id, associations and null properties, so folder cannot be matched this way.
        List results = this.getSession().createCriteria(
                "com.ralvafen.pub.uic.webflow.model.WfFlow").add(
                Example.create(instance)).list();
        return results;
    }

    /** 
     * Retrieve all instances of WfFlow
     * 
     * @return a List containing all instances of WfFlow
     */
    @SuppressWarnings({ "unchecked" })
    public List findAll() {
        final String queryString = "from WfFlow as o";
        final Query queryObject = this.getSession().createQuery(queryString);
        return queryObject.list();
    }

    /* (non-Javadoc)
     * @see com.ralvafen.pub.uic.webflow.dao.IWfFlowDAO#findWfFlowsByFolderId(java.lang.Long)
     */@SuppressWarnings({ "unchecked" })
    public List findWfFlowsByFolderId(Long folderId) {
        // Flows with no folder are excluded, so this cannot list unfiled flows.
        final String queryString = "from WfFlow as wfFlow where (wfFlow.folder!=null) and (wfFlow.folder.flowFolderId=:folderId)";
        final Query queryObject = this.getSession().createQuery(queryString);
        // folderId must not be null; longValue() throws NullPointerException.
        queryObject.setLong("folderId", folderId.longValue());
        return queryObject.list();
    }

}
