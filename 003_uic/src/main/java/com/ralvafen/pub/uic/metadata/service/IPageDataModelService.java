/*
 * Declares the operations on a page data model and its parts: PageDatamodel, PageDatamodelNode,
 * PageDatamodelNodeInfo, PageDatamodelField and BomPackageRefBo records. For these it declares
 * create, update and delete calls, lookups by id or name, counts, usage checks and Hibernate
 * criteria paging. Ids are passed as String in some calls and as Long in others, so some lookups
 * exist in both forms. IFieldPageAttributeService extends this interface, so a change here reaches
 * its implementations too.
 */
package com.ralvafen.pub.uic.metadata.service;

import com.ralvafen.pub.uic.metadata.model.BomPackageRefBo;
import com.ralvafen.pub.uic.metadata.model.PageDatamodel;
import com.ralvafen.pub.uic.metadata.model.PageDatamodelField;
import com.ralvafen.pub.uic.metadata.model.PageDatamodelNode;
import com.ralvafen.pub.uic.metadata.model.PageDatamodelNodeInfo;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;

public interface IPageDataModelService {

	/**
	 * Interface methods are public and abstract even without these modifiers, so dropping them
	 * changes nothing.
	 */
	public abstract boolean existsBo(String name);

	public abstract boolean existsBoWithClassName(String classname);

	public abstract void deleteBomPackageRefBo(String id);

	public abstract BomPackageRefBo getBomPackageRefBoById(String id);

	public abstract void saveBomPackageRefBo(BomPackageRefBo packageRefBo);

	public abstract void updateBomPackageRefBo(BomPackageRefBo packageRefBo);

	public abstract boolean existSameFieldNameOfRelationship(Long nodeId, Long relationshipId, String fieldName);

	public abstract PageDatamodelNodeInfo getRootNodeInfoByNodeId(Long nodeId);

	public abstract BomPackageRefBo getBomPackageRefBo(Long packageId, Long bomId);

	public abstract PageDatamodelField getPageDatamodelField(Long id);

	public abstract PageDatamodelField getPageDatamodelField(String pathName, String fieldName);

	public abstract PageDatamodelNode getPageDataModelNode(String id);

	public abstract PageDatamodelNode getPageDataModelNodeByName(String name);

	public abstract List<PageDatamodelNodeInfo> getAllAvailableDataSourceList(String pageIdentity);

	public abstract List<BomPackageRefBo> getBomPackageRefBoList(Long boId);

	public abstract List<PageDatamodelNodeInfo> getSortedChildNodeInfoList(String nodeId);

	public abstract List<PageDatamodelNodeInfo> getNodeInfoList(Long pageId);

	public abstract BomPackageRefBo findBomPackageRefBo(String id);

	public abstract PageDatamodelNodeInfo findNodeInfo(String id);

	public abstract String getNodeFullName(String pageNodeInfoID);

	public abstract String getDataSourceName(String masterNodeId);

	public abstract String getFieldFullName(String nodeInfoId, String sectionItemName);

	public abstract String getListFieldFullName(String masterNodeId, String sectionItemPath, String sectionItemName);

	public abstract boolean existSameFieldNameOfField(Long nodeId, Long fieldId, String fieldName);

	public abstract List<PageDatamodel> getAllDataModels();

	public abstract PageDatamodel getDataModelById(String dataModelId);

	public abstract PageDatamodelNodeInfo getDataModelNodeInfoById(String nodeId);

	public abstract void saveNodeInfo(PageDatamodelNodeInfo nodeInfo);

	public abstract void updateNodeInfo(PageDatamodelNodeInfo nodeInfo);

	public abstract void deleteNode(String id);

	public abstract void deleteNodeByName(String name);

	public abstract void deleteNodeInfo(String id);

	public abstract void saveNode(PageDatamodelNode dataModelNode);

	public abstract void updateNode(PageDatamodelNode dataModelNode);

	public abstract void updateDataModel(PageDatamodel dataModel);

	public abstract void saveDataModel(PageDatamodel dataModel);

	public abstract void deleteDataModel(String dataModelId);

	public abstract List<PageDatamodelField> getFieldList(String nodeName);

	public abstract void saveField(PageDatamodelField field);

	/**
	 * This overload also receives the field's previous name, next to the updated field.
	 */
	public abstract void updateField(PageDatamodelField field, String oldName);

	public abstract void updateField(PageDatamodelField field);

	public abstract void deleteField(String nodeId);

	public abstract void deleteWithConsistency(String nodeId);

	public abstract int getRootNodeInfoCount(String nodeName);

	public abstract int getChildNodeInfoCount(String parentNodeId);

	public abstract int getFieldCountByNodeId(String nodeId);

	public abstract List<PageDatamodelNode> getAllPageDatamodelNodes();

	public abstract String getMasterIdentityInPackage(String id);

	public abstract List<PageDatamodelNodeInfo> getAllReferences();

	public abstract PageDatamodelField getIdentityFieldOfBo(String pageDatamodelNodeId);

	/**
	 * Pair this with findPages on the same criteria to get a total and one slice of rows;
	 * findPages here returns PageDatamodelNode records.
	 */
	public abstract int countPages(DetachedCriteria criteria);

	public abstract List<PageDatamodelNode> findPages(DetachedCriteria criteria, int firstResult, int maxResults);

	public abstract boolean isFieldUsed(Long pageDatamodelFieldId);

	public abstract boolean isDataModelNodeUsed(String pageDataModelNodeId);

	public abstract String nodeUsedStatus(String nodeName);

	public abstract List<PageDatamodelNodeInfo> getNodeInfoUsingNode(Long pageDataModelNodeId);

	/**
	 * Takes a node name where the overload above takes a Long id; a bare null argument matches
	 * both and does not compile without a cast.
	 */
	public abstract List<PageDatamodelNodeInfo> getNodeInfoUsingNode(String nodeName);

	public abstract void deleteNodeInfoOfSrcObject(String srcObjectId, String parentNodeId);

	public abstract void deleteAllNodeInfoOfAssociatedNode(String associatedNodeId);

	public abstract void deleteAllFieldsOfNode(String nodeId);

	public abstract void deleteAllPackageToNodeAssociation(String nodeId);

	/**
	 * Two-argument overload of findNodeInfo, taking a parent node id and a relationship id instead
	 * of a single id.
	 */
	public abstract PageDatamodelNodeInfo findNodeInfo(String parentNodeId, String relationshipId);

	public abstract List<PageDatamodelField> getAllDatamodelFields();

	public abstract List<BomPackageRefBo> getAllBomPackageRefBo();

	/**
	 * Differs from getDataModelNodeInfoById only in the case of one letter and in taking a Long
	 * instead of a String, so the two are separate methods, not overloads.
	 */
	public abstract PageDatamodelNodeInfo getDatamodelNodeInfoById(Long pageNodeInfoId);

	/**
	 * Overloads the String form of this lookup with a Long argument; a call with a bare null would
	 * be ambiguous between them, so such calls need a cast.
	 */
	public abstract BomPackageRefBo getBomPackageRefBoById(Long pageNodeInfoId);

}
