/*
 * Stores and loads page data models and resolves the identity field name for a data model found by
 * name; save inserts a new model, while update reattaches a detached one.
 */
package com.ralvafen.pub.uic.metadata.dao.impl;

import com.ralvafen.pub.uic.metadata.dao.IPageDatamodelDAO;
import com.ralvafen.pub.uic.metadata.model.PageDatamodel;
import com.ralvafen.pub.uic.metadata.model.PageDatamodelField;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Query;

public class PageDatamodelDAO extends BaseDAO implements IPageDatamodelDAO {
	public void save(PageDatamodel transientInstance) {
		getSession().save(transientInstance);
	}

	public void delete(PageDatamodel persistentInstance) {
		getSession().delete(persistentInstance);
	}

	public PageDatamodel findById(Long id) {
		PageDatamodel instance = (PageDatamodel) getSession().get(
				PageDatamodel.class, id);
		return instance;
	}

	public List findAll() {
		String queryString = "from PageDatamodel as o order by o.dataModelName asc";
		Query queryObject = getSession().createQuery(queryString);
		return queryObject.list();
	}

	/**
	 * update reattaches the detached object so its state is written on flush, and Hibernate
	 * rejects it if another instance with the same id is already in the session.
	 */
	public void update(PageDatamodel detachedInstance) {
		getSession().update(detachedInstance);
	}

	/**
	 * 找出属于packageName的identity字段 PageDatamodelField,返回其字段名
	 */
	public String getMasterIdentityInPackage(String packageName) {
		// A blank name returns null without running the query.
		if (StringUtils.isBlank(packageName)) {
			return null;
		}

		// Joins in the where clause: the data model with this name, its package-to-BO links, and the
		// fields on those BOs that are flagged as identity.
		String queryString = "select pdf from PageDatamodel as pdm, "
				+ "BomPackageRefBo as pdnf, PageDatamodelField as pdf where "
				+ "pdm.dataModelName=:dataModelName and "
				+ "pdnf.bop is not null "
				+ "and pdnf.bop.dataModelId=pdm.dataModelId and "
				+ "pdf.pageDatamodelNode is not null and "
				+ "pdnf.bo is not null and "
				+ "pdf.pageDatamodelNode.nodeId=pdnf.bo.nodeId and "
				+ "pdf.isIdentityField is not null and "
				+ "pdf.isIdentityField=:isIdentityField";
		Query queryObject = getSession().createQuery(queryString);
		queryObject.setString("dataModelName", packageName);
		// isIdentityField is matched against true, so fields flagged false or null are skipped.
		queryObject.setBoolean("isIdentityField", true);
		List list = queryObject.list();

		// No order by is given, so if several identity fields match, which field name is returned
		// depends on the order in which the database returns the rows.
		if (list != null && !list.isEmpty()) {
			return ((PageDatamodelField) list.get(0)).getFieldName();
		} else {
			return null;
		}
	}
}
