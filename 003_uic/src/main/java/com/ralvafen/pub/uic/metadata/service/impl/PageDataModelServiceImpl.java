/*
 * Serves as the service layer for page data model metadata. That metadata covers nodes (bos), node
 * infos (relationships from a from-bo to a to-bo, each with an alias and a relationship type),
 * fields, package-to-bo references and whole data models. Most methods treat a blank string id as
 * "nothing": they return null or zero, or do nothing, and otherwise parse the id to Long and pass
 * it to one of the DAOs that each instance creates for itself. On top of plain CRUD, it builds
 * dotted names from underscore-separated id paths and walks relationship trees to collect
 * list-type data sources. It also checks whether fields and nodes are used on pages before they
 * are removed, and deletes a field together with the rows that refer to it. countPages and
 * findPages are meant to share one criteria object, and countPages must run first.
 */
package com.ralvafen.pub.uic.metadata.service.impl;

import com.ralvafen.foundation.commons.exceptions.AppException;
import com.ralvafen.pub.uic.metadata.dao.IBomPackageRefBoDAO;
import com.ralvafen.pub.uic.metadata.dao.IFieldPageAttributeDAO;
import com.ralvafen.pub.uic.metadata.dao.IFieldsSectionItemDAO;
import com.ralvafen.pub.uic.metadata.dao.IListSectionItemDAO;
import com.ralvafen.pub.uic.metadata.dao.IPageDatamodelDAO;
import com.ralvafen.pub.uic.metadata.dao.IPageDatamodelFieldDAO;
import com.ralvafen.pub.uic.metadata.dao.IPageDatamodelNodeDAO;
import com.ralvafen.pub.uic.metadata.dao.IPageDatamodelNodeInfoDAO;
import com.ralvafen.pub.uic.metadata.dao.impl.BomPackageRefBoDAO;
import com.ralvafen.pub.uic.metadata.dao.impl.FieldPageAttributeDAO;
import com.ralvafen.pub.uic.metadata.dao.impl.FieldsSectionItemDAO;
import com.ralvafen.pub.uic.metadata.dao.impl.ListSectionItemDAO;
import com.ralvafen.pub.uic.metadata.dao.impl.PageDatamodelDAO;
import com.ralvafen.pub.uic.metadata.dao.impl.PageDatamodelFieldDAO;
import com.ralvafen.pub.uic.metadata.dao.impl.PageDatamodelNodeDAO;
import com.ralvafen.pub.uic.metadata.dao.impl.PageDatamodelNodeInfoDAO;
import com.ralvafen.pub.uic.metadata.model.BomPackageRefBo;
import com.ralvafen.pub.uic.metadata.model.FieldsSectionInput;
import com.ralvafen.pub.uic.metadata.model.PageDatamodel;
import com.ralvafen.pub.uic.metadata.model.PageDatamodelField;
import com.ralvafen.pub.uic.metadata.model.PageDatamodelNode;
import com.ralvafen.pub.uic.metadata.model.PageDatamodelNodeInfo;
import com.ralvafen.pub.uic.metadata.service.IPageDataModelService;
import com.ralvafen.pub.uic.webtool.WebToolUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;

public class PageDataModelServiceImpl implements IPageDataModelService {
	protected PageDatamodelField pageDatamodelField;
	
	private IPageDatamodelNodeDAO dataModelNodeDao;
	/**
	 * The field DAO and the page data model DAO are created at declaration and the rest in the
	 * constructor, so each service instance builds and holds its own DAO objects.
	 */
	protected IPageDatamodelFieldDAO pageDatamodelFieldDAO=new PageDatamodelFieldDAO();
	private IPageDatamodelNodeInfoDAO datamodelNodeInfoDAO;
	private IBomPackageRefBoDAO packageRefBoDAO;
	private IPageDatamodelDAO pageDataModelDAO=new PageDatamodelDAO();
	private IListSectionItemDAO listSectionItemDAO;
	private IFieldsSectionItemDAO fieldsSectionItemDAO;
	protected IFieldPageAttributeDAO fieldPageAttributeDAO;
	
