/*
 * Holds one set of display and formatting settings as a plain serializable bean: date, currency
 * and number formatting, code-table options, decimal precisions, validation and help-text
 * switches, blank-option text and value, and tip and message targets. Each setting has a field
 * initializer that supplies its default, which the no-argument constructor keeps. The 25-argument
 * constructor instead overwrites every field at once. Each getter and setter reads or writes a
 * single field directly, with no checks, conversions or links between fields, so any value,
 * including null, is stored exactly as given.
 */
package com.ralvafen.pub.uic.metadata.service;

import java.io.Serializable;

public class SysParam implements Serializable {
	
	/**
	 * The explicit serialVersionUID keeps serialized instances readable after compatible edits to
	 * this class; changing the number makes Java deserialization reject streams written with the
	 * old value.
	 */
	private static final long serialVersionUID = 1101179610131169799L;
	
	/**
	 * Unlike the string date default below, this Long has no default and stays null until a
	 * constructor argument or setDateFormatter supplies one.
	 */
	private Long dateFormatter = null;
	
	/**
	 * The initializer runs before any constructor body, so only the no-argument constructor leaves
	 * this default in place; the full constructor replaces it even when passed null.
	 */
	private String defaultDateFormatter = "yyyy-MM-dd";
	
	private Boolean defaultShowDateFormatter = Boolean.FALSE;
	
	private Boolean defaultDisplayFullMonth = Boolean.TRUE;
	
	private String defaultCurrencySymbol = "$";
	
	/**
	 * Like dateFormatter and numberPattern, this Long starts as null, while the string and numeric
	 * currency defaults below do have initial values.
	 */
	private Long currencyPattern = null;
	
	/**
	 * Stored and returned as an opaque string; nothing here parses or checks the grouping pattern,
	 * so a malformed value is only noticed by whatever code consumes it.
	 */
	private String defaultCurrencyGroupPattern = "##,##,##,##";
	
	/**
	 * Boxed Integer defaulting to 2; the setter applies no range check, so zero, negative or null
	 * values pass through unchanged.
	 */
	private Integer defaultCurrencyDecimalPrecision = 2;
	
	private Boolean defaultCurrencyRound = Boolean.FALSE;
	
	/**
	 * Null by default, in the same way as currencyPattern.
	 */
	private Long numberPattern = null;
	
	private String defaultNumberGroupPattern = "##,##,##,##";
	
	/**
	 * The number precision default of 4 differs from the currency, premium and Sa precision
	 * defaults, which are all 2, so each setting must be changed separately.
	 */
	private Integer defaultNumberDecimalPrecision = 4;
	
	private Boolean defaultNumberRound = Boolean.FALSE;
	
	private String defaultCodeTableDescStyle = "DESC";
	
	/**
	 * Boxed Boolean defaulting to TRUE; a caller that auto-unboxes the getter's result, for
	 * example in an if test, gets a NullPointerException once this is set to null.
	 */
	private Boolean defaultCodeTableShowBlankOption = Boolean.TRUE;
	
	private Boolean defaultCodeTableCodeToUppercase = Boolean.FALSE;
	
	private Integer defaultPremiumDecimalPrecision = 2;
	
	private Integer defaultSaDecimalPrecision = 2;
	
	private Boolean defaultClientSideValidation = Boolean.TRUE;
	
	private Boolean defaultDisableHelpText = Boolean.FALSE;
	
	private String defaultTextOfBlankOption = "Please Select";
	
	/**
	 * The blank option's value is the string "-1", not a number, so callers compare it as text; it
	 * is independent of the display text on the line above.
	 */
	private String defaultValueOfBlankOption = "-1";
	
	private String defaultTipTarget = "label";
	
	private String defaultMsgTarget = "popup";
	
	private Boolean defaultLabelSeparator = Boolean.FALSE;
	
	/**
	 * Leaves every field at its initializer value, giving the defaults described above; the three
	 * Long fields stay null.
	 */
	public SysParam() {
		
	}
	
