/*
 * Declares the registry operations for data-model objects, their fields and the relationships
 * between nodes. Fields are addressed by an object name plus a field name, objects by a root
 * object name, and relationships by a pair of node names. Each kind has create, update, delete and
 * lookup or check methods.
 */
package com.ralvafen.pub.uic.integration.api;

import com.ralvafen.pub.uic.metadata.model.PageDatamodelField;
import com.ralvafen.pub.uic.metadata.model.PageDatamodelNode;
import com.ralvafen.pub.uic.metadata.model.PageDatamodelNodeInfo;

import java.util.List;

public interface IObjectRegistryService {

    public Long newField(String objectName, PageDatamodelField field);
    
    public void deleteField(String objectName, String fieldName);
    
    public void updateField(String objectName, String fieldName, PageDatamodelField field);
    
    public List getFieldsOfObject(String objectName);

    public boolean isFieldExistent(String objectName, String fieldName);
    
    public boolean isFieldUsed(String objectName, String fieldName);
    
    /**
     * Creation takes the whole node and returns a Long, while update, delete and the existence and
     * usage checks take only the root object name.
     */
    public Long newObject(PageDatamodelNode datamodel);
    
    public void updateObject(String rootObjName, PageDatamodelNode datamodel);
    
    public void deleteObject(String rootObjName);
    
    public boolean isObjectExistent(String rootObjName);
    
    public boolean isObjectUsed(String rootObjName);
    
    public List getSubObjects(String rootObjName);
    
    /**
     * Each relationship is created from four strings, but update, remove and get address it by two
     * node strings alone.
     */
    public void newRelationship(String parentNode, String nodeInfo, String childNode, String key);
    
    public void updateRelationship(String nodeInfo1, String nodeInfo2, PageDatamodelNodeInfo info);
    
    public void removeRelationShip(String nodeInfo1, String nodeInfo2);
    
    public PageDatamodelNodeInfo getRelationship(String nodeInfo1, String nodeInfo2);
    
    public int getRelationshipType(String localNodeindo, String parentNode);
}
