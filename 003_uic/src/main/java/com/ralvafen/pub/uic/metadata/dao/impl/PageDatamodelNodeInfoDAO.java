/*
 * Hibernate data access for PageDatamodelNodeInfo rows, which link a source node (fromBo) to a
 * target node (toBo) under an aliasName. Lookups from the source side give the child links;
 * lookups from the target side give the links that point at a node. ifUsingNode and
 * getNodeInfoUsingNode combine both sides to tell whether a node takes part in any link. Every
 * deletion first removes the link from its source node's reference list and then deletes it
 * through the session, so a loaded source node does not keep a deleted link.
 */
package com.ralvafen.pub.uic.metadata.dao.impl;

import com.ralvafen.pub.uic.metadata.dao.IPageDatamodelNodeInfoDAO;
import com.ralvafen.pub.uic.metadata.model.PageDatamodelNodeInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;

public class PageDatamodelNodeInfoDAO extends BaseDAO implements IPageDatamodelNodeInfoDAO {

	public PageDatamodelNodeInfo findNodeInfo(Long nodeInfoId) { 
		return (PageDatamodelNodeInfo) findObject(PageDatamodelNodeInfo.class, nodeInfoId);
	}
	
	public PageDatamodelNodeInfo getRootNodeInfoByNodeId(Long nodeId) {
		if (nodeId == null)
			return null;
		// With no order by, when a node is the source of several links, the one returned depends
		// on the order the database gives. The result is null when there are none.
		String hql = "from PageDatamodelNodeInfo as o where o.fromBo is not null and o.fromBo.nodeId=:nodeId";
		Session session = this.getSession();
		Query query = session.createQuery(hql.toString());		
		query.setLong("nodeId", nodeId);		
		List results = query.list();
		if (results != null && !results.isEmpty()) {
			return (PageDatamodelNodeInfo) results.get(0);
		}			
		return null;
	}
	
	public boolean existSameFieldName(Long boId, Long dataModelNodeInfoIdExcluded,
			String aliasName) {
		if (boId != null && aliasName != null) {
			String hql = null;
			if (dataModelNodeInfoIdExcluded != null) {
				// This compares aliasName among the links from one source node, optionally leaving
				// one link out. Example: node 3 has link 8 with alias "owner". Checking "owner"
				// with excluded id 8 counts 0, so the result is false; with no exclusion it counts
				// 1, so the result is true.
				hql = "select count(*) from PageDatamodelNodeInfo as o where o.fromBo is not null and o.fromBo.nodeId = :boId and o.dataModelNodeInfoId != :dataModelNodeInfoId and o.aliasName = :aliasName";
			} else {
				hql = "select count(*) from PageDatamodelNodeInfo as o where o.fromBo is not null and o.fromBo.nodeId = :boId and o.aliasName = :aliasName";
			}
			Query queryObject = getSession().createQuery(hql);
			// The parameter is bound only when the query text contains it; binding an absent name
			// throws.
			if (dataModelNodeInfoIdExcluded != null)
				queryObject.setLong("dataModelNodeInfoId", dataModelNodeInfoIdExcluded.longValue());
			queryObject.setLong("boId", boId.longValue());
			queryObject.setString("aliasName", aliasName);
			List list = queryObject.list();
			Long count = null;
			if (list != null && list.size() > 0) {
				count = (Long) list.get(0);
			}
			if (count != null) {
				if (count.intValue() > 0)
					return true;
				else
					return false;
			}

			else
				return false;
		} else
			return false;
	}
	
	public List<PageDatamodelNodeInfo> getSortedChildNodeInfoList(Long parentNodeId) { 
		StringBuffer hql = new StringBuffer(100);
		hql.append("from PageDatamodelNodeInfo o");
		// These are the links whose source is parentNodeId, ordered by displayName. A null id
		// throws when it is unboxed for setLong.
		hql.append(" where o.fromBo is not null and o.fromBo.nodeId = :nodeId");
		hql.append(" order by o.displayName asc");		
		Session session = this.getSession();
		Query query = session.createQuery(hql.toString());		
		query.setLong("nodeId", parentNodeId);		
		List<PageDatamodelNodeInfo> results = query.list();		
		return results;
	}
	
	public List<PageDatamodelNodeInfo> getNodeInfoList(Long nodeId) { 
		StringBuffer hql = new StringBuffer(100);
		hql.append("from PageDatamodelNodeInfo o");
		// These are the links whose target is nodeId, in no fixed order.
		hql.append(" where o.toBo is not null and o.toBo.nodeId = :nodeId");
		Session session = this.getSession();
		Query query = session.createQuery(hql.toString());		
		query.setLong("nodeId", nodeId);		
		List<PageDatamodelNodeInfo> results = query.list();		
		return results;
	} 
	
	public String getFieldFullName(Long dataModelId, Long fieldId) {
		return null;
	}
	
	public void save(PageDatamodelNodeInfo transientInstance) {
		getSession().save(transientInstance);
	}
	