	/**
	 * Assigns all 25 fields in declaration order from the matching argument; the arguments mix
	 * Long, String, Boolean and Integer types, so two neighbouring arguments of the same type can
	 * be swapped without any compile error.
	 */
	public SysParam(Long dateFormatter,
			String defaultDateFormatter,
			Boolean defaultShowDateFormatter,
			Boolean defaultDisplayFullMonth,
			String defaultCurrencySymbol,
			Long currencyPattern,	
			String defaultCurrencyGroupPattern,
			Integer defaultCurrencyDecimalPrecision,
			Boolean defaultCurrencyRound,
			Long numberPattern,	
			String defaultNumberGroupPattern,
			Integer defaultNumberDecimalPrecision,
			Boolean defaultNumberRound,
			String defaultCodeTableDescStyle,
			Boolean defaultCodeTableShowBlankOption,
			Boolean defaultCodeTableCodeToUppercase,
			Integer defaultPremiumDecimalPrecision,
			Integer defaultSaDecimalPrecision,
			Boolean defaultClientSideValidation,
			Boolean defaultDisableHelpText,
			String defaultTextOfBlankOption,
			String defaultValueOfBlankOption,
			String defaultTipTarget,
			String defaultMsgTarget,
			Boolean defaultLabelSeparator) {
		
		// Each assignment overwrites the initializer default, so any argument passed as null
		// leaves that field null rather than falling back to its default.
		this.dateFormatter = dateFormatter;
		
		this.defaultDateFormatter = defaultDateFormatter;
		
		this.defaultShowDateFormatter = defaultShowDateFormatter;
		
		this.defaultDisplayFullMonth = defaultDisplayFullMonth;
		
		this.defaultCurrencySymbol = defaultCurrencySymbol;
		
		this.currencyPattern = currencyPattern;
		
		this.defaultCurrencyGroupPattern = defaultCurrencyGroupPattern;
		
		this.defaultCurrencyDecimalPrecision = defaultCurrencyDecimalPrecision;
		
		this.defaultCurrencyRound = defaultCurrencyRound;
		
		this.numberPattern = numberPattern;
		
		this.defaultNumberGroupPattern = defaultNumberGroupPattern;
		
		this.defaultNumberDecimalPrecision = defaultNumberDecimalPrecision;
		
		this.defaultNumberRound = defaultNumberRound;
		
		this.defaultCodeTableDescStyle = defaultCodeTableDescStyle;
		
		this.defaultCodeTableShowBlankOption = defaultCodeTableShowBlankOption;
		
		this.defaultCodeTableCodeToUppercase = defaultCodeTableCodeToUppercase;
		
		this.defaultPremiumDecimalPrecision = defaultPremiumDecimalPrecision;
		
		this.defaultSaDecimalPrecision = defaultSaDecimalPrecision;
		
		this.defaultClientSideValidation = defaultClientSideValidation;
		
		this.defaultDisableHelpText = defaultDisableHelpText;
		
		this.defaultTextOfBlankOption = defaultTextOfBlankOption;
		
		this.defaultValueOfBlankOption = defaultValueOfBlankOption;
		
		this.defaultTipTarget = defaultTipTarget;
		
		this.defaultMsgTarget = defaultMsgTarget;
		
		// This is the last of the 25 fields, so after the constructor returns no field still holds
		// an initializer value.
		this.defaultLabelSeparator = defaultLabelSeparator;
	}

	/**
	 * @return the defaultClientSideValidation
	 */
	public Boolean getDefaultClientSideValidation() {
		// Returns the stored Boolean object itself, which may be null if the full constructor or
		// the setter supplied null.
		return defaultClientSideValidation;
	}

	/**
	 * @param defaultClientSideValidation the defaultClientSideValidation to set
	 */
	public void setDefaultClientSideValidation(Boolean defaultClientSideValidation) {
		// Stores the argument without validation; the same holds for every setter in this class.
		this.defaultClientSideValidation = defaultClientSideValidation;
	}

	/**
	 * @return the defaultCodeTableCodeToUppercase
	 */
	public Boolean getDefaultCodeTableCodeToUppercase() {
		return defaultCodeTableCodeToUppercase;
	}

	/**
	 * @param defaultCodeTableCodeToUppercase the defaultCodeTableCodeToUppercase to set
	 */
	public void setDefaultCodeTableCodeToUppercase(
			Boolean defaultCodeTableCodeToUppercase) {
		// No other field reacts to this change; whether codes are uppercased is decided only by
		// code that reads this flag.
		this.defaultCodeTableCodeToUppercase = defaultCodeTableCodeToUppercase;
	}

	/**
	 * @return the defaultCodeTableDescStyle
	 */
	public String getDefaultCodeTableDescStyle() {
		return defaultCodeTableDescStyle;
	}

	/**
	 * @param defaultCodeTableDescStyle the defaultCodeTableDescStyle to set
	 */
	public void setDefaultCodeTableDescStyle(String defaultCodeTableDescStyle) {
		// Any string is accepted; the default is "DESC", and no other allowed values are defined
		// here.
		this.defaultCodeTableDescStyle = defaultCodeTableDescStyle;
	}

	/**
	 * @return the defaultCodeTableShowBlankOption
	 */
	public Boolean getDefaultCodeTableShowBlankOption() {
		return defaultCodeTableShowBlankOption;
	}

	/**
	 * @param defaultCodeTableShowBlankOption the defaultCodeTableShowBlankOption to set
	 */
	public void setDefaultCodeTableShowBlankOption(
			Boolean defaultCodeTableShowBlankOption) {
		this.defaultCodeTableShowBlankOption = defaultCodeTableShowBlankOption;
	}

