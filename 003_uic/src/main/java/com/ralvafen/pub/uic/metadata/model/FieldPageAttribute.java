/*
 * Holds the settings of one data-model field as it appears on one page, as a plain serializable
 * bean. These cover display and layout codes, label and help text, a default value, query clauses,
 * validation bounds with their error messages, listener and link names, and text placed around the
 * input. Every property is a reference type, so null means "not set" rather than false or zero.
 * The class computes and validates nothing; it only carries values and links them to the owning
 * Page and the PageDatamodelField they describe. Instances come either from the long constructor
 * or from the empty constructor followed by setters.
 */
package com.ralvafen.pub.uic.metadata.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A class that represents the attributes of a FIELD on a PAGE.
 *
 */
public class FieldPageAttribute implements Serializable {

	/**
	 * Fixed serialization version; changing it makes instances serialized under the old value fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = 5718899264225591019L;

	/**
	 * Identifier of this record; neither constructor sets it, so it stays null until
	 * setFieldPageAttributeId is called, and it is the only value toString prints.
	 */
	private Long fieldPageAttributeId;
	/**
	 * Numeric code stored as given; like layoutType below, nothing in this class interprets or
	 * range-checks it.
	 */
	private Long codetableDisplayType;
	private Long layoutType;
	private String label;
	private String defaultValue;
	private String defaultValueProvider;
	private String helpText;
	/**
	 * Kept as raw text and handed out unchanged, as is orderBy; this class does not check their
	 * syntax or combine them.
	 */
	private String whereClause;
	private String orderBy;
	private String selectionAction;
	/**
	 * Boolean wrapper, so it has three states: true, false, and null for unset.
	 */
	private Boolean selected;
	/**
	 * Rows and columns are independent Longs with no lower bound enforced here; either may be null
	 * while the other is set.
	 */
	private Long multilineTextRows;
	private Long multilineTextCols;
	private String unit;
	/**
	 * Stored as a plain Long code with no lookup or validation in this class.
	 */
	private Long moneyCode;
	private String description;
	/**
	 * Held by reference, not copied, like pageDatamodelField below, so the same Page object is
	 * shared with whoever passed it in.
	 */
	private Page page;
	private PageDatamodelField pageDatamodelField;
	private Boolean ajaxEnabled;
	/**
	 * Listener settings are held as String names, not as callable objects, so resolving them to
	 * code happens outside this class.
	 */
	private String onChangeListener;
	private String onBlurListener;
	private String dataSource;
	/**
	 * Four independent strings for the label and the input, each for before and after; any of them
	 * may be null.
	 */
	private String doBeforeLabel;
	private String doAfterLabel;
	private String doBeforeInput;
	private String doAfterInput;
	/**
	 * Only linkEnabled and linkAction are filled by the long constructor; linkAjaxEnabled and
	 * linkActionListener must be set through their setters.
	 */
	private Boolean linkEnabled;
	private Boolean linkAjaxEnabled;
	private String linkActionListener;
	private String linkAction;
	/**
	 * Width and columnWidth are separate Long values; nothing here derives one from the other.
	 */
	private Long width;
	private Long columnWidth;
	/**
	 * Nothing here relates the two length bounds to each other, so each can be set or left null on
	 * its own.
	 */
	private Long maxLength;
	private Long minLength;
	/**
	 * BigDecimal keeps the numeric bounds exact, with no binary rounding; a bound of 0.1 stays
	 * exactly 0.1.
	 */
	private BigDecimal minValue;
	private BigDecimal maxValue;
	/**
	 * java.util.Date is mutable and is stored by reference, so a caller that later changes the
	 * Date object also changes the bound seen here.
	 */
	private Date minDate;
	private Date maxDate;
	/**
	 * Separate Date pair from minDate/maxDate; the class keeps all four without choosing between
	 * them.
	 */
	private Date minDateTime;
	private Date maxDateTime;
	private String parentNodePath;
	private String prefixText;
	private String appendentText;
	/**
	 * None of the four error messages is a constructor parameter, so they stay null unless their
	 * setters are called.
	 */
	private String minLengthErrorMsg;
	private String maxLengthErrorMsg;	
	private String minValueErrorMsg;
	private String maxValueErrorMsg;
	
	/**
	 * Set only through its setter; neither constructor touches it.
	 */
	private Long itemSpacing;
	/**
	 * Typed as a Long, unlike onBlurListener which is a String name; only its setter assigns it.
	 */
	private Long availableOnBlurListener;
	
	/**
	 * Free-form string assigned only by setParameters; this class does not parse it.
	 */
	private String parameters;

