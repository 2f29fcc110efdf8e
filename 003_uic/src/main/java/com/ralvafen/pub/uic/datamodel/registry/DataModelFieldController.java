/*
 * Backs the pages that add, edit and delete the fields and relationships of one page data model
 * node. A type picked from the type table (nextToFieldDefine) or a row picked from the field or
 * relationship table (editFieldAndNodeInfo) sets the held FieldAndNodeInfo and returns the outcome
 * of the matching definition page. Form values then reach that object through the id setters,
 * which write through into it. Save and delete run service calls inside a TransactionTemplate and
 * then hand control to dataModelNodeController with the same nodeId, so the node page is shown
 * again. Ajax listeners check name clashes and enable or disable inputs.
 */
package com.ralvafen.pub.uic.datamodel.registry;

import com.ralvafen.foundation.module.GenericException;
import com.ralvafen.foundation.module.db.transaction.template.CallbackHandler;
import com.ralvafen.foundation.module.db.transaction.template.TransactionTemplate;
import com.ralvafen.foundation.web.faces.ajax.AjaxUtils;
import com.ralvafen.foundation.web.faces.ajax.OnChangeEvent;
import com.ralvafen.foundation.web.taglib.JSFHelper;
import com.ralvafen.foundation.web.taglib.base.EBaoUIInputBase;
import com.ralvafen.foundation.web.taglib.base.FacesHelper;
import com.ralvafen.foundation.web.taglib.datatable.DataTable;
import com.ralvafen.foundation.web.taglib.integer.HtmlIntegerComponent;
import com.ralvafen.foundation.web.taglib.text.HtmlTextComponent;
import com.ralvafen.pub.uic.metadata.model.PageDatamodelField;
import com.ralvafen.pub.uic.metadata.model.PageDatamodelNode;
import com.ralvafen.pub.uic.metadata.model.PageDatamodelNodeInfo;
import com.ralvafen.pub.uic.metadata.service.IPageDataModelService;
import com.ralvafen.pub.uic.metadata.service.impl.PageDataModelServiceImpl;
import com.ralvafen.pub.uic.webflow.WebflowUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;

public class DataModelFieldController {

	/**
	 * Compared in nextToFieldDefine with the selected type's typeId; the comparison unboxes this
	 * Long, so values are compared, not references.
	 */
	public static final Long RELATIONSHIP_TYPE_ONE2ONE = new Long(1);

	public static final Long RELATIONSHIP_TYPE_ONE2MANY = new Long(2);

	/**
	 * Created per controller instance; every lookup, save, update, delete and name check in this
	 * class goes through it.
	 */
	private IPageDataModelService pageDataModelService = new PageDataModelServiceImpl();

	/**
	 * String form of the held field or relationship id; when blank, saveFieldAndNodeInfo creates a
	 * new entry instead of updating one.
	 */
	private String fieldAndNodeInfoId;

	// node id of this object
	private String nodeId;

	/**
	 * Created lazily by getFieldAndNodeInfo, and replaced by the selected table row in
	 * editFieldAndNodeInfo.
	 */
	private FieldAndNodeInfo fieldAndNodeInfo;

	/**
	 * Id of the relationship's target node; saveFieldAndNodeInfo looks up toBo from this string,
	 * not from the held object.
	 */
	private String nodeIdOfChildNodeInfo;

	/**
	 * Parent and child field ids of a united table field: editFieldAndNodeInfo fills them, and
	 * saveFieldAndNodeInfo resolves them to fields.
	 */
	private String parentFieldId;

	private String childFieldId;

	public String getNodeId(){
		return nodeId;
	}

	public void setNodeId(String nodeId){
		this.nodeId = nodeId;
	}

	/**
	 * Takes the id from the held object, choosing field or node info by its kind; when that id is
	 * null, the last stored string is returned instead, so a new entry reads back whatever the
	 * form last set.
	 */
	public String getFieldAndNodeInfoId(){
		if(getFieldAndNodeInfo().getFieldOrNodeInfo() == FieldAndNodeInfo.TYPE_FIELD){
			if( getFieldAndNodeInfo().getField().getFieldId() != null){
				fieldAndNodeInfoId = getFieldAndNodeInfo().getField().getFieldId()
						.toString();
			}
		}else {
			if(getFieldAndNodeInfo().getNodeInfo().getDataModelNodeInfoId() != null){
				fieldAndNodeInfoId = getFieldAndNodeInfo().getNodeInfo().getDataModelNodeInfoId().toString();
			}
		}		
		return fieldAndNodeInfoId;
	}

