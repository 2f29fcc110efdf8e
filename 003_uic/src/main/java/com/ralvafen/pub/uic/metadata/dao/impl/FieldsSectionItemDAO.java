package com.ralvafen.pub.uic.metadata.dao.impl;

import com.ralvafen.pub.uic.metadata.dao.IFieldsSectionItemDAO;
import com.ralvafen.pub.uic.metadata.model.FieldsSectionButton;
import com.ralvafen.pub.uic.metadata.model.FieldsSectionInput;
import com.ralvafen.pub.uic.metadata.model.FieldsSectionText;

import java.util.List;

import org.hibernate.Query;

/**
 * A data access object (DAO) providing persistence and search support for
 * fields section item entities.
 */
public class FieldsSectionItemDAO extends BaseDAO implements
        IFieldsSectionItemDAO {

    /**
     * Perform an initial save of a previously unsaved fields section item.
     * This method uses the
     * {@link org.hibernate.Session#save(Object) save} operation.
     * 
     * @param transientInstance
     *            fields section item to persist
     */
    public void save(FieldsSectionInput transientInstance) {
        // Each item type has its own overload, chosen by the argument's static type at compile
        // time.
        getSession().save(transientInstance);
    }

    public void save(FieldsSectionText transientInstance) {
        getSession().save(transientInstance);
    }
    
    public void save(FieldsSectionButton transientInstance){
    	getSession().save(transientInstance);
    }

    /**
     * Delete a persistent fields section item. This method uses the
     * {@link org.hibernate.Session#delete(Object) delete} operation.
     * 
     * @param persistentInstance
     *            fields section item to delete
     */
    public void delete(FieldsSectionInput persistentInstance) {
        getSession().delete(persistentInstance);
    }

    public void delete(FieldsSectionText persistentInstance) {
        getSession().delete(persistentInstance);
    }

    public void delete(FieldsSectionButton persistentInstance) {
        getSession().delete(persistentInstance);
    }
    
    /**
     * Each finder uses get, so an unknown id returns null rather than a proxy.
     */
    public FieldsSectionInput findFieldsSectionInputById(java.lang.Long id) {

        FieldsSectionInput instance = (FieldsSectionInput) getSession().get(
            FieldsSectionInput.class, id);
        return instance;
    }

    public FieldsSectionText findFieldsSectionTextById(java.lang.Long id) {

        FieldsSectionText instance = (FieldsSectionText) getSession().get(
            FieldsSectionText.class, id);
        return instance;
    }
    
    public FieldsSectionButton findFieldsSectionButtonById(java.lang.Long id) {

    	FieldsSectionButton instance = (FieldsSectionButton) getSession().get(
        		FieldsSectionButton.class, id);
        return instance;
    }

    @SuppressWarnings("unchecked")
    public List findAll() {

        // HQL queries are polymorphic, so this returns every mapped subclass instance of
        // FieldsSectionItem.
        String queryString = "from FieldsSectionItem";
        Query queryObject = getSession().createQuery(queryString);
        return queryObject.list();
    }

    @SuppressWarnings("unchecked")
    public List<FieldsSectionInput> getAllFieldsSectionInputsOfPage(Long pageId) {
        // The path segment Page must match the property name in the FieldsSection mapping, case
        // included. pageId must not be null, because setLong unboxes it.
        String queryString = "from FieldsSectionInput as o where o.fieldsSection.Page.pageId=:pageId";
        Query queryObject = getSession().createQuery(queryString);
        queryObject.setLong("pageId", pageId);
        return queryObject.list();

    }

    @SuppressWarnings("unchecked")
    public List<FieldsSectionInput> findFieldsSectionInputByReferenceFieldId(
            Long referenceFieldId) {
        // Matches the plain fieldId property, not an association, so no join is made.
        String queryString = "from FieldsSectionInput as o where o.fieldId=:fieldId";
        Query queryObject = getSession().createQuery(queryString);
        queryObject.setLong("fieldId", referenceFieldId);

        return queryObject.list();
    }

    /**
     * check the UIField is if used by one or more field section.
     */
    public boolean ifFieldUsedInFieldSection(Long referenceFieldId) {

        // count(*) always yields one Long row, which is 0 when nothing matches, so the cast below
        // always finds a value.
        String queryString = "select count(*) from FieldsSectionInput as o where o.fieldId=:fieldId";
        Query queryObject = getSession().createQuery(queryString);
        queryObject.setLong("fieldId", referenceFieldId);

        Object objCount = queryObject.uniqueResult();

        // Any count above zero means at least one fields section input still refers to this field.
        if (((Long) objCount).longValue() > 0) {
            return true;
        }

        return false;
    }

}
