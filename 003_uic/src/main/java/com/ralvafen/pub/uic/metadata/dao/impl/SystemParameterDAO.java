/*
 * Hibernate data access for SystemParameter rows: save, delete, lookup by id, lookup by parameter
 * type, query by example and list-all.
 */
package com.ralvafen.pub.uic.metadata.dao.impl;

import com.ralvafen.pub.uic.metadata.dao.ISystemParameterDAO;
import com.ralvafen.pub.uic.metadata.model.SystemParameter;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.criterion.Example;

public class SystemParameterDAO extends BaseDAO implements ISystemParameterDAO {

	public void save(SystemParameter transientInstance) {
		getSession().save(transientInstance);
	}

	public void delete(SystemParameter persistentInstance) {
		getSession().delete(persistentInstance);
	}

	public SystemParameter findById(java.lang.Long id) {
		SystemParameter instance = (SystemParameter) getSession().get(
				SystemParameter.class, id);
		return instance;
	}

	/**
	 * @see com.ralvafen.pub.uic.metadata.dao.ISystemParameterDAO#findByParameterType(java.lang.Long)
	 */
	public SystemParameter findByParameterType(Long parameterType) {
		String queryString = "from SystemParameter as o where o.parameterType=:parameterType";
		Query queryObject = getSession().createQuery(queryString);
		// parameterType must not be null. When several rows share a type, the first one returned
		// is used.
		queryObject.setLong("parameterType", parameterType.longValue());
		List list = queryObject.list();
		if (list != null && !list.isEmpty()) {
			return (SystemParameter) list.get(0);
		} else
			return null;
	}

	public List findByExample(SystemParameter instance) {
		// The criteria is built from the entity name. Example.create matches on the instance's
		// non-null properties and, by default, ignores its identifier.
		List results = getSession().createCriteria(
				"com.ralvafen.pub.uic.metadata.model.SystemParameter").add(
				Example.create(instance)).list();
		return results;
	}

	public List findAll() {
		String queryString = "from SystemParameter as o";
		Query queryObject = getSession().createQuery(queryString);
		return queryObject.list();
	}
}
