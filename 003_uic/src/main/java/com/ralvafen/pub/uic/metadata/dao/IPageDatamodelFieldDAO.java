/*
 * Declares storage for PageDatamodelField records. Fields are found by id, by node path and name,
 * or by node id. It also counts fields per node, checks for duplicate names, and finds a bo's
 * identity field. Further operations find or delete the page attributes, fields-section inputs,
 * list section items and hidden section items that refer to a field id.
 */
package com.ralvafen.pub.uic.metadata.dao;

import com.ralvafen.pub.uic.metadata.model.FieldPageAttribute;
import com.ralvafen.pub.uic.metadata.model.HiddenSectionItem;
import com.ralvafen.pub.uic.metadata.model.PageDatamodelField;

import java.util.List;

public interface IPageDatamodelFieldDAO {
	
    public void save(PageDatamodelField transientInstance);
    
    public void update(PageDatamodelField transientInstance);

    public void delete(PageDatamodelField persistentInstance);    
    
    /**
     * Identifies the node by a String path, whereas findByNodeId and getFieldCountByNodeId
     * identify it by a Long id.
     */
    public void deleteAllFieldsOfNode(String nodePath);
    
    public PageDatamodelField findById(java.lang.Long id);
    
    public PageDatamodelField findField(String nodePath, String name);
    
    public List findAll();
    
    public List findByNodeId(Long nodeId);
    
    public int getFieldCountByNodeId(Long nodeId);
    
    /**
     * Takes two node ids and a name and returns only a boolean, never the matching field.
     */
    public boolean existSameFieldName(Long nodeId, Long lastNodeId, String fieldName);
    
    public PageDatamodelField getIdentityFieldsOfBo(Long boId);
    
    public List<HiddenSectionItem> findHiddenSectionItemByReferFieldId(Long refFieldId);
    
    public boolean ifFieldUsedInHiddenSection(Long fieldId);
    
    public void deleteFieldPageAttributeByFieldId(Long fieldId);

    public List<FieldPageAttribute> findFieldPageAttributeByFieldId(Long fieldId);
    
    /**
     * Takes the field object, while the four delete methods below each take only a data model
     * field id and target one kind of dependent record.
     */
    public void deleteWithConsistency(PageDatamodelField field);
    
    /**
     * These four deletes are separate calls, so a caller removing all references to a field must
     * invoke each one.
     */
    public void deleteFieldPageAttribute(Long dataModelFieldId);
    public void deleteFieldsSectionInput(Long dataModelFieldId);
    public void deleteListSectionItem(Long dataModelFieldId);
    public void deleleHiddenSectionItem(Long dataModelFieldId);
    
}