	/**
	 * The kind must be set before this runs, since it decides whether the id goes to the field or
	 * to the node info. A blank value is only stored, and a non-numeric value makes Long.valueOf
	 * throw NumberFormatException.
	 */
	public void setFieldAndNodeInfoId(String fieldAndNodeInfoId){
		this.fieldAndNodeInfoId = fieldAndNodeInfoId;
		if (StringUtils.isNotBlank(fieldAndNodeInfoId)) {
			if(getFieldAndNodeInfo().getFieldOrNodeInfo() == FieldAndNodeInfo.TYPE_FIELD){
				getFieldAndNodeInfo().getField().setFieldId(Long.valueOf(fieldAndNodeInfoId));
			}
			else{
				getFieldAndNodeInfo().getNodeInfo().setDataModelNodeInfoId(Long.valueOf(fieldAndNodeInfoId));
			}
		}
	}

	public FieldAndNodeInfo getFieldAndNodeInfo(){
		if(fieldAndNodeInfo == null){
			fieldAndNodeInfo = new FieldAndNodeInfo();
		}
		return fieldAndNodeInfo;
	}

	public void setFieldAndNodeInfo(FieldAndNodeInfo fieldAndNodeInfo){
		this.fieldAndNodeInfo = fieldAndNodeInfo;
	}

	/**
	 * Prefers the target node's id when a target node object is present; otherwise it returns the
	 * cached string.
	 */
	public String getNodeIdOfChildNodeInfo(){
		if(getFieldAndNodeInfo().getNodeInfo().getToBo() != null){
			nodeIdOfChildNodeInfo = getFieldAndNodeInfo().getNodeInfo().getToBo().getNodeId()
					.toString();
		}			
		return nodeIdOfChildNodeInfo;
	}

	/**
	 * Writes through only when a target node object already exists; otherwise the string is just
	 * kept, and the save step looks the node up from it.
	 */
	public void setNodeIdOfChildNodeInfo(String nodeIdOfChildNodeInfo){
		this.nodeIdOfChildNodeInfo = nodeIdOfChildNodeInfo;		
		if (StringUtils.isNotBlank(nodeIdOfChildNodeInfo) &&
				getFieldAndNodeInfo().getNodeInfo().getToBo() != null) {
			getFieldAndNodeInfo().getNodeInfo().getToBo().setNodeId(
					Long.valueOf(nodeIdOfChildNodeInfo));
		}
	}

	public String getParentFieldId(){
		return parentFieldId;
	}

	public void setParentFieldId(String parentFieldId){
		this.parentFieldId = parentFieldId;
	}

	public String getChildFieldId(){
		return childFieldId;
	}

	public void setChildFieldId(String childFieldId){
		this.childFieldId = childFieldId;
	}

	/**
	 * Loads the node for nodeId and maps each field id, as a string, to its field name; HashMap
	 * gives no order, so any display order is arbitrary.
	 */
	public HashMap<String, String> getFieldsOfThisNode(){
		PageDatamodelNode node = pageDataModelService.getPageDataModelNode(
				nodeId);
		Set fieldSet = node.getPageDatamodelFields();
		HashMap<String, String> map = new HashMap<String, String>();
		Iterator i = fieldSet.iterator();
		while (i.hasNext()) {
			PageDatamodelField field = (PageDatamodelField) i.next();

			map.put(field.getFieldId()
					.toString(), field.getFieldName());
		}

		return map;
	}

	public List<FieldAndRelationshipType> getFieldAndRelationshipTypeList(){
		return FieldAndRelationshipType.getFieldAndRelationshipTypeList();
	}

