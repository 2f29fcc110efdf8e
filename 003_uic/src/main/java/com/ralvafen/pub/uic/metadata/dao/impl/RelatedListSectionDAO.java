/*
 * Plain save, delete, lookup by id and unfiltered list-all for RelatedListSection rows, each
 * through the BaseDAO session.
 */
package com.ralvafen.pub.uic.metadata.dao.impl;

import com.ralvafen.pub.uic.metadata.dao.IRelatedListSectionDAO;
import com.ralvafen.pub.uic.metadata.model.RelatedListSection;

import java.util.List;

import org.hibernate.Query;

public class RelatedListSectionDAO extends BaseDAO implements
		IRelatedListSectionDAO {

	public void save(RelatedListSection transientInstance) {
		getSession().save(transientInstance);
	}

	public void delete(RelatedListSection persistentInstance) {
		getSession().delete(persistentInstance);
	}

	public RelatedListSection findById(java.lang.Long id) {
		// get returns null when no row has this id.
		RelatedListSection instance = (RelatedListSection) getSession().get(
				RelatedListSection.class, id);
		return instance;
	}

	public List findAll() {
		// Every row is returned, in no fixed order.
		String queryString = "from RelatedListSection";
		Query queryObject = getSession().createQuery(queryString);
		return queryObject.list();
	}
}
