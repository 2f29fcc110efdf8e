/*
 * Names the outcome strings for the data model, node reference and field pages, in three groups:
 * data model and node pages, field definition pages, and field display pages. Navigation depends
 * only on the string values, so renaming a constant leaves outcomes unchanged, while changing a
 * value changes which outcome is returned.
 */
package com.ralvafen.pub.uic.datamodel.registry;

/**
 * The following are the navigation rules in the module, mainly used for the
 * return value of the action method for navigation access.
 */
public class NavigationRule {
	
	/**
	 * Each value is distinct, so no two constants lead to the same outcome.
	 */
	public final static String DATAMODELS_LIST_ALL           = "listAllDataModels";
	public final static String DATAMODEL_DISPLAY             = "displayDataModel";
	public final static String DATAMODEL_EDIT                = "editDataModel";
	public final static String DATAMODEL_CREATE              = "createDataModel";
	public final static String DATAMODEL_TRANSLATE           = "translateDataModel";
	/**
	 * Unlike its neighbours, this value carries no data model wording, so searching the outcomes
	 * for "DataModel" will not find it.
	 */
	public final static String DATAMODEL_TRANSLATE_DETAIL    = "editDetail";
	public final static String NODEINFO_CREATE               = "createNodeInfo";
	public final static String NODEINFO_DISPLAY              = "displayNodeInfo";
	public final static String NODEINFO_EDIT                 = "editNodeInfo";
	
	/**
	 * The define group has nine outcomes and the display group five: relationships, zip code, car
	 * number and the specify-type step have no display counterpart here.
	 */
	public final static String FIELD_SPECIFYTYPE             = "newFieldSpecifyType";
	public final static String FIELD_DEFINE_TEXT             = "fieldDefine_text";
	public final static String FIELD_DEFINE_CURRENCY         = "fieldDefine_currency";
	public final static String FIELD_DEFINE_CODETABLE        = "fieldDefine_codeTable";
	public final static String FIELD_DEFINE_GENERAL          = "fieldDefine_general";
	public final static String FIELD_DEFINE_UNITEDTABLE      = "fieldDefine_unitedTable";
	public final static String FIELD_DEFINE_RELATIONSHIPS    = "fieldDefine_relationships";
	public final static String FIELD_DEFINE_ZIP_CODE         = "fieldDefine_zipcode";
	public final static String FIELD_DEFINE_CAR_NUMBER       = "fieldDefine_carnumber";
	
	
	public final static String FIELD_DISPLAY_TEXT            = "displayField_text";
	public final static String FIELD_DISPLAY_CURRENCY        = "displayField_currency";
	public final static String FIELD_DISPLAY_CODETABLE       = "displayField_codeTable";
	public final static String FIELD_DISPLAY_GENERAL         = "displayField_general";
	public final static String FIELD_DISPLAY_UNITEDTABLE     = "displayField_unitedTable";
}
