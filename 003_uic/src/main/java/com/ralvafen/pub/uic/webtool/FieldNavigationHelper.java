package com.ralvafen.pub.uic.webtool;

import org.apache.commons.lang.StringUtils;

public class FieldNavigationHelper {
  /**
   * Get a suffix according to the business field type code
   * @param businessFieldType
   * @return a suffix or null
   */
  public static String getNavigationSuffix(String businessFieldType) {
    String suffix = null;
    if (StringUtils.isNotBlank(businessFieldType)) {
      // Text or Long Text Field
      if (businessFieldType.equals("1") || businessFieldType.equals("32") || businessFieldType.equals("33")) {
        suffix = "Text";
      }
      // TextArea Field
      else if(businessFieldType.equals("2")) {
        suffix = "TextArea";
      }
      // CheckBox Field
      else if(businessFieldType.equals("3")) {
        suffix = "CheckBox";
      }
      // Currency Field
      else if(businessFieldType.equals("4")) {
        suffix = "Currency";
      }
      // Date Field
      else if(businessFieldType.equals("5")) {
        suffix = "Date";
      }
      // DateTime Field
      else if(businessFieldType.equals("6")) {
        suffix = "DateTime";
      }
      // Year Field
      else if(businessFieldType.equals("7")) {
        suffix = "Year";
      }
      // YearMonth Field
      else if(businessFieldType.equals("8")) {
        suffix = "YearMonth";
      }
      // Organization Field
      else if(businessFieldType.equals("9")) {
        suffix = "Organization";
      }
      // Email Address Field
      else if(businessFieldType.equals("10") ) {
          suffix = "Email";
        }
      // Number Field
      else if(businessFieldType.equals("11")) {
        suffix = "Number";
      }
      // Percent Field
      else if(businessFieldType.equals("12")) {
        suffix = "Percent";
      }
      // Phone Number Field
      else if(businessFieldType.equals("13")) {
        suffix = "Phone";
      }
      // Mobile Number field
      else if(businessFieldType.equals("14")) {
        suffix = "Mobile";
      }
      // Bank Account Field
      else if(businessFieldType.equals("15")) {
        suffix = "BankAccount";
      }
      // Unit Number Field
      else if(businessFieldType.equals("16")) {
        suffix = "UnitNumber";
      }
      // United Table Field
      else if(businessFieldType.equals("17")) {
        suffix = "UnitedTable";
      }
      // Certification Code Field
      else if(businessFieldType.equals("18")) {
        suffix = "CertificationCode";
      }
      // Fax Number Field
      else if(businessFieldType.equals("19")) {
        suffix = "Fax";
      }
      // Code Table
      else if(businessFieldType.equals("20")) {
        suffix = "CodeTable";
      }
      // Premium Field
      else if(businessFieldType.equals("21")) {
        suffix = "Premium";
      }
      // Sum Assured Field
      else if(businessFieldType.equals("22")) {
        suffix = "SumAssured";
      }
      // Policy Number Field
      else if(businessFieldType.equals("23")) {
        suffix = "PolicyNumber";
      }
      // Agent Field
      else if(businessFieldType.equals("24")) {
        suffix = "AgentCode";
      }
      // Apply Code
      else if(businessFieldType.equals("25")) {
        suffix = "ApplyCode";
      }
      // Case Code
      else if(businessFieldType.equals("26")) {
        suffix = "CaseCode";
      }
      // Change Code
      else if(businessFieldType.equals("27")) {
        suffix = "ChangeCode";
      }
      // Bank Code
      else if(businessFieldType.equals("28")) {
        suffix = "BankCode";
      }
      // Credit Code
      else if(businessFieldType.equals("29")) {
        suffix = "CreditCode";
      }
      // Integer Code
      else if(businessFieldType.equals("30")) {
        suffix = "Integer";
      }
      else if(businessFieldType.equals("31")){
    	  suffix = "DropDown";
      }

      //Digit String
      else if(businessFieldType.equals("34")){
    	  suffix = "DigitString";
      }
      
      // Special Code
      else if(businessFieldType.equals("999")){
        suffix = "Special";
      }
    }
    return suffix;
  }

  public static String displayFieldInfo(String businessFieldType) {
    String sufix = getNavigationSuffix(businessFieldType);

    if (StringUtils.isNotBlank(sufix)) {
      return new StringBuilder("display").append(sufix).toString();
    }
    return null;
  }

  public static String editFieldInfo(String businessFieldType) {
    String sufix = getNavigationSuffix(businessFieldType);

    if (StringUtils.isNotBlank(sufix)) {
      return new StringBuilder("edit").append(sufix).toString();
    }
    return null;
  }
}
