/*
 * Declares save, delete, lookup by Long id and a raw-List findAll for CustomSection records.
 */
package com.ralvafen.pub.uic.metadata.dao;

import com.ralvafen.pub.uic.metadata.model.CustomSection;

import java.util.List;

public interface ICustomSectionDAO {
	
	public void save(CustomSection transientInstance);

    public void delete(CustomSection persistentInstance);

    public CustomSection findById(java.lang.Long id);

    public List findAll();

}
