/*
 * Stores and looks up list section items through the BaseDAO session, including lookups and a
 * count by the field id that an item references.
 */
package com.ralvafen.pub.uic.metadata.dao.impl;

import com.ralvafen.pub.uic.metadata.dao.IListSectionItemDAO;
import com.ralvafen.pub.uic.metadata.model.ListSectionItem;

import java.util.List;

import org.hibernate.Query;

public class ListSectionItemDAO extends BaseDAO implements IListSectionItemDAO {
	public void save(ListSectionItem transientInstance) {
		getSession().save(transientInstance);
		// Flushing right after save sends the insert at once, so database errors surface in this
		// call rather than at a later flush.
		getSession().flush();
	}

	public void delete(ListSectionItem persistentInstance) {
		getSession().delete(persistentInstance);
	}

	public ListSectionItem findById(Long id) {
		ListSectionItem instance = (ListSectionItem) getSession().get(
				ListSectionItem.class, id);
		return instance;
	}

	public List findAll() {
		String queryString = "from ListSectionItem";
		Query queryObject = getSession().createQuery(queryString);
		return queryObject.list();
	}

	@SuppressWarnings("unchecked")
	public List<ListSectionItem> findByReferenceFieldId(Long referenceFieldId) {
		String queryString = "from ListSectionItem as o where o.fieldId=:fieldId";
		Query queryObject = getSession().createQuery(queryString);
		queryObject.setLong("fieldId", referenceFieldId);
		return (List<ListSectionItem>) queryObject.list();
	}

	/**
	 * count(*) is returned as a Long, so the field counts as used as soon as one item carries its
	 * id, and zero items give false.
	 */
	public boolean ifFieldUsedInListSection(Long referenceFieldId) {
		String queryString = "select count(*) from ListSectionItem as o where o.fieldId=:fieldId";
		Query queryObject = getSession().createQuery(queryString);
		queryObject.setLong("fieldId", referenceFieldId);
		Object objCount = queryObject.uniqueResult();
		if ((Long) objCount > 0) {
			return true;
		} else {
			return false;
		}
	}
}
