/*
 * Declares save, update, delete and lookup for ButtonsSection records, plus bulk deletes keyed by
 * a section id or a button id.
 */
package com.ralvafen.pub.uic.metadata.dao;

import com.ralvafen.pub.uic.metadata.model.ButtonsSection;

import java.util.List;

public interface IButtonsSectionDAO {
	
	public void save(ButtonsSection transientInstance);

    public void delete(ButtonsSection persistentInstance);

    public ButtonsSection findById(java.lang.Long id);

    /**
     * Returns a raw List; callers cast each element to ButtonsSection.
     */
    public List findAll();
    
    public void deleteBySectionId(Long sectionId);
    
    public void update(ButtonsSection buttonsSection);
    
    public void deleteByButtonId(Long buttonId);
}
