/*
 * Reads and writes versioned page metadata, where a page is identified by namespace plus name and
 * several rows with different pageVersion values can share that pair. The queries that pick the
 * latest version use a correlated subquery taking the max version for the same name and namespace.
 * Other finders return every version or match one version exactly. Further finders fetch the
 * buttons, sections, field attributes and section items belonging to a page, the pages of a data
 * model, and pages by partition type, and there is a paged Criteria search with a matching count.
 */
package com.ralvafen.pub.uic.metadata.dao.impl;

import com.ralvafen.pub.uic.metadata.dao.IPageDAO;
import com.ralvafen.pub.uic.metadata.model.Page;
import com.ralvafen.pub.uic.metadata.model.PageNameSpace;
import com.ralvafen.pub.uic.migration.Constants;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Query;
import org.hibernate.criterion.DetachedCriteria;

public class PageDAO extends BaseDAO implements IPageDAO {
	public void save(Page page) {
		getSession().save(page);
	}

	public void delete(Page page) {
		getSession().delete(page);
	}

	public Page findById(Long id) {
		Page instance = (Page) getSession().get(Page.class, id);
		return instance;
	}

	/**
	 * uniqueResult returns null when nothing matches, and throws if more than one row shares the
	 * name, namespace and top version.
	 */
	public Page findPage(Long pageNameSpace, String pageName) {
		String queryString = "from Page as o where o.pageName=:pageName and o.pageNameSpace=:pageNameSpace and o.pageVersion = "
			+ "(select max(s.pageVersion) from Page as s where s.pageName = o.pageName and s.pageNameSpace = o.pageNameSpace)"; // 取最新版本
		Query query = getSession().createQuery(queryString);
		query.setString("pageName", pageName);
		query.setLong("pageNameSpace", pageNameSpace);
		Page page = (Page) query.uniqueResult();
		return page;
	}

	public List findAll() {
		String queryString = "from Page as o order by o.pageNameSpace asc, o.pageName asc";
		Query queryObject = getSession().createQuery(queryString);
		return queryObject.list();
	}

	public List findAllPagesByLatestVersion() {
		// 只取最新版本的page
		String queryString = "from Page as o where o.pageVersion = "
			+ "(select max(s.pageVersion) from Page as s where s.pageName = o.pageName and s.pageNameSpace = o.pageNameSpace)"
			+ " order by o.pageNameSpace asc, o.pageName asc";
		Query queryObject = getSession().createQuery(queryString);
		return queryObject.list();
	}

	/**
	 * Builds the where clause only from the filters supplied: a null namespace or a blank name
	 * drops that condition, and with neither the query returns every version of every page. The
	 * name is a trimmed substring match, so " order " is bound as "%order%".
	 */
	public List findPages(Long pageNameSpace, String pageName) {
		String queryString = "from Page as o ";
		StringBuilder sb = new StringBuilder();
		if (pageNameSpace != null) {
			sb.append("o.pageNameSpace=:pageNameSpace");
		}
		if (StringUtils.isNotBlank(pageName)) {
			if (sb.length() > 0) {
				sb.append(" and ");
			}
			sb.append("o.pageName like :pageName");
		}

		if (sb.length() > 0) {
			queryString = new StringBuilder(queryString).append(" where ").append(sb.toString()).toString();
		}
		// The order by is appended after the optional where clause so that it always ends the
		// query.
		queryString = new StringBuilder(queryString).append(" order by o.pageNameSpace asc, o.pageName asc").toString();

		Query queryObject = getSession().createQuery(queryString);
		// Parameters are bound under exactly the conditions that added them to the HQL, because
		// binding a name that is absent from the query fails.
		if (pageNameSpace != null) {
			queryObject.setLong("pageNameSpace", pageNameSpace);
		}

		if (StringUtils.isNotBlank(pageName)) {
			queryObject.setString("pageName", new StringBuilder("%").append(pageName.trim()).append("%").toString());
		}
		return queryObject.list();
	}

	/**
	 * Uses the same filter building as findPages but with an exact, trimmed name match; results
	 * are newest version first, so element 0 is the latest.
	 */
	@SuppressWarnings("unchecked")
	public List<Page> findPageAllVersion(Long pageNameSpace, String pageName) {
		String queryString = "from Page as o ";
		StringBuilder sb = new StringBuilder();
		if (pageNameSpace != null) {
			sb.append("o.pageNameSpace=:pageNameSpace");
		}
		if (StringUtils.isNotBlank(pageName)) {
			if (sb.length() > 0) {
				sb.append(" and ");
			}
			sb.append("o.pageName =:pageName");
		}

		if (sb.length() > 0) {
			queryString = new StringBuilder(queryString).append(" where ").append(sb.toString()).toString();
		}
		queryString = new StringBuilder(queryString).append(" order by o.pageVersion desc").toString();

		Query queryObject = getSession().createQuery(queryString);
		if (pageNameSpace != null) {
			queryObject.setLong("pageNameSpace", pageNameSpace);
		}
		if (StringUtils.isNotBlank(pageName)) {
			queryObject.setString("pageName", pageName.trim());
		}
		return queryObject.list();
	}

