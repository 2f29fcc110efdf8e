package com.ralvafen.pub.uic.metadata.dao.impl;

import com.ralvafen.pub.uic.metadata.dao.IFieldsSectionDAO;
import com.ralvafen.pub.uic.metadata.model.FieldsSection;

import java.util.List;

import org.hibernate.Query;

/**
 * A data access object (DAO) providing persistence and search support for
 * FieldsSection entities.
 */
public class FieldsSectionDAO extends BaseDAO implements IFieldsSectionDAO {
    /**
     * Perform an initial save of a previously unsaved FieldsSection entity.
     * This method uses the
     * {@link org.hibernate.Session#save(Object) save} operation.
     * 
     * @param transientInstance
     *            FieldsSection entity to persist
     */
    public void save(FieldsSection transientInstance) {
        // No flush here, so the insert may be deferred until the session flushes or commits.
        getSession().save(transientInstance);
    }

    /**
     * Delete a persistent FieldsSection entity. This method uses the
     * {@link org.hibernate.Session#delete(Object) delete} operation.
     * 
     * @param persistentInstance
     *            FieldsSection entity to delete
     */
    public void delete(FieldsSection persistentInstance) {
        getSession().delete(persistentInstance);
    }

    /**
     * get returns null when no row has this id.
     */
    public FieldsSection findById(java.lang.Long id) {

        FieldsSection instance = (FieldsSection) getSession().get(
            FieldsSection.class, id);

        return instance;
    }

    @SuppressWarnings("unchecked")
    public List findAll() {

        // HQL queries are polymorphic, so instances of mapped subclasses of FieldsSection are
        // included.
        String queryString = "from FieldsSection";

        Query queryObject = getSession().createQuery(queryString);

        return queryObject.list();
    }
}