	/**
	 * Copies each argument into the field of the same name, storing nulls as given and checking
	 * nothing. Long runs of same-typed parameters (Strings, Longs, Dates) mean two swapped
	 * arguments still compile, so callers must keep the exact positions, including orderBy last.
	 * Fields absent from the list stay null: the id, defaultValueProvider, linkActionListener,
	 * linkAjaxEnabled, the four error messages, itemSpacing, availableOnBlurListener and
	 * parameters.
	 */
	public FieldPageAttribute(final Long codetableDisplayType,
			final Long layoutType, final String label,
			final String defaultValue, final String helpText,
			final String whereClause, final Boolean selected,
			final Long multilineTextRows, final Long multilineTextCols,
			final String unit, final Long moneyCode, final String description,
			final Page page,
			final PageDatamodelField pageDatamodelFieldByFieldId,
			final Boolean ajaxEnabled, final String onChangeListener,
			final String onBlurListener, final String dataSource,
			final String doBeforeLabel, final String doAfterLabel,
			final String doBeforeInput, final String doAfterInput,
			final Boolean linkEnabled, final String linkAction,
			final Long width, final Long columnWidth, final Long maxLength,
			final Long minLength, final BigDecimal minValue,
			final BigDecimal maxValue, final Date minDate, final Date maxDate,
			final Date minDateTime, final Date maxDateTime,
			final String selectionAction, final String parentNodePath,
			final String prefixText, final String appendentText,
			final String orderBy ) {

		this.codetableDisplayType = codetableDisplayType;
		this.layoutType = layoutType;
		this.label = label;
		this.defaultValue = defaultValue;
		this.helpText = helpText;
		this.whereClause = whereClause;
		this.orderBy = orderBy;
		this.selected = selected;
		this.multilineTextRows = multilineTextRows;
		this.multilineTextCols = multilineTextCols;
		this.unit = unit;
		this.moneyCode = moneyCode;
		this.description = description;
		this.page = page;
		// The parameter is named pageDatamodelFieldByFieldId but lands in pageDatamodelField, the
		// field returned by getPageDatamodelField.
		this.pageDatamodelField = pageDatamodelFieldByFieldId;
		this.ajaxEnabled = ajaxEnabled;
		this.onChangeListener = onChangeListener;
		this.onBlurListener = onBlurListener;
		this.dataSource = dataSource;
		this.doBeforeLabel = doBeforeLabel;
		this.doAfterLabel = doAfterLabel;
		this.doBeforeInput = doBeforeInput;
		this.doAfterInput = doAfterInput;
		this.linkEnabled = linkEnabled;
		this.linkAction = linkAction;
		this.width = width;
		this.columnWidth = columnWidth;
		this.maxLength = maxLength;
		this.minLength = minLength;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.minDate = minDate;
		this.maxDate = maxDate;
		this.minDateTime = minDateTime;
		this.maxDateTime = maxDateTime;
		this.selectionAction = selectionAction;
		this.parentNodePath = parentNodePath;
		this.prefixText = prefixText;
		this.appendentText = appendentText;
	}

	/**
	 * Leaves every field null; values are then filled in one by one through the setters.
	 */
	public FieldPageAttribute() {

	}

	public String getParentNodePath() {
		return parentNodePath;
	}

	public void setParentNodePath(String parentNodePath) {
		this.parentNodePath = parentNodePath;
	}

	public String getSelectionAction() {
		return selectionAction;
	}

	public void setSelectionAction(String selectionAction) {
		this.selectionAction = selectionAction;
	}

	/**
	 * Returns the stored Date itself, not a copy, so changing the returned object changes this
	 * bound too; the same holds for the other Date getters.
	 */
	public Date getMaxDate() {
		return maxDate;
	}

	public void setMaxDate(Date maxDate) {
		this.maxDate = maxDate;
	}

	public Date getMaxDateTime() {
		return maxDateTime;
	}

	public void setMaxDateTime(Date maxDateTime) {
		this.maxDateTime = maxDateTime;
	}

	public Long getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(Long maxLength) {
		this.maxLength = maxLength;
	}

	public BigDecimal getMaxValue() {
		return maxValue;
	}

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

	public Long getMinLength() {
		return minLength;
	}

	public void setMinLength(Long minLength) {
		this.minLength = minLength;
	}

	public BigDecimal getMinValue() {
		return minValue;
	}

	public void setMinValue(BigDecimal minValue) {
		this.minValue = minValue;
	}

	/**
	 * Null for an instance built by either constructor until an id is assigned through the setter.
	 */
	public Long getFieldPageAttributeId() {
		return this.fieldPageAttributeId;
	}

	public void setFieldPageAttributeId(Long fieldPageAttributeId) {
		this.fieldPageAttributeId = fieldPageAttributeId;
	}

	public Long getCodetableDisplayType() {
		return this.codetableDisplayType;
	}

	public void setCodetableDisplayType(Long codetableDisplayType) {
		this.codetableDisplayType = codetableDisplayType;
	}

	public Long getLayoutType() {
		return this.layoutType;
	}

	public void setLayoutType(Long layoutType) {
		this.layoutType = layoutType;
	}

