/*
 * Holds the string codes for business field types as interface constants, so implementing or
 * referencing classes can compare a field's type code against them. The codes are decimal strings,
 * not integers, so comparisons need String equality rather than numeric checks. SPECIAL sits apart
 * from the consecutive run of the other codes.
 */
package com.ralvafen.pub.uic.webtool;

public interface BusinessFieldTypeConstants {
	
	 /**
	  * Each code is distinct; a new type needs a value not yet used by any constant here.
	  */
	 String TEXT = "1";
	 String MULTIPLINE_TEXT = "2";
	 String BOOLEAN_CHECK_BOX = "3";
	 String CURRENCY = "4";
	 String DATE = "5";
	 String DATE_TIME = "6";
	 String YEAR = "7";
	 String YEAR_MONTH = "8";
	 String ORGANIZATION = "9";
	 String EMAIL = "10";
	 String NUMBER = "11";
	 String PERCENT = "12";
	 String PHONE = "13";
	 String MOBILE = "14";
	 String BANKACCOUNT = "15";
	 String UNIT_NUMBER = "16";
	 String UNITED_TABLE = "17";
	 String CERTIFICATION_CODE = "18";
	 String FAX = "19";
	 String CODE_TABLE = "20";
	 String PREMIUM = "21";
	 String SUM_ASSURED = "22";
	 String POLICY_NUMBER = "23";
	 String AGENT_CODE = "24";
	 String APPLY_CODE = "25";
	 String CASE_CODE = "26";
	 String CHANGE_CODE = "27";
	 String BANK_CODE = "28";
	 String CREDIT_CODE = "29";
	 String INTEGER = "30";
	 String DROPDOWN = "31";
	 String ZIP_CODE = "32";
	 String CAR_NUMBER = "33";
	 String DIGIT_STRING = "34";
	 
	// special
	 String SPECIAL = "999";
	
}
