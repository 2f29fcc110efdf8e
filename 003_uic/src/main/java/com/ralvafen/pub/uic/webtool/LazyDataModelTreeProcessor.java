/*
 * Builds a page's data model tree for lazy loading as text of single-quoted JavaScript object
 * literals, not strict JSON. getDataModelTree returns the root node, already expanded, with its
 * package reference BOs as the first-level children. getNodeTree is then called for each expanded
 * node with the ids carried on that node, and returns the node's field leaves followed by its
 * referenced nodes. Both go through encodeTreeNode and encodeTreeLeafNode, which each append one
 * object plus a trailing comma, so the callers strip the last comma and wrap the list. Node paths
 * join a package reference BO id and reference ids with underscores, and a leaf's label can be
 * replaced by a field page attribute stored for that page and path.
 */
package com.ralvafen.pub.uic.webtool;

import com.ralvafen.pub.uic.metadata.model.BomPackageRefBo;
import com.ralvafen.pub.uic.metadata.model.FieldPageAttribute;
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

/**
 * LazyDataModelTreeProcessor is a lazy processor to get the pageDataModelTree
 * data which is as the datasource of ExtJs tree.
 * 
 */

public class LazyDataModelTreeProcessor {

	/**
	 * nodeType values that tell the client apart the root, inner nodes and field leaves.
	 */
	private static final String NODE_TYPE_DATA_MODEL_NODE = "dataModelNode";
	private static final String NODE_TYPE_NODE = "node";
	private static final String NODE_TYPE_LEAF_NODE = "leafNode";

	private IPageService pageService = new PageServiceImpl();
	private IPageDataModelService pageDataModelService = new PageDataModelServiceImpl();

	/**
	 * Protected, so a subclass can reach or replace it; it supplies the per-page label overrides
	 * for field leaves.
	 */
	protected IFieldPageAttributeService fieldPageAttributeService = new FieldPageAttributeServiceImpl();

	/**
	 * getDataModelTree from root node. DataModel is root node. Package Reference
	 * BOs will be shown.
	 * 
	 * @param pageId
	 * @return
	 */
	public String getDataModelTree(String pageId) {
		// A blank id gives null rather than an empty tree; a non-numeric id makes Long.valueOf
		// throw NumberFormatException.
		if (StringUtils.isBlank(pageId)) {
			return null;
		}
		PageDatamodel dataModel = pageService.findPage(Long.valueOf(pageId)).getPageDatamodel();
		Long dataModelId = dataModel.getDataModelId();
		String dataModelName = dataModel.getDataModelName();
		// Get all Business Object Module(BO).
		StringBuilder results = new StringBuilder();
		// The root is emitted expanded with its children inline, so the first level needs no extra
		// request; deeper levels come from getNodeTree.
		results.append("[{'id':'" + dataModelId + "',");
		results.append(" 'iconCls':'icon-dataModel',");
		results.append(" 'cls':'node-cls',");
		results.append(" 'text':'" + htmlLiteral(dataModelName) + "',");
		results.append(" 'expanded':true,");
		results.append(" 'dataModelId':'" + dataModelId + "',");
		results.append(" 'nodeType':'dataModelNode',");
		results.append(" 'singleClickExpand':true,");
		results.append(" 'children':[");
		Set packageRefBos = dataModel.getBomPackageRefBos();
		// Children follow the order of PackageRefBoDisplayOrderingComparator, not the iteration
		// order of the set.
		List sortedPackageRefBos = sortPackageRefBos(packageRefBos);
		for (Iterator it = sortedPackageRefBos.iterator(); it.hasNext();) {
			BomPackageRefBo packageRefBo = (BomPackageRefBo) it.next();
			Long packageRefBoId = packageRefBo.getPackageRefBoId();
			PageDatamodelNode bo = packageRefBo.getBo();
			String boFullNameInPackage = packageRefBo.getAliasName();
			String displayName = packageRefBo.getDisplayName();
			// Cardinality is passed in string form; encodeTreeNode treats "1" as a single object
			// and every other value as many.
			String relationshipType = packageRefBo.getCardinalityType().toString();
			// Root-level BOs have no reference path, so their nodePath is just the package
			// reference BO id.
			encodeTreeNode(pageId, dataModelId.toString(), packageRefBoId.toString(), null, bo, boFullNameInPackage, displayName,
					relationshipType, results);
		}
		// Each encoded node ends with a comma. Dropping the final one keeps the array well formed,
		// and a data model with no package reference BOs leaves children as [].
		if (this.endWithDot(results)) {
			results = results.deleteCharAt(results.length() - 1);
		}
		results.append("]}]");
		String strResults = results.toString();
		// Line breaks left in names become <br> for display. "\r\n" is replaced first so it yields
		// one <br>, not two.
		strResults = StringUtils.replace(strResults, "\r\n", "<br>");
		strResults = StringUtils.replace(strResults, "\r", "<br>");
		strResults = StringUtils.replace(strResults, "\n", "<br>");

		return strResults;
	}