    /**
     * Creates the concrete DAO for each of the six remaining interface fields, so the service can
     * be used straight after construction without further wiring.
     */
    public PageDataModelServiceImpl() {
        dataModelNodeDao = new PageDatamodelNodeDAO();
        datamodelNodeInfoDAO=new PageDatamodelNodeInfoDAO();
        packageRefBoDAO=new BomPackageRefBoDAO();
        listSectionItemDAO=new ListSectionItemDAO();
        fieldsSectionItemDAO=new FieldsSectionItemDAO();
        fieldPageAttributeDAO=new FieldPageAttributeDAO();
    }
    /**
     * 判断此bo下是否含有同名的alias name
     * @param boId
     * @param dataModelNodeInfoIdExcluded：不参与检验的node info id
     * @param aliasName
     * @return
     */
    public  boolean existSameFieldNameOfRelationship(Long boId,Long dataModelNodeInfoIdExcluded,String aliasName){
		// Delegates unchanged, so how a null excluded id is handled and how names are compared are
		// both decided by the node info DAO.
		return datamodelNodeInfoDAO.existSameFieldName(boId, dataModelNodeInfoIdExcluded, aliasName);
    }
    /**
     * 通过nodeId得到其在package下面作为under package node存在的父node info
     * @param nodeId
     * @return
     */
    public PageDatamodelNodeInfo getRootNodeInfoByNodeId(Long nodeId){
    	return datamodelNodeInfoDAO.getRootNodeInfoByNodeId(nodeId);
    }
    /**
     * 得到指定的package 的bom package ref bo pair
     * @param bopId：package id
     * @param boId: bo id
     * @return
     */
    public BomPackageRefBo getBomPackageRefBo(Long bopId,Long boId){
    	return packageRefBoDAO.getBomPackageRefBo(bopId, boId);
    }
    
    /**
     * 通过id获取指定的datamodelfield
     * @param fieldId
     * @return
     */
	public PageDatamodelField getPageDatamodelField(Long fieldId) {
		return pageDatamodelFieldDAO.findById(fieldId);
	}

	public PageDatamodelField getPageDatamodelField(String dataModelName,
			String fieldName) {
		// If either name is blank, the method returns null without a query, so a caller cannot
		// tell a blank argument from a field that does not exist.
		if (StringUtils.isBlank(dataModelName)
				|| StringUtils.isBlank(fieldName))
			return null;
		return pageDatamodelFieldDAO.findField(dataModelName, fieldName);
	}
	
	public PageDatamodelNode getPageDataModelNodeByName( String nodeName)	{
		if(StringUtils.isBlank(nodeName)) return null;
		return dataModelNodeDao.getPageDataModelNodeByName(nodeName);
	}
	
	public PageDatamodelNode getPageDataModelNode(String nodeId){
		if(StringUtils.isBlank(nodeId)) return null;
		// Only blank input becomes null here; non-numeric text makes Long.valueOf throw
		// NumberFormatException.
		return dataModelNodeDao.findById(Long.valueOf(nodeId));
	}
	/**
	 * 指定bopId, 得到其所有的可以作为dataSource的元素. dataSource节点为relationshipType为list("2")的节点。
	 * @param bopId
	 * @return
	 */
	public List<PageDatamodelNodeInfo> getAllAvailableDataSourceList(String bopId){
		// Returns null, not an empty list, for a blank id or when the DAO gives no reference list;
		// a present but empty reference list gives an empty result.
		if(StringUtils.isBlank(bopId)) return null;
		else{
			List<BomPackageRefBo> bomPackageRefBoList=getBomPackageRefBoList(new Long(bopId));
			if(bomPackageRefBoList!=null){
				List<PageDatamodelNodeInfo> dataSourceList=new ArrayList<PageDatamodelNodeInfo>();
				for(Iterator it=bomPackageRefBoList.iterator();it.hasNext();){
				   BomPackageRefBo bomPackageRefBo=(BomPackageRefBo)it.next();
				   // Each referenced bo's root node info starts one depth-first walk, and the hits
				   // from all package references are appended to a single list in iteration order.
				   PageDatamodelNodeInfo nodeInfo=this.getRootNodeInfoByNodeId(bomPackageRefBo.getBo().getNodeId());
				   collectListNodes(nodeInfo,dataSourceList);
				}
				return dataSourceList;
			}else
				return null;
		}
	}
  
	/**
	 * 递归收集parent及其下级中relationshipType为list的node info
	 */
	private void collectListNodes(PageDatamodelNodeInfo parent,List<PageDatamodelNodeInfo> dataSourceList){
		// The relationship type is compared as text, so only a value whose string form is exactly
		// "2" marks a list node.
		String relationshipType=parent.getRelationshipType().toString();
		if("2".equals(relationshipType))
			dataSourceList.add(parent);
		// The parent is added before its children are visited, so results come in pre-order. For
		// example, root A (type 2) with child B (type 2) and grandchild C (type 1) yields [A, B].
		// Sibling order follows the iteration order of the to-bo's reference set.
		Set<PageDatamodelNodeInfo> children=parent.getToBo().getReferenceList();
		if(children!=null){
			for(Iterator it=children.iterator();it.hasNext();){
				PageDatamodelNodeInfo nodeInfo=(PageDatamodelNodeInfo) it.next();
				collectListNodes(nodeInfo,dataSourceList);
			}
		}
		return;
	}
	/**
	 * 获取指定的bopId下的所有的package reference list.
	 * @param bopId
	 * @return package reference list
	 */
	public  List<BomPackageRefBo> getBomPackageRefBoList(Long bopId){
		return packageRefBoDAO.getBomPackageRefBoList(bopId);
	}
	/**
	 * 得到具体的父节点下的所有的子节点
	 * @param parentNodeId
	 * @return
	 */
	public List<PageDatamodelNodeInfo> getSortedChildNodeInfoList(String parentNodeId){
		// A blank parent id yields null without a query; otherwise the id is parsed and passed on
		// as a Long.
		if(StringUtils.isBlank(parentNodeId))return null;
		return datamodelNodeInfoDAO.getSortedChildNodeInfoList(Long.valueOf(parentNodeId));
	}
	
