package com.ralvafen.pub.uic.webflow.dao.impl;

import com.ralvafen.pub.uic.metadata.dao.impl.BaseDAO;
import com.ralvafen.pub.uic.webflow.dao.IWfFlowConditionDAO;
import com.ralvafen.pub.uic.webflow.model.WfFlowCondition;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.criterion.Example;

/**
 * Data access object (DAO) for domain model class WfFlowCondition.
 * 
 *
 */
public class WfFlowConditionDAO extends BaseDAO implements IWfFlowConditionDAO {

    /**
     * Save the specified WfFlowCondition instance into permanent storage.
     * 
     * @param transientInstance -
     *            the WfFlowCondition to be persisted
     */
    public void save(WfFlowCondition transientInstance) {
        // Session.save always treats the argument as new and assigns its id. Use it for transient
        // instances, unlike the saveOrUpdate used in NavigationDaoImpl.
        this.getSession().save(transientInstance);
    }

    /**
     * Remove the specified WfFlowCondition instance from persistent storage using
     * identifier id if it currently exists.
     * 
     * @param persistentInstance -
     *            the WfFlowCondition to be removed
     */
    public void delete(WfFlowCondition persistentInstance) {
        this.getSession().delete(persistentInstance);
    }

    /**
     * Retrieve a WfFlowCondition instance from persistent storage using identifier
     * id.
     * 
     * @param id -
     *            the id of the WfFlowCondition to be retrieved
     * @return the instance of WfFlowCondition currently exists
     */
    public WfFlowCondition findById(java.lang.Long id) {
        // Returns null, not an exception, when no condition has this id.
        WfFlowCondition instance = (WfFlowCondition) this.getSession().get(
                WfFlowCondition.class, id);
        return instance;
    }

    /**
     * Return a List of WfFlowCondition instances which match the specified
     * property value pattern.
     * 
     * @param instance -
     *            an instance of WfFlowCondition representing the non-default
     *            property values to match against
     * @return a List of WfFlowCondition instances that match the given example
     */
    @SuppressWarnings({ "unchecked", "deprecation" })
    public List findByExample(WfFlowCondition instance) {
        // The entity is named by a string, so renaming or moving WfFlowCondition needs this
        // literal changed too. Example matches only non-null simple properties; the identifier and
        // associations are ignored, so the page state cannot be used as a filter here.
        List results = this.getSession().createCriteria(
                "com.ralvafen.pub.uic.webflow.model.WfFlowCondition").add(
                Example.create(instance)).list();
        return results;
    }

    /** 
     * Retrieve all instances of WfFlowCondition
     * 
     * @return a List containing all instances of WfFlowCondition
     */
    @SuppressWarnings({ "unchecked" })
    public List findAll() {
        final String queryString = "from WfFlowCondition";
        final Query queryObject = this.getSession().createQuery(queryString);
        return queryObject.list();
    }

    /* (non-Javadoc)
     * @see com.ralvafen.pub.uic.webflow.dao.IWfFlowConditionDAO#findWfFlowConditionsByPageStateId(java.lang.Long)
     */
    
    @SuppressWarnings({ "unchecked" })
    public List findWfFlowConditionsByPageStateId(Long pageStateId) {
        // Filters through the pageState association by its pageStateId, so conditions with no page
        // state never match.
        final String queryString = "from WfFlowCondition as wfFlowCondition where wfFlowCondition.pageState.pageStateId=:pageStateId";
        final Query queryObject = this.getSession().createQuery(queryString);
        // pageStateId must not be null; longValue() throws NullPointerException before any query
        // runs.
        queryObject.setLong("pageStateId", pageStateId.longValue());
        return queryObject.list();
    }
}
