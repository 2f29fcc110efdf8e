/*
 * Declares save, delete and lookup for ListSectionItem records, plus a query for the items and a
 * boolean check of whether a given data model field is used in any list section.
 */
package com.ralvafen.pub.uic.metadata.dao;

import com.ralvafen.pub.uic.metadata.model.ListSectionItem;

import java.util.List;

public interface IListSectionItemDAO {
	
	public void save(ListSectionItem transientInstance);

    public void delete(ListSectionItem persistentInstance);

    public ListSectionItem findById(java.lang.Long id);

    public List findAll();
    
    public List<ListSectionItem> findByReferenceFieldId(Long fieldId);
    
    public boolean ifFieldUsedInListSection(Long fieldId);
}
