package com.ralvafen.pub.uic.metadata.dao;

import java.io.Serializable;
import java.util.List;

import org.hibernate.Session;

/**
 * Generic access by entity class and id. Results come back as plain Object or a raw List, so
 * callers cast to the concrete type themselves.
 */
public interface IBaseHibernateDAO {
    /**
     * Hands out the Hibernate Session itself, so callers can run work this interface does not
     * declare.
     */
    public Session getSession();

    /**
     * Find predefined object by class and id
     *
     * @param clazz
     * @param id
     * @return Object
     */
    public Object findObject(Class clazz, Serializable id);

    /**
     * Find collection of predefined object by class
     *
     * @param clazz
     * @return List
     */
    public List findObjects(Class clazz);

    /**
     * Save a new object
     *
     * @param object
     */
    public void saveOjbect(Object object);

    /**
     * Delete a object by class and id
     *
     * @param clazz
     * @param id
     */
    public void deleteObject(Class clazz, Serializable id);

    /**
     * Update an modified object
     *
     * @param object
     */
    public void updateObject(Object object);
}