	/**
	 * 求取id为nodeId对应的node作为from-bo的所有的node info
	 * @param nodeId
	 * @return
	 */
	public List<PageDatamodelNodeInfo> getNodeInfoList(Long nodeId){
		if(nodeId==null)return null;
	    return datamodelNodeInfoDAO.getNodeInfoList(nodeId);
	}
	/**
	 * 指定id的bomPackageRefBo
	 * @param packageRefBoId
	 * @return
	 */
	public BomPackageRefBo findBomPackageRefBo(String packageRefBoId){
		if(StringUtils.isBlank(packageRefBoId))return null;
		else
			return packageRefBoDAO.findBomPackageRefBo(Long.valueOf(packageRefBoId));
	}
	/**
	 * 指定ID的单个的node info
	 * @param nodeInfoId
	 * @return
	 */
	public PageDatamodelNodeInfo findNodeInfo(String nodeInfoId){
		if(StringUtils.isBlank(nodeInfoId))return null;
	    else return datamodelNodeInfoDAO.findNodeInfo(Long.valueOf(nodeInfoId));
	}
	/**
	 * 求取指定node path下的node full name.
	 * @param nodePath
	 * @return
	 */
	public String getNodeFullName(String nodePath){
		List<String> nodeFullNameList=new ArrayList<String>();
		String packageRefBoAliasName=null;
		// StringUtils.split drops empty tokens, so "7__15" gives ["7","15"]. A null path gives
		// null and a path made only of separators gives an empty array, and both end in a null
		// result.
		String[] idArray=StringUtils.split(nodePath, "_");
		if(idArray==null||idArray.length==0)
			return null;
		else{
			// The first segment is always a package ref bo id, whose alias starts the name. The
			// later segments are node info ids resolved from left to right, and each must name an
			// existing record because its alias is read directly.
			String packageRefBoId = idArray[0];
			
			BomPackageRefBo packageRefBo =getBomPackageRefBoById(packageRefBoId);
			packageRefBoAliasName = packageRefBo.getAliasName();
			nodeFullNameList.add(packageRefBoAliasName);
			
			if(idArray.length>1){
				for(int i=1;i<idArray.length;i++){
				    String referenceId=idArray[i];
				    PageDatamodelNodeInfo reference=this.findNodeInfo(referenceId);
				    
				    String referenceAliasName=reference.getAliasName();
				    
				    String boCardinalityType=reference.getRelationshipType().toString();
					// A relationship of type "2" gets an index suffix. For path "7_15_22", where
					// ref 7 has alias "order", node info 15 is "lines" with type 2 and node info
					// 22 is "product", the result is "order.lines[0].product".
					if("2".equals(boCardinalityType)){
						referenceAliasName=referenceAliasName+"[0]";
					}
					nodeFullNameList.add(referenceAliasName);
				}
			}
			// Passing a zero-length array lets toArray allocate a String array of the right size.
			String[] nodeFullNameArray = new String[0];
			nodeFullNameArray = nodeFullNameList.toArray(nodeFullNameArray);
			String nodeFullName = StringUtils.join(nodeFullNameArray, ".");
			return nodeFullName;
		}
		
	}
	/**
	 * 依据bo path以及field id求取具体的字段名
	 * @param parentNodePath
	 * @param fieldId
	 * @return
	 */
	public String getFieldFullName(String parentNodePath,String fieldId){
		if(StringUtils.isBlank(parentNodePath)||StringUtils.isBlank(fieldId))return null;
		PageDatamodelField field=pageDatamodelFieldDAO.findById(Long.valueOf(fieldId));
		if(field==null) return null;
		String fieldName=field.getFieldName();
		// The parent path becomes a dotted name through getNodeFullName, and the field name is
		// appended; for example, "order.lines[0]" plus field "price" gives "order.lines[0].price".
		String nodeFullName=this.getNodeFullName(parentNodePath);
		// String.valueOf turns a null node name into the text "null". That happens for a non-blank
		// path such as "___" that splits to nothing, and the call does not fail.
		String fieldFullName = new StringBuilder(String.valueOf(nodeFullName)).append(".").append(fieldName).toString();
		return fieldFullName;
	}   
	
	
	/**
	 * 指定id的field在指定的data source node path下面的名字. 用于list 上字段的赋值。
	 * 名字只取data source node path之下的相对路径，list类型的节点以[0]的形式表示
	 * @param parentNodePath
	 * @param fieldId
	 * @param dataSourceNodePath
	 * @return
	 */
	public String getListFieldFullName(String parentNodePath,String fieldId, String dataSourceNodePath) {
		// All three arguments must be non-blank, and the field must exist; otherwise the result is
		// null.
		if(StringUtils.isBlank(parentNodePath)||StringUtils.isBlank(fieldId) || StringUtils.isBlank(dataSourceNodePath))
			return null;
		PageDatamodelField field=pageDatamodelFieldDAO.findById(Long.valueOf(fieldId));
		if(field==null) return null;
		String fieldName=field.getFieldName();
		// StringUtils.difference returns parentNodePath from the first character where it departs
		// from dataSourceNodePath. For data source "7_15" and parent "7_15_30_41", the difference
		// is "_30_41".
		String differentNodePath = StringUtils.difference(dataSourceNodePath, parentNodePath);
		// Equal paths leave no difference, so a field that sits directly on the data source is
		// named by its bare field name.
		if(StringUtils.isBlank(differentNodePath) ){ 
			return fieldName; 
		}
		else{
			List<String> nodeFullNameList=new ArrayList<String>();
			//去掉开头的_
			String nodePath = StringUtils.substring(differentNodePath, 1);
			String[] idArray=StringUtils.split(nodePath, "_");
			for(int i=0;i<idArray.length;i++){
			    String referenceId=idArray[i];
			    PageDatamodelNodeInfo reference=this.findNodeInfo(referenceId);
			    String referenceAliasName=reference.getAliasName();
			    String boCardinalityType=reference.getRelationshipType().toString();
				if("2".equals(boCardinalityType)){
					referenceAliasName=referenceAliasName+"[0]";
				}
				nodeFullNameList.add(referenceAliasName);
			}
			String[] nodeFullNameArray = new String[0];
			nodeFullNameArray = nodeFullNameList.toArray(nodeFullNameArray);
			String nodeFullName = StringUtils.join(nodeFullNameArray, ".");
			// The name is relative to the data source. For example, ids 30 ("item") and 41
			// ("tags", type 2) with field "name" give "item.tags[0].name". Unlike
			// getFieldFullName, the package ref alias and the data source's own segments are left
			// out.
			String listFieldFullName = new StringBuilder(nodeFullName).append(".").append(fieldName).toString();
			return listFieldFullName;
		}
	}
	
