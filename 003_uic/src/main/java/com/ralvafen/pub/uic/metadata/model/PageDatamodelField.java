/*
 * Describes one field of a data model node as a serializable bean: naming and display data such as
 * field and table name, label, display name, help text and default value, input rules held as
 * nullable wrapper flags and numbers such as decimals, negatives, optional, multi-selection, max
 * length and decimal precision, and links to other objects. pageDatamodelNode points at the owning
 * PageDatamodelNode, and parentField and childField point at other fields of this same type.
 * Accessors only read and write fields; none validates, derives or keeps two linked objects in
 * step.
 */
package com.ralvafen.pub.uic.metadata.model;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

import org.apache.commons.lang.builder.ToStringBuilder;

public class PageDatamodelField implements Serializable {

	/**
	 * Fixed serialVersionUID so serialized instances stay readable while the class stays
	 * compatible; changing it makes earlier serialized forms fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -4158103720636842515L;

	/**
	 * Sets twenty-nine of the thirty-five fields; fieldId, decimalPrecision, validateRequest,
	 * displayType, whereClause and maxLength are not among its parameters and stay null until
	 * their setters run. parentField and childField are stored as given, and neither of those
	 * fields is pointed back at this one.
	 */
	public PageDatamodelField(Long businessFieldType, String fieldName, String tableName, String label,
			String defaultValue, String fieldDisplayName, String helpText, Boolean core, String description,
			String foreignKey, Boolean password, Boolean imeDisabled, PageDatamodelNode pageDatamodelNode,
			Set fieldPageAttributesForFieldId, PageDatamodelField parentField, PageDatamodelField childField,
			Boolean allowDecimals, Boolean allowNegative, Boolean optional, Boolean isIdentityField,
			Boolean multiSelection, Boolean displayAsHarmonyCalendar, Long specialRule, Long refComptType,
			Boolean isAutoComplete, String blankOptionTextProvider, Boolean noBlankOption, Date createdTime,
			Date updatedTime) {
		this.businessFieldType = businessFieldType;
		this.fieldName = fieldName;
		this.tableName = tableName;
		this.label = label;
		this.defaultValue = defaultValue;
		this.fieldDisplayName = fieldDisplayName;
		this.helpText = helpText;
		this.core = core;
		this.description = description;
		this.foreignKey = foreignKey;
		this.password = password;
		this.imeDisabled = imeDisabled;
		this.pageDatamodelNode = pageDatamodelNode;
		this.fieldPageAttributesForFieldId = fieldPageAttributesForFieldId;
		this.parentField = parentField;
		this.childField = childField;
		this.allowDecimals = allowDecimals;
		this.allowNegative = allowNegative;
		this.optional = optional;
		this.isIdentityField = isIdentityField;
		this.multiSelection = multiSelection;
		this.displayAsHarmonyCalendar = displayAsHarmonyCalendar;
		this.specialRule = specialRule;
		this.refComptType = refComptType;
		this.isAutoComplete = isAutoComplete;
		this.blankOptionTextProvider = blankOptionTextProvider;
		this.noBlankOption = noBlankOption;
		this.createdTime = createdTime;
		this.updatedTime = updatedTime;
	}

	/** default constructor */
	public PageDatamodelField() {
	}

	/**
	 * Minimal form with only the business field type and the attribute Set; every other value,
	 * including pageDatamodelNode and the parent and child links, stays null.
	 */
	public PageDatamodelField(Long businessFieldType, Set fieldPageAttributesForFieldId) {
		this.businessFieldType = businessFieldType;
		this.fieldPageAttributesForFieldId = fieldPageAttributesForFieldId;
	}

	public String getBlankOptionTextProvider() {
		return blankOptionTextProvider;
	}

	public void setBlankOptionTextProvider(String blankOptionTextProvider) {
		this.blankOptionTextProvider = blankOptionTextProvider;
	}

	/**
	 * noBlankOption is a nullable Boolean kept beside blankOptionTextProvider; this class sets no
	 * rule between the two, so either may be filled without the other.
	 */
	public Boolean getNoBlankOption() {
		return noBlankOption;
	}

	public void setNoBlankOption(Boolean noBlankOption) {
		this.noBlankOption = noBlankOption;
	}

