package com.ralvafen.pub.uic.webflow.dao.impl;

import com.ralvafen.pub.uic.metadata.dao.impl.BaseDAO;
import com.ralvafen.pub.uic.webflow.dao.IWfTransitionDAO;
import com.ralvafen.pub.uic.webflow.model.WfTransition;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Query;
import org.hibernate.criterion.Example;

/**
 * Data access object (DAO) for domain model class WfTransition.
 * 
 *
 */
public class WfTransitionDAO extends BaseDAO implements IWfTransitionDAO {

    /**
     * Save the specified WfTransition instance into permanent storage.
     * 
     * @param transientInstance -
     *            the WfTransition to be persisted
     */
    public void save(WfTransition transientInstance) {
        // Session.save always inserts a new row with a generated id. The argument should be
        // transient.
        this.getSession().save(transientInstance);
    }

    /**
     * Remove the specified WfTransition instance from persistent storage using
     * identifier id if it currently exists.
     * 
     * @param persistentInstance -
     *            the WfTransition to be removed
     */
    public void delete(WfTransition persistentInstance) {
        this.getSession().delete(persistentInstance);
    }

    /**
     * Retrieve a WfTransition instance from persistent storage using identifier
     * id.
     * 
     * @param id -
     *            the id of the WfTransition to be retrieved
     * @return the instance of WfTransition currently exists
     */
    public WfTransition findById(java.lang.Long id) {
        // Returns null when no transition has this id.
        WfTransition instance = (WfTransition) this.getSession().get(
                WfTransition.class, id);
        return instance;
    }

    /**
     * Return a List of WfTransition instances which match the specified
     * property value pattern.
     * 
     * @param instance -
     *            an instance of WfTransition representing the non-default
     *            property values to match against
     * @return a List of WfTransition instances that match the given example
     */
    @SuppressWarnings({ "unchecked", "deprecation" })
    public List findByExample(WfTransition instance) {
        // The entity is named by string and must follow any rename of WfTransition. Example skips
        // the id, associations such as pageState, and null properties.
        List results = this.getSession().createCriteria(
                "com.ralvafen.pub.uic.webflow.model.WfTransition").add(
                Example.create(instance)).list();
        return results;
    }

    /** 
     * Retrieve all instances of WfTransition
     * 
     * @return a List containing all instances of WfTransition
     */
    @SuppressWarnings({ "unchecked" })
    public List findAll() {
        final String queryString = "from WfTransition as o";
        final Query queryObject = this.getSession().createQuery(queryString);
        return queryObject.list();
    }

    /* (non-Javadoc)
     * @see com.ralvafen.pub.uic.webflow.dao.IWfTransitionDAO#findWfTransitionsByPageStateId(java.lang.Long)
     */
    @SuppressWarnings({ "unchecked" })
    public List findWfTransitionsByPageStateId(Long pageStateId) {
        // Returns every transition of the page state, including those with no fromAction. Compare
        // findWfTransitionsForPageStateByPageStateId.
        final String queryString = "from WfTransition as t where t.pageState.pageStateId=:pageStateId";
        final Query queryObject = this.getSession().createQuery(queryString);
        // pageStateId must not be null; longValue() throws NullPointerException.
        queryObject.setLong("pageStateId", pageStateId.longValue());
        return queryObject.list();
    }

    /* (non-Javadoc)
     * @see com.ralvafen.pub.uic.webflow.dao.IWfTransitionDAO#findWfTransitionsForPageStateByPageStateId(java.lang.Long)
     */
    @SuppressWarnings({ "unchecked" })
    public List<WfTransition> findWfTransitionsForPageStateByPageStateId(Long pageStateId) {
        // Same filter as findWfTransitionsByPageStateId, plus rows whose fromAction is null are
        // dropped.
        final String queryString = "from WfTransition as t where t.fromAction is not null and t.pageState.pageStateId=:pageStateId";
        final Query queryObject = this.getSession().createQuery(queryString);
        // pageStateId must not be null; longValue() throws NullPointerException.
        queryObject.setLong("pageStateId", pageStateId.longValue());
        return queryObject.list();
    }

	/* (non-Javadoc)
	 * @see com.ralvafen.pub.uic.webflow.dao.IWfTransitionDAO#findTransition(java.lang.String, java.lang.String, java.lang.String)
	 */@SuppressWarnings({ "unchecked" })
	public WfTransition findTransition(String flowName, String pageStateRefId,
			String transitionName) {
        // Any blank argument, including whitespace-only, returns null without querying.
        if (StringUtils.isBlank(flowName) || StringUtils.isBlank(pageStateRefId) 
        		|| StringUtils.isBlank(transitionName)) {
            return null;
        }
        // The stateId parameter is compared with pageStateRefId, a string reference, not the
        // numeric pageStateId. Transitions without a page state or flow are excluded.
        final String queryString = "select t from WfTransition as t where " +
        		"t.transitionName=:transitionName and t.pageState is not null and " +
        		"t.pageState.pageStateRefId=:stateId and t.pageState.flow is not null and " +
        		"t.pageState.flow.flowName=:flowName";
        final Query queryObject = this.getSession().createQuery(queryString);
        queryObject.setString("stateId", pageStateRefId);
        queryObject.setString("transitionName", transitionName);
        queryObject.setString("flowName", flowName);
        List list = queryObject.list();
        // No match gives null.
        if (list == null || list.isEmpty()) {
            return null;
        }
        // If more than one transition matches all three names, the first row is returned. The
        // query has no order by, so which one is not fixed.
        return (WfTransition) list.get(0);
	}

}