	/**
	 * @return the defaultCurrencyDecimalPrecision
	 */
	public Integer getDefaultCurrencyDecimalPrecision() {
		// Callers that need an int must guard against null before unboxing.
		return defaultCurrencyDecimalPrecision;
	}

	/**
	 * @param defaultCurrencyDecimalPrecision the defaultCurrencyDecimalPrecision to set
	 */
	public void setDefaultCurrencyDecimalPrecision(
			Integer defaultCurrencyDecimalPrecision) {
		this.defaultCurrencyDecimalPrecision = defaultCurrencyDecimalPrecision;
	}

	/**
	 * @return the defaultCurrencyGroupPattern
	 */
	public String getDefaultCurrencyGroupPattern() {
		return defaultCurrencyGroupPattern;
	}

	/**
	 * @param defaultCurrencyGroupPattern the defaultCurrencyGroupPattern to set
	 */
	public void setDefaultCurrencyGroupPattern(String defaultCurrencyGroupPattern) {
		// The currency and number group patterns are separate fields with equal defaults, so
		// changing this one does not change the number group pattern.
		this.defaultCurrencyGroupPattern = defaultCurrencyGroupPattern;
	}

	/**
	 * @return the defaultCurrencyRound
	 */
	public Boolean getDefaultCurrencyRound() {
		return defaultCurrencyRound;
	}

	/**
	 * @param defaultCurrencyRound the defaultCurrencyRound to set
	 */
	public void setDefaultCurrencyRound(Boolean defaultCurrencyRound) {
		this.defaultCurrencyRound = defaultCurrencyRound;
	}

	/**
	 * @return the defaultCurrencySymbol
	 */
	public String getDefaultCurrencySymbol() {
		return defaultCurrencySymbol;
	}

	/**
	 * @param defaultCurrencySymbol the defaultCurrencySymbol to set
	 */
	public void setDefaultCurrencySymbol(String defaultCurrencySymbol) {
		this.defaultCurrencySymbol = defaultCurrencySymbol;
	}

	/**
	 * @return the defaultDateFormatter
	 */
	public String getDefaultDateFormatter() {
		// Returns the string pattern, which defaults to "yyyy-MM-dd"; it is unrelated to the Long
		// dateFormatter field.
		return defaultDateFormatter;
	}

	/**
	 * @param defaultDateFormatter the defaultDateFormatter to set
	 */
	public void setDefaultDateFormatter(String defaultDateFormatter) {
		this.defaultDateFormatter = defaultDateFormatter;
	}

	/**
	 * @return the defaultDisableHelpText
	 */
	public Boolean getDefaultDisableHelpText() {
		return defaultDisableHelpText;
	}

	/**
	 * @param defaultDisableHelpText the defaultDisableHelpText to set
	 */
	public void setDefaultDisableHelpText(Boolean defaultDisableHelpText) {
		this.defaultDisableHelpText = defaultDisableHelpText;
	}

	/**
	 * @return the defaultDisplayFullMonth
	 */
	public Boolean getDefaultDisplayFullMonth() {
		return defaultDisplayFullMonth;
	}

	/**
	 * @param defaultDisplayFullMonth the defaultDisplayFullMonth to set
	 */
	public void setDefaultDisplayFullMonth(Boolean defaultDisplayFullMonth) {
		this.defaultDisplayFullMonth = defaultDisplayFullMonth;
	}

	/**
	 * @return the defaultLabelSeparator
	 */
	public Boolean getDefaultLabelSeparator() {
		return defaultLabelSeparator;
	}

	/**
	 * @param defaultLabelSeparator the defaultLabelSeparator to set
	 */
	public void setDefaultLabelSeparator(Boolean defaultLabelSeparator) {
		// Stores the Boolean as given; its default is FALSE.
		this.defaultLabelSeparator = defaultLabelSeparator;
	}

	/**
	 * @return the defaultMsgTarget
	 */
	public String getDefaultMsgTarget() {
		return defaultMsgTarget;
	}

	/**
	 * @param defaultMsgTarget the defaultMsgTarget to set
	 */
	public void setDefaultMsgTarget(String defaultMsgTarget) {
		// Any string is accepted; the default is "popup", and no check limits the allowed targets.
		this.defaultMsgTarget = defaultMsgTarget;
	}

	/**
	 * @return the defaultNumberDecimalPrecision
	 */
	public Integer getDefaultNumberDecimalPrecision() {
		return defaultNumberDecimalPrecision;
	}

	/**
	 * @param defaultNumberDecimalPrecision the defaultNumberDecimalPrecision to set
	 */
	public void setDefaultNumberDecimalPrecision(
			Integer defaultNumberDecimalPrecision) {
		// As with the currency precision, zero, negative or null values pass through unchanged.
		this.defaultNumberDecimalPrecision = defaultNumberDecimalPrecision;
	}