	/**
	 * Builds the children of a node: its fields as leaves, then its
	 * referenced BOs as nodes.
	 */
	public String getNodeTree(String pageId, String packageRefBoId, String referencePath, String dataModelId, String nodeId,
			String nodeFullName) {
		// Rebuilds the expanded node's path from its ids; for example, packageRefBoId "7" and
		// referencePath "12_15" give "7_12_15". This path keys the label lookups for the leaves.
		String nodePath = packageRefBoId;
		if (StringUtils.isNotBlank(referencePath)) {
			nodePath = nodePath + "_" + referencePath;
		}
		// nodeId is the value the client read from the expanded node; this one lookup supplies
		// both the fields and the references.
		PageDatamodelNode node = pageDataModelService.getPageDataModelNode(nodeId);
		Set<PageDatamodelField> fields = node.getPageDatamodelFields();
		List sortedFields = sortFields(fields);
		StringBuilder results = new StringBuilder();
		for (Iterator it = sortedFields.iterator(); it.hasNext();) {
			PageDatamodelField field = (PageDatamodelField) it.next();
			encodeTreeLeafNode(pageId, dataModelId, nodePath, node, field, nodeFullName, results);
		}
		// sub bo nodes
		Set<PageDatamodelNodeInfo> referenceList = node.getReferenceList();
		List sortedReferenceList = sortObjects(referenceList);
		for (Iterator it = sortedReferenceList.iterator(); it.hasNext();) {
			PageDatamodelNodeInfo reference = (PageDatamodelNodeInfo) it.next();
			PageDatamodelNode toBo = reference.getToBo();
			// A child's full name extends the parent's with the reference alias, for example
			// "Order" plus "lines" gives "Order.lines".
			String _boFullNameInPackage = nodeFullName + "." + reference.getAliasName();
			String _displayName = reference.getDisplayName();
			String _relationshipType = reference.getRelationshipType().toString();
			String _referencePath = null;
			// The child's reference path appends this reference's id. With referencePath "12" and
			// reference id 15 the child gets "12_15", and under package reference BO 7 its
			// nodePath is "7_12_15".
			if (StringUtils.isNotBlank(referencePath)) {
				_referencePath = referencePath + "_" + reference.getDataModelNodeInfoId().toString();
			} else {
				_referencePath = reference.getDataModelNodeInfoId().toString();
			}
			encodeTreeNode(pageId, dataModelId, packageRefBoId, _referencePath, toBo, _boFullNameInPackage, _displayName,
					_relationshipType, results);
		}
		// Strips the trailing comma; a node with no fields and no references returns "[]".
		if (this.endWithDot(results)) {
			results = results.deleteCharAt(results.length() - 1);
		}
		String strResults = "[" + results.toString() + "]";
		strResults = StringUtils.replace(strResults, "\r\n", "<br>");
		strResults = StringUtils.replace(strResults, "\r", "<br>");
		strResults = StringUtils.replace(strResults, "\n", "<br>");
		return strResults;

	}