	/**
	 * 取得所有的数据模型
	 * @return
	 */
	public List<PageDatamodel> getAllDataModels() {
		return pageDataModelDAO.findAll();
	}
	/**
	 * 通过数据模型的id获得数据模型
	 * @param id
	 * @return
	 */
	public PageDatamodel getDataModelById(String id){
		if(StringUtils.isNotBlank(id))
			return this.pageDataModelDAO.findById(Long.valueOf(id));
		return null;
	}
	/**
	 * 通过packageRefBoId 得到对应的packageRefBo
	 * @param packageRefBoId
	 * @return 指定的packageRefBo
	 */
	public BomPackageRefBo getBomPackageRefBoById(String packageRefBoId){
		// This does the same lookup as findBomPackageRefBo(String); getNodeFullName and
		// getDataSourceName resolve the first path segment through this method.
		if(StringUtils.isNotBlank(packageRefBoId))
			return this.packageRefBoDAO.findBomPackageRefBo(Long.valueOf(packageRefBoId));
		else
			return null;
	}
	/**
	 * 保存bompackageRefBO
	 * @param packageRefBo
	 */
	public  void saveBomPackageRefBo(BomPackageRefBo packageRefBo){
		packageRefBoDAO.save(packageRefBo);
	}
	/**
	 * 更新bompackageRefBo
	 * @param packageRefBo
	 */
	public   void updateBomPackageRefBo(BomPackageRefBo packageRefBo){
		packageRefBoDAO.update(packageRefBo);
	}
	/**
	 * 通过node info id 得到相应的Node info
	 * @param nodeInfoId
	 * @return
	 */
	public  PageDatamodelNodeInfo getDataModelNodeInfoById(String nodeInfoId){
		if(StringUtils.isNotBlank(nodeInfoId))
			return this.datamodelNodeInfoDAO.findNodeInfo(Long.valueOf(nodeInfoId));
		else
			return null;
	}
	/**
	 * 保存单个的nodeinfo
	 * @param nodeInfo
	 */
	