	public List findButtonByPageId(Long pageId) {
		String queryString = "from Button as button where button.page.pageId=:pageId";
		Query queryObject = getSession().createQuery(queryString);
		queryObject.setLong("pageId", pageId);
		return queryObject.list();
	}

	public List findPageSectionByPageId(Long pageId) {
		String queryString = "from PageSection as pageSection where pageSection.Page.pageId=:pageId";
		Query queryObject = getSession().createQuery(queryString);
		queryObject.setLong("pageId", pageId);
		return queryObject.list();
	}

	public List findFieldPageAttributeByPageId(Long pageId) {
		String queryString = "from FieldPageAttribute as fieldPageAttribute where fieldPageAttribute.page.pageId=:pageId";
		Query queryObject = getSession().createQuery(queryString);
		queryObject.setLong("pageId", pageId);
		return queryObject.list();
	}

	public List getPagesByDataModel(Long dataModelId) {
		String queryString = "from Page as o where o.pageDatamodel.dataModelId=:dataModelId order by o.pageName asc";
		Query queryObject = getSession().createQuery(queryString);
		queryObject.setLong("dataModelId", dataModelId);
		return queryObject.list();
	}

	/**
	 * count(*) is read as a Long and narrowed with intValue, and an empty result gives 0.
	 */
	public int getPageInBopCount(Long dataModelId) {
		String queryString = "select count(*) from Page as o where o.pageDatamodel.dataModelId=:dataModelId";
		Query queryObject = getSession().createQuery(queryString);
		queryObject.setLong("dataModelId", dataModelId);
		List list = queryObject.list();
		if (list != null && !list.isEmpty()) {
			return ((Long) list.get(0)).intValue();
		} else {
			return 0;
		}
	}

	public List getFieldsSectionItemsOfPage(Long pageId) {
		String queryString = "from FieldsSectionItem as o where o.fieldsSection.Page.pageId=:pageId";
		Query queryObject = getSession().createQuery(queryString);
		queryObject.setLong("pageId", pageId);
		return queryObject.list();
	}

	public List getListSectionItemsOfPage(Long pageId) {
		String queryString = "from ListSectionItem as o where o.relatedListSection.Page.pageId=:pageId";
		Query queryObject = getSession().createQuery(queryString);
		queryObject.setLong("pageId", pageId);
		return queryObject.list();
	}

	/**
	 * startRow is a zero-based offset and pageSize caps the rows, so startRow 20 with pageSize 10
	 * returns rows 21 to 30 in the criteria's order.
	 */
	@SuppressWarnings("unchecked")
	public List<Page> findPages(DetachedCriteria searchCondition, int startRow, int pageSize) {
		return searchCondition.getExecutableCriteria(getSession()).setFirstResult(startRow).setMaxResults(pageSize)
			.list();
	}

	/**
	 * The criteria must carry a projection that yields one numeric value, such as a row count; a
	 * null result or an entity result makes this line fail.
	 */
	public int countPages(DetachedCriteria searchCondition) {
		return ((Number) searchCondition.getExecutableCriteria(getSession()).uniqueResult()).intValue();
	}

	/**
	 * Highest version for this exact name and namespace, or 0 if it has no rows.
	 */
	public long findLatestPageVersion(Long pageNameSpace, String pageName) {
		String hql = "select max(s.pageVersion) from Page as s where s.pageName=:pageName and s.pageNameSpace=:pageNameSpace";
		Query query = getSession().createQuery(hql);
		query.setString("pageName", pageName);
		// setLong takes a primitive, so a null namespace fails while unboxing before the query
		// runs.
		query.setLong("pageNameSpace", pageNameSpace);
		Long latest = (Long) query.uniqueResult();
		return latest == null ? 0L : latest;
	}

	/**
	 * Fetches one exact version and returns null if that version does not exist.
	 */
	public Page findPage(Long pageNameSpace, String pageName, Long pageVersion) {
		String queryString = "from Page as o where o.pageName=:pageName and o.pageNameSpace=:pageNameSpace and o.pageVersion=:pageVersion";
		Query query = getSession().createQuery(queryString);
		query.setString("pageName", pageName);
		query.setLong("pageNameSpace", pageNameSpace);
		query.setLong("pageVersion", pageVersion);
		Page page = (Page) query.uniqueResult();
		return page;
	}

	/**
	 * A page with no partition type counts as being in the free area, alongside the pages tagged
	 * with the free-area constant.
	 */
	public List getAllPagesInFreeArea() {
		String queryString = "from Page as o where o.partitionType is null or o.partitionType=:partitionType";
		Query query = getSession().createQuery(queryString);
		query.setLong("partitionType", Constants.FREE_DATA_AREA);
		List results = query.list();
		return results;
	}

	/**
	 * Unlike the free-area query, pages with a null partition type are left out here.
	 */
	public List getAllPagesInProtectedArea() {
		String queryString = "from Page as o where o.partitionType=:partitionType";
		Query query = getSession().createQuery(queryString);
		query.setLong("partitionType", Constants.PROTECT_DATA_AREA);
		List results = query.list();
		return results;
	}

	@SuppressWarnings("unchecked")
	public List<PageNameSpace> getAllPageNameSpace() {
		String queryString = "from PageNameSpace as o order by o.nameSpace asc";
		Query queryObject = getSession().createQuery(queryString);
		return queryObject.list();
	}

}
