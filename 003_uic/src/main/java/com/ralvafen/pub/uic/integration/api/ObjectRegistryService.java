/*
 * Registers and maintains page data models (nodes), their fields and their named relationships by
 * checking arguments and passing lookups and persistence to an IPageDataModelService. Most public
 * operations first reject blank names with an AppException. They then look the target up by name,
 * check whether it is missing or whether a name is already taken, and only then call a save,
 * update or delete on the service. Updates copy chosen properties from the caller's object onto
 * the stored entity, so identifiers and associations that are not copied stay as stored. Every
 * method uses the one service held in a field, which can be swapped through its setter.
 */
package com.ralvafen.pub.uic.integration.api;

import com.ralvafen.foundation.commons.exceptions.AppException;
import com.ralvafen.pub.uic.metadata.model.PageDatamodelField;
import com.ralvafen.pub.uic.metadata.model.PageDatamodelNode;
import com.ralvafen.pub.uic.metadata.model.PageDatamodelNodeInfo;
import com.ralvafen.pub.uic.metadata.service.IPageDataModelService;
import com.ralvafen.pub.uic.metadata.service.impl.PageDataModelServiceImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * <p>
 * ObjectRegistryService provides the api to register data models, their fields and their relationships.
 * </p>
 * 
 */
public class ObjectRegistryService implements IObjectRegistryService {
	
  /**
   * Every lookup and write in this class goes through this one instance. It starts as a
   * PageDataModelServiceImpl and is replaced by setPageDataModelService.
   */
  private IPageDataModelService pageDataModelService = new PageDataModelServiceImpl();

  public void deleteField(String dataModelName, String fieldName ){
  	if( StringUtils.isBlank(dataModelName) ){
  		throw createAppException("The given data model name is null or blank.");
  	}
  	
    if ( StringUtils.isBlank(fieldName)) {
        throw createAppException("The name of the deleted field is null or blank.");
    }
    
    // The field is resolved by model name plus field name first, so an unknown pair ends as an
    // AppException with a readable message instead of reaching the delete call.
    PageDatamodelField pageDatamodelField = pageDataModelService.getPageDatamodelField(dataModelName , fieldName);
    if( pageDatamodelField == null ){
    	throw createAppException("Can't find a field by data model name="+dataModelName + " and field name="+fieldName );
    }
    
    // The service deletes by id, and its deleteWithConsistency method takes that id as a String,
    // so the Long id is converted here.
    pageDataModelService.deleteWithConsistency(pageDatamodelField.getFieldId().toString());
  }
  