	/**
	 * @return the defaultNumberGroupPattern
	 */
	public String getDefaultNumberGroupPattern() {
		return defaultNumberGroupPattern;
	}

	/**
	 * @param defaultNumberGroupPattern the defaultNumberGroupPattern to set
	 */
	public void setDefaultNumberGroupPattern(String defaultNumberGroupPattern) {
		this.defaultNumberGroupPattern = defaultNumberGroupPattern;
	}

	/**
	 * @return the defaultNumberRound
	 */
	public Boolean getDefaultNumberRound() {
		return defaultNumberRound;
	}

	/**
	 * @param defaultNumberRound the defaultNumberRound to set
	 */
	public void setDefaultNumberRound(Boolean defaultNumberRound) {
		this.defaultNumberRound = defaultNumberRound;
	}

	/**
	 * @return the defaultPremiumDecimalPrecision
	 */
	public Integer getDefaultPremiumDecimalPrecision() {
		return defaultPremiumDecimalPrecision;
	}

	/**
	 * @param defaultPremiumDecimalPrecision the defaultPremiumDecimalPrecision to set
	 */
	public void setDefaultPremiumDecimalPrecision(
			Integer defaultPremiumDecimalPrecision) {
		// Premium precision is kept separate from the currency precision, though both default to
		// 2.
		this.defaultPremiumDecimalPrecision = defaultPremiumDecimalPrecision;
	}

	/**
	 * @return the defaultSaDecimalPrecision
	 */
	public Integer getDefaultSaDecimalPrecision() {
		return defaultSaDecimalPrecision;
	}

	/**
	 * @param defaultSaDecimalPrecision the defaultSaDecimalPrecision to set
	 */
	public void setDefaultSaDecimalPrecision(Integer defaultSaDecimalPrecision) {
		// Sa precision is kept separate from the currency and premium precisions, though all three
		// default to 2.
		this.defaultSaDecimalPrecision = defaultSaDecimalPrecision;
	}

	/**
	 * @return the defaultShowDateFormatter
	 */
	public Boolean getDefaultShowDateFormatter() {
		return defaultShowDateFormatter;
	}

	/**
	 * @param defaultShowDateFormatter the defaultShowDateFormatter to set
	 */
	public void setDefaultShowDateFormatter(Boolean defaultShowDateFormatter) {
		this.defaultShowDateFormatter = defaultShowDateFormatter;
	}

	/**
	 * @return the defaultTextOfBlankOption
	 */
	public String getDefaultTextOfBlankOption() {
		return defaultTextOfBlankOption;
	}

	/**
	 * @param defaultTextOfBlankOption the defaultTextOfBlankOption to set
	 */
	public void setDefaultTextOfBlankOption(String defaultTextOfBlankOption) {
		// Only the display text changes; the blank option's value stays as set through
		// setDefaultValueOfBlankOption.
		this.defaultTextOfBlankOption = defaultTextOfBlankOption;
	}

	/**
	 * @return the defaultTipTarget
	 */
	public String getDefaultTipTarget() {
		return defaultTipTarget;
	}

	/**
	 * @param defaultTipTarget the defaultTipTarget to set
	 */
	public void setDefaultTipTarget(String defaultTipTarget) {
		// Any string is accepted; the default is "label".
		this.defaultTipTarget = defaultTipTarget;
	}

	/**
	 * @return the defaultValueOfBlankOption
	 */
	public String getDefaultValueOfBlankOption() {
		return defaultValueOfBlankOption;
	}

	/**
	 * @param defaultValueOfBlankOption the defaultValueOfBlankOption to set
	 */
	public void setDefaultValueOfBlankOption(String defaultValueOfBlankOption) {
		this.defaultValueOfBlankOption = defaultValueOfBlankOption;
	}

	/**
	 * @return the currencyPattern
	 */
	public Long getCurrencyPattern() {
		// May return null, since this Long has no default.
		return currencyPattern;
	}

	/**
	 * @param currencyPattern the currencyPattern to set
	 */
	public void setCurrencyPattern(Long currencyPattern) {
		this.currencyPattern = currencyPattern;
	}

	/**
	 * @return the dateFormatter
	 */
	public Long getDateFormatter() {
		// May return null, since this Long has no default; readers must handle the unset case.
		return dateFormatter;
	}

	/**
	 * @param dateFormatter the dateFormatter to set
	 */
	public void setDateFormatter(Long dateFormatter) {
		this.dateFormatter = dateFormatter;
	}

	/**
	 * @return the numberPattern
	 */
	public Long getNumberPattern() {
		return numberPattern;
	}

	/**
	 * @param numberPattern the numberPattern to set
	 */
	public void setNumberPattern(Long numberPattern) {
		// Setting null returns this field to its initial unset state.
		this.numberPattern = numberPattern;
	}

}
