package com.ralvafen.pub.uic.metadata.dao.impl;

import com.ralvafen.pub.uic.metadata.dao.IBomMethodParameterDAO;
import com.ralvafen.pub.uic.metadata.model.BomMethodParameter;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.criterion.Example;

/**
 * A data access object (DAO) providing persistence and search support for
 * BomMethodParameter entities.
 */
public class BomMethodParameterDAO extends BaseDAO implements
        IBomMethodParameterDAO {

    /**
     * Perform an initial save of a previously unsaved BomMethodParameter entity.
     * This method uses the
     * {@link org.hibernate.Session#save(Object) save} operation.
     *
     * @param transientInstance BomMethodParameter entity to persist
     */
    public void save(BomMethodParameter transientInstance) {
        getSession().save(transientInstance);
    }

    /**
     * Delete a persistent BomMethodParameter entity. This method uses the
     * {@link org.hibernate.Session#delete(Object) delete} operation.
     *
     * @param persistentInstance BomMethodParameter entity to delete
     */
    public void delete(BomMethodParameter persistentInstance) {
        getSession().delete(persistentInstance);
    }

    public BomMethodParameter findById(java.lang.Long id) {

        BomMethodParameter instance = (BomMethodParameter) getSession().get(
            BomMethodParameter.class, id);
        return instance;
    }

    /**
     * Query by example: non-null simple properties of the instance are matched; its id and
     * associations are ignored.
     */
    public List<BomMethodParameter> findByExample(BomMethodParameter instance) {
        List results = getSession().createCriteria(
            "com.ralvafen.pub.uic.metadata.model.BomMethodParameter").add(
            Example.create(instance)).list();
        return results;

    }

    /**
     * Returns the largest parameterOrder among the method's parameters, or 0 when it has none. For
     * example, orders 1, 2 and 5 give 5.
     */
    public int getMaxParameterOrderByMethodId(Long methodId) {

        int maxOrder = 0;

        String queryString = "select max(o.parameterOrder) from BomMethodParameter as o where o.method!=null and o.method.methodId=:methodId";
        Query queryObject = getSession().createQuery(queryString);
        queryObject.setLong("methodId", methodId);

        List list = queryObject.list();

        // max() over no rows still yields one row holding null, which is why both the list and the
        // value are checked.
        if (list != null && list.size() > 0) {
            // The cast assumes parameterOrder is mapped as an Integer; any other numeric mapping
            // throws ClassCastException here.
            Integer max = (Integer) list.get(0);
            if (max != null) {
                maxOrder = max.intValue();
            }
        }

        return maxOrder;

    }

    @SuppressWarnings("unchecked")
    public List<BomMethodParameter> findAll() {
        String queryString = "from BomMethodParameter as o";
        Query queryObject = getSession().createQuery(queryString);
        return queryObject.list();
    }

    @SuppressWarnings("unchecked")
    public List<BomMethodParameter> findBomMethodParametersByMethod(
            Long methodId) {

        // Ties on parameterOrder are broken by parameterName, so parameters sharing an order still
        // come back in a fixed sequence. methodId must not be null, because setLong unboxes it.
        String queryString = "from BomMethodParameter as o where o.method!=null and o.method.methodId=:methodId order by o.parameterOrder asc, o.parameterName asc";
        Query queryObject = getSession().createQuery(queryString);
        queryObject.setLong("methodId", methodId);
        return queryObject.list();

    }
}