	/**
	 * Appends one non-leaf node object followed by a comma. The node carries dataModelId, nodeId,
	 * nodeFullName, nodeReferencePath and packageRefBoId, so a later expand can pass them back to
	 * getNodeTree.
	 */
	private void encodeTreeNode(String pageId, String dataModelId, String packageRefBoId, String referencePath,
			PageDatamodelNode bo, String boFullNameInPackage, String displayName, String relationshipType, StringBuilder results) {
		String nodePath = packageRefBoId;
		if (StringUtils.isNotBlank(referencePath)) {
			nodePath = nodePath + "_" + referencePath;
		}
		// relationshipType "1" gives icon-node and the tooltip type One; any other value gives
		// icon-nodes and Many.
		String iconCls = "1".equals(relationshipType) ? "icon-node" : "icon-nodes";
		// id joins dataModelId and nodePath, for example data model 3 and nodePath "7_12" give
		// "3_7_12". Because nodePath holds the whole reference chain, one BO reached by two routes
		// gets two different ids.
		String id = dataModelId + "_" + nodePath;
		String nodeFullName = boFullNameInPackage + ":" + nodePath;
		String objectType = "1".equals(relationshipType) ? "One" : "Many";
		results.append("{'id':'" + jsLiteral(id) + "',");
		results.append(" 'iconCls':'" + iconCls + "',");
		results.append(" 'cls':'node-cls',");
		results.append(" 'text':'" + htmlLiteral(displayName) + "',");
		// dataModelId and nodeId are written unquoted, as numbers; Long.valueOf throws if
		// dataModelId is not numeric.
		results.append(" 'dataModelId':" + Long.valueOf(dataModelId) + ",");
		results.append(" 'nodeId':" + bo.getNodeId() + ",");
		// This key carries the plain full name; the form with ":" and nodePath appears only in the
		// tooltip.
		results.append(" 'nodeFullName':'" + jsLiteral(boFullNameInPackage) + "',");
		results.append(" 'nodePath':'" + jsLiteral(nodePath) + "',");
		// Root-level nodes have no reference path, so the key is left out rather than written
		// empty.
		if (StringUtils.isNotBlank(referencePath))
			results.append(" 'nodeReferencePath':'" + jsLiteral(referencePath) + "',");

		results.append(" 'packageRefBoId':'" + jsLiteral(packageRefBoId) + "',");
		results.append(" 'nodeType':'" + NODE_TYPE_NODE + "',");
		results.append(" 'relationshipType':'" + jsLiteral(relationshipType) + "',");
		results.append(" 'singleClickExpand':true,");
		results.append(" 'qtipCfg':{'title':'Object Type: " + objectType
				+ "', 'text':'Object Name: "
				+ htmlLiteral(nodeFullName) + "'}");
		results.append("},");

	}

	/**
	 * Appends one leaf object for a field, plus a trailing comma. The label starts as the field's
	 * own label and is replaced by the label of a page attribute stored for this field, page and
	 * nodePath when one exists. The result is then passed through
	 * WebToolUtils.getLatestStringData.
	 */
	private void encodeTreeLeafNode(String pageId, String dataModelId, String nodePath, PageDatamodelNode node,
			PageDatamodelField field, String boFullNameInPackage, StringBuilder results) {
		String fieldId = field.getFieldId().toString();
		String text = field.getFieldDisplayName();
		if (StringUtils.isBlank(text)) {
			text = "";
		}
		FieldPageAttribute fieldPageAttribute = null;
		String label = field.getLabel();
		// pageId and fieldId must be numeric, or new Long throws NumberFormatException.
		fieldPageAttribute = fieldPageAttributeService.getFieldPageAttribute(new Long(fieldId), new Long(pageId), nodePath);
		if (fieldPageAttribute != null) {
			label = fieldPageAttribute.getLabel();
		}
		label = WebToolUtils.getLatestStringData(label);
		// A blank or null label becomes "", so the literal never reads null.
		if (StringUtils.isBlank(label)) {
			label = "";
		}
		String businessFieldType = field.getBusinessFieldType().toString();
		// FieldNavigationHelper supplies the display text for the field type; for the special
		// type, " - " and the name converted from refComptType are appended.
		String businessFieldTypeText = FieldNavigationHelper.getNavigationSuffix(businessFieldType);
		// The special type additionally shows its converted refComptType after " - ".
		if (BusinessFieldTypeConstants.SPECIAL.equals(businessFieldType)) {
			businessFieldTypeText = businessFieldTypeText + " - "
					+ JsonDataProcessor.convertIdToNameForSpecailFieldType(field.getRefComptType());
		}
		String fieldFullName = boFullNameInPackage + "." + field.getFieldName();

		// The leaf id appends ":" and the field id to the owning node's id. For example, data
		// model 3, nodePath "7_12" and field 88 give "3_7_12:88".
		String id = dataModelId + "_" + nodePath + ":" + fieldId;

		results.append("{'id':'" + jsLiteral(id) + "',");
		results.append(" 'iconCls':'icon-leaf',");
		results.append(" 'cls':'leaf-cls',");
		results.append(" 'text':'" + htmlLiteral(text) + "',");
		results.append(" 'label':'" + jsLiteral(label) + "',");
		results.append(" 'leaf':true,");
		results.append(" 'pageId':'" + jsLiteral(pageId) + "',");
		results.append(" 'fieldId':'" + jsLiteral(fieldId) + "',");
		results.append(" 'businessFieldType':'" + jsLiteral(businessFieldType) + "',");
		results.append(" 'parentNodePath':'" + jsLiteral(nodePath) + "',");
		results.append(" 'businessFieldTypeText':'" + jsLiteral(businessFieldTypeText) + "',");
		results.append(" 'fieldFullName':'" + jsLiteral(fieldFullName) + "',");
		results.append(" 'nodeType':'" + NODE_TYPE_LEAF_NODE + "',");
		// Tooltip values go through htmlLiteral because they render as HTML, so the label is
		// HTML-escaped here, while the 'label' key above gets only jsLiteral.
		results.append(" 'qtipCfg':{'title':'Field Type: " + htmlLiteral(businessFieldTypeText)
				+ "', 'text':'Field Name: "
				+ htmlLiteral(fieldFullName) + "<br>Field Label: " + htmlLiteral(label) + "'}");
		results.append("},");
	}

