/*
 * Holds one form field's display and validation settings as a serializable bean whose only logic
 * is a getter and setter per property. Every property uses a wrapper or reference type, so null
 * stands for a setting never given, distinct from false or zero. Groups of properties apply only
 * to certain field kinds, such as code tables, multiline text, numbers, dates and reference
 * fields. The class does not check which kind a field is, or that related settings agree, so
 * callers read only the properties that apply and must allow for null.
 */
package com.ralvafen.pub.uic.webtool;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * This class is used to store a field's information, most of the
 * variable names are modeled after the JSF attribute names with the ice faces
 * namespace
 * 
 */
public class FieldInformation implements Serializable {

  /**
   * Fixed so that instances serialized earlier can still be read back; changing it makes
   * deserializing those stored instances fail with InvalidClassException.
   */
  private static final long serialVersionUID = 5998603008645220672L;

  /**
   * Shared literal that callers can compare with defaultValue; this bean stores defaultValue
   * exactly as given and never compares it with this constant itself.
   */
  public static final String TODAY_FOR_DEFAULT_VALUE = "today";

  /**
   * Plain identifier of the field, kept apart from fieldDisplayName and label, which hold the text
   * shown to the user.
   */
  private String fieldName;

  //for CodeTable field
  private String blankOptionTextProvider;
  /**
   * Kept as a Boolean that stays null until set, so code that unboxes it directly, as in if
   * (info.getNoBlankOption()), throws NullPointerException; test with Boolean.TRUE.equals instead.
   */
  private Boolean noBlankOption;

  /**
   * Set through setTableName like any other property; the bean does not read a request itself.
   */
  private String tableName; // for user date field, so tableName can be fetched from request
  private String fieldDisplayName;
  private String label; // for user date field, so label can be fetched from request.
  /**
   * Stored as text whatever the field kind, so a date or number default must be parsed by the
   * caller.
   */
  private String defaultValue;
  /**
   * Kept next to defaultValue with nothing here choosing between them; when both are set, the
   * caller decides which one wins.
   */
  private String defaultValueProvider;
  /**
   * Independent of defaultValue: setting this flag does not clear or fill defaultValue, and both
   * can be set at once.
   */
  private Boolean setTodayToDefaultValue; //whether set today to date time's default value.
  /**
   * Numeric type code kept separately from the string code in businessFieldType; no conversion
   * between the two happens here.
   */
  private Long fieldType;
  private String helpText;
  private String description;

  /**
   * Stored verbatim; the bean neither parses nor checks this text, nor the text in orderBy.
   */
  private String whereClause;
  private String orderBy;
  private String selectionAction;
  private String codetableDisplayType;
  private String codetableLayoutType;

  private Boolean selected;

  // Multiline Text
  private Integer multilineTextRows;
  /**
   * Paired with multilineTextRows; either may be null on its own, and nothing here sets a fallback
   * size.
   */
  private Integer multilineTextCols;

  private String unit;

  private String moneyCode;

  /**
   * String code that FieldNavigationHelper.getNavigationSuffix maps to a view suffix; for example
   * "5" yields "Date", so displayFieldInfo returns "displayDate" and editFieldInfo returns
   * "editDate", while a code with no mapping, such as "35", gives null from both.
   */
  private String businessFieldType;

  private String foreignKey;

  // Text Field
  private Boolean password;

  /**
   * Names the linked field, as childField does for the opposite direction; nothing here keeps the
   * two fields' settings consistent with each other.
   */
  private String parentField;

  private String childField;

  /**
   * A null value here is not the same as false, so reading code must pick a default for the unset
   * case.
   */
  private Boolean ajaxEnabled;

  private String onChangeListener;

  private String onBlurListener;

  private String dataSource;

  /**
   * The four doBefore and doAfter strings are stored together but are unrelated to one another in
   * this class; each is set and read on its own.
   */
  private String doBeforeLabel;

  private String doAfterLabel;

  private String doBeforeInput;

  private String doAfterInput;

  /**
   * Stored apart from linkAjaxEnabled, linkAction and linkActionListener; setting this flag does
   * not require or fill in any of them.
   */
  private Boolean linkEnabled;

  private Boolean linkAjaxEnabled;

  private String linkAction;
  private String linkActionListener;

  private Boolean imeDisabled;
  
  // Number
  private Boolean allowDecimals;

  /**
   * Not tied to allowDecimals in this class, so allowDecimals false with a decimalPrecision of 2
   * is stored unchanged and the caller must resolve the conflict.
   */
  private Integer decimalPrecision;

  private Boolean allowNegative;

  /**
   * Wrapper type like the other flags; null means not given, which callers must not read as false
   * without choosing so.
   */
  private Boolean optional;

  private Boolean multiSelection;

  private Boolean displayAsHarmonyCalendar;

