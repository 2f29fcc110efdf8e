/*
 * Declares reads and writes for PageDatamodelNodeInfo records. Single lookups go by node id, by a
 * reference page id, or by a parent and child node path pair. List queries cover a page's node
 * infos (sorted or not), all references, and node infos that use a given id. It also counts
 * children, checks field names, builds a field's full name, and bulk-deletes by source object and
 * class name or by associate field name.
 */
package com.ralvafen.pub.uic.metadata.dao;

import com.ralvafen.pub.uic.metadata.model.PageDatamodelNodeInfo;

import java.util.List;

public interface IPageDatamodelNodeInfoDAO {
	
    /**
     * Overloaded with the two-String form at the end; Java picks one by argument types at compile
     * time.
     */
    public PageDatamodelNodeInfo findNodeInfo(Long nodeId);
    
    public List<PageDatamodelNodeInfo> getSortedChildNodeInfoList(Long pageId);
    
    public List<PageDatamodelNodeInfo> getNodeInfoList(Long pageId);
    
    // get the root node information by some child node id.
    public PageDatamodelNodeInfo getRootNodeInfoByNodeId(Long nodeId);
    
    /**
     * Combines a page id and a field id into a String result rather than a model object.
     */
    public String getFieldFullName(Long pageId, Long fieldId);
    
    public void save(PageDatamodelNodeInfo transientInstance);

    public void update(PageDatamodelNodeInfo transientInstance);

    public void delete(PageDatamodelNodeInfo persistentInstance); 
    
    /**
     * Returns a primitive int, so a node with no children must still give a number.
     */
    public int getChildNodeInfoCount(Long nodeId);
    
    public boolean existSameFieldName(Long nodeId, Long lastNodeId, String fieldName);
    
    public List<PageDatamodelNodeInfo> getAllReferences();
    
    /**
     * Returns only a boolean; getNodeInfoUsingNode takes the same kind of id and returns the
     * matching records.
     */
    public boolean ifUsingNode(Long pageId);
    
    public List<PageDatamodelNodeInfo> getNodeInfoUsingNode(Long pageId);
    
    /**
     * Both keys are Strings here, unlike the Long ids used by the other deletes.
     */
    public void deleteNodeInfoOfSrcObject(String srcObject, String className);
    
    public void deleteAllNodeinfoOfAssociatedNode(String associateFieldName);
    
    public PageDatamodelNodeInfo getNodeInfo(Long refPageId);
    
    public PageDatamodelNodeInfo findNodeInfo(String parentNodePath, String nodePath);
    
}
