/*
 * Builds the data behind an object diagram page: toDisplayObjectDiagram reads every data model
 * node and every reference from the service, turns them into two JSON array strings and stores
 * them in objectJson and connectionJson, which the page reads through the getters. The getters
 * return null until toDisplayObjectDiagram has run on this instance. Each node becomes one object
 * with its fields and references, and each reference becomes one connection from its source node
 * to its target node.
 */
package com.ralvafen.pub.uic.datamodel.registry;

import com.ralvafen.pub.uic.metadata.model.PageDatamodelField;
import com.ralvafen.pub.uic.metadata.model.PageDatamodelNode;
import com.ralvafen.pub.uic.metadata.model.PageDatamodelNodeInfo;
import com.ralvafen.pub.uic.metadata.service.IPageDataModelService;
import com.ralvafen.pub.uic.metadata.service.impl.FieldDisplayOrderingComparator;
import com.ralvafen.pub.uic.metadata.service.impl.ObjectDisplayOrderingComparator;
import com.ralvafen.pub.uic.metadata.service.impl.PageDataModelServiceImpl;
import com.ralvafen.pub.uic.webtool.FieldNavigationHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class ObjectDiagramController {

	private String objectJson;
	private String connectionJson;

	private IPageDataModelService pageDataModelService;

	public ObjectDiagramController() {

		pageDataModelService = new PageDataModelServiceImpl();
	}

	public String getObjectJson() {

		return objectJson;
	}

	public void setObjectJson(String objectJson) {

		this.objectJson = objectJson;
	}

	public String getConnectionJson() {

		return connectionJson;
	}

	public void setConnectionJson(String connectionJson) {

		this.connectionJson = connectionJson;
	}

	public String toDisplayObjectDiagram() {
		
		// generate Objects JSONSTR...
		JSONArray objectJsonArray = new JSONArray();

		List<PageDatamodelNode> allObjects = pageDataModelService
				.getAllPageDatamodelNodes();

		if (null != allObjects) {

			for (PageDatamodelNode object : allObjects) {

				String objectName = object.getNodeName();
				String objectId = object.getNodeId().toString();

				JSONObject objectJson = new JSONObject();
				objectJson.put("objectName", objectName);
				objectJson.put("objectId", objectId);

				// fields....
				Set<PageDatamodelField> fields = object
						.getPageDatamodelFields();

				// Copying the set into a list lets the fields be sorted by
				// FieldDisplayOrderingComparator, so they appear in display order rather than in
				// the set's iteration order.
				List<PageDatamodelField> sortedFields = new ArrayList<PageDatamodelField>(
						fields);

				Collections.sort(sortedFields,
						new FieldDisplayOrderingComparator());

				JSONArray fieldsJson = new JSONArray();

				for (PageDatamodelField field : sortedFields) {

					String fieldName = field.getFieldName();

					Long fieldType = field.getBusinessFieldType();

					// The numeric business type is shown as its navigation suffix text rather than
					// as the number.
					String fieldTypeName = FieldNavigationHelper
							.getNavigationSuffix(fieldType.toString());

					JSONObject fieldJson = new JSONObject();
					fieldJson.put("fieldName", fieldName);
					fieldJson.put("fieldType", fieldTypeName);

					Boolean isIdentityField = field.getIsIdentityField();

					// The key is written only when the flag is true; for false or null it is
					// absent, so the page has to treat a missing key as false.
					if (isIdentityField != null && isIdentityField) {

						fieldJson.put("isIdentityField", true);
					}

					fieldsJson.add(fieldJson);
				}

				objectJson.put("fields", fieldsJson);

				// references...
				Set<PageDatamodelNodeInfo> referenceList = object
						.getReferenceList();

				List<PageDatamodelNodeInfo> sortedReferenceList = new ArrayList<PageDatamodelNodeInfo>(
						referenceList);

				Collections.sort(sortedReferenceList,
						new ObjectDisplayOrderingComparator());

				JSONArray referencesJson = new JSONArray();

				for (PageDatamodelNodeInfo reference : sortedReferenceList) {

					String referenceName = reference.getAliasName();

					Long relationshipType = reference.getRelationshipType();

					String referenceObjectName = reference.getToBo()
							.getNodeName();
					
					// Relationship type 2 is ONE-TO-MANY in FieldAndRelationshipType's catalogue,
					// so such a reference to a node named Address shows its type as List<Address>,
					// while type 1 keeps the bare name.
					if("2".equals(relationshipType.toString())){
						referenceObjectName = new StringBuilder("List<").append(referenceObjectName).append(">").toString();
					}

					JSONObject referenceJson = new JSONObject();
					referenceJson.put("referenceName", referenceName);
					referenceJson.put("referenceObjectName",
							referenceObjectName);

					referencesJson.add(referenceJson);
				}

				objectJson.put("references", referencesJson);

				objectJsonArray.add(objectJson);
			}
		}

		// generate connections JSONSTR...
		JSONArray connectionJsonArray = new JSONArray();

		List<PageDatamodelNodeInfo> allReferences = pageDataModelService
				.getAllReferences();

		if (null != allReferences) {

			// Connections come from a separate getAllReferences call rather than from the per-node
			// reference sets, and they carry only node names, so two nodes with the same name
			// cannot be told apart in a connection.
			for (PageDatamodelNodeInfo reference : allReferences) {

				PageDatamodelNode fromObject = reference.getFromBo();
				PageDatamodelNode toObject = reference.getToBo();

				JSONObject connectionJson = new JSONObject();

				String fromObjectName = fromObject.getNodeName();
				String toObjectName = toObject.getNodeName();

				connectionJson.put("sourceObjectName", fromObjectName);
				connectionJson.put("targetObjectName", toObjectName);

				connectionJsonArray.add(connectionJson);
			}
		}

		objectJson = objectJsonArray.toString();
		connectionJson = connectionJsonArray.toString();
		
		// This outcome string is written here directly and is not one of the NavigationRule
		// constants.
		return "toDisplayObjectDiagram";
	}
}
