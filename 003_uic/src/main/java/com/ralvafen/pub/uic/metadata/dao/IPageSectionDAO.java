/*
 * Declares save, update, delete and lookup for PageSection records, plus a bulk delete of a page's
 * sections and a lookup of one section by page id and section identifier.
 */
package com.ralvafen.pub.uic.metadata.dao;

import com.ralvafen.pub.uic.metadata.model.PageSection;

import java.util.List;

public interface IPageSectionDAO {
	
	public void save(PageSection transientInstance);

    public void delete(PageSection persistentInstance);

    public PageSection findById(java.lang.Long id);

    public List findAll(); 
    
    public void update(PageSection instance);
    
    public void deletePageSections(Long pageId);
    
    /**
     * Looks up one section by pairing the page id with the section identifier string.
     */
    public PageSection getPageSection(Long pageId, String sectionIden);

}