  private Long specialRule;

  /**
   * Two separate sizes; setting width leaves columnWidth null, and the reverse.
   */
  private Integer width;

  private Integer columnWidth;

  /**
   * No check that minLength is at most maxLength; a bean with minLength 10 and maxLength 5 is
   * accepted as set.
   */
  private Integer maxLength;

  private Integer minLength;

  /**
   * Held as BigDecimal so decimal bounds keep their exact digits; compare values with compareTo,
   * since 1.0 and 1.00 are not equal under equals but compareTo returns 0.
   */
  private BigDecimal maxValue;

  private BigDecimal minValue;
  
  // just for date field, for harmony calendar.
  private Date maxDate;
  /**
   * Date bounds for plain date fields; the date-time bounds below are separate, so setting one
   * pair leaves the other null.
   */
  private Date minDate;
  
  //just for datetime field for harmony calendar.
  private Date maxDateTime;
  
  private Date minDateTime;
  
  private String prefixText;
  
  private String appendentText;
  
  // just for reference field
  private Long refComptType;
  
  // just for reference field
  private String parentNodePath;
  
  /**
   * Each message pairs with one bound: minValue, maxValue, minLength and maxLength; a message is
   * stored even when its bound is null.
   */
  private String minValueErrorMsg;
  private String maxValueErrorMsg;
  private String minLengthErrorMsg;
  private String maxLengthErrorMsg;
  
  private Integer itemSpacing;
  
  /**
   * A Long, unlike onBlurListener, which is a String, so the two are not interchangeable.
   */
  private Long availableOnBlurListener;

  // parameters for list field
  private String parameters;
  
  /**
   * Null when never set; the bean gives no default for it.
   */
  private Boolean validateRequest;
  
  /**
   * Like every getter in this class, returns the stored reference directly with no copy or
   * default, so it returns null when the property was never set.
   */
  public String getParentNodePath() {
    return parentNodePath;
  }

  /**
   * Like every setter here, accepts null and does no checking, so a setter can also clear a value
   * by passing null.
   */
  public void setParentNodePath(String parentNodePath) {
    this.parentNodePath = parentNodePath;
  }

  public Long getRefComptType() {
    return refComptType;
  }

  public void setRefComptType(Long refComptType) {
    this.refComptType = refComptType;
  }

  public String getDefaultValue() {
    return defaultValue;
  }

  public String getBlankOptionTextProvider() {
    return blankOptionTextProvider;
  }

  public void setBlankOptionTextProvider(String blankOptionTextProvider) {
    this.blankOptionTextProvider = blankOptionTextProvider;
  }

  public Boolean getNoBlankOption() {
    return noBlankOption;
  }

  public void setNoBlankOption(Boolean noBlankOption) {
    this.noBlankOption = noBlankOption;
  }

  public Boolean getSetTodayToDefaultValue() {
    return setTodayToDefaultValue;
  }

  /**
   * The doubled "set" comes from the property name; under JavaBeans naming the getter
   * getSetTodayToDefaultValue exposes a property called setTodayToDefaultValue, so renaming the
   * field alone would change that property name.
   */
  public void setSetTodayToDefaultValue(Boolean setTodayToDefaultValue) {
    this.setTodayToDefaultValue = setTodayToDefaultValue;
  }

  public void setDefaultValue(String defaultValue) {
    this.defaultValue = defaultValue;
  }

  public Long getFieldType() {
    return fieldType;
  }

  public void setFieldType(Long fieldType) {
    this.fieldType = fieldType;
  }

  public String getFieldDisplayName() {
    return fieldDisplayName;
  }

  public void setFieldDisplayName(String fieldDisplayName) {
    this.fieldDisplayName = fieldDisplayName;
  }

  public String getCodetableDisplayType() {
    return codetableDisplayType;
  }

  public void setCodetableDisplayType(String codetableDisplayType) {
    this.codetableDisplayType = codetableDisplayType;
  }

  public String getCodetableLayoutType() {
    return codetableLayoutType;
  }

  public void setCodetableLayoutType(String codetableLayoutType) {
    this.codetableLayoutType = codetableLayoutType;
  }


  public String getDescription() {
    return description;
  }


  public void setDescription(String description) {
    this.description = description;
  }


  public String getFieldName() {
    return fieldName;
  }


  public void setFieldName(String fieldName) {
    this.fieldName = fieldName;
  }


  public String getHelpText() {
    return helpText;
  }


  public void setHelpText(String helpText) {
    this.helpText = helpText;
  }


  public String getLabel() {
    return label;
  }


  public void setLabel(String label) {
    this.label = label;
  }


  public String getMoneyCode() {
    return moneyCode;
  }


  public void setMoneyCode(String moneyCode) {
    this.moneyCode = moneyCode;
  }