	/**
	 * Named getIsAutoComplete rather than isAutoComplete, so bean-style introspection sees a
	 * property called isAutoComplete; renaming the field or the accessor changes that property
	 * name.
	 */
	public Boolean getIsAutoComplete() {
		return isAutoComplete;
	}

	public void setIsAutoComplete(Boolean isAutoComplete) {
		this.isAutoComplete = isAutoComplete;
	}

	public Long getRefComptType() {
		return refComptType;
	}

	public void setRefComptType(Long refComptType) {
		this.refComptType = refComptType;
	}

	public String getDefaultValue() {
		return this.defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getFieldDisplayName() {
		return this.fieldDisplayName;
	}

	public void setFieldDisplayName(String fieldDisplayName) {
		this.fieldDisplayName = fieldDisplayName;
	}

	public Long getSpecialRule() {
		return this.specialRule;
	}

	public void setSpecialRule(Long specialRule) {
		this.specialRule = specialRule;
	}

	public Boolean getDisplayAsHarmonyCalendar() {
		return displayAsHarmonyCalendar;
	}

	public void setDisplayAsHarmonyCalendar(Boolean displayAsHarmonyCalendar) {
		this.displayAsHarmonyCalendar = displayAsHarmonyCalendar;
	}

	/**
	 * Null until setFieldId runs, since no constructor sets it; toString reads this value.
	 */
	public Long getFieldId() {
		return this.fieldId;
	}

	public void setFieldId(Long fieldId) {
		this.fieldId = fieldId;
	}

	public Long getBusinessFieldType() {
		return this.businessFieldType;
	}

	public void setBusinessFieldType(Long businessFieldType) {
		this.businessFieldType = businessFieldType;
	}

	public String getFieldName() {
		return this.fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getTableName() {
		return this.tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getLabel() {
		return this.label;
	}

	public Boolean getMultiSelection() {
		return multiSelection;
	}

	public void setMultiSelection(Boolean multiSelection) {
		this.multiSelection = multiSelection;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getHelpText() {
		return this.helpText;
	}

	public void setHelpText(String helpText) {
		this.helpText = helpText;
	}

	public Boolean getCore() {
		return this.core;
	}

	public void setCore(Boolean core) {
		this.core = core;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getForeignKey() {
		return this.foreignKey;
	}

	public void setForeignKey(String foreignKey) {
		this.foreignKey = foreignKey;
	}

	public PageDatamodelNode getPageDatamodelNode() {
		return this.pageDatamodelNode;
	}

	/**
	 * Only replaces this reference; the node's pageDatamodelFields Set is not touched, so adding
	 * this field there is a separate step.
	 */
	public void setPageDatamodelNode(PageDatamodelNode pageDatamodelNode) {
		this.pageDatamodelNode = pageDatamodelNode;
	}

	public Set getFieldPageAttributesForFieldId() {
		return this.fieldPageAttributesForFieldId;
	}

	/**
	 * Keeps the caller's Set itself rather than a copy, so later changes through either reference
	 * are seen by both.
	 */
	public void setFieldPageAttributesForFieldId(Set fieldPageAttributesForFieldId) {
		this.fieldPageAttributesForFieldId = fieldPageAttributesForFieldId;
	}

	public PageDatamodelField getChildField() {
		return this.childField;
	}

	/**
	 * Sets one direction only; the given field's parentField is not changed here.
	 */
	public void setChildField(PageDatamodelField childField) {
		this.childField = childField;
	}

	public PageDatamodelField getParentField() {
		return this.parentField;
	}

	/**
	 * Likewise leaves the given field's childField unchanged.
	 */
	public void setParentField(PageDatamodelField parentField) {
		this.parentField = parentField;
	}

	/** persistent field */
	private Long fieldId;

	/** persistent field */
	private Long businessFieldType;

	/** persistent field */
	private String blankOptionTextProvider;

	/** nullable persistent field */
	private Boolean noBlankOption;

	/** persistent field */
	private String fieldName;

	/** persistent field */
	private String tableName;

	/** persistent field */
	private String label;

	/** persistent field */
	private String defaultValue;

	/** persistent field */
	private String fieldDisplayName;

	/** persistent field */
	private String helpText;

	/** persistent field */
	private Boolean core;

	/** nullable persistent field */
	private String description;

	/** nullable persistent field */
	private String foreignKey;

	/** persistent field */
	private Boolean password;

	/** persistent field */
	private Boolean imeDisabled;

	/** persistent field */
	private Set fieldPageAttributesForFieldId;

	/** persistent field */
	private PageDatamodelNode pageDatamodelNode;

	/** nullable persistent field */
	private PageDatamodelField parentField;

	/** nullable persistent field */
	private PageDatamodelField childField;

	/** nullable persistent field */
	private Boolean allowDecimals;

	/** nullable persistent field */
	private Integer decimalPrecision;

	/** nullable persistent field */
	private Boolean allowNegative;

	/** nullable persistent field */
	private Boolean optional;

	/** nullable persistent field */
	private Boolean isIdentityField;

	/** nullable persistent field */
	private Boolean multiSelection;

	/** nullable persistent field */
	private Boolean displayAsHarmonyCalendar;

	/** nullable persistent field */
	private Long specialRule;

	/** persistent field */
	private Long refComptType;

	/** persistent field */
	private Boolean isAutoComplete;

	/**
	 * Boolean wrapper: null when never set, and unboxing that null into a boolean throws
	 * NullPointerException; the same holds for every Boolean getter in this class.
	 */
	public Boolean getPassword() {
		return password;
	}

	public void setPassword(Boolean password) {
		this.password = password;
	}

	public Boolean getImeDisabled() {
		return imeDisabled;
	}

	public void setImeDisabled(Boolean imeDisabled) {
		this.imeDisabled = imeDisabled;
	}

	/** persistent field */
	private Date createdTime;

	/** persistent field */
	private Date updatedTime;

	/** persistent field */
	private Boolean validateRequest;

	/** persistent field */
	private Long displayType;

	/** persistent field */
	private String whereClause;

	/** persistent field */
	private Long maxLength;

	public Boolean getAllowDecimals() {
		return allowDecimals;
	}

	public void setAllowDecimals(Boolean allowDecimals) {
		this.allowDecimals = allowDecimals;
	}

	/**
	 * An Integer, unlike the Long numbers beside it; the long constructor has no parameter for it,
	 * so it is null until this setter or the next one runs.
	 */
	public Integer getDecimalPrecision() {
		return decimalPrecision;
	}

	public void setDecimalPrecision(Integer decimalPrecision) {
		this.decimalPrecision = decimalPrecision;
	}

	public Boolean getAllowNegative() {
		return allowNegative;
	}

	public void setAllowNegative(Boolean allowNegative) {
		this.allowNegative = allowNegative;
	}

	public Boolean getOptional() {
		return optional;
	}

	public void setOptional(Boolean optional) {
		this.optional = optional;
	}

	public Boolean getIsIdentityField() {
		return isIdentityField;
	}

	public void setIsIdentityField(Boolean isIdentityField) {
		this.isIdentityField = isIdentityField;
	}

	/**
	 * Prints only fieldId, so two different fields without ids both print with [fieldId=<null>].
	 */
	public String toString() {
		return new ToStringBuilder(this).append("fieldId", getFieldId()).toString();
	}

	/**
	 * Returns the stored Date itself; a caller that mutates it changes this object's value too.
	 */
	public Date getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(Date createdTime) {
		this.createdTime = createdTime;
	}

	public Date getUpdatedTime() {
		return updatedTime;
	}

	public void setUpdatedTime(Date updatedTime) {
		this.updatedTime = updatedTime;
	}

	/**
	 * validateRequest has no constructor parameter; it stays null until setValidateRequest runs.
	 */
	public Boolean getValidateRequest() {
		return validateRequest;
	}

	public void setValidateRequest(Boolean validateRequest) {
		this.validateRequest = validateRequest;
	}

	/**
	 * Like maxLength and whereClause, set only through its setter, never by a constructor.
	 */
	public Long getDisplayType() {
		return displayType;
	}

	public void setDisplayType(Long displayType) {
		this.displayType = displayType;
	}

	public Long getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(Long maxLength) {
		this.maxLength = maxLength;
	}

	public String getWhereClause() {
		return whereClause;
	}

	public void setWhereClause(String whereClause) {
		this.whereClause = whereClause;
	}

}
