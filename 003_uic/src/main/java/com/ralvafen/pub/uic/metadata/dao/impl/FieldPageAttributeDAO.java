package com.ralvafen.pub.uic.metadata.dao.impl;

import com.ralvafen.pub.uic.metadata.dao.IFieldPageAttributeDAO;
import com.ralvafen.pub.uic.metadata.model.FieldPageAttribute;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Query;

/**
 * A data access object (DAO) providing persistence and search support for
 * FieldPageAttribute entities.
 */
public class FieldPageAttributeDAO extends BaseDAO implements
        IFieldPageAttributeDAO {

    /**
     * Perform an initial save of a previously unsaved FieldPageAttribute entity
     * and flush the session. This method uses the
     * {@link org.hibernate.Session#save(Object) save} operation.
     * 
     * @param transientInstance
     *            FieldPageAttribute entity to persist
     */
    public void save(FieldPageAttribute transientInstance) {
        getSession().save(transientInstance);

        // Flushing issues the insert immediately, so database errors surface in this call.
        getSession().flush();
    }

    /**
     * Delete a persistent FieldPageAttribute entity. This method uses the
     * {@link org.hibernate.Session#delete(Object) delete} operation.
     * 
     * @param persistentInstance
     *            FieldPageAttribute entity to delete
     */
    public void delete(FieldPageAttribute persistentInstance) {
        getSession().delete(persistentInstance);
    }

    /**
     * get returns null when no row has this id.
     */
    public FieldPageAttribute findById(java.lang.Long id) {

        FieldPageAttribute instance = (FieldPageAttribute) getSession().get(
            FieldPageAttribute.class, id);

        return instance;
    }

    @SuppressWarnings("unchecked")
    public List findAll() {
        String queryString = "from FieldPageAttribute";
        Query queryObject = getSession().createQuery(queryString);
        return queryObject.list();
    }

    @SuppressWarnings("unchecked")
    public List<FieldPageAttribute> getFieldPageAttributesByPageId(Long pageId) {
        // Always returns a new, modifiable list, which is empty when pageId is null or nothing
        // matches; never null.
        List<FieldPageAttribute> list = new ArrayList<FieldPageAttribute>();

        if (pageId != null) {
            // Only attributes bound to a page are considered; the explicit not-null test mirrors
            // the implicit join on o.page.
            String queryString = "select o from FieldPageAttribute o where o.page is not null and o.page.pageId = :pageId";
            Query queryObject = getSession().createQuery(queryString);
            queryObject.setLong("pageId", pageId);

            List<FieldPageAttribute> temp = queryObject.list();
            if (temp != null) {
                list.addAll(temp);
            }
        }

        return list;
    }
}
