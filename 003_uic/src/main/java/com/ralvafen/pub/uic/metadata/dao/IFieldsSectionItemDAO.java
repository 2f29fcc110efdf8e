/*
 * Declares storage for three fields-section item types (input, text and button), each with its own
 * save, delete and find-by-id. It adds page-wide and reference-field queries for inputs, and a
 * boolean check of whether a field is used in any fields section.
 */
package com.ralvafen.pub.uic.metadata.dao;

import com.ralvafen.pub.uic.metadata.model.FieldsSectionButton;
import com.ralvafen.pub.uic.metadata.model.FieldsSectionInput;
import com.ralvafen.pub.uic.metadata.model.FieldsSectionText;

import java.util.List;

public interface IFieldsSectionItemDAO {
	
	/**
	 * save and delete are overloaded on the three item types; Java picks the overload from the
	 * argument's declared type at compile time.
	 */
	public void save(FieldsSectionInput transientInstance);
	
	public void save(FieldsSectionText transientInstance);
	
	public void save(FieldsSectionButton transientInstance);

    public void delete(FieldsSectionInput persistentInstance);

    public void delete(FieldsSectionText persistentInstance);
    
    public void delete(FieldsSectionButton persistentInstance);
    
    public FieldsSectionInput findFieldsSectionInputById(java.lang.Long id);
    
    public FieldsSectionText findFieldsSectionTextById(java.lang.Long id);
    
    public FieldsSectionButton findFieldsSectionButtonById(java.lang.Long id);

    /**
     * Returns a raw List with no element type, unlike the per-type finders above.
     */
    public List findAll();
    
    public List<FieldsSectionInput> getAllFieldsSectionInputsOfPage(Long pageId);
    
    public List<FieldsSectionInput> findFieldsSectionInputByReferenceFieldId(Long fieldId);
    
    /**
     * Gives a boolean rather than the matching inputs, whereas
     * findFieldsSectionInputByReferenceFieldId returns the list for the same field id.
     */
    public boolean ifFieldUsedInFieldSection(Long fieldId);
}
