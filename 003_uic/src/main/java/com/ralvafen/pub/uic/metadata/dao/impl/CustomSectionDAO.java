package com.ralvafen.pub.uic.metadata.dao.impl;

import com.ralvafen.pub.uic.metadata.dao.ICustomSectionDAO;
import com.ralvafen.pub.uic.metadata.model.CustomSection;

import java.util.List;

import org.hibernate.Query;

/**
 * A data access object (DAO) providing persistence and search support for
 * CustomSection entities.
 */
public class CustomSectionDAO extends BaseDAO implements ICustomSectionDAO {
    /**
     * Perform an initial save of a previously unsaved CustomSection entity.
     * This method uses the
     * {@link org.hibernate.Session#save(Object) save} operation.
     * 
     * @param transientInstance
     *            CustomSection entity to persist
     */
    public void save(CustomSection transientInstance) {
        // No flush here, so the insert may be deferred until the session flushes or commits, and
        // constraint errors appear then.
        getSession().save(transientInstance);
    }

    /**
     * Delete a persistent CustomSection entity. This method uses the
     * {@link org.hibernate.Session#delete(Object) delete} operation.
     * 
     * @param persistentInstance
     *            CustomSection entity to delete
     */
    public void delete(CustomSection persistentInstance) {
        getSession().delete(persistentInstance);
    }

    /**
     * get returns null when no row has this id.
     */
    public CustomSection findById(java.lang.Long id) {

        CustomSection instance = (CustomSection) getSession().get(
            CustomSection.class, id);

        return instance;
    }

    @SuppressWarnings("unchecked")
    public List findAll() {

        // HQL queries are polymorphic, so instances of mapped subclasses of CustomSection are
        // returned as well.
        String queryString = "from CustomSection";

        Query queryObject = getSession().createQuery(queryString);

        return queryObject.list();

    }
}