	/**
	 * The selected type decides both the kind of the held object and the next page. For a field,
	 * businessFieldType is set first because the switch reads it back; a field type not listed
	 * returns null, which keeps the current view. For a relationship, typeId 2 gives kind
	 * ONETOMANY, relationshipType 2 and outcome "fieldDefine_relationships"; a typeId other than 1
	 * or 2 leaves the kind unchanged but still goes to that page.
	 */
	public String nextToFieldDefine(){
		FieldAndRelationshipType type = getSelectedType();
		if (type.getFieldOrRelationship() == FieldAndRelationshipType.TYPE_FIELD) {
			getFieldAndNodeInfo().setFieldOrNodeInfo(FieldAndNodeInfo.TYPE_FIELD);
			getFieldAndNodeInfo().getField().setBusinessFieldType(
					type.getTypeId());
			// a field
			switch (getFieldAndNodeInfo().getField().getBusinessFieldType()
					.intValue()) {
			case FieldAndRelationshipType.TYPE_FIELD_Text:
			case FieldAndRelationshipType.TYPE_FIELD_Zipcode:
			case FieldAndRelationshipType.TYPE_FIELD_Carnumber:
				return "fieldDefine_text";

			case FieldAndRelationshipType.TYPE_FIELD_UnitedTable:
				return "fieldDefine_unitedTable";

			case FieldAndRelationshipType.TYPE_FIELD_Currency:
			case FieldAndRelationshipType.TYPE_FIELD_Number:
			case FieldAndRelationshipType.TYPE_FIELD_Percent:
			case FieldAndRelationshipType.TYPE_FIELD_UnitNumber:
			case FieldAndRelationshipType.TYPE_FIELD_Premium:
			case FieldAndRelationshipType.TYPE_FIELD_SumAssured:
				return "fieldDefine_currency";

			case FieldAndRelationshipType.TYPE_FIELD_MultiLineText:
			case FieldAndRelationshipType.TYPE_FIELD_BooleanCheckBox:
			case FieldAndRelationshipType.TYPE_FIELD_Date:
			case FieldAndRelationshipType.TYPE_FIELD_DateOrTime:
			case FieldAndRelationshipType.TYPE_FIELD_Year:
			case FieldAndRelationshipType.TYPE_FIELD_YearMonth:
			case FieldAndRelationshipType.TYPE_FIELD_Organization:
			case FieldAndRelationshipType.TYPE_FIELD_Email:
			case FieldAndRelationshipType.TYPE_FIELD_Phone:
			case FieldAndRelationshipType.TYPE_FIELD_Mobile:
			case FieldAndRelationshipType.TYPE_FIELD_BankAccount:
			case FieldAndRelationshipType.TYPE_FIELD_CertificationCode:
			case FieldAndRelationshipType.TYPE_FIELD_Fax:
			case FieldAndRelationshipType.TYPE_FIELD_PolicyNumber:
			case FieldAndRelationshipType.TYPE_FIELD_AgentCode:
			case FieldAndRelationshipType.TYPE_FIELD_ApplyCode:
			case FieldAndRelationshipType.TYPE_FIELD_ClaimCaseCode:
			case FieldAndRelationshipType.TYPE_FIELD_ChangeCode:
			case FieldAndRelationshipType.TYPE_FIELD_BankCode:
			case FieldAndRelationshipType.TYPE_FIELD_CreditCode:
			case FieldAndRelationshipType.TYPE_FIELD_Integer:
			case FieldAndRelationshipType.TYPE_FIELD_DropDown:
			case FieldAndRelationshipType.TYPE_FIELD_Digitstring:
			case FieldAndRelationshipType.TYPE_FIELD_Special:
				return "fieldDefine_general";

			case FieldAndRelationshipType.TYPE_FIELD_CodeTable:
				return "fieldDefine_codeTable";

			}
		} else if (type.getFieldOrRelationship() == FieldAndRelationshipType.TYPE_RELATIONSHIP) {
			if(type.getTypeId().longValue() == RELATIONSHIP_TYPE_ONE2ONE){
				getFieldAndNodeInfo().setFieldOrNodeInfo(FieldAndNodeInfo.TYPE_NODEINFO_ONETOONE);
			}
			else if(type.getTypeId().longValue() == RELATIONSHIP_TYPE_ONE2MANY){
				getFieldAndNodeInfo().setFieldOrNodeInfo(FieldAndNodeInfo.TYPE_NODEINFO_ONETOMANY);
			}
			getFieldAndNodeInfo().getNodeInfo().setRelationshipType(
					type.getTypeId());
			return "fieldDefine_relationships";
		}
		// Reached when the selected type is neither a field nor a relationship.
		return null;
	}