	/**
	 * Backslashes are escaped before quotes, so the backslashes added for quotes are not doubled;
	 * for example, a'b\c becomes a\'b\\c. A null value stays null.
	 */
	private static String jsLiteral(String value) {
		if (value == null) {
			return null;
		}
		return StringUtils.replace(StringUtils.replace(value, "\\", "\\\\"), "'", "\\'");
	}

	/**
	 * HTML-escapes first so markup characters show as text. jsLiteral then escapes any backslash
	 * or apostrophe left, so the value fits in a single-quoted literal.
	 */
	private static String htmlLiteral(String value) {
		return jsLiteral(StringEscapeUtils.escapeHtml(value));
	}

	/**
	 * Copies the set into a list and sorts it by display order; a null set makes the ArrayList
	 * constructor throw.
	 */
	private List sortPackageRefBos(Set packageRefBos) {
		List<BomPackageRefBo> all = new ArrayList<BomPackageRefBo>(packageRefBos);
		Collections.sort(all, new PackageRefBoDisplayOrderingComparator());
		return all;
	}

	/**
	 * True only when the last character is a comma; an empty builder gives false.
	 */
	private boolean endWithDot(StringBuilder sb) {
		int len = sb.length();
		if (len > 0 && ",".equals(sb.substring(len - 1)))
			return true;
		else
			return false;
	}

	/**
	 * Returns the fields sorted by FieldDisplayOrderingComparator; the set itself is not
	 * reordered.
	 */
	private List sortFields(Set fields) {
		List<PageDatamodelField> all = new ArrayList<PageDatamodelField>(fields);
		Collections.sort(all, new FieldDisplayOrderingComparator());
		return all;
	}

	/**
	 * Returns the references sorted by ObjectDisplayOrderingComparator, the order in which child
	 * nodes appear.
	 */
	private List sortObjects(Set objects) {
		List<PageDatamodelNodeInfo> all = new ArrayList<PageDatamodelNodeInfo>(objects);
		Collections.sort(all, new ObjectDisplayOrderingComparator());
		return all;
	}

	/**
	 * Check nodePath to be rotative reference.
	 * 
	 * @param nodePath
	 * @return
	 */
	private boolean checkRotativeReference(String nodePath) {
		// Starts from the root BO of the path's package reference BO, follows each reference's
		// target, and returns true as soon as a target BO id repeats. For example, "7_12_15" is
		// true when reference 15 leads back to the root BO. A blank path, or one holding only the
		// package reference BO id, has no references and gives false.
		if (StringUtils.isBlank(nodePath)) {
			return false;
		}
		// StringUtils.split drops empty tokens, so "7__12" yields two parts, the same as "7_12".
		String[] referenceArray = StringUtils.split(nodePath, "_");
		if (referenceArray != null) {
			if (referenceArray.length == 1)
				return false;
			String packageRefBoId = referenceArray[0];
			BomPackageRefBo packageRefBo = pageDataModelService.findBomPackageRefBo(packageRefBoId);
			Long rootBoId = packageRefBo.getBo().getNodeId();
			Set<Long> boIdGroup = new HashSet<Long>();
			boIdGroup.add(rootBoId);
			for (int i = 1; i < referenceArray.length; i++) {
				String referenceId = referenceArray[i];
				PageDatamodelNodeInfo reference = pageDataModelService.findNodeInfo(referenceId);
				Long toBoId = reference.getToBo().getNodeId();
				if (boIdGroup.contains(toBoId))
					return true;
				boIdGroup.add(toBoId);
			}
			return false;
		} else {
			return false;
		}
	}
}