	public   void saveNodeInfo(PageDatamodelNodeInfo nodeInfo){
		datamodelNodeInfoDAO.save(nodeInfo);
	}
	/**
	 * 更新单个的node info
	 * @param nodeInfo单个的node info
	 */
	public   void updateNodeInfo(PageDatamodelNodeInfo nodeInfo){
		datamodelNodeInfoDAO.update(nodeInfo);
	}
	/**
	 * 删除指定的node
	 * @param nodeId
	 */
	public   void deleteNode(String nodeId){
		// The node is deleted only when the id is non-blank and the node exists; a missing node is
		// ignored without any signal to the caller.
		if(StringUtils.isNotBlank(nodeId)){
			PageDatamodelNode node=this.dataModelNodeDao.findById(Long.valueOf(nodeId));
			if(node!=null){
				dataModelNodeDao.delete(node);
			}
		}
	}
	/**
	 * 删除指定的node根据node的name
	 * @param nodeName
	 */
	public   void deleteNodeByName(String nodeName){
		if(StringUtils.isNotBlank(nodeName)){
			PageDatamodelNode node=this.dataModelNodeDao.getPageDataModelNodeByName(nodeName);
			if(node!=null){
				dataModelNodeDao.delete(node);
			}
		}
	}
    /**
     * 删除指定的bomPackageRefBo
     * @param packageRefBoId
     */
	public   void deleteBomPackageRefBo(String packageRefBoId){
		if(StringUtils.isNotBlank(packageRefBoId)){
			BomPackageRefBo bomPackageRefBo=this.packageRefBoDAO.findBomPackageRefBo(Long.valueOf(packageRefBoId));
			if(bomPackageRefBo!=null){
				packageRefBoDAO.delete(bomPackageRefBo);
			}
		}
	}
	/**
	 * 删除指定的node info
	 * @param nodeInfoId
	 */
	public   void deleteNodeInfo(String nodeInfoId){
		// Follows the same find-then-delete pattern as the other delete methods, so an unknown
		// node info id is a silent no-op.
		if(StringUtils.isNotBlank(nodeInfoId)){
			PageDatamodelNodeInfo nodeInfo=this.datamodelNodeInfoDAO.findNodeInfo(Long.valueOf(nodeInfoId));
			if(nodeInfo!=null){
				datamodelNodeInfoDAO.delete(nodeInfo);
			}
		}
	}
	
	/**
	 * 根据一个java类名判断这个java类是否已经存在于页面元数据模型中
	 * @return
	 */
	public boolean existsBoWithClassName(String className){
		return dataModelNodeDao.existsBoWithClassName(className);
	}
	
	/**
	 * 根据一个Bo名判断这个bo是否已经存在于页面元数据模型中
	 * @return
	 */
	public boolean existsBo(String boName){
		return dataModelNodeDao.existsBo(boName);
	}
	
	/**
	 * save单个的node, datamodelNode
	 * @param node
	 */
	public   void saveNode(PageDatamodelNode node){
		// The created time is stamped only on a non-null node, but the DAO save is called either
		// way, so handling a null node is left to the DAO.
		if(node!=null){
			node.setCreatedTime(new Date());
		}
		dataModelNodeDao.save(node);
	}
	/**
	 * 更新指定的node
	 * @param node
	 */
	public   void updateNode(PageDatamodelNode node){
		// As in saveNode, only the updated time is stamped and the created time is left as the
		// caller set it.
		if(node!=null){
			node.setUpdatedTime(new Date());
		}
		dataModelNodeDao.update(node);
	}
	
	public   void updateDataModel(PageDatamodel dataModel){
		pageDataModelDAO.update(dataModel);
	}
	
	public   void saveDataModel(PageDatamodel dataModel){
		pageDataModelDAO.save(dataModel);
	}
	public   void deleteDataModel(String dataModelId){
		if(StringUtils.isNotBlank(dataModelId)){
			PageDatamodel model=this.pageDataModelDAO.findById(Long.valueOf(dataModelId));
			if(model!=null)
			  pageDataModelDAO.delete(model);
		}
	}
	
	
    /**
     * 求取指定的数据源下面的所有的字段
     * @param nodeId
     * @return 数据源下面的字段
     */
	public List<PageDatamodelField> getFieldList(String nodeId) {
		// A blank node id gives null rather than an empty list; otherwise the fields are looked up
		// by the parsed node id.
		if (StringUtils.isNotBlank(nodeId))
			return pageDatamodelFieldDAO.findByNodeId(Long.valueOf(nodeId));
		else
			return null;
	}
	public void saveField(PageDatamodelField field) {
		// A null field is ignored. The label and help text are replaced by what
		// WebToolUtils.createOrUpdateMsg returns when it is given no existing value, so the stored
		// values come from that call rather than from the raw input.
		if (field != null) {
			String label = field.getLabel();
			field.setLabel(WebToolUtils.createOrUpdateMsg(null, label));
			String helpText = field.getHelpText();
			field.setHelpText(WebToolUtils.createOrUpdateMsg(null, helpText));
			field.setCreatedTime(new Date());
			this.pageDatamodelFieldDAO.save(field);
		}
	}
	public void updateField(PageDatamodelField newField){
		// Passes a null language id, which leaves the choice of language to createOrUpdateMsg.
		updateField(newField, null);
	}

