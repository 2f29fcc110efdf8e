package com.ralvafen.pub.uic.metadata.service;

/**
 * Parameter type ids matched against SystemParameter.getParameterType(). The values identify rows
 * that are already stored, so changing one breaks lookup of those rows. Each constant is a
 * distinct object created by new Long, so compare with equals, never ==. Each type needs a
 * matching branch in both saveSysParam and getSysParam, or that parameter is neither saved nor
 * read.
 */
public interface  SystemParameterTypeConstants {
	/**
	 * Default date formatter
	 **/
	public static final  Long DEFAULT_DATE_FORMATTER = new Long(1);
	/**
	 * default show date formatter
	 **/
	public static final  Long DEFAULT_SHOW_DATE_FORMATTER = new Long(2);
	/**
	 * display full month
	 **/
	public static final  Long DEFAULT_DISPLAY_FULL_MONTH = new Long(3);
	/**
	 * Default currency symbol
	 **/
	public static final  Long DEFAULT_CURRENCY_SYMBOL = new Long(4);
	/**
	 * currency group pattern
	 **/
	public static final  Long DEFAULT_CURRENCY_GROUP_PATTERN = new Long(5);
	/**
	 * Default currency decimal precision
	 **/
	public static final  Long DEFAULT_CURRENCY_DECIMAL_PRECISION = new Long(6);
	/**
	 * Default currency round
	 **/
	public static final  Long DEFAULT_CURRENCY_ROUND = new Long(7);
	/**
	 * Default number group pattern
	 **/
	public static final  Long DEFAULT_NUMBER_GROUP_PATTERN = new Long(8);
	/**
	 * Default number decimal precision
	 **/
	public static final  Long DEFAULT_NUMBER_DECIMAL_PRECISION = new Long(9);
	/**
	 * Default number round
	 **/
	public static final  Long DEFAULT_NUMBER_ROUND = new Long(10);
	/**
	 * Default code table desc style
	 **/
	public static final  Long DEFAULT_CODE_TABLE_DESC_STYLE = new Long(11);
	/**
	 * Default code table show blank option
	 **/
	public static final  Long DEFAULT_CODE_TABLE_SHOW_BLANK_OPTION = new Long(12);
	/**
	 * Default code table code to uppercase
	 **/
	public static final  Long DEFAULT_CODE_TABLE_CODE_TO_UPPERCASE = new Long(13);
	/**
	 * Default premium decimal precision
	 **/
	public static final  Long DEFAULT_PREMIUM_DECIMAL_PRECISION = new Long(14);
	/**
	 * Default sa decimal precision
	 **/
	public static final  Long DEFAULT_SA_DECIMAL_PRECISION = new Long(15);
	/**
	 * Default client side validation
	 **/
	public static final  Long DEFAULT_CLIENT_SIDE_VALIDATION = new Long(16);
	/**
	 * Default disable help text
	 **/
	public static final  Long DEFAULT_DISABLE_HELP_TEXT = new Long(17);
	/**
	 * Default text of blank option
	 **/
	public static final  Long DEFAULT_TEXT_OF_BLANK_OPTION = new Long(18);
	/**
	 * Default value of blank option
	 **/
	public static final  Long DEFAULT_VALUE_OF_BLANK_OPTION = new Long(19);
	/**
	 * Default tip target
	 **/
	public static final  Long DEFAULT_TIP_TARGET = new Long(20);
	/**
	 * Default message target
	 **/
	public static final  Long DEFAULT_MSG_TARGET = new Long(21);
	/**
	 * Default label separator
	 **/
	public static final  Long DEFAULT_LABEL_SEPARATOR = new Long(22);
}
