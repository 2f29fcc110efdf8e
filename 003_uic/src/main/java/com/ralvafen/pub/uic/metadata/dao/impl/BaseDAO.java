/*
 * Shared Hibernate helpers that the entity DAOs extend. Each method fetches the session from
 * HibernateSessionManager3.currentSession() and runs one load, query, saveOrUpdate, delete or
 * update on it. None of them begins a transaction, flushes or closes the session, so the caller
 * decides when changes reach the database.
 */
package com.ralvafen.pub.uic.metadata.dao.impl;

import com.ralvafen.foundation.module.db.hibernate.HibernateSessionManager3;
import com.ralvafen.pub.uic.metadata.dao.IBaseHibernateDAO;

import java.io.Serializable;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;

public class BaseDAO implements IBaseHibernateDAO {

    public Session getSession() {
        Session session = HibernateSessionManager3.currentSession();
        return session;
    }

    public Object findObject(Class clazz, Serializable id) {
        Session session = HibernateSessionManager3.currentSession();
        // load may return an uninitialized proxy, so a missing id shows up as an exception when
        // the object is first used, not as null.
        Object obj = session.load(clazz, id);
        return obj;
    }

    public List findObjects(Class clazz) {
        // The query is "from " plus the simple class name; for example, BusinessService.class
        // gives "from BusinessService", so the mapped entity name must equal the class's simple
        // name.
        Session session = HibernateSessionManager3.currentSession();

        //hql
        String queryString = new StringBuilder("from ").append(
            clazz.getSimpleName()).toString();

        //query
        Query queryObject = session.createQuery(queryString);

        return queryObject.list();

    }

    public void saveOjbect(Object object) {
        Session session = HibernateSessionManager3.currentSession();
        //save
        session.saveOrUpdate(object);

    }

    public void deleteObject(Class clazz, Serializable id) {
        Session session = HibernateSessionManager3.currentSession();
        session.delete(session.load(clazz, id));
    }

    public void updateObject(Object object) {
        Session session = HibernateSessionManager3.currentSession();
        session.update(object);

    }

}