	public Long newField(final String dataModelName, final PageDatamodelField dataModelField) {
		
		if (StringUtils.isBlank(dataModelName)) {
			throw createAppException("the given data model name is null or blank.");
		}
		
		if ( dataModelField == null ) {
			throw createAppException("The dataModelField that will be saved is null");
		}
		
		
		// Field names must be unique within a model. Any existing field with this name rejects the
		// call before the owning node is even looked up.
		PageDatamodelField pageDatamodelField = pageDataModelService.getPageDatamodelField(dataModelName , dataModelField.getFieldName());
		if( pageDatamodelField != null ){
			// check if the new field exists ?!
			throw createAppException("A field named \'" + dataModelField.getFieldName()	+ "\' has been existent." );
		}
		 
		PageDatamodelNode pageDatamodelNode = pageDataModelService.getPageDataModelNodeByName(dataModelName); 
		if( pageDatamodelNode == null ){
			throw createAppException("Can't find the data model named " + dataModelName);
		}
		 
		// This mutates the caller's object by linking it to its owning node, so that saveField
		// stores it under this model.
		dataModelField.setPageDatamodelNode(pageDatamodelNode);
		
		//save the new field 
		pageDataModelService.saveField(dataModelField);
    // The id is read back from the caller's object after saveField returns, so it is whatever
    // value the object carries once the save has completed.
    return dataModelField.getFieldId();
  }
	
	
	/* (non-Javadoc)
	 * @see com.ralvafen.pub.uic.integration.api.IObjectRegistryService#updateField(java.lang.String, java.lang.String, com.ralvafen.pub.uic.metadata.model.PageDatamodelField)
	 */
	public void updateField(final String objectName, final String targetFieldName, 
			final PageDatamodelField newDataModelField) {
		
		if (StringUtils.isBlank(objectName)) {
			throw createAppException("The given object name is null or blank.");
		}

		if (StringUtils.isBlank(targetFieldName)) {
			throw createAppException("The name of a field that will be updated is null or blank.");
		}

		if (newDataModelField == null) {
			throw createAppException("The new field used to update another is null.");
		}

		if (StringUtils.isBlank(newDataModelField.getFieldName())) {
			throw createAppException("The new field name is null or blank.");
		}

		// The update is applied to this loaded entity, not to the caller's object, so the stored
		// record is the one that changes.
		PageDatamodelField targetPageDatamodelField = pageDataModelService.getPageDatamodelField(objectName, targetFieldName);

		if (targetPageDatamodelField == null) {
			throw createAppException("Can't find the field named \'" + targetFieldName + "\' from "+ "the object named \'"
					+ objectName + "\'");
		}

		// The collision check runs only on a rename; otherwise the field would match itself. For
		// example, renaming "amount" to "total" fails if "total" exists, while saving "amount" as
		// "amount" skips the check.
		if ( !targetFieldName.equals(newDataModelField.getFieldName()) ) {
			// the case we'll change the field name to other
			PageDatamodelField newPageDatamodelField = pageDataModelService.getPageDatamodelField(objectName,
							newDataModelField.getFieldName());
			if (newPageDatamodelField != null) {
				// check if the new field exists ?!
				throw createAppException("A field named \'" + newDataModelField.getFieldName()
								+ "\' has been existent in the object named \'"
								+ objectName + "\',change your given field name.");
			}
		}
		
		// The field id and owning node are not among the copied properties, so the loaded entity
		// keeps them. Only the listed attributes, including the new name, are overwritten before
		// the update.
		copySpecialPropertiesToOther(newDataModelField, targetPageDatamodelField);
		
		pageDataModelService.updateField(targetPageDatamodelField);
		
	}
	

	/**
	 * Get the pageDataModelService attribute of this object.
	 *
	 * @return Returns the pageDataModelService.
	 */
	public IPageDataModelService getPageDataModelService() {
		return pageDataModelService;
	}

	/**
	 * Set the pageDataModelService attribute of this object.
	 *
	 * @param pageDataModelService the pageDataModelService to set.
	 */
	public void setPageDataModelService(final IPageDataModelService pageDataModelService) {
		this.pageDataModelService = pageDataModelService;
	}

	
	private AppException createAppException(final String errorMsg ){
		// All validation failures share the code -1 and differ only in their localized message.
		// Callers throw the returned exception themselves.
		AppException appException = new AppException(-1L);
		appException.setLocalizedErrorMessage(errorMsg);
		return appException;
	}
	
