/*
 * Declares save, delete, lookup by Long id and a raw-List findAll for FieldsSection records.
 */
package com.ralvafen.pub.uic.metadata.dao;

import com.ralvafen.pub.uic.metadata.model.FieldsSection;

import java.util.List;

public interface IFieldsSectionDAO {
	
	public void save(FieldsSection transientInstance);

    public void delete(FieldsSection persistentInstance);

    public FieldsSection findById(java.lang.Long id);

    public List findAll();

}
