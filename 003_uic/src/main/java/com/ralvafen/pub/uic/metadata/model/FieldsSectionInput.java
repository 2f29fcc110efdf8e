/*
 * Places one data field inside a FieldsSection as a layout item, referring to the field by its
 * numeric fieldId rather than by an object. Read-only, required and visible are each stored three
 * ways: a Boolean flag, an expression string and a resolver name. It also holds label span, label
 * and input widths, alignments and a label style class. Everything is stored as given; nothing
 * here evaluates the expressions or resolvers or decides which of the three forms wins.
 */
package com.ralvafen.pub.uic.metadata.model;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

public class FieldsSectionInput extends FieldsSectionItem implements
		Serializable {

	/**
	 * Fixed serialization version; a change here makes instances saved under the old value
	 * unreadable.
	 */
	private static final long serialVersionUID = 1120048710751074123L;

	/**
	 * Plain Long id, not a reference, so finding the field it names is left to other code.
	 */
	private Long fieldId;

	/**
	 * Plain string stored with the placement; this class does not resolve or split it.
	 */
	private String parentNodePath;

	/**
	 * Boolean wrappers here and below can be true, false or null, and null is kept distinct from
	 * false.
	 */
	private Boolean readOnly;

	/**
	 * Kept as raw text, like the other expression strings; it is never evaluated in this class.
	 */
	private String readOnlyExpression;

	private Boolean required;

	private String requiredExpression;

	private Boolean visible;

	private String visibleExpression;

	private Boolean alwaysDisplay;

	/**
	 * The label has its own column and row span, separate from the item spans that the constructor
	 * passes to FieldsSectionItem.
	 */
	private Integer labelColSpan;

	private Integer labelRowSpan;

	private Boolean isHideLabel;

	private Long ioType;

	/**
	 * Float widths for the label and the input, apart from the Integer itemWidth handed to the
	 * superclass.
	 */
	private Float labelWidth;

	private Float inputWidth;

	private Long labelAlignment;

	private Long labelValignment;

	/**
	 * Resolver settings are names held as Strings, one each for read-only, required and visible.
	 */
	private String readOnlyResolver;

	private String requiredResolver;
	
	private String visibleResolver;

	private String labelStyleClass;

	/**
	 * Only the setters assign mixed and textAlignment; the long constructor leaves them null, as
	 * it does labelStyleClass.
	 */
	private Boolean mixed;
	
	private Long textAlignment;

	/**
	 * ioType comes second, and itemWidth, alignment and valignment come late in the list, yet all
	 * go to the superclass. Many neighbouring parameters share a type (Boolean, String, Integer,
	 * Float, Long), so a swapped pair still compiles and silently stores wrong values.
	 */
	public FieldsSectionInput(Long itemOrder, Long ioType,
			FieldsSection fieldsSection, Integer colSpan, Integer rowSpan,
			Long fieldId, String parentNodePath, Boolean readOnly,
			String readOnlyExpression, Boolean required,
			String requiredExpression, Boolean visible,
			String visibleExpression, Boolean alwaysDisplay,
			Integer labelColSpan, Integer labelRowSpan, Boolean isHideLabel,
			Float labelWidth, Float inputWidth, Integer itemWidth,
			Long alignment, Long valignment, Long labelAlignment,
			Long labelValignment, String readOnlyResolver,
			String requiredResolver, String visibleResolver) {
		// Only the item's order, section, spans, width and alignment go up to FieldsSectionItem;
		// all label and field settings stay in this class.
		super(itemOrder, fieldsSection, colSpan, rowSpan, itemWidth, alignment,
				valignment);
		this.fieldId = fieldId;
		this.parentNodePath = parentNodePath;
		this.readOnly = readOnly;
		this.readOnlyExpression = readOnlyExpression;
		this.required = required;
		this.requiredExpression = requiredExpression;
		this.visible = visible;
		this.visibleExpression = visibleExpression;
		this.alwaysDisplay = alwaysDisplay;
		this.labelColSpan = labelColSpan;
		this.labelRowSpan = labelRowSpan;
		this.isHideLabel = isHideLabel;
		this.ioType = ioType;
		this.labelWidth = labelWidth;
		this.inputWidth = inputWidth;
		this.labelAlignment = labelAlignment;
		this.labelValignment = labelValignment;
		this.readOnlyResolver = readOnlyResolver;
		this.requiredResolver = requiredResolver;
		this.visibleResolver = visibleResolver;
	}

	/**
	 * Leaves every own field null; the superclass data is left to FieldsSectionItem's no-argument
	 * constructor.
	 */
	public FieldsSectionInput() {

	}

	public Long getLabelAlignment() {
		return labelAlignment;
	}

	public void setLabelAlignment(Long labelAlignment) {
		this.labelAlignment = labelAlignment;
	}

	public Long getLabelValignment() {
		return labelValignment;
	}

	public void setLabelValignment(Long labelValignment) {
		this.labelValignment = labelValignment;
	}

	public Float getInputWidth() {
		return inputWidth;
	}

	public void setInputWidth(Float inputWidth) {
		this.inputWidth = inputWidth;
	}

	public Float getLabelWidth() {
		return labelWidth;
	}

	public void setLabelWidth(Float labelWidth) {
		this.labelWidth = labelWidth;
	}

	public Long getIoType() {
		return ioType;
	}

	public void setIoType(Long ioType) {
		this.ioType = ioType;
	}

	public Boolean getIsHideLabel() {
		return isHideLabel;
	}

	public void setIsHideLabel(Boolean isHideLabel) {
		this.isHideLabel = isHideLabel;
	}

	public Integer getLabelColSpan() {
		return labelColSpan;
	}

	public void setLabelColSpan(Integer labelColSpan) {
		this.labelColSpan = labelColSpan;
	}

	public Integer getLabelRowSpan() {
		return labelRowSpan;
	}

	public void setLabelRowSpan(Integer labelRowSpan) {
		this.labelRowSpan = labelRowSpan;
	}

	public Long getFieldId() {
		return fieldId;
	}

	public void setFieldId(Long fieldId) {
		this.fieldId = fieldId;
	}

	public Boolean getReadOnly() {
		return readOnly;
	}

	public void setReadOnly(Boolean readOnly) {
		this.readOnly = readOnly;
	}

	public String getReadOnlyExpression() {
		return readOnlyExpression;
	}

	public void setReadOnlyExpression(String readOnlyExpression) {
		this.readOnlyExpression = readOnlyExpression;
	}

	public Boolean getRequired() {
		return required;
	}

	public void setRequired(Boolean required) {
		this.required = required;
	}

	public String getRequiredExpression() {
		return requiredExpression;
	}

	public void setRequiredExpression(String requiredExpression) {
		this.requiredExpression = requiredExpression;
	}

	public Boolean getVisible() {
		return visible;
	}

	public void setVisible(Boolean visible) {
		this.visible = visible;
	}

	public String getVisibleExpression() {
		return visibleExpression;
	}

	public void setVisibleExpression(String visibleExpression) {
		this.visibleExpression = visibleExpression;
	}

	public Boolean getAlwaysDisplay() {
		return alwaysDisplay;
	}

	public void setAlwaysDisplay(Boolean alwaysDisplay) {
		this.alwaysDisplay = alwaysDisplay;
	}

	public String getParentNodePath() {
		return parentNodePath;
	}

	public void setParentNodePath(String parentNodePath) {
		this.parentNodePath = parentNodePath;
	}

	public String getReadOnlyResolver() {
		return readOnlyResolver;
	}

	public void setReadOnlyResolver(String readOnlyResolver) {
		this.readOnlyResolver = readOnlyResolver;
	}

	public String getRequiredResolver() {
		return requiredResolver;
	}

	public void setRequiredResolver(String requiredResolver) {
		this.requiredResolver = requiredResolver;
	}

	public String getVisibleResolver() {
		return visibleResolver;
	}

	public void setVisibleResolver(String visibleResolver) {
		this.visibleResolver = visibleResolver;
	}

	public String getLabelStyleClass() {
		return labelStyleClass;
	}

	public void setLabelStyleClass(String labelStyleClass) {
		this.labelStyleClass = labelStyleClass;
	}

	public Boolean getMixed() {
		return mixed;
	}

	public void setMixed(Boolean mixed) {
		this.mixed = mixed;
	}

	public Long getTextAlignment() {
		return textAlignment;
	}

	public void setTextAlignment(Long textAlignment) {
		this.textAlignment = textAlignment;
	}

	/**
	 * Prints only itemId from FieldsSectionItem, so fieldId and the flags do not appear in logs.
	 */
	public String toString() {
		return new ToStringBuilder(this).append("itemId", this.getItemId())
				.toString();
	}
}
