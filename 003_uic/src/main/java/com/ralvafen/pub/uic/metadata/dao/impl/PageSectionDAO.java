/*
 * Hibernate data access for PageSection rows through the BaseDAO session. It offers save, update,
 * delete and lookup by id. Sections are also found by their owning page's id, alone or together
 * with an identityName. deletePageSections loads a page's sections through
 * findPageSectionsByPageId and deletes each one through the session.
 */
package com.ralvafen.pub.uic.metadata.dao.impl;

import com.ralvafen.pub.uic.metadata.dao.IPageSectionDAO;
import com.ralvafen.pub.uic.metadata.model.PageSection;

import java.util.Iterator;
import java.util.List;

import org.hibernate.Query;

/**
 * See the class comment of PageDatamodelNodeDAO.
 */

public class PageSectionDAO extends BaseDAO implements IPageSectionDAO {

	public void save(PageSection transientInstance) {
		getSession().save(transientInstance);
	}

	public void delete(PageSection persistentInstance) {
		getSession().delete(persistentInstance);
	}

	public PageSection findById(java.lang.Long id) {

		PageSection instance = (PageSection) getSession().get(
				PageSection.class, id);
		return instance;
	}

	public List findAll() {
		String queryString = "from PageSection";
		Query queryObject = getSession().createQuery(queryString);
		return queryObject.list();
	}

	public void update(PageSection instance) {
		getSession().update(instance);
	}

	public List findPageSectionsByPageId(Long pageId) {
		String queryString = "from PageSection as o where o.Page.pageId=:pageId";
		Query queryObject = getSession().createQuery(queryString);
		// pageId must not be null, since calling longValue on it throws a NullPointerException.
		queryObject.setLong("pageId", pageId.longValue());
		return queryObject.list();
	}
	
	public PageSection getPageSection(Long pageId, String identityName) {
		String queryString = "from PageSection as o where o.Page.pageId=:pageId and o.identityName = :identityName";
		Query queryObject = getSession().createQuery(queryString);
		queryObject.setLong("pageId", pageId.longValue());
		queryObject.setString("identityName", identityName);
		List<PageSection> list = queryObject.list();
		// When several sections on the page share an identityName, the first one returned is used.
		// The result is null when there is none.
		if(list != null && list.size() > 0) {
			return list.get(0);
		}
		else 
			return null;
	}
	
	public void deletePageSections(Long pageId) {
		List pageSections = this.findPageSectionsByPageId(pageId);
		Iterator it = pageSections.iterator();
		while(it.hasNext()) {
			PageSection pageSection = (PageSection) it.next();
			// Each section is deleted as a loaded entity, so the cascade rules mapped on
			// PageSection apply.
			getSession().delete(pageSection);
		}
	}
}
