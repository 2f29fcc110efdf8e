/*
 * Declares save, delete and lookup by id for FieldPageAttribute records, plus findAll and a typed
 * list of the attributes that belong to one page id.
 */
package com.ralvafen.pub.uic.metadata.dao;

import com.ralvafen.pub.uic.metadata.model.FieldPageAttribute;

import java.util.List;

public interface IFieldPageAttributeDAO {
	
	public void save(FieldPageAttribute transientInstance);

    public void delete(FieldPageAttribute persistentInstance);

    public FieldPageAttribute findById(java.lang.Long id);

    public List findAll();
    
    public List<FieldPageAttribute> getFieldPageAttributesByPageId(Long pageId);
}
