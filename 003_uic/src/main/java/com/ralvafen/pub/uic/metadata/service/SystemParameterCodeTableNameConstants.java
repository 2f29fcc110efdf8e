/*
 * Names of the code tables that SysParamHelper reads to resolve descriptions for stored pattern
 * and date-format ids.
 */
package com.ralvafen.pub.uic.metadata.service;

public interface SystemParameterCodeTableNameConstants {
	public static final  String T_UIC_OPT_CURRENCY_PATTERN = "T_UIC_OPT_CURRENCY_PATTERN";
	public static final  String T_UIC_OPT_DATE_FORMAT = "T_UIC_OPT_DATE_FORMAT";
	public static final  String T_UIC_OPT_NUMBER_PATTERN = "T_UIC_OPT_NUMBER_PATTERN";
}