	/**
	 * This method will copy the special properties of a dataModel field to other one. 
	 * @param srcDataModelField          the source DataModelField 
	 * @param targetDataModelField  the target DataModelField
	 */
	public void copySpecialPropertiesToOther( final PageDatamodelField srcDataModelField,
			final PageDatamodelField targetDataModelField ) {

		// Every listed property is copied as is, including nulls, so a null in the source clears
		// the target's value. The field name is copied too, which is how updateField renames a
		// field.
		targetDataModelField.setAllowDecimals(srcDataModelField.getAllowDecimals());
		targetDataModelField.setAllowNegative(srcDataModelField.getAllowNegative());
		targetDataModelField.setBlankOptionTextProvider(srcDataModelField.getBlankOptionTextProvider() );
		targetDataModelField.setNoBlankOption( srcDataModelField.getNoBlankOption());
		targetDataModelField.setBusinessFieldType( srcDataModelField.getBusinessFieldType());
		targetDataModelField.setChildField( srcDataModelField.getChildField());
		targetDataModelField.setCore( srcDataModelField.getCore());
		targetDataModelField.setDecimalPrecision(srcDataModelField.getDecimalPrecision());
		targetDataModelField.setDefaultValue(srcDataModelField.getDefaultValue());
		targetDataModelField.setDescription(srcDataModelField.getDescription());
		targetDataModelField.setDisplayAsHarmonyCalendar(srcDataModelField.getDisplayAsHarmonyCalendar());
		targetDataModelField.setFieldDisplayName(srcDataModelField.getFieldDisplayName());
		targetDataModelField.setFieldName(srcDataModelField.getFieldName());
		targetDataModelField.setFieldPageAttributesForFieldId(srcDataModelField.getFieldPageAttributesForFieldId());
		targetDataModelField.setForeignKey(srcDataModelField.getForeignKey());
		targetDataModelField.setHelpText(srcDataModelField.getHelpText());
		targetDataModelField.setImeDisabled(srcDataModelField.getImeDisabled());
		targetDataModelField.setIsAutoComplete(srcDataModelField.getIsAutoComplete());
		targetDataModelField.setIsIdentityField(srcDataModelField.getIsIdentityField());
		targetDataModelField.setLabel(srcDataModelField.getLabel());
		targetDataModelField.setMultiSelection(srcDataModelField.getMultiSelection());
		targetDataModelField.setOptional( srcDataModelField.getOptional() );
		targetDataModelField.setParentField( srcDataModelField.getParentField());
		targetDataModelField.setPassword(srcDataModelField.getPassword());
		targetDataModelField.setRefComptType( srcDataModelField.getRefComptType());
		targetDataModelField.setSpecialRule( srcDataModelField.getSpecialRule());
		targetDataModelField.setTableName(srcDataModelField.getTableName());
		targetDataModelField.setDisplayType(srcDataModelField.getDisplayType());
		targetDataModelField.setWhereClause(srcDataModelField.getWhereClause());
		targetDataModelField.setMaxLength(srcDataModelField.getMaxLength());
	}
	
	
	public Long newObject(final PageDatamodelNode object) {
		// A null node is ignored and yields null rather than an error. The node name itself is not
		// checked for blankness here.
		if (object != null) {
			String objectName = object.getNodeName();
			// Uniqueness is decided by existsBo on the node name before saveNode, and the returned
			// id is read from the node after the save.
			if (!pageDataModelService.existsBo(objectName)) {
				pageDataModelService.saveNode(object);
				return object.getNodeId();
			} else {
				throw createAppException("The given object name - " + objectName + " is existent.");
			}
		}else{
			return null;
		}
	}
  
	
	public void newRelationship(final String referenceName, final String relationshipType, 
			final String fromObjectName, final String toObjectName) {
	
		// All four arguments must be non-blank. A single blank one makes the whole call fail with
		// one combined message.
		if( StringUtils.isNotBlank(referenceName) && StringUtils.isNotBlank(relationshipType) &&
				StringUtils.isNotBlank(fromObjectName) && StringUtils.isNotBlank(toObjectName)   ){
			
			PageDatamodelNode fromObject = pageDataModelService.getPageDataModelNodeByName(fromObjectName);
			PageDatamodelNode toObject = pageDataModelService.getPageDataModelNodeByName(toObjectName);
			
			// Both end nodes must already exist, and the message names both because it does not
			// tell which lookup failed.
			if(fromObject == null || toObject == null ){
				throw createAppException("There is no object named \'"+fromObjectName+"\' or \'"+toObjectName+"\'");
			}else{
				 
				// Reference names are unique per source object, so the same alias may exist under
				// a different source object.
				PageDatamodelNodeInfo existentNodeInfo = pageDataModelService.findNodeInfo(fromObjectName, referenceName);
				if( existentNodeInfo != null ){
					throw createAppException("There has been a reference named \'"+referenceName+"\' in object \'"+fromObjectName+"\'");
				}
				
				PageDatamodelNodeInfo nodeInfo = new PageDatamodelNodeInfo();
				// The type arrives as text and is parsed with Long.valueOf, so a non-numeric value
				// such as "x" throws NumberFormatException rather than an AppException.
				nodeInfo.setRelationshipType( Long.valueOf(relationshipType) );
				// The reference name serves as both alias and display name. updateRelationship
				// keeps the two equal in the same way.
				nodeInfo.setAliasName(referenceName);
				nodeInfo.setDisplayName(referenceName);
				nodeInfo.setFromBo(fromObject);
				nodeInfo.setToBo(toObject);
				pageDataModelService.saveNodeInfo(nodeInfo);
				
			}
		}else{
			throw createAppException("The reference name,relationship type,from object name or to object name is blank or null");			
		}
		
	}
	
	
	public List getFieldsOfObject(String objectName) {
		
		if( StringUtils.isBlank(objectName)){
			throw createAppException("The given data model name is null or blank.");
		}
		
		PageDatamodelNode pageDatamode = pageDataModelService.getPageDataModelNodeByName(objectName) ;
		if( pageDatamode == null ){
			throw createAppException("Don't be able to  find a PageDatamodelNode named \'"+objectName+"'");
		}else{
			// The node's field set is copied into a new list, so a null set gives null rather than
			// an empty list.
			Set fieldsSet = pageDatamode.getPageDatamodelFields();
 	 		return changeSetToList(fieldsSet); 
		}
	}
	
