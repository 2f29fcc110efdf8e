/*
 * Declares save, delete, lookup by Long id and a raw-List findAll for RelatedListSection records.
 */
package com.ralvafen.pub.uic.metadata.dao;

import com.ralvafen.pub.uic.metadata.model.RelatedListSection;

import java.util.List;

public interface IRelatedListSectionDAO {
	
	public void save(RelatedListSection transientInstance);

    public void delete(RelatedListSection persistentInstance);

    public RelatedListSection findById(java.lang.Long id);

    public List findAll();

}