	public void updateField(PageDatamodelField newField,String langId) {
		// A null field or a field without an id is ignored, because the stored record is looked up
		// by that id.
		if (newField != null && newField.getFieldId() != null) {
			PageDatamodelField oriField = this.getPageDatamodelField(newField
					.getFieldId());
			// The incoming label and help text are merged with the stored ones through
			// createOrUpdateMsg for langId. The stored creation time is copied over, so it
			// survives whatever newField carried. If no stored record is found, the new values are
			// written as given, apart from the updated time.
			if (oriField != null) {
				newField.setLabel(WebToolUtils.createOrUpdateMsg(oriField
						.getLabel(), newField.getLabel(), langId));
				newField.setHelpText(WebToolUtils.createOrUpdateMsg(oriField
						.getHelpText(), newField.getHelpText(), langId));
				newField.setCreatedTime(oriField.getCreatedTime());
			}
			newField.setUpdatedTime(new Date());
			this.pageDatamodelFieldDAO.update(newField);
		}

	}

	public void deleteField(String fieldId) {
		if (StringUtils.isNotBlank(fieldId)) {
			PageDatamodelField field = pageDatamodelFieldDAO.findById(Long
					.valueOf(fieldId));
			 pageDatamodelFieldDAO.delete(field);
		}
	}
    /**
     * 删除字段连同于它相关的关联
     * @param fieldId
     */
	public void deleteWithConsistency(String fieldId) {
		if (StringUtils.isNotBlank(fieldId)) {
			// The field is loaded first. Then every row referring to it is removed: page
			// attributes, hidden and list section items, and fields-section inputs. The field
			// itself is deleted last, so nothing still points at it when it goes.
			PageDatamodelField field = pageDatamodelFieldDAO.findById(Long
					.valueOf(fieldId));
			pageDatamodelFieldDAO.deleteFieldPageAttribute(Long.valueOf(fieldId));	
			pageDatamodelFieldDAO.deleleHiddenSectionItem(Long.valueOf(fieldId));
			pageDatamodelFieldDAO.deleteListSectionItem(Long.valueOf(fieldId));
			List<FieldsSectionInput> inputFields=fieldsSectionItemDAO.findFieldsSectionInputByReferenceFieldId(Long.valueOf(fieldId));
			// Each fields-section input that references the field is deleted one at a time through
			// the fields-section item DAO.
			for(FieldsSectionInput input:inputFields)
				fieldsSectionItemDAO.delete(input);
			pageDatamodelFieldDAO.delete(field);
		}
	}
	/**
	 * 判断同一个Node下是否有相同名字的字段.
	 * @param boId
	 * @param fieldIdExcluded: 此id的字段不进行fieldName的检验
	 * @param fieldName
	 * @return
	 */
	public boolean existSameFieldNameOfField(Long boId, Long fieldIdExcluded, String fieldName) {
		return pageDatamodelFieldDAO.existSameFieldName(boId, fieldIdExcluded, fieldName);
	}
    /**
     * 求取数据模型下的所有的根node的数目
     * @param dataModelId
     * @return
     */
	public int getRootNodeInfoCount(String dataModelId) {
		// A blank data model id counts as zero; the root count comes from the package-reference
		// DAO, not from the node info DAO.
		if (StringUtils.isBlank(dataModelId))
			return 0;
		else
			return packageRefBoDAO
					.getRootNodeInfoCount(Long.valueOf(dataModelId));
	}
    /**
     * 求取指定的nodeId的子node的数目
     * @param parentNodeId
     * @return
     */
	public int getChildNodeInfoCount(String parentNodeId) {
		// A blank parent id counts as zero children without a query.
		if (StringUtils.isBlank(parentNodeId))
			return 0;
		else
			return datamodelNodeInfoDAO.getChildNodeInfoCount(Long
					.valueOf(parentNodeId));
	}
    /**
     * 求取指定的数据源下面字段的数目
     * @param nodeId
     * @return
     */
	public int getFieldCountByNodeId(String nodeId) {
		if (StringUtils.isBlank(nodeId))
			return 0;
		else
			return pageDatamodelFieldDAO.getFieldCountByNodeId(Long
					.valueOf(nodeId));
	}
	
    public   List<PageDatamodelNode> getAllPageDatamodelNodes(){
    	return dataModelNodeDao.findAll();
    }
    
    public String getMasterIdentityInPackage(String packageName){
    	return pageDataModelDAO.getMasterIdentityInPackage(packageName);
    }
    
    public List<PageDatamodelNodeInfo> getAllReferences() {
    	return datamodelNodeInfoDAO.getAllReferences();
    }
    
    public PageDatamodelField getIdentityFieldOfBo(String boId) {
    	if(StringUtils.isNotBlank(boId)){
    		return pageDatamodelFieldDAO.getIdentityFieldsOfBo(Long.valueOf(boId));
    	}
    	return null;
    }
    
