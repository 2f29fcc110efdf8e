/*
 * Hibernate data access for PageDatamodelNode rows, the business-object nodes. It offers save,
 * update and delete, lookup by id or by name, and existence checks by name or by class name that
 * use count queries. Paging uses a caller-built DetachedCriteria. countPages needs that criteria
 * to carry a row-count projection. findPages runs a criteria with the offset and page size
 * applied. Both bind the criteria to this DAO's session.
 */
package com.ralvafen.pub.uic.metadata.dao.impl;

import com.ralvafen.pub.uic.metadata.dao.IPageDatamodelNodeDAO;
import com.ralvafen.pub.uic.metadata.model.PageDatamodelNode;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.criterion.DetachedCriteria;

/**
 * The PageDatamodelNode is a
 * important entity which model the business object, it is the base on various
 * metadata, like: 1. data model 2. pages 3. resource
 */

public class PageDatamodelNodeDAO extends BaseDAO implements
		IPageDatamodelNodeDAO {

	public void save(PageDatamodelNode transientInstance) {
		getSession().save(transientInstance);
	}

	/**
	 * update PageDatamodelNode
	 */
	public void update(PageDatamodelNode node) {
		// update reattaches a detached node. Hibernate throws if another instance with the same id
		// is already in the session.
		getSession().update(node);
	}

	public void delete(PageDatamodelNode persistentInstance) {
		getSession().delete(persistentInstance);
	}

	public PageDatamodelNode findById(java.lang.Long id) {
		PageDatamodelNode instance = (PageDatamodelNode) getSession().get(
				PageDatamodelNode.class, id);
		return instance;
	}

	public List findAll() { 
		// The nodes come back sorted by nodeName, ascending.
		String queryString = "from PageDatamodelNode as o order by o.nodeName asc";
		Query queryObject = getSession().createQuery(queryString);
		return queryObject.list();
	}

	public boolean existsBo(String boName) {				
		// count(*) returns one Long row, and the result is true when that count is above zero.
		String queryString = "select count(*) from PageDatamodelNode as o where o.nodeName=:boName";
		Query queryObject = getSession().createQuery(queryString);
		
		queryObject.setString("boName", boName);	
		List list = queryObject.list();
		Long count = null;
		if (list != null && list.size() > 0)
			count = (Long) list.get(0);
		if (count != null) {
			if (count > 0)
				return true;
			else
				return false;
		} else
			return false;
	}

	public PageDatamodelNode getPageDataModelNodeByName(String nodeName) {
		String queryString = "select o from PageDatamodelNode as o where o.nodeName=:nodeName";
		Query queryObject = getSession().createQuery(queryString);

		queryObject.setString("nodeName", nodeName);
		List list = queryObject.list();
		// There is no order by, so if several nodes share a name, the one returned depends on the
		// order the database gives.
		if (list != null && list.size() > 0) {
			return (PageDatamodelNode) list.get(0);
		} else
			return null;
	}
	public boolean existsBoWithClassName(String className) {		
		// This works like existsBo, but the match is on the className property.
		String queryString = "select count(*) from PageDatamodelNode as o where o.className=:className";
		Query queryObject = getSession().createQuery(queryString);

		queryObject.setString("className", className);	
		List list = queryObject.list();
		Long count = null;
		if (list != null && list.size() > 0)
			count = (Long) list.get(0);
		if (count != null) {
			if (count > 0)
				return true;
			else
				return false;
		} else
			return false;
	}
	
	/**
	 * The criteria must carry a row-count projection whose value is a number, because of the
	 * cast.
	 */
	public int countPages(DetachedCriteria criteria) {
		return ((Number) criteria.getExecutableCriteria(this.getSession()).uniqueResult()).intValue();
	}
	
	public List<PageDatamodelNode> findPages(DetachedCriteria criteria, int startRow, int pageSize) {
		// startRow is a zero-based offset. Example: startRow 20 and pageSize 10 return the 21st to
		// 30th rows in the criteria's order.
		return criteria.getExecutableCriteria(this.getSession()).setFirstResult(startRow).setMaxResults(pageSize).list();
	}
}
