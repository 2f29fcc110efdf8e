/*
 * Reads and writes BomMethod rows through the session inherited from BaseDAO. It handles single
 * saves, deletes and id lookups, query-by-example, and lists of all methods or of those tied to
 * one business object or one package, sorted by method name. No method here flushes or commits, so
 * the caller controls when changes are written.
 */
package com.ralvafen.pub.uic.metadata.dao.impl;

import com.ralvafen.pub.uic.metadata.dao.IBomMethodDAO;
import com.ralvafen.pub.uic.metadata.model.BomMethod;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.criterion.Example;

/**
 * A data access object (DAO) providing persistence and search support for BomMethod entities. 
 */
public class BomMethodDAO extends BaseDAO implements IBomMethodDAO {

    public void save(BomMethod transientInstance) {
        getSession().save(transientInstance);
    }

    public void delete(BomMethod persistentInstance) {
        getSession().delete(persistentInstance);
    }

    public BomMethod findById(java.lang.Long id) {
        // get returns null when no row has this id, unlike BaseDAO.findObject, which goes through
        // load and returns a proxy.
        BomMethod instance = (BomMethod) getSession().get(
            BomMethod.class, id);
        return instance;
    }

    public List findByExample(BomMethod instance) {
        // Example.create matches only the instance's non-null properties and by default leaves out
        // its identifier and associations.
        List results = getSession().createCriteria(
            "com.ralvafen.pub.uic.metadata.model.BomMethod").add(Example.create(
            instance)).list();
        return results;
    }

    @SuppressWarnings("unchecked")
    public List<BomMethod> findAll() {
        String queryString = "from BomMethod as o";
        Query queryObject = getSession().createQuery(queryString);
        return queryObject.list();
    }

    @SuppressWarnings("unchecked")
    public List<BomMethod> findBomMethodsByBo(Long boId) {

        String queryString = "from BomMethod as method where method.bo!=null and method.bo.nodeId=:boId order by method.methodName";
        Query queryObject = getSession().createQuery(queryString);
        // setLong takes a primitive, so a null boId fails while unboxing; the path
        // method.bo.nodeId joins to bo, which leaves out methods with no bo.
        queryObject.setLong("boId", boId);
        return queryObject.list();

    }

    @SuppressWarnings("unchecked")
    public List<BomMethod> findBomMethodsByBoPackage(Long boPackageId) {

        String queryString = "from BomMethod as method where method.boPackage!=null and method.boPackage.dataModelId=:boPackageId order by method.methodName";
        Query queryObject = getSession().createQuery(queryString);
        queryObject.setLong("boPackageId", boPackageId);
        return queryObject.list();

    }
}