	/* 
	 * <p/>will change a set to list
	 * @param Set
	 * @return List
	 */
	private List changeSetToList( Set set ){
		// A null set passes through as null. Otherwise the list order is the set's iteration
		// order, which this code does not fix.
		if( set == null ){
			return null;
		}
		
			Iterator iter = set.iterator();
			List list = new ArrayList();
			
			while(iter.hasNext()){
				list.add(iter.next());
			}
			
			return list;
	}

  /**
   * <p>Checks to see if a field is existed with the specified name from a specified object. 
   *
   * @param objectName  the name of the given object
   * @param fieldName  the name of the given field
   * @return <code>true</code> if the field is existent,otherwise return <code>false</code>
   */
	public boolean isFieldExistent(String objectName, String fieldName) {
		// Blank arguments throw instead of returning false, so callers must check names before
		// asking.
		if( StringUtils.isBlank(objectName)){
			throw createAppException("The given data model name is null or blank.");
		}
		
		if( StringUtils.isBlank(fieldName)){
			throw createAppException("The field name is null or blank.");
		}
		
		PageDatamodelField pageDatamodelField = pageDataModelService.getPageDatamodelField(objectName, fieldName);
		if ( pageDatamodelField == null ) {
			return false;
		}else{
			return true;
		}
	}
	
	public boolean isFieldUsed(final String objectName, final String fieldName) {
		if( StringUtils.isBlank(objectName)){
			throw createAppException("The given data model node name is null or blank.");
		}
		
		if( StringUtils.isBlank(fieldName)){
			throw createAppException("The field name is null or blank.");
		}
		
	  PageDatamodelField pageDatamodelField = pageDataModelService.getPageDatamodelField(objectName,  fieldName);
    
    // Unlike isFieldExistent, a missing field, or one without an id, is an error here rather than
    // false, because usage can only be checked by field id.
    if( pageDatamodelField == null || pageDatamodelField.getFieldId() == null ){
    	throw createAppException("Don't be able to find the field by your given condition objectName='"+objectName+"' fieldName='"+fieldName+"'");
    }else{
    	boolean isIfUsed = this.pageDataModelService.isFieldUsed( pageDatamodelField.getFieldId());
    	return isIfUsed;
    }
	}
	
	public void deleteObject(final String objectName) {
		if( StringUtils.isBlank( objectName)){
			throw createAppException("The given data model node name is null or blank.");
		}
		
		// Deletion is refused while the service reports the node as used. This check is the only
		// guard before the removal steps.
		if( isObjectUsed(objectName) ){
			throw createAppException("The object has been used.");
		}
		
		// The steps run in a fixed order: the node's fields, then the relationship records
		// associated with it, and the node itself last, after the records that refer to it.
		pageDataModelService.deleteAllFieldsOfNode(objectName);
		pageDataModelService.deleteAllNodeInfoOfAssociatedNode(objectName);
		pageDataModelService.deleteNodeByName(objectName);
	}
  
 
	
