/*
 * Renders a page's data model as JavaScript object-literal tree text, and separately as a flat
 * list of the page's fields. getDataModelTree writes the model root and calls encodeTreeBoNode for
 * each package ref BO. encodeTreeBoNode writes the BO's fields through encodeTreeLeafNode and
 * recurses into each reference, extending a node path of ids joined by '_'. Every BO and field
 * node ends with a trailing comma, and endWithDot removes the last one before each array closes.
 * Recursion skips any path that revisits a BO. One instance, created at class load, holds the
 * services that all calls share.
 */
package com.ralvafen.pub.uic.webtool;

import com.ralvafen.pub.uic.metadata.dao.IPageDAO;
import com.ralvafen.pub.uic.metadata.dao.impl.PageDAO;
import com.ralvafen.pub.uic.metadata.model.BomPackageRefBo;
import com.ralvafen.pub.uic.metadata.model.FieldPageAttribute;
import com.ralvafen.pub.uic.metadata.model.FieldsSectionInput;
import com.ralvafen.pub.uic.metadata.model.ListSectionItem;
import com.ralvafen.pub.uic.metadata.model.PageDatamodel;
import com.ralvafen.pub.uic.metadata.model.PageDatamodelField;
import com.ralvafen.pub.uic.metadata.model.PageDatamodelNode;
import com.ralvafen.pub.uic.metadata.model.PageDatamodelNodeInfo;
import com.ralvafen.pub.uic.metadata.service.IFieldPageAttributeService;
import com.ralvafen.pub.uic.metadata.service.IPageDataModelService;
import com.ralvafen.pub.uic.metadata.service.IPageService;
import com.ralvafen.pub.uic.metadata.service.impl.FieldDisplayOrderingComparator;
import com.ralvafen.pub.uic.metadata.service.impl.FieldPageAttributeServiceImpl;
import com.ralvafen.pub.uic.metadata.service.impl.ObjectDisplayOrderingComparator;
import com.ralvafen.pub.uic.metadata.service.impl.PackageRefBoDisplayOrderingComparator;
import com.ralvafen.pub.uic.metadata.service.impl.PageDataModelServiceImpl;
import com.ralvafen.pub.uic.metadata.service.impl.PageServiceImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public class DataModelTreeProcessor {
	/**
	 * Values of the 'nodeType' attribute that tell the model root, BO nodes and field leaves
	 * apart.
	 */
	private static final String NODE_TYPE_DATA_MODEL_NODE = "dataModelNode";
	private static final String NODE_TYPE_NODE = "node";
	private static final String NODE_TYPE_LEAF_NODE = "leafNode";
	
	private static DataModelTreeProcessor dataModelTreeProcessor = new DataModelTreeProcessor();
	
	private IPageService pageService = new PageServiceImpl();
	private IPageDataModelService pageDataModelService = new PageDataModelServiceImpl();
	private IPageDAO pageDao = new PageDAO();
	protected IFieldPageAttributeService fieldPageAttributeService = new FieldPageAttributeServiceImpl();
	
	private DataModelTreeProcessor() {
	}
	
	public static DataModelTreeProcessor getInstance() {
		return dataModelTreeProcessor;
	}
	
	public String getDataModelTree(String pageId){
		if (StringUtils.isBlank(pageId))
			return null;
		
		// The page must exist and have a data model, and pageId must parse as a long.
		PageDatamodel dataModel = pageService.findPage(Long.valueOf(pageId))
				.getPageDatamodel();
		Long dataModelId = dataModel.getDataModelId();
		String dataModelName = dataModel.getDataModelName();
		
		StringBuffer results = new StringBuffer(200);
		results.append("{'id':'"+dataModelId+"',");
		results.append(" 'iconCls':'icon-dataModel',");
		results.append(" 'cls':'node-cls',");
		results.append(" 'text':'"+escapeText(dataModelName)+"',");
		results.append(" 'dataModelId':'"+dataModelId+"',");
		results.append(" 'nodeType':'"+NODE_TYPE_DATA_MODEL_NODE+"',");
		results.append(" 'singleClickExpand':true,");
		results.append(" 'children':[");
		// Package ref BOs are written in comparator order, each as a top-level BO node with no
		// reference path.
		Set packageRefBos = dataModel.getBomPackageRefBos();
		List sortedPackageRefBos = sortPackageRefBos(packageRefBos);
		for (Iterator it=sortedPackageRefBos.iterator(); it.hasNext();) {
			BomPackageRefBo packageRefBo = (BomPackageRefBo)it.next();
			Long packageRefBoId = packageRefBo.getPackageRefBoId();
			
			PageDatamodelNode bo = packageRefBo.getBo();
			String boFullNameInPackage = packageRefBo.getAliasName();
			String displayName = packageRefBo.getDisplayName();
			String relationshipType = packageRefBo.getCardinalityType().toString();
			
			encodeTreeBoNode(pageId, dataModelId.toString(), packageRefBoId.toString(),
					null, bo, boFullNameInPackage, displayName, relationshipType, results);
		}
		// Removes the comma after the last top-level node. With no nodes the buffer ends in '[',
		// so nothing is removed.
		if (endWithDot(results))
			results = results.deleteCharAt(results.length()-1);
		results.append("]}");
		
		return results.toString();
	}
	
	private void encodeTreeBoNode(String pageId, String dataModelId, 
			String packageRefBoId, String referencePath,
			PageDatamodelNode bo, String boFullNameInPackage,
			String displayName, String relationshipType,
			StringBuffer results) {
		// nodePath is the package ref BO id followed by each reference id taken so far. For
		// example, package ref BO 5 reached through references 12 and 30 gives '5_12_30'.
		String nodePath = packageRefBoId;
		if (StringUtils.isNotBlank(referencePath))
			nodePath = nodePath +"_"+ referencePath;
		
		// A circular path is skipped before anything is appended, so it leaves no text and no
		// stray comma in the parent's children.
		boolean isRotativeReference = checkRotativeReference(nodePath);
		if (isRotativeReference)
			return;
		
		// Relationship type '1' gets the single-object icon and 'One'; any other value gets the
		// plural icon and 'Many'.
		String iconCls = ("1".equals(relationshipType))? "icon-node" : "icon-nodes";
		// With data model 3 and node path '5_12', the id is '3_5_12'. nodeFullName appends ':' and
		// the path to the alias chain, e.g. 'a.b:5_12'.
		String id = dataModelId +"_"+ nodePath;
		String nodeFullName = boFullNameInPackage +":"+ nodePath;
		String objectType = "1".equals(relationshipType)? "One" : "Many";
		
		results.append("{'id':'"+id+"',");
		results.append(" 'iconCls':'"+iconCls+"',");
		results.append(" 'cls':'node-cls',");
		results.append(" 'text':'"+escapeText(displayName)+"',");
		results.append(" 'dataModelId':"+dataModelId+",");
		results.append(" 'nodePath':'"+nodePath+"',");
		results.append(" 'nodeType':'"+NODE_TYPE_NODE+"',");
		results.append(" 'relationshipType':'"+relationshipType+"',");
		results.append(" 'singleClickExpand':true,");
		results.append(" 'qtipCfg':{'title':'Object Type: "+objectType+"', 'text':'Object Name: "+escapeText(nodeFullName)+"'},");
		results.append(" 'children':[");
		
		// Among the children, fields come before references, and each group follows its
		// comparator's order.
		Set<PageDatamodelField> fields = bo.getPageDatamodelFields();
		List sortedFields = sortFields(fields);
		for (Iterator it=sortedFields.iterator(); it.hasNext();) {
			PageDatamodelField field = (PageDatamodelField)it.next();
			encodeTreeLeafNode(pageId, dataModelId, nodePath, bo, field,
					boFullNameInPackage, results);
		}
		
		Set<PageDatamodelNodeInfo> referenceList = bo.getReferenceList();
		List sortedReferenceList = sortObjects(referenceList);
		for (Iterator it=sortedReferenceList.iterator(); it.hasNext();) {
			PageDatamodelNodeInfo reference = (PageDatamodelNodeInfo)it.next();
			
			PageDatamodelNode toBo = reference.getToBo();
			// The child's full name extends the alias chain with the reference alias. Its
			// reference path appends the reference id, so each recursion adds one '_' segment.
			String _boFullNameInPackage = boFullNameInPackage +"."+ reference.getAliasName();
			String _displayName = reference.getDisplayName();
			String _relationshipType = reference.getRelationshipType().toString();
			
			String _referencePath = null;
			if (StringUtils.isNotBlank(referencePath))
				_referencePath = referencePath +"_"+ reference.getDataModelNodeInfoId().toString();
			else
				_referencePath = reference.getDataModelNodeInfoId().toString();
			
			encodeTreeBoNode(pageId, dataModelId, packageRefBoId,
					_referencePath, toBo, _boFullNameInPackage,
					_displayName, _relationshipType, results);
		}
		// Drops the comma after this BO's last child, then closes the BO with its own trailing
		// comma for the parent to remove.
		if (endWithDot(results))
			results = results.deleteCharAt(results.length()-1);
		results.append("]},");
	}
	
	/**
	 * For display text shown as HTML: HTML-escaped first, then JavaScript-escaped to fit a
	 * single-quoted value.
	 */
	private static String escapeText(String value) {
		return StringEscapeUtils.escapeJavaScript(StringEscapeUtils.escapeHtml(value));
	}
	
	/**
	 * For data values read by script and not shown as HTML, so only JavaScript-escaped.
	 */
	private static String escapeValue(String value) {
		return StringEscapeUtils.escapeJavaScript(value);
	}
	
	// true if the buffer ends with a comma
	private boolean endWithDot(StringBuffer sb) {
		// Callers always append '[' before checking, so the buffer holds at least one character
		// when this runs.
		int len = sb.length();
		if (",".equals(sb.substring(len-1)))
			return true;
		
		return false;
	}
	
	private void encodeTreeLeafNode(String pageId, String dataModelId,
			String nodePath, PageDatamodelNode node,
			PageDatamodelField field, String boFullNameInPackage, StringBuffer results) {
		String fieldId = field.getFieldId().toString();
		String text = field.getFieldDisplayName();
		if (StringUtils.isBlank(text))
			text = "";
		String label = field.getLabel();
		
		//get the label
		FieldPageAttribute fieldPageAttribute = fieldPageAttributeService.getFieldPageAttribute(new Long(fieldId), new Long(pageId), nodePath);
		if(null != fieldPageAttribute)
		{
			label = fieldPageAttribute.getLabel();
		}
		label = WebToolUtils.getLatestStringData(label);
		if (StringUtils.isBlank(label))
			label = "";
		
		String businessFieldType = field.getBusinessFieldType().toString();
		String businessFieldTypeText = FieldNavigationHelper.getNavigationSuffix(businessFieldType);
		// For the special type code, the type text also names the referenced component type.
		if (BusinessFieldTypeConstants.SPECIAL.equals(businessFieldType)) {
			businessFieldTypeText = businessFieldTypeText +" - "+ 
					JsonDataProcessor.convertIdToNameForSpecailFieldType(
							field.getRefComptType());
		}
		
		String fieldFullName = boFullNameInPackage +"." + field.getFieldName();
		// The leaf id adds ':' and the field id to the BO node id, e.g. '3_5_12:77' for field 77.
		// The same field under two paths therefore gets two ids.
		String id = dataModelId +"_"+ nodePath +":"+ fieldId;
		
		results.append("{'id':'"+id+"',");
		results.append(" 'iconCls':'icon-leaf',");
		results.append(" 'cls':'leaf-cls',");
		results.append(" 'text':'"+escapeText(text)+"',");
		// Data attributes use escapeValue. 'text' and the tooltip use escapeText because the
		// tooltip holds a literal '<br>' and is read as HTML.
		results.append(" 'label':'"+escapeValue(label)+"',");
		results.append(" 'leaf':true,");
		results.append(" 'pageId':'"+escapeValue(pageId)+"',");
		results.append(" 'fieldId':'"+fieldId+"',");
		results.append(" 'businessFieldType':'"+businessFieldType+"',");
		results.append(" 'businessFieldTypeText':'"+escapeValue(businessFieldTypeText)+"',");
		results.append(" 'fieldFullName':'"+escapeValue(fieldFullName)+"',");
		results.append(" 'nodeType':'"+NODE_TYPE_LEAF_NODE+"',");
		results.append(" 'qtipCfg':{'title':'Field Type: "+escapeText(businessFieldTypeText)+"'," +
				" 'text':'Field Name: "+escapeText(fieldFullName)+"<br>Field Label: "+escapeText(label)+"'}");
		results.append("},");
	}
	
	/**
	 * Each sort helper copies the set into a list before sorting. A null set makes the ArrayList
	 * constructor throw NullPointerException.
	 */
	private List sortFields(Set fields) {
		List<PageDatamodelField> all = new ArrayList<PageDatamodelField>(fields);
		Collections.sort(all, new FieldDisplayOrderingComparator());
		return all;
	}
	
	private List sortObjects(Set objects) {
		List<PageDatamodelNodeInfo> all = new ArrayList<PageDatamodelNodeInfo>(objects);
		Collections.sort(all, new ObjectDisplayOrderingComparator());
		return all;
	}
	
	private List sortPackageRefBos(Set packageRefBos) {
		List<BomPackageRefBo> all = new ArrayList<BomPackageRefBo>(packageRefBos);
		Collections.sort(all, new PackageRefBoDisplayOrderingComparator());
		return all;
	}
	
	// true if the reference path reaches a node already visited on the path (circular reference)
	private boolean checkRotativeReference(String nodePath) {
		if (StringUtils.isBlank(nodePath))
			return false;

		// Segment 0 is the package ref BO id and each later segment is a reference id. A single
		// segment is a top-level BO and cannot repeat.
		String[] referenceArray = StringUtils.split(nodePath, "_");
		if (referenceArray!=null) {
			if (referenceArray.length==1)
				return false;
			
			String packageRefBoId = referenceArray[0];
			BomPackageRefBo packageRefBo = pageDataModelService.findBomPackageRefBo(packageRefBoId);
			// Tracks the BO node ids seen along the path, starting with the root BO. Every segment
			// costs one service lookup. Example: root BO 1, reference 12 to BO 2, then reference
			// 30 back to BO 1 returns true at 30. So '5_12_30' is skipped while '5_12' is drawn.
			Long rootBoId = packageRefBo.getBo().getNodeId();
			Set<Long> boIdGroup = new HashSet<Long>();
			boIdGroup.add(rootBoId);
			for (int i=1; i<referenceArray.length; i++) {
				String referenceId = referenceArray[i];
				PageDatamodelNodeInfo reference = pageDataModelService.findNodeInfo(referenceId);
				Long toBoId = reference.getToBo().getNodeId();
				if (boIdGroup.contains(toBoId))
					return true;
				boIdGroup.add(toBoId);
			}
			return false;
		}
		return false;
	}
	
	/**
	 * Returns a flat list of the page's fields, or null for a blank pageId. parentNodePath holds
	 * the package ref BO id of the field's owning node, with no reference segments; a node that the
	 * model reaches only through a relationship has none, and its field takes the node path that
	 * the page's section item holds for it.
	 */
	public String getFieldsTree(String pageId){
		if (StringUtils.isNotBlank(pageId)) {
			StringBuffer results = new StringBuffer();
			results.append("{'text':'Fields', 'iconCls':'icon-dataModel', 'cls':'node-cls', 'singleClickExpand':true, 'children':[");
			List fields = pageService.getFieldsOfPage(pageId);
			PageDatamodel pageDatamodel = pageService.findPage(Long.valueOf(pageId)).getPageDatamodel();
			// Fields-section items go first and list-section items after. getSectionNodePath
			// therefore prefers a fields-section path when a field appears in both.
			List sectionItems = new ArrayList(pageDao.getFieldsSectionItemsOfPage(Long.valueOf(pageId)));
			sectionItems.addAll(pageDao.getListSectionItemsOfPage(Long.valueOf(pageId)));
			
			if (fields != null && fields.size() > 0) {
				Iterator it = fields.iterator();
				while (it.hasNext()) {
					PageDatamodelField field = (PageDatamodelField) it.next();
					String text = field.getFieldDisplayName();
					String fieldId = field.getFieldId().toString();
					PageDatamodelNode pageDatamodelNode = field.getPageDatamodelNode();
					// One lookup per field.
					BomPackageRefBo refBo = pageDataModelService.getBomPackageRefBo(pageDatamodel.getDataModelId(), pageDatamodelNode.getNodeId());
					// When neither a package ref BO nor a section item matches, parentNodePath is
					// null and is written as the text 'null'.
					String parentNodePath = (refBo != null) ? refBo.getPackageRefBoId().toString()
							: getSectionNodePath(sectionItems, field.getFieldId());
					String businessFieldType = field.getBusinessFieldType().toString();
					results.append("{'iconCls':'icon-leaf',");
					results.append(" 'cls':'leaf-cls',");
					results.append(" 'text':'"+escapeText(text)+"',");
					results.append(" 'leaf':true,");
					results.append(" 'pageId':'"+escapeValue(pageId)+"',");
					results.append(" 'fieldId':'"+fieldId+"',");
					results.append(" 'parentNodePath':'"+parentNodePath+"',");
					results.append(" 'businessFieldType':'"+businessFieldType+"'},");
				}
			}
			// With no fields the buffer ends in '[', so nothing is removed and the children array
			// stays empty.
			if (endWithDot(results))
				results = results.deleteCharAt(results.length()-1);
			results.append("]}");
			
			return results.toString();
		}
		return null;
	}

	// The node path under which one of the page's section items uses the field.
	private String getSectionNodePath(List sectionItems, Long fieldId) {
		// Returns the path of the first matching item in list order; items of other types are
		// passed over.
		for (Iterator it = sectionItems.iterator(); it.hasNext();) {
			Object item = it.next();
			if (item instanceof FieldsSectionInput && fieldId.equals(((FieldsSectionInput) item).getFieldId()))
				return ((FieldsSectionInput) item).getParentNodePath();
			if (item instanceof ListSectionItem && fieldId.equals(((ListSectionItem) item).getFieldId()))
				return ((ListSectionItem) item).getParentNodePath();
		}
		return null;
	}

}