	/**
	 * No null check: the view must contain the "fieldAndRelationshipTypeList" table with a
	 * selected row, or this throws.
	 */
	private FieldAndRelationshipType getSelectedType(){
		DataTable dataTableComp = (DataTable) FacesHelper.getCurrentInstance()
				.findComponent(
						"fieldAndRelationshipTypeList");
		return (FieldAndRelationshipType) dataTableComp.getSelection();
	}

	/**
	 * A selection in the relationship table wins over one in the field table; the result is null
	 * when neither table exists or has a selection.
	 */
	private FieldAndNodeInfo getSelectedFieldAndNodeInfo(){
		// relationshipList is the ID of relationship table
		DataTable dataTableComp = (DataTable) FacesHelper.getCurrentInstance()
				.findComponent(
						"relationshipList");
		FieldAndNodeInfo row = null;
		if (dataTableComp != null) {
			row = (FieldAndNodeInfo) dataTableComp.getSelection();
		}
		if (row == null) {
			// fieldList is the ID of field table
			dataTableComp = (DataTable) FacesHelper.getCurrentInstance()
					.findComponent(
							"fieldList");
			if (dataTableComp != null) {
				row = (FieldAndNodeInfo) dataTableComp.getSelection();
			}
		}
		return row;
	}

	/**
	 * Swaps the held object for the selected row and maps its field type to the same outcomes as
	 * nextToFieldDefine. A united table additionally fills parentFieldId and childFieldId, and any
	 * non-field kind goes to the relationships page.
	 */
	public String editFieldAndNodeInfo(){
		fieldAndNodeInfo = getSelectedFieldAndNodeInfo();
		if (fieldAndNodeInfo.getFieldOrNodeInfo() == FieldAndNodeInfo.TYPE_FIELD) {
			switch (getFieldAndNodeInfo().getField().getBusinessFieldType()
					.intValue()) {
			case FieldAndRelationshipType.TYPE_FIELD_Text:
			case FieldAndRelationshipType.TYPE_FIELD_Zipcode:
			case FieldAndRelationshipType.TYPE_FIELD_Carnumber:
				return "fieldDefine_text";

			case FieldAndRelationshipType.TYPE_FIELD_MultiLineText:
			case FieldAndRelationshipType.TYPE_FIELD_BooleanCheckBox:
			case FieldAndRelationshipType.TYPE_FIELD_Date:
			case FieldAndRelationshipType.TYPE_FIELD_DateOrTime:
			case FieldAndRelationshipType.TYPE_FIELD_Year:
			case FieldAndRelationshipType.TYPE_FIELD_YearMonth:
			case FieldAndRelationshipType.TYPE_FIELD_Organization:
			case FieldAndRelationshipType.TYPE_FIELD_Email:
			case FieldAndRelationshipType.TYPE_FIELD_Phone:
			case FieldAndRelationshipType.TYPE_FIELD_Mobile:
			case FieldAndRelationshipType.TYPE_FIELD_BankAccount:
			case FieldAndRelationshipType.TYPE_FIELD_CertificationCode:
			case FieldAndRelationshipType.TYPE_FIELD_Fax:
			case FieldAndRelationshipType.TYPE_FIELD_PolicyNumber:
			case FieldAndRelationshipType.TYPE_FIELD_AgentCode:
			case FieldAndRelationshipType.TYPE_FIELD_ApplyCode:
			case FieldAndRelationshipType.TYPE_FIELD_ClaimCaseCode:
			case FieldAndRelationshipType.TYPE_FIELD_ChangeCode:
			case FieldAndRelationshipType.TYPE_FIELD_BankCode:
			case FieldAndRelationshipType.TYPE_FIELD_CreditCode:
			case FieldAndRelationshipType.TYPE_FIELD_Integer:
			case FieldAndRelationshipType.TYPE_FIELD_DropDown:
			case FieldAndRelationshipType.TYPE_FIELD_Digitstring:
			case FieldAndRelationshipType.TYPE_FIELD_Special:
				return "fieldDefine_general";

			case FieldAndRelationshipType.TYPE_FIELD_Currency:
			case FieldAndRelationshipType.TYPE_FIELD_Number:
			case FieldAndRelationshipType.TYPE_FIELD_Percent:
			case FieldAndRelationshipType.TYPE_FIELD_UnitNumber:
			case FieldAndRelationshipType.TYPE_FIELD_Premium:
			case FieldAndRelationshipType.TYPE_FIELD_SumAssured:
				return "fieldDefine_currency";

			case FieldAndRelationshipType.TYPE_FIELD_CodeTable:
				return "fieldDefine_codeTable";

			case FieldAndRelationshipType.TYPE_FIELD_UnitedTable:
				// Cleared first so ids from an earlier edit do not survive when the new field has
				// no parent or child.
				parentFieldId = null;
				childFieldId = null;
				if (getFieldAndNodeInfo().getField().getParentField() != null) {
					parentFieldId = getFieldAndNodeInfo().getField()
							.getParentField().getFieldId().toString();
				}
				if (getFieldAndNodeInfo().getField().getChildField() != null) {
					childFieldId = getFieldAndNodeInfo().getField().getChildField()
							.getFieldId()
							.toString();
				}
				return "fieldDefine_unitedTable";

			}
		}else 
		{
			return "fieldDefine_relationships";
		}
		return null;
	}