	public void update(com.ralvafen.pub.uic.metadata.model.PageDatamodelNodeInfo nodeInfo) {
		getSession().update(nodeInfo);
	}

	public void delete(com.ralvafen.pub.uic.metadata.model.PageDatamodelNodeInfo nodeInfo) {
		getSession().delete(nodeInfo);
	}
	
	public int getChildNodeInfoCount(Long parentNodeId) {
		StringBuffer hql = new StringBuffer(100);
		hql.append("select count(*) from PageDatamodelNodeInfo o");
		hql.append(" where o.fromBo is not null and o.fromBo.nodeId=:nodeId");
		Session session = this.getSession();
		Query query = session.createQuery(hql.toString());		
		query.setLong("nodeId", parentNodeId);		
		List<Long> results = query.list();		
		// count(*) always yields exactly one row, so get(0) exists.
		return results.get(0).intValue();
	}
	
	/**
	 * Every link is loaded, with no filter.
	 */
	public List<PageDatamodelNodeInfo> getAllReferences() { 
		StringBuffer hql = new StringBuffer(100);
		hql.append("from PageDatamodelNodeInfo o");
		Session session = this.getSession();
		Query query = session.createQuery(hql.toString());		
		List<PageDatamodelNodeInfo> results = query.list();
		return results;
	}
	public boolean ifUsingNode(Long nodeId) {		
		// The result is true when the node is the source or the target of any link. Both lists are
		// loaded in full to decide.
		List fromBoList = getSortedChildNodeInfoList(nodeId);
		List toBoList = getNodeInfoList(nodeId);
		if((fromBoList != null && fromBoList.size() > 0) || 
				(toBoList != null && toBoList.size() > 0)) 
			return true;
		else
			return false;
	} 
	
	public List<PageDatamodelNodeInfo> getNodeInfoUsingNode(Long nodeId) {
		List<PageDatamodelNodeInfo> targetList = new ArrayList<PageDatamodelNodeInfo>();
		List fromBoList = getSortedChildNodeInfoList(nodeId);
		List toBoList = getNodeInfoList(nodeId);
		// Source-side links come first, in displayName order, then the target-side links. A link
		// from a node to itself is in both lists, so it is added twice.
		mergeList(fromBoList, targetList);
		mergeList(toBoList, targetList);
		return targetList;
	}
	
	private void mergeList(List srcList, List targetList) {
		// A null list is skipped. Elements are appended in order.
		if(srcList == null || targetList == null) 
			return;
		
		for(int i=0; i < srcList.size(); i++) {
			targetList.add(srcList.get(i));
		}
	}
	
	public void deleteNodeInfoOfSrcObject(String srcObjectName, String referenceName) {
		PageDatamodelNodeInfo nodeInfo = findNodeInfo(srcObjectName, referenceName);
		// If no link matches, nothing is deleted.
		if (nodeInfo != null) {
			// The link is taken out of the source node's reference list before it is deleted.
			nodeInfo.getFromBo().getReferenceList().remove(nodeInfo);
			delete(nodeInfo);
		}
	}
	
	public void deleteAllNodeinfoOfAssociatedNode(String associatedObjectName) {		
		StringBuffer hql = new StringBuffer();
        hql.append("from PageDatamodelNodeInfo o"); 
        // The match is on the target node's name. Each matching link is detached from its own
        // source node before it is deleted.
        hql.append(" where o.toBo is not null and o.toBo.nodeName=:objectName");
        Session session = this.getSession();
        Query query = session.createQuery(hql.toString());
        query.setString("objectName", associatedObjectName);        
        List nodeInfos = query.list();
        if(nodeInfos != null && nodeInfos.size() > 0) {
        	Iterator iter = nodeInfos.iterator();
        	PageDatamodelNodeInfo nodeInfo = null;
        	while(iter.hasNext()) {
        		nodeInfo = (PageDatamodelNodeInfo) iter.next();
        		nodeInfo.getFromBo().getReferenceList().remove(nodeInfo);
        		delete(nodeInfo);
        	}
        }
	}
	
	public PageDatamodelNodeInfo findNodeInfo(String srcObjectName,
			String referenceName) {
		StringBuffer hql = new StringBuffer();
        hql.append("from PageDatamodelNodeInfo o"); 
        hql.append(" where o.fromBo is not null and o.fromBo.nodeName=:objectName and o.aliasName=:referenceName");
        Session session = this.getSession();
        Query query = session.createQuery(hql.toString());
        query.setString("objectName", srcObjectName);  
        query.setString("referenceName", referenceName);        
        // Returns null when nothing matches. uniqueResult throws if a source node has two links
        // with the same alias.
        PageDatamodelNodeInfo nodeInfo = (PageDatamodelNodeInfo) query.uniqueResult();
        return nodeInfo;
	}

	public PageDatamodelNodeInfo getNodeInfo(Long id) {
		// A null id returns null without querying the session.
		if (id == null)
			return null;
		PageDatamodelNodeInfo instance = (PageDatamodelNodeInfo) getSession()
				.get(PageDatamodelNodeInfo.class, id);
		return instance;
	}

	
}
