/*
 * Queries and maintains BomPackageRefBo links, each tying a package (bop, matched by dataModelId
 * or dataModelName) to a business object (bo, matched by nodeId). Lookups by package, by object or
 * by both return lists, a single link or counts, and ifUsingNode builds on the by-object list.
 * Saves, updates and deletes go straight to the inherited session without flushing. Null ids
 * short-circuit to null or an empty list only in the methods that check for them.
 */
package com.ralvafen.pub.uic.metadata.dao.impl;

import com.ralvafen.pub.uic.metadata.dao.IBomPackageRefBoDAO;
import com.ralvafen.pub.uic.metadata.model.BomPackageRefBo;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;

/**
 * A data access object (DAO) providing persistence and search support for
 * BomPackageRefBo entities.
 */
public class BomPackageRefBoDAO extends BaseDAO implements IBomPackageRefBoDAO {

    public BomPackageRefBo findBomPackageRefBo(Long packageRefBoId) {
        // Uses BaseDAO.findObject, so the result is a load proxy and an unknown id fails on first
        // use; getBomPackageRefBo(Long) returns null instead.
        return (BomPackageRefBo) findObject(BomPackageRefBo.class,
            packageRefBoId);
    }

    @SuppressWarnings("unchecked")
    public List<BomPackageRefBo> getBomPackageRefBoList(String dataModelName) {
        // The dataModelName comparison is exact, and a null name binds SQL null, which matches no
        // row.
        StringBuffer hql = new StringBuffer(100);
        hql.append("from BomPackageRefBo o");
        hql.append(" where o.bop is not null and o.bop.dataModelName = :dataModelName");

        Session session = getSession();
        Query query = session.createQuery(hql.toString());
        query.setString("dataModelName", dataModelName);

        List<BomPackageRefBo> results = query.list();
        return results;
    }

    @SuppressWarnings("unchecked")
    public BomPackageRefBo getBomPackageRefBo(Long bopId, Long boId) {
        // Null ids return null here rather than reaching setLong, whose primitive parameter would
        // throw on unboxing.
        if (bopId == null || boId == null) {
            return null;
        }

        String hql = "from BomPackageRefBo as o where o.bop is not null and o.bop.dataModelId=:dataModelId and o.bo is not null and o.bo.nodeId=:nodeId ";
        Session session = getSession();
        Query query = session.createQuery(hql.toString());
        query.setLong("dataModelId", bopId);
        query.setLong("nodeId", boId);
        List results = query.list();

        // If more than one link matches the pair, only the first row returned by the database is
        // used; no match gives null.
        if (results != null && !results.isEmpty()) {
            return (BomPackageRefBo) results.get(0);
        } else {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public int getRootNodeInfoCount(Long dataModelId) {
        StringBuffer hql = new StringBuffer(100);
        hql.append("select count(*) from BomPackageRefBo o");
        hql.append(" where o.bop is not null");
        hql.append(" and o.bop.dataModelId = :dataModelId");

        Session session = getSession();
        Query query = session.createQuery(hql.toString());
        query.setLong("dataModelId", dataModelId);

        // count(*) comes back as a single Long that is narrowed to int; for example, three
        // matching links yield 3.
        List<Long> results = query.list();
        return results.get(0).intValue();
    }

    @SuppressWarnings("unchecked")
    public List<BomPackageRefBo> getBomPackageRefBoList(Long bopId) {
        // A null id gives a new empty list rather than null, so callers can iterate without a
        // check.
        if (bopId == null) {
            return new ArrayList<BomPackageRefBo>();
        }

        // This query has no null test on bop, unlike the other package queries, but the path
        // o.bop.dataModelId joins to bop and drops links that have none.
        String hql = "from BomPackageRefBo o where o.bop.dataModelId = :dataModelId";
        Session session = getSession();
        Query query = session.createQuery(hql.toString());
        query.setLong("dataModelId", bopId);

        List<BomPackageRefBo> results = query.list();
        return results;
    }

    @SuppressWarnings("unchecked")
    public List<BomPackageRefBo> getBomPackageRefBoListByBo(Long boId) {
        StringBuffer hql = new StringBuffer(100);
        hql.append("from BomPackageRefBo o");
        hql.append(" where o.bo is not null and o.bo.nodeId = :nodeId");

        Session session = getSession();
        Query query = session.createQuery(hql.toString());
        // boId must not be null, because setLong unboxes it.
        query.setLong("nodeId", boId);

        List<BomPackageRefBo> results = query.list();
        return results;
    }

    /**
     * Perform an initial save of a previously unsaved BomPackageRefBo entity.
     * This method uses the
     * {@link org.hibernate.Session#save(Object) save} operation.
     *
     * @param transientInstance BomPackageRefBo entity to persist
     */
    public void save(BomPackageRefBo transientInstance) {
        getSession().save(transientInstance);
    }

    /**
     * Update a previously saved BomPackageRefBo entity. This method uses the
     * {@link org.hibernate.Session#update(Object)  update} operation.
     *
     * @param nodeInfo BomPackageRefBo entity to update
     */
    public void update(BomPackageRefBo nodeInfo) {
        getSession().update(nodeInfo);
    }

    /**
     * Delete a persistent BomPackageRefBo entity. This method uses the
     * {@link org.hibernate.Session#delete(Object) delete} operation.
     *
     * @param nodeInfo BomPackageRefBo entity to delete
     */
    public void delete(BomPackageRefBo nodeInfo) {

        getSession().delete(nodeInfo);

    }

    @SuppressWarnings("unchecked")
    public int getBomPackageRefBoCount(Long bopId) {

        StringBuffer hql = new StringBuffer(100);
        hql.append("from BomPackageRefBo o");
        hql.append(" where o.bop is not null");
        hql.append(" and o.bop.dataModelId = :dataModelId");

        Session session = getSession();
        Query query = session.createQuery(hql.toString());
        query.setLong("dataModelId", bopId);

        // Fetches every matching entity and returns the list size, which is the same number
        // getRootNodeInfoCount gives for the same id.
        List<BomPackageRefBo> results = query.list();
        return results.size();

    }

    public boolean ifUsingNode(Long nodeId) {
        // Returns true as soon as any link references the node; for example, one link with
        // bo.nodeId 7 makes ifUsingNode(7) true.
        List list = getBomPackageRefBoListByBo(nodeId);
        if (list != null && list.size() > 0) {
            return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    public List<BomPackageRefBo> findAll() {
        Session session = getSession();
        Query query = session.createQuery("from BomPackageRefBo");
        List<BomPackageRefBo> results = query.list();
        return results;
    }

    public BomPackageRefBo getBomPackageRefBo(Long packageRefBoId) {

        if (packageRefBoId == null) {
            return null;
        }

        // get returns null for an unknown id instead of a proxy.
        BomPackageRefBo instance = (BomPackageRefBo) getSession().get(
            BomPackageRefBo.class, packageRefBoId);
        return instance;
    }
}