	/**
	 * Reads the selection inside the transaction and deletes the field or node info by its id. Any
	 * exception produces a message that names a page reference as the cause, but both paths
	 * redisplay the node page.
	 */
	public String deleteFieldAndNodeInfo(){

		try {
			(new TransactionTemplate()).doInTransaction(new CallbackHandler() {
				public Object execute() throws GenericException {
					FieldAndNodeInfo temp = getSelectedFieldAndNodeInfo();
					if (temp.getFieldOrNodeInfo() == FieldAndNodeInfo.TYPE_FIELD) {
						pageDataModelService.deleteField(temp.getField()
								.getFieldId().toString());
					} else {
						pageDataModelService.deleteNodeInfo(temp.getNodeInfo()
								.getDataModelNodeInfoId().toString());
					}

					return null;
				}
			});
		} catch (Exception e) {
			FacesContext.getCurrentInstance().addMessage(null,
					new FacesMessage("Field/Relationship Delete Failed.", " This Field/Relationship is referenced by page, So it can not be deleted."));
			// Restoring nodeId on the node controller makes displayNodeInfo reload the node this
			// controller was editing.
			DataModelNodeController controller = (DataModelNodeController) WebflowUtils
					.getCurrentController("dataModelNodeController");
			controller.setNodeId(nodeId);
			return controller.displayNodeInfo();
		}
		DataModelNodeController controller = (DataModelNodeController) WebflowUtils
				.getCurrentController("dataModelNodeController");
		controller.setNodeId(nodeId);
		return controller.displayNodeInfo();
	}

