/*
 * Wraps either a data model field or a node reference behind one set of accessors, so a form or
 * table can show both kinds of row alike. The int fieldOrNodeInfo selects the branch: TYPE_FIELD
 * reads from field, and any other value reads from nodeInfo, so the ONETOONE and ONETOMANY codes
 * behave the same here. getField and getNodeInfo create empty objects on first access, so the
 * label, name and type getters never see a null holder.
 */
package com.ralvafen.pub.uic.datamodel.registry;

import com.ralvafen.pub.uic.metadata.model.PageDatamodelField;
import com.ralvafen.pub.uic.metadata.model.PageDatamodelNodeInfo;

import java.io.Serializable;

public class FieldAndNodeInfo implements Serializable{

	private static final long serialVersionUID = 5528053833027607741L;
	
	private PageDatamodelField field;
	
	private PageDatamodelNodeInfo nodeInfo;
	
	private String specialfieldTypeName;
	
	private Boolean setTodayToDefaultValue;
	
	private String defaultValue;
	
	/**
	 * Defaults to 0, which equals TYPE_FIELD, so a new instance is treated as a field until this
	 * is set.
	 */
	private int fieldOrNodeInfo;
	
	private String fieldTypeTableName;
	
	public final static int TYPE_FIELD = 0;
	
	public final static int TYPE_NODEINFO_ONETOONE = 1;
	
	public final static int TYPE_NODEINFO_ONETOMANY = 2;
	
	public final static String FIELD_TYPE_TABLENAME = "T_UIC_BUSINESS_FIELD_TYPE";
	
	public final static String RELATIONSHIP_TYPE_TABLENAME = "T_UIC_RELATIONSHIP_TYPE";
	
	public String getSpecialfieldTypeName() {
		
		return specialfieldTypeName;
	}

	public void setSpecialfieldTypeName(String specialfieldTypeName) {
		
		this.specialfieldTypeName = specialfieldTypeName;
	}

	public String getDefaultValue() {
		
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		
		this.defaultValue = defaultValue;
	}

	public Boolean getSetTodayToDefaultValue() {
		
		return setTodayToDefaultValue;
	}

	public void setSetTodayToDefaultValue(Boolean setTodayToDefaultValue) {
		
		this.setTodayToDefaultValue = setTodayToDefaultValue;
	}

	public PageDatamodelField getField() {
		
		if(this.field == null){
			
			this.field = new PageDatamodelField();
		}
		
		return field;
	}

	public void setField(PageDatamodelField field) {
		
		this.field = field;
	}

	public PageDatamodelNodeInfo getNodeInfo() {
		
		if(this.nodeInfo == null){
			
			this.nodeInfo = new PageDatamodelNodeInfo();
		}
		
		return nodeInfo;
	}

	public void setNodeInfo(PageDatamodelNodeInfo nodeInfo) {
		
		this.nodeInfo = nodeInfo;
	}

	public int getFieldOrNodeInfo() {
		return fieldOrNodeInfo;
	}

	public void setFieldOrNodeInfo(int fieldOrNodeInfo) {
		
		this.fieldOrNodeInfo = fieldOrNodeInfo;
	}
	
	public String getFieldTypeTableName() {
		
		// Recomputed on every call from fieldOrNodeInfo, so a value stored through
		// setFieldTypeTableName is replaced here; for example, fieldOrNodeInfo 2 yields
		// RELATIONSHIP_TYPE_TABLENAME.
		if(fieldOrNodeInfo == TYPE_FIELD){
			
			this.fieldTypeTableName = FIELD_TYPE_TABLENAME;
		}else{
			
			this.fieldTypeTableName = RELATIONSHIP_TYPE_TABLENAME;
		}
		
		return fieldTypeTableName;
	}

	public void setFieldTypeTableName(String fieldTypeTableName) {
		
		this.fieldTypeTableName = fieldTypeTableName;
	}
	
	//The following methods are used to get the attributes of field or nodeInfo
	public String getFieldLabel(){
		
		String fieldLabel = "";
		
		if(fieldOrNodeInfo == TYPE_FIELD){
			
			fieldLabel = this.getField().getLabel();
		}else{
			
			fieldLabel = this.getNodeInfo().getDisplayName();
		}
		
		return fieldLabel;
	}
	
	public String getFieldName(){
		
		String fieldName = "";
		
		if(fieldOrNodeInfo == TYPE_FIELD){
			
			fieldName = this.getField().getFieldName();
		}else{
			
			fieldName = this.getNodeInfo().getAliasName();
		}
		
		return fieldName;
	}
	
	/**
	 * Gives a business field type for fields and a relationship type for references; the two codes
	 * belong to different lookup tables, the ones named by getFieldTypeTableName.
	 */
	public Long getFieldType(){
		
		Long fieldType = null;
		
		if(fieldOrNodeInfo == TYPE_FIELD){
			
			fieldType = this.getField().getBusinessFieldType();
		}else{
			
			fieldType = this.getNodeInfo().getRelationshipType();
		}
		
		return fieldType;
	}
	
	
	public Long getFieldOrNodeInfoId(){
		
		Long fieldOrNodeInfoId = null;
		
		if(fieldOrNodeInfo == TYPE_FIELD){
			
			fieldOrNodeInfoId = this.getField().getFieldId();
		}else{
			
			// For a node reference the id comes from its target node through getToBo, not from the
			// reference itself.
			fieldOrNodeInfoId = this.getNodeInfo().getToBo().getNodeId();
		}
		
		return fieldOrNodeInfoId;
	}
	
}