  public Boolean getSelected() {
    return selected;
  }


  public void setSelected(Boolean selected) {
    this.selected = selected;
  }


  public String getTableName() {
    return tableName;
  }


  public void setTableName(String tableName) {
    this.tableName = tableName;
  }


  public String getUnit() {
    return unit;
  }


  public void setUnit(String unit) {
    this.unit = unit;
  }

  public Long getSpecialRule() {
    return specialRule;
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

  public Boolean getMultiSelection() {
    return multiSelection;
  }

  public void setMultiSelection(Boolean multiSelection) {
    this.multiSelection = multiSelection;
  }

  public String getWhereClause() {
    return whereClause;
  }

  public void setWhereClause(String whereClause) {
    this.whereClause = whereClause;
  }

  public String getOrderBy() {
    return orderBy;
  }

  public void setOrderBy(String orderBy) {
    this.orderBy = orderBy;
  }

  public String getForeignKey() {
    return foreignKey;
  }

  public void setForeignKey(String foreignKey) {
    this.foreignKey = foreignKey;
  }

  public Integer getMaxLength() {
    return maxLength;
  }

  public void setMaxLength(Integer maxLength) {
    this.maxLength = maxLength;
  }

  public Integer getMinLength() {
    return minLength;
  }

  public void setMinLength(Integer minLength) {
    this.minLength = minLength;
  }

  public Date getMaxDate() {
    return maxDate;
  }

  /**
   * Keeps the caller's Date object itself rather than a copy, so later calls to setTime on that
   * object change this bound too; the same holds for the other Date setters.
   */
  public void setMaxDate(Date maxDate) {
    this.maxDate = maxDate;
  }

  public Date getMaxDateTime() {
    return maxDateTime;
  }

  public void setMaxDateTime(Date maxDateTime) {
    this.maxDateTime = maxDateTime;
  }

  public BigDecimal getMaxValue() {
    return maxValue;
  }

  /**
   * Takes the bound as given with no check against minValue, so a minimum of 10 and a maximum of 5
   * are both kept.
   */
  public void setMaxValue(BigDecimal maxValue) {
    this.maxValue = maxValue;
  }

  public Date getMinDate() {
    return minDate;
  }

  public void setMinDate(Date minDate) {
    this.minDate = minDate;
  }

  public Date getMinDateTime() {
    return minDateTime;
  }

  public void setMinDateTime(Date minDateTime) {
    this.minDateTime = minDateTime;
  }

  public BigDecimal getMinValue() {
    return minValue;
  }

  public void setMinValue(BigDecimal minValue) {
    this.minValue = minValue;
  }

  public Integer getMultilineTextCols() {
    return multilineTextCols;
  }

  public void setMultilineTextCols(Integer multilineTextCols) {
    this.multilineTextCols = multilineTextCols;
  }

  public Integer getMultilineTextRows() {
    return multilineTextRows;
  }

  public void setMultilineTextRows(Integer multilineTextRows) {
    this.multilineTextRows = multilineTextRows;
  }

  public String getBusinessFieldType() {
    return businessFieldType;
  }

  public void setBusinessFieldType(String businessFieldType) {
    this.businessFieldType = businessFieldType;
  }

  public Boolean getAjaxEnabled() {
    return ajaxEnabled;
  }

  public void setAjaxEnabled(Boolean ajaxEnabled) {
    this.ajaxEnabled = ajaxEnabled;
  }

  public String getOnChangeListener() {
    return onChangeListener;
  }

  public void setOnChangeListener(String onChangeListener) {
    this.onChangeListener = onChangeListener;
  }


  public String getDataSource() {
    return dataSource;
  }


  public void setDataSource(String dataSource) {
    this.dataSource = dataSource;
  }


  public String getDoAfterInput() {
    return doAfterInput;
  }


  public void setDoAfterInput(String doAfterInput) {
    this.doAfterInput = doAfterInput;
  }


  public String getDoAfterLabel() {
    return doAfterLabel;
  }


  public void setDoAfterLabel(String doAfterLabel) {
    this.doAfterLabel = doAfterLabel;
  }


  public String getDoBeforeInput() {
    return doBeforeInput;
  }


  public void setDoBeforeInput(String doBeforeInput) {
    this.doBeforeInput = doBeforeInput;
  }


  public String getDoBeforeLabel() {
    return doBeforeLabel;
  }


  public void setDoBeforeLabel(String doBeforeLabel) {
    this.doBeforeLabel = doBeforeLabel;
  }


  public String getLinkAction() {
    return linkAction;
  }


  public void setLinkAction(String linkAction) {
    this.linkAction = linkAction;
  }


  public Boolean getLinkEnabled() {
    return linkEnabled;
  }


  public void setLinkEnabled(Boolean linkEnabled) {
    this.linkEnabled = linkEnabled;
  }


  public String getChildField() {
    return childField;
  }


  public void setChildField(String childField) {
    this.childField = childField;
  }


  public String getParentField() {
    return parentField;
  }


  public void setParentField(String parentField) {
    this.parentField = parentField;
  }


  public Boolean getPassword() {
    return password;
  }


  public void setPassword(Boolean password) {
    // Wrapper flag like the others; code that renders the field must treat null as an unset value,
    // not as true.
    this.password = password;
  }


  public Boolean getAllowDecimals() {
    return allowDecimals;
  }


  public void setAllowDecimals(Boolean allowDecimals) {
    this.allowDecimals = allowDecimals;
  }


  public Integer getDecimalPrecision() {
    return decimalPrecision;
  }


  public void setDecimalPrecision(Integer decimalPrecision) {
    this.decimalPrecision = decimalPrecision;
  }

  public String getSelectionAction() {
    return selectionAction;
  }

  public void setSelectionAction(String selectionAction) {
    this.selectionAction = selectionAction;
  }


  public Boolean getAllowNegative() {
    return allowNegative;
  }


  public void setAllowNegative(Boolean allowNegative) {
    this.allowNegative = allowNegative;
  }

  public Boolean getImeDisabled() {
    return imeDisabled;
  }

  public void setImeDisabled(Boolean imeDisabled) {
    this.imeDisabled = imeDisabled;
  }


  public Boolean getOptional() {
    return optional;
  }


  public void setOptional(Boolean optional) {
    this.optional = optional;
  }


  public Integer getWidth() {
    return width;
  }


  public void setWidth(Integer width) {
    this.width = width;
  }


  public Integer getColumnWidth() {
    return columnWidth;
  }

  public void setColumnWidth(Integer columnWidth) {
    this.columnWidth = columnWidth;
  }

  public String getOnBlurListener() {
    return onBlurListener;
  }

  public void setOnBlurListener(String onBlurListener) {
    this.onBlurListener = onBlurListener;
  }

  public String getDefaultValueProvider() {
    return defaultValueProvider;
  }

  public void setDefaultValueProvider(String defaultValueProvider) {
    this.defaultValueProvider = defaultValueProvider;
  }

  public String getPrefixText() {
    return prefixText;
  }

  public void setPrefixText(String prefixText) {
    this.prefixText = prefixText;
  }

  public String getAppendentText() {
    return appendentText;
  }

  public void setAppendentText(String appendentText) {
    this.appendentText = appendentText;
  }

  public String getMaxLengthErrorMsg() {
    return maxLengthErrorMsg;
  }

  public void setMaxLengthErrorMsg(String maxLengthErrorMsg) {
    this.maxLengthErrorMsg = maxLengthErrorMsg;
  }

  public String getMaxValueErrorMsg() {
    return maxValueErrorMsg;
  }

  public void setMaxValueErrorMsg(String maxValueErrorMsg) {
    this.maxValueErrorMsg = maxValueErrorMsg;
  }

  public String getMinLengthErrorMsg() {
    return minLengthErrorMsg;
  }

  public void setMinLengthErrorMsg(String minLengthErrorMsg) {
    this.minLengthErrorMsg = minLengthErrorMsg;
  }

  public String getMinValueErrorMsg() {
    return minValueErrorMsg;
  }

  public void setMinValueErrorMsg(String minValueErrorMsg) {
    this.minValueErrorMsg = minValueErrorMsg;
  }

  public Integer getItemSpacing() {
    return itemSpacing;
  }

  public void setItemSpacing(Integer itemSpacing) {
    this.itemSpacing = itemSpacing;
  }

  public Long getAvailableOnBlurListener() {
    return availableOnBlurListener;
  }

  public void setAvailableOnBlurListener(Long availableOnBlurListener) {
    this.availableOnBlurListener = availableOnBlurListener;
  }

  public String getParameters() {
    return parameters;
  }

  public void setParameters(String parameters) {
    this.parameters = parameters;
  }

  /**
   * Returns null when never set, so unboxing it without a null check throws.
   */
  public Boolean getValidateRequest() {
    return validateRequest;
  }

  public void setValidateRequest(Boolean validateRequest) {
    this.validateRequest = validateRequest;
  }

  public String getLinkActionListener() {
    return linkActionListener;
  }

  public void setLinkActionListener(String linkActionListener) {
    this.linkActionListener = linkActionListener;
  }

  public Boolean getLinkAjaxEnabled() {
    return linkAjaxEnabled;
  }

  /**
   * Stored without any link to linkEnabled, so the two can be set in any order.
   */
  public void setLinkAjaxEnabled(Boolean linkAjaxEnabled) {
    this.linkAjaxEnabled = linkAjaxEnabled;
  }

}