	/**
	 * Runs on name change and takes nodeId, kind and id from request parameters rather than from
	 * this bean. It strips all spaces, so "policy no" becomes "policyno". It checks names of the
	 * same kind first, excluding the edited id, then names of the other kind, stopping at the
	 * first clash. If there is no clash and the display name is blank, it fills the display name
	 * with the name capitalised.
	 */
	public void checkFieldName(OnChangeEvent event)
	{
		EBaoUIInputBase fieldNameComponent = (EBaoUIInputBase) FacesHelper.getCurrentInstance().findComponent("fieldName");
		if (fieldNameComponent != null)
		{
			// These locals shadow the bean fields of the same names; only request values are used
			// here.
			String nodeId = JSFHelper.getRequest().getParameter("nodeId");
			String fieldOrNodeInfo = JSFHelper.getRequest().getParameter("fieldOrNodeInfo");
			String fieldAndNodeInfoId = JSFHelper.getRequest().getParameter("fieldAndNodeInfoId");
			String fieldName = (String) fieldNameComponent.getValue(); 
			String message = "";
			boolean pass = true;
			
			// A blank name skips every check and leaves the input as it was.
			if (StringUtils.isNotBlank(fieldName))
			{
				fieldName = fieldName.trim();
				fieldName = StringUtils.replace(fieldName," ","");
				// An id is present while editing, so that entry is excluded from the same-kind
				// check and it does not clash with itself.
				if (StringUtils.isNotBlank(fieldAndNodeInfoId))
				{
					// Integer.parseInt throws when the fieldOrNodeInfo parameter is missing or not
					// a number.
					if (Integer.parseInt(fieldOrNodeInfo) == FieldAndNodeInfo.TYPE_FIELD)
					{
						boolean existSameFieldName = pageDataModelService.existSameFieldNameOfField(new Long(nodeId), new Long(fieldAndNodeInfoId.trim()), fieldName);
						if (existSameFieldName )
						{
							message = StringEscapeUtils.escapeJavaScript("In the same bo, there is other field with same Field Name '" + fieldName + "'.");
							FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(message));
							pass = false;
						}
						else
						{
							// The other kind is searched with no excluded id, so any field and
							// relationship in one node must have different names.
							existSameFieldName = pageDataModelService.existSameFieldNameOfRelationship(new Long(nodeId), null, fieldName);
							if (existSameFieldName )
							{
								message = StringEscapeUtils.escapeJavaScript("In the same bo, there is relationship with same Field Name '" + fieldName + "'.");
								FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(message));
								pass = false;
							}
						}
					}
					else
					{
						boolean existSameFieldName = pageDataModelService.existSameFieldNameOfRelationship(new Long(nodeId), new Long(fieldAndNodeInfoId.trim()), fieldName);
						if (existSameFieldName)
						{
							message = StringEscapeUtils.escapeJavaScript("In the same bo, there is other relationship with same Field Name '" + fieldName + "'.");
							FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(message));
							pass = false;
						}
						else
						{
							existSameFieldName = pageDataModelService.existSameFieldNameOfField(new Long(nodeId), null, fieldName);
							if (existSameFieldName )
							{
								message = StringEscapeUtils.escapeJavaScript("In the same bo, there is field with same Field Name '" + fieldName + "'.");
								FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(message));
								pass = false;
							}
						}
					}
				}
				else
				{
					// For a new entry nothing is excluded in either check.
					if (Integer.parseInt(fieldOrNodeInfo) == FieldAndNodeInfo.TYPE_FIELD)
					{
						boolean existSameFieldName = pageDataModelService.existSameFieldNameOfField(new Long(nodeId), null, fieldName);
						if (existSameFieldName )
						{
							message = StringEscapeUtils.escapeJavaScript("In the same bo, there is other field with same Field Name '" + fieldName + "'.");
							FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(message));
							pass = false;
						}
						else
						{
							existSameFieldName = pageDataModelService.existSameFieldNameOfRelationship(new Long(nodeId), null, fieldName);
							if (existSameFieldName )
							{
								message = StringEscapeUtils.escapeJavaScript("In the same bo, there is relationship with same Field Name '" + fieldName + "'.");
								FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(message));
								pass = false;
							}
						}
					}
					else
					{
						boolean existSameFieldName = pageDataModelService.existSameFieldNameOfRelationship(new Long(nodeId), null, fieldName);
						if (existSameFieldName)
						{
							message = StringEscapeUtils.escapeJavaScript("In the same bo, there is other relationship with same Field Name '" + fieldName + "'.");
							FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(message));
							pass = false;
						}
						else
						{
							existSameFieldName = pageDataModelService.existSameFieldNameOfField(new Long(nodeId), null, fieldName);
							if (existSameFieldName )
							{
								message = StringEscapeUtils.escapeJavaScript("In the same bo, there is field with same Field Name '" + fieldName + "'.");
								FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(message));
								pass = false;
							}
						}
					}
				}
				// The space-stripped name is written back even when a clash was reported.
				fieldNameComponent.setValue(fieldName);
				// if fieldName exited, display name will not set default value
				if (pass && StringUtils.isNotBlank(fieldName)){
					// Two component ids are tried because the forms name the display name input
					// differently; if neither exists, no default is set.
					EBaoUIInputBase displayNameComponent = (EBaoUIInputBase) FacesHelper.getCurrentInstance().findComponent("displayName");
					if(displayNameComponent == null){
						displayNameComponent = (EBaoUIInputBase) FacesHelper.getCurrentInstance().findComponent("fieldDisplayName");
					}
					if (displayNameComponent != null){
						String displayName = (String) displayNameComponent.getValue();
						if (StringUtils.isBlank(displayName)){
							String tempValue = fieldName; 
							if(tempValue.length() > 0)
							{
								// Only the first character is upper-cased, so "policyNo" becomes
								// "PolicyNo".
								tempValue = tempValue.substring(0, 1).toUpperCase() + tempValue.substring(1);
							}
							displayNameComponent.setValue(tempValue);
						}
					}
				}
			}
		}
	}

	/**
	 * The kind comes from the request before the transaction and is final so the callback can use
	 * it. A blank fieldAndNodeInfoId means create, otherwise update. On any exception a message is
	 * added and null is returned so the form stays on screen; on success the node page is shown
	 * again.
	 */
	public String saveFieldAndNodeInfo(){
		try {
			final String fieldOrNodeInfo = JSFHelper.getRequest().getParameter(
					"fieldOrNodeInfo");

			(new TransactionTemplate()).doInTransaction(new CallbackHandler() {
				public Object execute() throws GenericException {
					if(StringUtils.isNotBlank(fieldAndNodeInfoId)){
						if(Integer.parseInt(fieldOrNodeInfo) == FieldAndNodeInfo.TYPE_FIELD){
							FieldAndNodeInfo fieldAndNodeInfo = getFieldAndNodeInfo();
							PageDatamodelField field2Update = fieldAndNodeInfo.getField();
							// The id is applied again from the string, so the update targets the
							// row the form was bound to.
							field2Update.setFieldId(
									Long.valueOf(fieldAndNodeInfoId));
							PageDatamodelNode node = pageDataModelService.getPageDataModelNode(nodeId);
							// The node is looked up again from nodeId and attached before the
							// update.
							field2Update.setPageDatamodelNode(node);
							// united table
							if(field2Update.getBusinessFieldType() == FieldAndRelationshipType.TYPE_FIELD_UnitedTable){
								if(StringUtils.isNotBlank(parentFieldId)){
									PageDatamodelField parentField = pageDataModelService.getPageDatamodelField(Long.valueOf(parentFieldId)); 
									field2Update.setParentField(parentField);
								}
								if(StringUtils.isNotBlank(childFieldId)){
									PageDatamodelField childField = pageDataModelService.getPageDatamodelField(Long.valueOf(childFieldId)); 
									field2Update.setChildField(childField);
								}
							}else if(field2Update.getBusinessFieldType() == FieldAndRelationshipType.TYPE_FIELD_Date){
								// When the "today" checkbox is ticked, the literal "today" is
								// stored as the default; otherwise the typed default is used,
								// which may be null.
								if(Boolean.TRUE.equals(fieldAndNodeInfo.getSetTodayToDefaultValue())){
									field2Update.setDefaultValue("today");
								}else{
									field2Update.setDefaultValue(fieldAndNodeInfo.getDefaultValue());
								}
							}
							pageDataModelService.updateField(field2Update); //update this field
						}else{
							// Loads the stored node info and copies only toBo, relationshipType,
							// displayName and aliasName from the form object, so its other stored
							// values stay as they were; the form object itself is not saved.
							PageDatamodelNodeInfo newNodeInfo = pageDataModelService.findNodeInfo(fieldAndNodeInfoId);
							PageDatamodelNodeInfo nodeInfo2Update = getFieldAndNodeInfo().getNodeInfo();
							PageDatamodelNode toBo = pageDataModelService.getPageDataModelNode(nodeIdOfChildNodeInfo);
							newNodeInfo.setToBo(toBo);
							newNodeInfo.setRelationshipType(nodeInfo2Update.getRelationshipType());
							newNodeInfo.setDisplayName(nodeInfo2Update.getDisplayName());
							newNodeInfo.setAliasName(nodeInfo2Update.getAliasName());
							pageDataModelService.updateNodeInfo(newNodeInfo);
						}
					}else{
						PageDatamodelNode parentNode = pageDataModelService.getPageDataModelNode(nodeId);
						// Sets the kind from the request parameter so the held object matches the
						// branch taken below.
						getFieldAndNodeInfo().setFieldOrNodeInfo(Integer
								.parseInt(fieldOrNodeInfo));
						if(Integer.parseInt(fieldOrNodeInfo) == FieldAndNodeInfo.TYPE_FIELD){
							FieldAndNodeInfo fieldAndNodeInfo = getFieldAndNodeInfo();
							PageDatamodelField field2Save = fieldAndNodeInfo.getField();
							field2Save.setPageDatamodelNode(parentNode);
							// united table
							if(field2Save.getBusinessFieldType() == FieldAndRelationshipType.TYPE_FIELD_UnitedTable){
								if(StringUtils.isNotBlank(parentFieldId)){
									PageDatamodelField parentField = pageDataModelService.getPageDatamodelField(Long.valueOf(parentFieldId)); 
									field2Save.setParentField(parentField);
								}
								if(StringUtils.isNotBlank(childFieldId)){
									PageDatamodelField childField = pageDataModelService.getPageDatamodelField(Long.valueOf(childFieldId)); 
									field2Save.setChildField(childField);
								}
							}else if(field2Save.getBusinessFieldType() == FieldAndRelationshipType.TYPE_FIELD_Date){
								if(Boolean.TRUE.equals(fieldAndNodeInfo.getSetTodayToDefaultValue())){
									field2Save.setDefaultValue("today");
								}else{
									field2Save.setDefaultValue(fieldAndNodeInfo.getDefaultValue());
								}
							}
							pageDataModelService.saveField(fieldAndNodeInfo.getField());
						}else{
							// A new relationship links from the current node to the chosen target
							// node; both are looked up inside the same transaction.
							PageDatamodelNode toBo = pageDataModelService.getPageDataModelNode(nodeIdOfChildNodeInfo);
							PageDatamodelNode fromBo = pageDataModelService.getPageDataModelNode(nodeId);
							PageDatamodelNodeInfo nodeInfo = getFieldAndNodeInfo().getNodeInfo();
							nodeInfo.setToBo(toBo);
							nodeInfo.setFromBo(fromBo);
							pageDataModelService.saveNodeInfo(nodeInfo);
						}
					}

					return null;
				}
			});
		} catch (Exception e) {
			// The full stack trace goes into the message detail, and the null outcome keeps the
			// current view.
			FacesContext.getCurrentInstance().addMessage(null,
					new FacesMessage("This object saves Failed.", ExceptionUtils.getFullStackTrace(e)));
			return null;
		}

		DataModelNodeController controller = (DataModelNodeController) WebflowUtils
				.getCurrentController("dataModelNodeController");
		controller.setNodeId(nodeId);
		return controller.displayNodeInfo();
	}

	/**
	 * A null or false allowDecimals clears the precision and disables its input; true enables it.
	 * Only that component is queued for partial update, so the rest of the form is not
	 * re-rendered.
	 */
	public void allowDecimalChangeListener(OnChangeEvent event){
		Boolean allowDecimal = getFieldAndNodeInfo().getField().getAllowDecimals();
		HtmlIntegerComponent decimalPrecisionComp = (HtmlIntegerComponent) FacesHelper
				.getCurrentInstance().findComponent(
						"decimalPrecision");
		if (allowDecimal != null && allowDecimal) {
			// The component is cast and used without a null check, so the form must contain
			// "decimalPrecision".
			decimalPrecisionComp.setDisabled(false);
		} else {
			getFieldAndNodeInfo().getField().setDecimalPrecision(null);
			decimalPrecisionComp.setDisabled(true);
		}
		AjaxUtils.addPartialUpdateTarget("decimalPrecision");
	}

	public void defaultValueTodayChangeListener(OnChangeEvent event){
		// A ticked "today" box clears any typed default and disables the input, matching what the
		// save step stores for date fields; unticking re-enables it.
		Boolean isToday = getFieldAndNodeInfo().getSetTodayToDefaultValue();
		HtmlTextComponent defaultValue = (HtmlTextComponent) FacesHelper
				.getCurrentInstance().findComponent(
						"defaultValue");
		if (isToday != null && isToday){
			// disabled defaultValue component
			getFieldAndNodeInfo().setDefaultValue(null);
			defaultValue.setDisabled(true);
		}else{
			// enabled defaultValue component
			defaultValue.setDisabled(false);
		}
		// Queues only the default value input for re-rendering after the change.
		AjaxUtils.addPartialUpdateTarget("defaultValue");
	}
}