	public String getDataSourceName(String dataSourceNodePath) {
		// Only the last segment matters. A one-segment path such as "7" names a package ref bo, so
		// that ref's alias is returned; a longer path such as "7_15_22" returns the alias of node
		// info 22.
		String[] idArray = StringUtils.split(dataSourceNodePath, "_");
		int len = idArray == null ? 0 : idArray.length;
		if (idArray == null || len==0) {
			return null;
		} else {
			String dataSourceName = null;
			String datasourceReferenceId = idArray[idArray.length-1];
			if(len == 1){
				BomPackageRefBo packageRefBo=getBomPackageRefBoById(datasourceReferenceId);
				dataSourceName = packageRefBo.getAliasName();
			}else{
				PageDatamodelNodeInfo reference=this.findNodeInfo(datasourceReferenceId);
				dataSourceName = reference.getAliasName();
			}
			return dataSourceName;
		}
	}
	
	/**
	 * This sets a row count projection on the caller's criteria while counting. The projection
	 * is then cleared, so the same criteria can be passed to findPages afterwards.
	 */
	public int countPages(DetachedCriteria criteria) {
		criteria.setProjection(Projections.rowCount());
		int count = dataModelNodeDao.countPages(criteria);
		criteria.setProjection(null);
		// setProjection, even when given null, switches the criteria to Hibernate's PROJECTION
		// result transformer. ROOT_ENTITY is restored here so that findPages gets root entities
		// back.
		criteria.setResultTransformer(CriteriaSpecification.ROOT_ENTITY);
		return count;
	}
	
	public List<PageDatamodelNode> findPages(DetachedCriteria criteria, int startRow, int pageSize) {
		// The criteria should carry no projection; after countPages the same criteria is ready.
		// startRow and pageSize go to the DAO unchanged.
		return dataModelNodeDao.findPages(criteria, startRow, pageSize);
	}
	
	public static void main(String[] args) {
	}
	/**
	 * 返回此field是否在field section，list section 或者hidden section中使用
	 * @param fieldId
	 * @return boolean
	 */
	public boolean isFieldUsed(Long fieldId) {
		// A null id is treated as an error rather than false: an AppException with code -1 is
		// thrown.
		if (fieldId == null) {
			throw createAppException("The field id is null.");
		}
		// The checks run field section, then list section, then hidden section, and stop at the
		// first hit, so later DAOs are queried only when earlier ones find nothing.
		if (fieldsSectionItemDAO.ifFieldUsedInFieldSection(fieldId) ) {
		    return true;
		}else if(listSectionItemDAO.ifFieldUsedInListSection(fieldId)){
			return true;
		}else if(pageDatamodelFieldDAO.ifFieldUsedInHiddenSection(fieldId)) {
			return true;
		}
		return false;
	}
	
	/**
	 * 判断当前的node是否在被使用状态,取得node下面对应的所有字段
	 * 判断field是否被使用，则检查该field是否在field section, list section或hidden section上使用
	 * @param objectName
	 * @return boolean
	 */
	public boolean isDataModelNodeUsed(String objectName) {
		// A blank name returns false, while a non-blank name with no matching node throws. The
		// result is true as soon as any one field of the node is used, and false for a node
		// without fields.
		if (StringUtils.isNotBlank(objectName)) {
			PageDatamodelNode pageDatamodelNode = getPageDataModelNodeByName(objectName);
			if(pageDatamodelNode == null){
				throw createAppException("Don't be able to find the object '" + objectName + "'");
			}
			Set fieldSet = pageDatamodelNode.getPageDatamodelFields();
			if (fieldSet == null || fieldSet.size() <= 0) {
				return false;
			}
			for (Iterator iter = fieldSet.iterator(); iter
					.hasNext();) {
				PageDatamodelField field = (PageDatamodelField) iter.next();
				if (isFieldUsed(field.getFieldId()))
					return true;
			}
		}
		return false;
	}
	