	public String getLabel() {
		return this.label;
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

	public String getWhereClause() {
		return this.whereClause;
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

	public Boolean getSelected() {
		return this.selected;
	}

	public void setSelected(Boolean selected) {
		this.selected = selected;
	}

	public Long getMultilineTextRows() {
		return this.multilineTextRows;
	}

	public void setMultilineTextRows(Long multilineTextRows) {
		this.multilineTextRows = multilineTextRows;
	}

	public Long getMultilineTextCols() {
		return this.multilineTextCols;
	}

	public void setMultilineTextCols(Long multilineTextCols) {
		this.multilineTextCols = multilineTextCols;
	}

	public String getUnit() {
		return this.unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public Long getMoneyCode() {
		return this.moneyCode;
	}

	public void setMoneyCode(Long moneyCode) {
		this.moneyCode = moneyCode;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Page getPage() {
		return this.page;
	}

	/**
	 * Assigns only this side of the link; the given Page is not updated to refer back to this
	 * object.
	 */
	public void setPage(Page page) {
		this.page = page;
	}

	/**
	 * @return Returns the defaultValue.
	 */
	public String getDefaultValue() {
		return defaultValue;
	}

	/**
	 * @param defaultValue
	 *            The defaultValue to set.
	 */
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public PageDatamodelField getPageDatamodelField() {
		return pageDatamodelField;
	}

	/**
	 * Replaces the linked field reference outright; the previous PageDatamodelField is not told of
	 * the change.
	 */
	public void setPageDatamodelField(PageDatamodelField pageDatamodelField) {
		this.pageDatamodelField = pageDatamodelField;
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

	public void setDataSource(final String dataSource) {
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

	public Long getWidth() {
		return width;
	}

	public void setWidth(Long width) {
		this.width = width;
	}

	public Long getColumnWidth() {
		return columnWidth;
	}

	public void setColumnWidth(Long columnWidth) {
		this.columnWidth = columnWidth;
	}

	public String getOnBlurListener() {
		return onBlurListener;
	}

	public void setOnBlurListener(String onBlurListener) {
		this.onBlurListener = onBlurListener;
	}

	/**
	 * default value provider
	 * 
	 * @return
	 * 
	 */
	public String getDefaultValueProvider() {
		// Held apart from defaultValue; both may be set at once, and this class does not decide
		// which one takes effect.
		return defaultValueProvider;
	}

	/**
	 * default value provider
	 * 
	 * @param defaultValueProvider
	 * 
	 */
	public void setDefaultValueProvider(String defaultValueProvider) {
		this.defaultValueProvider = defaultValueProvider;
	}

	/**
	 * prefix text
	 * 
	 * @return
	 */
	public String getPrefixText() {

		return prefixText;
	}

	/**
	 * prefix text
	 * 
	 * @param prefixText
	 */
	public void setPrefixText(String prefixText) {

		this.prefixText = prefixText;
	}

	/**
	 * append text
	 * 
	 * @return
	 */
	public String getAppendentText() {

		return appendentText;
	}

	/**
	 * append text
	 * 
	 * @param appendentText
	 */
	public void setAppendentText(String appendentText) {

		this.appendentText = appendentText;
	}
	
	/**
	 * Each error-message getter returns null unless its setter was called, because the
	 * constructors never fill these messages.
	 */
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

	public Long getItemSpacing() {
		return itemSpacing;
	}

	public void setItemSpacing(Long itemSpacing) {
		this.itemSpacing = itemSpacing;
	}

	/**
	 * Returns the Long set by setAvailableOnBlurListener, or null; it is not derived from
	 * onBlurListener.
	 */
	public Long getAvailableOnBlurListener() {
		return availableOnBlurListener;
	}

	public void setAvailableOnBlurListener(Long availableOnBlurListener) {
		this.availableOnBlurListener = availableOnBlurListener;
	}

	/**
	 * @return Returns the parameters.
	 */
	public String getParameters() {
	
		return parameters;
	}

	/**
	 * @param parameters The parameters to set.
	 */
	public void setParameters(String parameters) {
	
		// Stores the string as given, with no parsing or splitting.
		this.parameters = parameters;
	}

	/**
	 * @return Returns the linkActionListener.
	 */
	public String getLinkActionListener() {
	
		return linkActionListener;
	}

	/**
	 * @param linkActionListener The linkActionListener to set.
	 */
	public void setLinkActionListener(String linkActionListener) {
	
		this.linkActionListener = linkActionListener;
	}
	
	/**
	 * @return the linkAjaxEnabled
	 */
	public Boolean getLinkAjaxEnabled() {
		return linkAjaxEnabled;
	}

	/**
	 * @param linkAjaxEnabled the linkAjaxEnabled to set
	 */
	public void setLinkAjaxEnabled(Boolean linkAjaxEnabled) {
		// Independent of linkEnabled; setting this does not turn the link on.
		this.linkAjaxEnabled = linkAjaxEnabled;
	}
	/**
	 * Prints only the class name, identity hash and fieldPageAttributeId, so two unsaved instances
	 * with null ids show the same id text even if every other setting differs.
	 */
	public String toString() {
		return new ToStringBuilder(this).append("fieldPageAttributeId",
				getFieldPageAttributeId()).toString();
	}
}
