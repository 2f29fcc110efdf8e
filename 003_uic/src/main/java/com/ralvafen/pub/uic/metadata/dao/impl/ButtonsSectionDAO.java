package com.ralvafen.pub.uic.metadata.dao.impl;

import com.ralvafen.pub.uic.metadata.dao.IButtonsSectionDAO;
import com.ralvafen.pub.uic.metadata.model.ButtonsSection;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Transaction;

/**
 * A data access object (DAO) providing persistence and search support for
 * ButtonsSection entities.
 */
public class ButtonsSectionDAO extends BaseDAO implements IButtonsSectionDAO {
    /**
     * Perform an initial save of a previously unsaved ButtonsSection entity and
     * flush the session. This method uses the
     * {@link org.hibernate.Session#save(Object) save} operation.
     * 
     * @param transientInstance
     *            ButtonsSection entity to persist
     */
    public void save(ButtonsSection transientInstance) {
        getSession().save(transientInstance);
        // Flushing issues the insert immediately, so database errors surface in this call.
        getSession().flush();
    }

    public void update(ButtonsSection transientInstance) {
        // update reattaches a detached instance; it throws if the session already holds another
        // instance with the same id.
        getSession().update(transientInstance);
        getSession().flush();
    }

    /**
     * Delete a persistent ButtonsSection entity in its own transaction and then
     * flush the session. This method uses the
     * {@link org.hibernate.Session#delete(Object) delete} operation.
     * 
     * @param persistentInstance
     *            ButtonsSection entity to delete
     */
    public void delete(ButtonsSection persistentInstance) {

        // The delete runs in its own transaction on the shared session. Commit flushes the whole
        // session, so other pending changes in it are committed too.
        Transaction transaction = getSession().beginTransaction();
        try {
            getSession().delete(persistentInstance);
            transaction.commit();
        } catch (RuntimeException e) {
            transaction.rollback();
            throw e;
        }
        getSession().flush();
    }

    public ButtonsSection findById(java.lang.Long id) {

        ButtonsSection instance = (ButtonsSection) getSession().get(
            ButtonsSection.class, id);

        return instance;
    }

    /**
     * Find all ButtonsSection entities.
     * 
     * @return all ButtonsSection entities
     */
    @SuppressWarnings("unchecked")
    public List findAll() {
        String queryString = "from ButtonsSection";
        Query queryObject = getSession().createQuery(queryString);
        return queryObject.list();
    }

    /**
     * delete the buttons sections by section id.
     * 
     * @param sectionId
     *            the page section id
     */
    public void deleteBySectionId(Long sectionId) {

        // Bulk delete by pageSectionId; entities already loaded in the session are not removed
        // from it.
        String hql = "delete ButtonsSection as o where o.pageSectionId=:sectionId";

        Transaction transaction = getSession().beginTransaction();
        try {
            getSession().createQuery(hql).setLong("sectionId", sectionId).executeUpdate();
            transaction.commit();
        } catch (RuntimeException e) {
            transaction.rollback();
            throw e;
        }

        getSession().flush();
    }

    /**
     * delete the buttons section items by button id.
     * 
     * @param buttonId
     *            the button id
     */
    public void deleteByButtonId(Long buttonId) {

        // This targets ButtonsSectionItem rows, not ButtonsSection, matched on their buttonId
        // column.
        String hql = "delete ButtonsSectionItem as o where o.buttonId=:buttonId";

        // delete directly from database
        Transaction transaction = getSession().beginTransaction();
        try {
            getSession().createQuery(hql).setLong("buttonId", buttonId).executeUpdate();
            transaction.commit();
        } catch (RuntimeException e) {
            transaction.rollback();
            throw e;
        }

        getSession().flush();
    }
}