	/**
	 * 指定node的使用状态, 依次检查
	 * <ul>
	 *  <li>node是否被relationship(node info)使用
	 *  <li>node是否被用于package中的实例
	 *  <li>node的字段是否在page中使用
	 * </ul>
	 * @param nodeId
	 * @return 对应的错误
	 */
	public String nodeUsedStatus(String nodeId) {
		// Returns null when no check finds a use, and otherwise the message of the first check
		// that does. A blank id also returns null, while an unknown id throws.
		if (StringUtils.isNotBlank(nodeId)) {
			PageDatamodelNode pageDatamodelNode = getPageDataModelNode(nodeId);
			if(pageDatamodelNode == null){
				throw createAppException("Don't be able to find the object '" + nodeId+"'");
			}
			
			//检验bo是否被relationship使用。
			List<PageDatamodelNodeInfo> nodeInfos = this.datamodelNodeInfoDAO.getNodeInfoUsingNode(pageDatamodelNode.getNodeId());
			// Every relationship that uses the node is listed in one message, each entry ending
			// with a carriage return and padding, and no further checks run.
			if(nodeInfos != null && nodeInfos.size() > 0){
				StringBuffer nodeInfoError = new StringBuffer();
				nodeInfoError.append("The following relationships using the Bo.");
				for(int i = 0 ; i < nodeInfos.size() ; i ++){
					nodeInfoError.append("Alias Name="+nodeInfos.get(i).getAliasName()+
							" FromBo Name="+nodeInfos.get(i).getFromBo().getNodeName()+
							" ToBo Name="+nodeInfos.get(i).getToBo().getNodeName()+"\r           ");
				}
				return nodeInfoError.toString();
			}
			
			//判断bo是否已经被用于package中的实例
			if(this.packageRefBoDAO.ifUsingNode(pageDatamodelNode.getNodeId())){
				return "The Bo "+pageDatamodelNode.getNodeName()+ " has been used to create instance in package.";
			}

			//取得node下面对应的所有字段
			Set fieldSet = pageDatamodelNode.getPageDatamodelFields();
			if (fieldSet == null || fieldSet.size() <= 0) {
				return null;
			}
			// 检查字段是否在页面中使用
			for (Iterator iter = fieldSet.iterator(); iter
					.hasNext();) {
				PageDatamodelField field = (PageDatamodelField) iter.next();
				// The first used field wins, so the iteration order of the node's field set
				// decides which field name appears in the message.
				if (isFieldUsed(field.getFieldId()))
					return "The field named '"+field.getFieldName()+"' of Bo '"+pageDatamodelNode.getNodeName()+"' has been used in page.";
			}
		}
		return null;
	}
	
	/**
	 * 以from-bo或to-bo求取对应的所有的node info
	 * @param nodeId
	 * @return
	 */
	public List<PageDatamodelNodeInfo> getNodeInfoUsingNode(Long nodeId){
		// A null id gives null without a query; this is the overload the String variant delegates
		// to.
		if(nodeId==null){
			return null;
		}
		return this.datamodelNodeInfoDAO.getNodeInfoUsingNode(nodeId);
	}
	
	/**
	 * 以from-bo或to-bo求取对应的所有的node info
	 * @param nodeId
	 * @return
	 */
	public List<PageDatamodelNodeInfo> getNodeInfoUsingNode(String nodeId){
		if(StringUtils.isNotBlank(nodeId)){
			// Long.parseLong throws NumberFormatException for non-numeric text; blank text returns
			// null before parsing.
			return this.getNodeInfoUsingNode(Long.parseLong(nodeId));
		}
		return null;
	}
	
	
	
	private AppException createAppException(String errorMsg){
		// Every exception built here carries code -1 with the text set as its localized message,
		// and the callers throw the returned object themselves.
		AppException appException = new AppException(-1l);
		appException.setLocalizedErrorMessage(errorMsg);
		return appException;
	}
    /**
     * 删除指定src object下指定alias name的node info
     * 
     * @param objectName
     * @param aliasName
     */
	
	public void deleteNodeInfoOfSrcObject(String objectName, String aliasName) {	
		datamodelNodeInfoDAO.deleteNodeInfoOfSrcObject(objectName, aliasName);
	}
	
	/**
	 * 删除指定node的所有的字段，
	 */
	
	public void deleteAllFieldsOfNode(String objectName) {
		pageDatamodelFieldDAO.deleteAllFieldsOfNode(objectName);
	}
	
	
	public void deleteAllNodeInfoOfAssociatedNode(String associatedObjectName) {
		datamodelNodeInfoDAO.deleteAllNodeinfoOfAssociatedNode(associatedObjectName);
	}
	
	
	public void deleteAllPackageToNodeAssociation(String associatedObjectName) {
		
	}
	
	/**
	 * 通过src object名字和reference名字得到对应的node info
	 */
	
	public PageDatamodelNodeInfo findNodeInfo(String srcObjectName,String referenceName) {
		// Looks the node info up by source object name and reference name, unlike the
		// single-argument overload, which looks it up by id.
		PageDatamodelNodeInfo pageDatamodelNodeInfo = datamodelNodeInfoDAO.findNodeInfo(srcObjectName, referenceName);
		return pageDatamodelNodeInfo;
	}
	
	
	public List<PageDatamodelField> getAllDatamodelFields(){
		return pageDatamodelFieldDAO.findAll();
	}


	public List<BomPackageRefBo> getAllBomPackageRefBo(){
		return packageRefBoDAO.findAll();
	}


	public PageDatamodelNodeInfo getDatamodelNodeInfoById(Long id) {
		return datamodelNodeInfoDAO.getNodeInfo(id);
	}
	
	public BomPackageRefBo getBomPackageRefBoById(Long packageRefBoId) {
		// This Long overload goes to the DAO's single-argument getBomPackageRefBo, while the
		// String overload uses findBomPackageRefBo; it does no null check of its own.
		return packageRefBoDAO.getBomPackageRefBo(packageRefBoId);
	}

	
	
}
