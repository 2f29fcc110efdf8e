package com.ralvafen.pub.uic.webflow.dao.impl;

import com.ralvafen.pub.uic.metadata.dao.impl.BaseDAO;
import com.ralvafen.pub.uic.webflow.dao.IWfPageStateDAO;
import com.ralvafen.pub.uic.webflow.model.WfPageState;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Query;
import org.hibernate.criterion.Example;

/**
 * Data access object (DAO) for domain model class WfPageState.
 * 
 *
 */
public class WfPageStateDAO extends BaseDAO implements IWfPageStateDAO {

    /**
     * Save the specified WfPageState instance into permanent storage.
     * 
     * @param transientInstance -
     *            the WfPageState to be persisted
     */
    public void save(WfPageState transientInstance) {
        // Session.save always inserts and assigns a new id. It expects a transient page state.
        this.getSession().save(transientInstance);
    }

    /**
     * Remove the specified WfPageState instance from persistent storage using
     * identifier id if it currently exists.
     * 
     * @param persistentInstance -
     *            the WfPageState to be removed
     */
    public void delete(WfPageState persistentInstance) {
        this.getSession().delete(persistentInstance);
    }

    /* (non-Javadoc)
     * @see com.ralvafen.pub.uic.webflow.dao.IWfPageStateDAO#isPageUsed(java.lang.Long)
     */@SuppressWarnings({ "unchecked" })
    public boolean isPageUsed(Long pageId) {
        // A null id counts as unused and skips the query.
        if (pageId == null) {
            return false;
        }
        // Counts rows instead of loading them; only zero versus non-zero matters.
        final String queryString = "select count(*) from WfPageState as o" +
                " where o.pageId=:pageId";
        final Query queryObject = this.getSession().createQuery(queryString);
        queryObject.setLong("pageId", pageId.longValue());
        List list = queryObject.list();
        // Guards against a missing count row, and treats that as unused.
        if (list == null || list.isEmpty()) {
            return false;
        }
        long result = ((Long) list.get(0)).intValue();
        // Any count of one or more means at least one page state references the page.
        if (result > 0) {
            return true;
        }
        return false;
    }

    /**
     * Retrieve a WfPageState instance from persistent storage using identifier
     * id.
     * 
     * @param id -
     *            the id of the WfPageState to be retrieved
     * @return the instance of WfPageState currently exists
     */
    public WfPageState findById(java.lang.Long id) {
        // Returns null when no page state has this id.
        WfPageState instance = (WfPageState) this.getSession().get(
                WfPageState.class, id);
        return instance;
    }

    /**
     * Return a List of WfPageState instances which match the specified
     * property value pattern.
     * 
     * @param instance -
     *            an instance of WfPageState representing the non-default
     *            property values to match against
     * @return a List of WfPageState instances that match the given example
     */
    @SuppressWarnings({ "unchecked", "deprecation" })
    public List findByExample(WfPageState instance) {
        // The string must name the WfPageState class exactly. Example ignores the id, associations
        // and null properties, so flow is not matched.
        List results = this.getSession().createCriteria(
                "com.ralvafen.pub.uic.webflow.model.WfPageState").add(
                Example.create(instance)).list();
        return results;
    }

    /** 
     * Retrieve all instances of WfPageState
     * 
     * @return a List containing all instances of WfPageState
     */
    @SuppressWarnings({ "unchecked" })
    public List findAll() {
        // The order is by stepType, then pageStateRefId. Callers that display or walk the list see
        // it in that order.
        final String queryString = "from WfPageState as wfPageState order by wfPageState.stepType, wfPageState.pageStateRefId";
        final Query queryObject = this.getSession().createQuery(queryString);
        return queryObject.list();
    }

	/* (non-Javadoc)
	 * @see com.ralvafen.pub.uic.webflow.dao.IWfPageStateDAO#findWfPageStatesByFlowId(java.lang.Long)
	 */@SuppressWarnings({ "unchecked" })
	public List findWfPageStatesByFlowId(Long flowId) {
        // Uses the same order as findAll. Page states with no flow are left out.
        final String queryString = "from WfPageState as wfPageState where wfPageState.flow!=null and wfPageState.flow.flowId=:flowId order by wfPageState.stepType, wfPageState.pageStateRefId";
        final Query queryObject = this.getSession().createQuery(queryString);
        // flowId must not be null; longValue() throws NullPointerException.
        queryObject.setLong("flowId", flowId.longValue());
        return queryObject.list();
	}

	/* (non-Javadoc)
	 * @see com.ralvafen.pub.uic.webflow.dao.IWfPageStateDAO#findPageStep(java.lang.String, java.lang.String)
	 */@SuppressWarnings({ "unchecked" })
	public WfPageState findPageStep(String flowName, String pageStateRefId) {
        // isBlank also rejects whitespace-only values, so "  " returns null without a query.
        if (StringUtils.isBlank(flowName) || StringUtils.isBlank(pageStateRefId)) {
            return null;
        }
        // Matches on flowName and the string pageStateRefId, not on numeric ids.
        final String queryString = "from WfPageState as wfPageState where wfPageState.flow!=null and " +
        		"wfPageState.flow.flowName=:flowName and wfPageState.pageStateRefId=:pageStateRefId";
        final Query queryObject = this.getSession().createQuery(queryString);
        queryObject.setString("flowName", flowName);
        queryObject.setString("pageStateRefId", pageStateRefId);
        List list = queryObject.list();
        // No match gives null rather than an exception.
        if (list == null || list.isEmpty()) {
            return null;
        }
        // If several page states share a flowName and pageStateRefId, the first row is returned.
        // With no order by, which row comes first is not fixed.
        return (WfPageState) list.get(0);
	}
}
