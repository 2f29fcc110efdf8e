/*
 * Hibernate data access for PageDatamodelField rows, always through the session supplied by
 * BaseDAO. The save, update and delete calls hand the entity straight to the session. The lookups
 * build HQL filtered by the owning node's id or name, by field name, or by the identity flag.
 * Deletion runs in layers: deleteAllFieldsOfNode finds a node's fields by node name and passes
 * each to deleteWithConsistency. That method first removes the field's FieldPageAttribute rows,
 * then takes the field out of its node's collection, then deletes it. The single-statement delete
 * methods at the end remove rows in other tables that refer to a field id, without loading those
 * rows as entities.
 */
package com.ralvafen.pub.uic.metadata.dao.impl;

import com.ralvafen.pub.uic.metadata.dao.IPageDatamodelFieldDAO;
import com.ralvafen.pub.uic.metadata.model.FieldPageAttribute;
import com.ralvafen.pub.uic.metadata.model.HiddenSectionItem;
import com.ralvafen.pub.uic.metadata.model.PageDatamodelField;

import java.util.Iterator;
import java.util.List;

import org.hibernate.Query;

/**
 * See the class comment of PageDatamodelNodeDAO.
 */

public class PageDatamodelFieldDAO extends BaseDAO implements
		IPageDatamodelFieldDAO {
	public void save(PageDatamodelField transientInstance) {
		getSession().save(transientInstance);
	}

	/**
	 * merge copies the given object's state onto the persistent instance with the same id and
	 * returns that instance. The returned instance is dropped here, so the argument itself stays
	 * detached.
	 */
	public void update(PageDatamodelField field) {
		getSession().merge(field);
	}

	public void delete(PageDatamodelField persistentInstance) {
		getSession().delete(persistentInstance);
	}

	public PageDatamodelField findById(java.lang.Long id) {

		// get returns null, not a proxy, when no row has this id.
		PageDatamodelField instance = (PageDatamodelField) getSession().get(
				PageDatamodelField.class, id);
		return instance;
	}

	public PageDatamodelField findField(String dataModelName, String fieldName) {
		// If either name is null, no query runs and the result is null.
		if(dataModelName != null && fieldName != null) {
			String queryStr = "from PageDatamodelField as pdf where pdf.fieldName = :fieldName and pdf.pageDatamodelNode.nodeName = :dataModelName";
			Query queryObj = getSession().createQuery(queryStr);
			queryObj.setString("fieldName", fieldName);
			queryObj.setString("dataModelName", dataModelName);
			// Returns null when nothing matches. uniqueResult throws if two fields with this name
			// sit under nodes of this name.
			return (PageDatamodelField)queryObj.uniqueResult();
		}
		return null;
	}

	public List findAll() {

		String queryString = "from PageDatamodelField";
		Query queryObject = getSession().createQuery(queryString);
		return queryObject.list();
	}

	public List findByNodeId(java.lang.Long nodeId) {

		String hql = "from PageDatamodelField as pdf where pdf.pageDatamodelNode.nodeId=:nodeId";
		Query queryObject = getSession().createQuery(hql);
		// nodeId must not be null, since calling longValue on it throws a NullPointerException.
		queryObject.setLong("nodeId", nodeId.longValue());
		return queryObject.list();
	}

	/**
	 * judge if data field exist or not
	 * 
	 * @param boId
	 * @param fieldIdExcluded
	 * @param fieldName
	 * @return
	 */
	public boolean existSameFieldName(Long boId, Long fieldIdExcluded,
			String fieldName) {
		// A null node id or field name gives false without querying.
		if (boId != null && fieldName != null) {
			String hql = null;
			// With an excluded id, the field being edited is left out of the count. Example: node
			// 7 holds field 10 named "code". Saving field 11 as "code" with excluded id 11 counts
			// field 10, so the count is 1 and the result is true. Re-saving field 10 with excluded
			// id 10 counts 0, so the result is false.
			if (fieldIdExcluded != null) {
				hql = "select count(*) from PageDatamodelField as pdf where pdf.pageDatamodelNode is not null and pdf.pageDatamodelNode.nodeId = :boId and pdf.fieldId != :fieldId and pdf.fieldName = :fieldName";
			} else {
				hql = "select count(*) from PageDatamodelField as pdf where pdf.pageDatamodelNode is not null and pdf.pageDatamodelNode.nodeId = :boId and pdf.fieldName = :fieldName";
			}
			Query queryObject = getSession().createQuery(hql);
			// The fieldId parameter is bound only when the query text contains it; binding a name
			// absent from the query makes Hibernate throw.
			if (fieldIdExcluded != null)
				queryObject.setLong("fieldId", fieldIdExcluded.longValue());
			queryObject.setLong("boId", boId.longValue());
			queryObject.setString("fieldName", fieldName);
			List list = queryObject.list();
			Long count = null;
			// count(*) yields a single row holding a Long.
			if (list != null && list.size() > 0) {
				count = (Long) list.get(0);
			}
			if (count != null) {
				if (count.intValue() > 0)
					return true;
				else
					return false;
			}

			else
				return false;
		} else
			return false;
	}

	public int getFieldCountByNodeId(Long nodeId) {
		String hql = "from PageDatamodelField as pdf where pdf.pageDatamodelNode.nodeId=:nodeId";
		Query queryObject = getSession().createQuery(hql);
		queryObject.setLong("nodeId", nodeId.longValue());
		// The count comes from loading every matching field and taking the list size.
		return queryObject.list().size();
	}

	public PageDatamodelField getIdentityFieldsOfBo(Long boId) {
		String hql = "from PageDatamodelField as o where o.pageDatamodelNode.nodeId=:nodeId and o.isIdentityField=true";
		Query queryObject = getSession().createQuery(hql);
		queryObject.setLong("nodeId", boId.longValue());
		// Returns null when the node has no identity field, and throws if it has more than one.
		return (PageDatamodelField) queryObject.uniqueResult();
	}

	public List<HiddenSectionItem> findHiddenSectionItemByReferFieldId(
			Long referenceFieldId) {
		// The match is on HiddenSectionItem's plain fieldId property.
		String hql = "from HiddenSectionItem as o where o.fieldId=:fieldId";		
		Query queryObject = getSession().createQuery(hql);
		queryObject.setLong("fieldId", referenceFieldId.longValue());
		return queryObject.list();
	}

	public boolean ifFieldUsedInHiddenSection(Long referenceFieldId) {
		String hql = "select count(*) from HiddenSectionItem as o where o.fieldId=:fieldId";		
		Query queryObject = getSession().createQuery(hql);
		queryObject.setLong("fieldId", referenceFieldId.longValue());
		// count(*) yields a Long, which is unboxed for the comparison below.
		Object objCount = queryObject.uniqueResult();
		if ((Long) objCount > 0)
			return true;
		return false;
	}

	public void deleteAllFieldsOfNode(String objectName) {		
		// objectName is matched against the owning node's nodeName.
		String queryStr = "from PageDatamodelField as pdf where pdf.pageDatamodelNode.nodeName = :dataModelName";
		Query queryObj = getSession().createQuery(queryStr);
		queryObj.setString("dataModelName", objectName);
		List fields = queryObj.list();		
		if(fields != null && fields.size() > 0) {
			Iterator iter = fields.iterator();
			PageDatamodelField field = null;
			while(iter.hasNext()) {
				field = (PageDatamodelField) iter.next();
				// Each field is deleted on its own so that its attributes go first and the node's
				// field collection is updated.
				deleteWithConsistency(field);
			}
		}
	}
	
	public void deleteFieldPageAttributeByFieldId(Long fieldId) {
		List<FieldPageAttribute> list = this.findFieldPageAttributeByFieldId(fieldId);
		// findFieldPageAttributeByFieldId returns null only for a null id, so a null id deletes
		// nothing.
		if(list == null) {
			return;
		}
		Iterator iter = list.iterator();
		FieldPageAttribute fieldAttr = null;
		while(iter.hasNext()) {
			fieldAttr = (FieldPageAttribute) iter.next();
			deleteFieldPageAttribute(fieldAttr);
		}
		list = null;
	}

	public void deleteFieldPageAttribute(FieldPageAttribute persistentInstance) {
		getSession().delete(persistentInstance);
	}

	public List<FieldPageAttribute> findFieldPageAttributeByFieldId(Long fieldId) {
		List<FieldPageAttribute> list = null;
		if(fieldId != null) {
			// Attributes with no field are excluded before the field id is compared.
			String queryString = "from FieldPageAttribute o where o.pageDatamodelField is not null and o.pageDatamodelField.fieldId = :fieldId";
			Query queryObject = getSession().createQuery(queryString);
			queryObject.setLong("fieldId", fieldId.longValue());
			list = queryObject.list();
		}
		return list;
	}
	
	public void deleteWithConsistency(PageDatamodelField persistentInstance) {
		// The attribute rows that point at this field are removed before the field itself is
		// deleted.
		deleteFieldPageAttributeByFieldId(persistentInstance.getFieldId());
		// The field's node must not be null. Removing the field keeps the loaded node from still
		// listing a deleted field.
		persistentInstance.getPageDatamodelNode().getPageDatamodelFields().remove(persistentInstance);
		getSession().delete(persistentInstance);
	}

	public void deleteFieldPageAttribute(Long fieldId) { 
		// This single HQL delete removes the rows without loading them, unlike
		// deleteFieldPageAttributeByFieldId. Entities already in the session are not updated by
		// it.
		String queryString = "delete FieldPageAttribute o where o.pageDatamodelField.fieldId = :fieldId";
		getSession().createQuery(queryString).
		setLong("fieldId", fieldId.longValue()).executeUpdate();
	}

	public void deleteFieldsSectionInput(Long fieldId) { 
		// The match is on the plain fieldId property, in one bulk statement.
		String queryString = "delete FieldsSectionInput o where o.fieldId = :fieldId";
		getSession().createQuery(queryString).
		setLong("fieldId", fieldId.longValue()).executeUpdate();
	}

	public void deleteListSectionItem(Long fieldId) { 
		// This is one bulk statement on ListSectionItem's fieldId property.
		String queryString = "delete ListSectionItem o where o.fieldId = :fieldId";
		getSession().createQuery(queryString).
		setLong("fieldId", fieldId.longValue()).executeUpdate();
	}

	public void deleleHiddenSectionItem(Long fieldId) { 
		// This is one bulk statement on HiddenSectionItem's fieldId property.
		String queryString = "delete HiddenSectionItem o where o.fieldId = :fieldId";
		getSession().createQuery(queryString).
		setLong("fieldId", fieldId.longValue()).executeUpdate();
	}	
}