	public boolean isObjectUsed(String objectName) {
		if( StringUtils.isBlank(objectName)){
			throw createAppException("The given data model node name is null or blank.");
		}
	
	  // Whether a node counts as used is decided entirely by the service's isDataModelNodeUsed.
	  return pageDataModelService.isDataModelNodeUsed(objectName);
	}


	
	
	public List getSubObjects(String parentObjectName) {
		
		if( StringUtils.isBlank(parentObjectName)){
			throw createAppException("The given data model node name is null or blank.");
		}
		
		PageDatamodelNode pageDatamodelNode = pageDataModelService.getPageDataModelNodeByName(parentObjectName);
		
		if( pageDatamodelNode != null ){
			
			// Each relationship record in the parent's reference list adds its target node. The
			// list can hold the same node more than once when several references point to it.
			Set nodeInfoSet = pageDatamodelNode.getReferenceList();
			if( nodeInfoSet != null ){
				List<PageDatamodelNode> subOjbects = new ArrayList<PageDatamodelNode>();
				Iterator iter = nodeInfoSet.iterator();
				PageDatamodelNodeInfo nodeInfo = null;
				while(iter.hasNext()){
					nodeInfo = (PageDatamodelNodeInfo)iter.next();
					subOjbects.add(nodeInfo.getToBo());
				}
				return subOjbects;
			}else{
				// A null reference set gives null rather than an empty list, while an unknown
				// parent throws.
				return null;
			}
			
			
		}else{
			throw createAppException("Don't be able to find the object by given name - \'"+parentObjectName+"\'");
		}
	}
	

	 
	public boolean isObjectExistent(String objectName) {
		if( StringUtils.isBlank(objectName)){
			throw createAppException("The given data model node name is null or blank.");
		}
		// Blank names throw; otherwise the answer is existsBo, the same check newObject uses for
		// uniqueness.
		return pageDataModelService.existsBo(objectName);
	}
	
	
	public void removeRelationShip(String srcObjectName, String refereceName) {
		
		if( StringUtils.isBlank(srcObjectName) || StringUtils.isBlank(refereceName)){
			throw createAppException("The given object name or the alias name is null or blank.");
		}
		// There is no existence check first, so what happens for an unknown source object or
		// reference name is left to deleteNodeInfoOfSrcObject.
		pageDataModelService.deleteNodeInfoOfSrcObject( srcObjectName, refereceName );
	}

	
	public void updateObject(String objectName, PageDatamodelNode newObject) {
		
		if( StringUtils.isBlank(objectName)){
			throw createAppException("The name of an object to be updated is null or blank.");
		}
		
		if( newObject == null  || StringUtils.isBlank(newObject.getNodeName())){
			throw createAppException("The new object is null or new object name is null.");
		}
		
		PageDatamodelNode oldlNode = pageDataModelService.getPageDataModelNodeByName( objectName);
		
		if( oldlNode == null ){
			throw createAppException("Don't be able to find the to be updated object.");
		}else{
			// The collision lookup runs only on a rename, the same rule updateField applies to
			// field names.
			if( !newObject.getNodeName().equals(objectName)  ){
				// the case of modifing the node name
				if(pageDataModelService.getPageDataModelNodeByName(newObject.getNodeName())!=null){
					throw createAppException("The new object name has been used by others");
				}
			}
			// The new values are copied onto the loaded node, and that node is what updateNode
			// persists.
			copyNodeObject( newObject , oldlNode  );
			
			pageDataModelService.updateNode(oldlNode);
		}
	}
	
	
	/* 
	 * <p/> This method will copy the valid properties of PageDatamodelNode from src object 
	 * to target object. The node id, the fields and the relations are not copied.
	 * @param srcObject , the src  PageDatamodelNode 
	 * @param targetObject , The destine PageDatamodelNode  
	 */
	private void copyNodeObject( PageDatamodelNode srcObject,   PageDatamodelNode targetObject ){
		targetObject.setClassName( srcObject.getClassName());
		targetObject.setDeleteMethod(srcObject.getDeleteMethod());
		targetObject.setDescription(srcObject.getDescription());
		targetObject.setNodeName(srcObject.getNodeName());
		targetObject.setNewMethod(srcObject.getNewMethod());
		targetObject.setLoadListMethod(srcObject.getLoadListMethod());
		targetObject.setLoadMethod(srcObject.getLoadMethod());
		targetObject.setSaveMethod(srcObject.getSaveMethod());
		targetObject.setMethodClassName(srcObject.getMethodClassName());
	}
	
	
	/* (non-Javadoc)
	 * @see com.ralvafen.pub.uic.integration.api.IObjectRegistryService#getRelationshipType(java.lang.String, java.lang.String)
	 */
	public int getRelationshipType(final String srcNodeName, final String aliasName) {
		
		// Blank names are rejected inside getRelationship. Here a missing relationship becomes an
		// exception, and the stored Long type is narrowed to int.
		PageDatamodelNodeInfo nodeInfo = getRelationship(srcNodeName, aliasName);
		if( nodeInfo == null ){
			throw createAppException("Don't be able to find a reference named \'"+aliasName+"\'");
		}
		
		return nodeInfo.getRelationshipType().intValue();
	}
	
	
	/* (non-Javadoc)
	 * @see com.ralvafen.pub.uic.integration.api.IObjectRegistryService#updateRelationship(java.lang.String, java.lang.String, com.ralvafen.pub.uic.metadata.model.PageDatamodelNodeInfo)
	 */
	public void updateRelationship(String srcNodeName, String aliasName, PageDatamodelNodeInfo newNodeInfo) {
		// A null replacement is a silent no-op that returns even before the names are validated.
		if( newNodeInfo == null ){ 
			return;
		}
		
		PageDatamodelNodeInfo nodeInfo = getRelationship(srcNodeName, aliasName);
		if( nodeInfo == null ){
			throw createAppException("Don't be able to find a reference named \'"+aliasName+"\'");
		}
		
		// A blank alias in the replacement means the current alias is kept. A different non-blank
		// alias must not already be used by another reference of the same source object.
		if( StringUtils.isNotBlank(newNodeInfo.getAliasName()) && !newNodeInfo.getAliasName().equals(aliasName) ){
			if( this.pageDataModelService.findNodeInfo(srcNodeName, newNodeInfo.getAliasName() ) != null  ){
				throw createAppException("There has been a reference named \'"+newNodeInfo.getAliasName() +"\'  owned by  object \'"+ srcNodeName +"\'");
			}
		}
		
		// The alias and display name are updated together, as newRelationship sets them.
		if( StringUtils.isNotBlank(newNodeInfo.getAliasName())  ){
			nodeInfo.setAliasName(newNodeInfo.getAliasName());
			nodeInfo.setDisplayName(newNodeInfo.getAliasName());
		}
		
		// A null relationship type in the replacement keeps the existing type. Only the alias and
		// the type can change through this method.
		if( newNodeInfo.getRelationshipType() != null ){
			nodeInfo.setRelationshipType( newNodeInfo.getRelationshipType() );
		}
		
		this.pageDataModelService.updateNodeInfo(nodeInfo);
		
	}
	
	
	/* (non-Javadoc)
	 * @see com.ralvafen.pub.uic.integration.api.IObjectRegistryService#getRelationship(java.lang.String, java.lang.String)
	 */
	public PageDatamodelNodeInfo getRelationship( String srcNodeName, String aliasName ) {
		// The service result is returned as is, so an unknown reference yields null.
		// getRelationshipType and updateRelationship turn that null into an exception.
		if(  StringUtils.isBlank(srcNodeName) || StringUtils.isBlank(aliasName) ){
			throw createAppException("The source object name or reference name is null or blank.");
		}else{
			PageDatamodelNodeInfo nodeInfo = pageDataModelService.findNodeInfo(srcNodeName, aliasName );	
			return nodeInfo;
		}
	}
	
}
