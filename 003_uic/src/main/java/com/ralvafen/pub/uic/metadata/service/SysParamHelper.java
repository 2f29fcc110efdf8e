/*
 * Maps stored system parameter rows to and from one SysParam object. getSysParam reads every row
 * from the parameter service, picks a SysParam field by the row's numeric type, and turns the
 * value text into a boolean, an int, a Long or a string. For three of the types it also looks up a
 * description through getCodeName, which loads a code table on first use and keeps it in
 * codeTables. saveSysParam goes the other way inside one TransactionTemplate callback: for each
 * type it finds the existing row, overwrites its value text from the matching SysParam getter, and
 * saves it.
 */
package com.ralvafen.pub.uic.metadata.service;

import com.ralvafen.foundation.commons.exceptions.GenericException;
import com.ralvafen.foundation.module.db.transaction.template.CallbackHandler;
import com.ralvafen.foundation.module.db.transaction.template.TransactionTemplate;
import com.ralvafen.foundation.module.util.i18n.CodeTable;
import com.ralvafen.foundation.module.util.i18n.Table;
import com.ralvafen.pub.uic.metadata.model.SystemParameter;
import com.ralvafen.pub.uic.metadata.service.impl.SystemParameterServiceImpl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.faces.FacesException;

public class SysParamHelper {
    /**
     * Built directly by each helper instance; both public methods and the save callback go through
     * this one service object.
     */
    ISystemParameterService systemParameterService = new SystemParameterServiceImpl();
    /**
     * One row of a code table as getCodeName stores it: numeric id, name and description. Only the
     * description is ever read back.
     */
    private class Code {
        private Long id;
        private String name;
        private String desc;
        public String getDesc() {
            return desc;
        }
        public Long getId() {
            return id;
        }
        public String getName() {
            return name;
        }
        public Code(Long id, String name, String desc) {
            this.id = id;
            this.name = name;
            this.desc = desc;
        }
    }
    /**
     * Cache keyed by code table name, each value mapping a code id to its row. A table is put here
     * only after it loads fully, and nothing removes or refreshes an entry. This instance
     * therefore keeps the first load of each table for as long as it lives. A table that loads
     * with zero rows is cached as an empty map.
     */
    private Map<String, Map<Long, Code>> codeTables = new HashMap<>(); 
    /**
     * Returns the description column for the row whose id equals code parsed as a number, or null
     * when code is not numeric or has no row. For example, code "3" becomes Long 3 and returns the
     * third column of the row whose first column is "3". The first call for a table name loads and
     * caches that table.
     */
    private String getCodeName(String tableName, String code) {
        Map<Long, Code> codes = codeTables.get(tableName);
        if (codes == null) {
            codes = new HashMap<>();
            try {
                // A null table becomes a FacesException, but the catch below also catches it and
                // rewraps it, so callers see the "Get value of code table failed" exception with
                // this one as its cause.
                Table table = CodeTable.checkReload(tableName);
                if (table == null)
                    throw new FacesException(new StringBuilder("The codetable doesn't existence, the table name : ").append(tableName).toString());
                // Each row must hold at least three columns: id text, name and description. A
                // non-numeric id or a short row throws inside the try, so the whole table fails
                // and is not cached. When two rows share an id, the later row replaces the earlier
                // one.
                String[][] codeTable = table.getData(null);
                for (int i = 0; i < codeTable.length; i++) {
                    Long id = new Long(codeTable[i][0]);
                    String codeName = codeTable[i][1];
                    String desc = codeTable[i][2];
                    codes.put(id, new Code(id, codeName, desc));
                }
            } catch (Exception e) {
                throw new FacesException("Get value of code table failed", e);
            }
            // Reached only when every row parsed, so a failed load is retried on the next call for
            // the same table.
            codeTables.put(tableName, codes);
        }
        // codes are keyed by their numeric id
        Code codeEntry = null;
        try {
            // Long.valueOf throws NumberFormatException for null or non-numeric text such as
            // "abc". That case is turned into a null result rather than an error.
            codeEntry = codes.get(Long.valueOf(code));
        } catch (NumberFormatException e) {
            codeEntry = null;
        }
        if (codeEntry != null) {
            return codeEntry.getDesc();
        }
        return null;
    }
    /**
     * Parses s as an int, or returns defaultValue for null, empty, non-numeric or out-of-range
     * text. For example, "2" gives 2, while "2.5" and "" give the default. getSysParam always
     * passes 0.
     */
    private int parseInt(String s, int defaultValue) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return defaultValue;
        }
    }
    /**
     * Save the system parameters
     */
    public void saveSysParam(final SysParam sysParam) {
        // update
        try {
            // All twenty-two lookups and saves run in one callback, so they share one transaction.
            // Any exception inside it leaves doInTransaction and is wrapped at the end of this
            // method.
            new TransactionTemplate().doInTransaction(new CallbackHandler() {
                public Object execute() throws GenericException {
                    // Each block below follows the same pattern. It looks the row up by its type,
                    // and only if the row exists does it overwrite the value and save. A type with
                    // no stored row is skipped, never created.
                    SystemParameter systemParameter = null;
                    systemParameter = systemParameterService.findByParameterType(SystemParameterTypeConstants.DEFAULT_DATE_FORMATTER);
                    if (systemParameter != null) {
                        // Wrapper values from SysParam are converted with no null check, so a null
                        // field throws NullPointerException here and reaches the caller wrapped in
                        // a FacesException.
                        systemParameter.setParameterValue(sysParam.getDateFormatter().toString());
                        systemParameterService.saveSystemParameter(systemParameter);
                    }
                    systemParameter = systemParameterService.findByParameterType(SystemParameterTypeConstants.DEFAULT_SHOW_DATE_FORMATTER);
                    if (systemParameter != null) {
                        // Booleans are stored as "true" or "false", which matches the
                        // case-insensitive "true" test that getSysParam uses when reading them
                        // back.
                        systemParameter.setParameterValue(Boolean.toString(sysParam.getDefaultShowDateFormatter().booleanValue()));
                        systemParameterService.saveSystemParameter(systemParameter);
                    }
                    systemParameter = systemParameterService.findByParameterType(SystemParameterTypeConstants.DEFAULT_DISPLAY_FULL_MONTH);
                    if (systemParameter != null) {
                        systemParameter.setParameterValue(Boolean.toString(sysParam.getDefaultDisplayFullMonth().booleanValue()));
                        systemParameterService.saveSystemParameter(systemParameter);
                    }
                    systemParameter = systemParameterService.findByParameterType(SystemParameterTypeConstants.DEFAULT_CURRENCY_SYMBOL);
                    if (systemParameter != null) {
                        // String values are passed through unchanged, with no conversion or
                        // trimming.
                        systemParameter.setParameterValue(sysParam.getDefaultCurrencySymbol());
                        systemParameterService.saveSystemParameter(systemParameter);
                    }
                    systemParameter = systemParameterService.findByParameterType(SystemParameterTypeConstants.DEFAULT_CURRENCY_GROUP_PATTERN);
                    if (systemParameter != null) {
                        systemParameter.setParameterValue(sysParam.getCurrencyPattern().toString());
                        systemParameterService.saveSystemParameter(systemParameter);
                    }
                    systemParameter = systemParameterService.findByParameterType(SystemParameterTypeConstants.DEFAULT_CURRENCY_DECIMAL_PRECISION);
                    if (systemParameter != null) {
                        // Precisions are stored as decimal text; getSysParam reads them back with
                        // parseInt, defaulting to 0.
                        systemParameter.setParameterValue(Integer.toString(sysParam.getDefaultCurrencyDecimalPrecision().intValue()));
                        systemParameterService.saveSystemParameter(systemParameter);
                    }
                    systemParameter = systemParameterService.findByParameterType(SystemParameterTypeConstants.DEFAULT_CURRENCY_ROUND);
                    if (systemParameter != null) {
                        systemParameter.setParameterValue(Boolean.toString(sysParam.getDefaultCurrencyRound().booleanValue()));
                        systemParameterService.saveSystemParameter(systemParameter);
                    }
                    systemParameter = systemParameterService.findByParameterType(SystemParameterTypeConstants.DEFAULT_NUMBER_GROUP_PATTERN);
                    if (systemParameter != null) {
                        systemParameter.setParameterValue(sysParam.getNumberPattern().toString());
                        systemParameterService.saveSystemParameter(systemParameter);
                    }
                    systemParameter = systemParameterService.findByParameterType(SystemParameterTypeConstants.DEFAULT_NUMBER_DECIMAL_PRECISION);
                    if (systemParameter != null) {
                        systemParameter.setParameterValue(Integer.toString(sysParam.getDefaultNumberDecimalPrecision().intValue()));
                        systemParameterService.saveSystemParameter(systemParameter);
                    }
                    systemParameter = systemParameterService.findByParameterType(SystemParameterTypeConstants.DEFAULT_NUMBER_ROUND);
                    if (systemParameter != null) {
                        systemParameter.setParameterValue(Boolean.toString(sysParam.getDefaultNumberRound().booleanValue()));
                        systemParameterService.saveSystemParameter(systemParameter);
                    }
                    systemParameter = systemParameterService.findByParameterType(SystemParameterTypeConstants.DEFAULT_CODE_TABLE_DESC_STYLE);
                    if (systemParameter != null) {
                        systemParameter.setParameterValue(sysParam.getDefaultCodeTableDescStyle());
                        systemParameterService.saveSystemParameter(systemParameter);
                    }
                    systemParameter = systemParameterService.findByParameterType(SystemParameterTypeConstants.DEFAULT_CODE_TABLE_SHOW_BLANK_OPTION);
                    if (systemParameter != null) {
                        systemParameter.setParameterValue(Boolean.toString(sysParam.getDefaultCodeTableShowBlankOption().booleanValue()));
                        systemParameterService.saveSystemParameter(systemParameter);
                    }
                    systemParameter = systemParameterService.findByParameterType(SystemParameterTypeConstants.DEFAULT_CODE_TABLE_CODE_TO_UPPERCASE);
                    if (systemParameter != null) {
                        systemParameter.setParameterValue(Boolean.toString(sysParam.getDefaultCodeTableCodeToUppercase().booleanValue()));
                        systemParameterService.saveSystemParameter(systemParameter);
                    }
                    systemParameter = systemParameterService.findByParameterType(SystemParameterTypeConstants.DEFAULT_PREMIUM_DECIMAL_PRECISION);
                    if (systemParameter != null) {
                        systemParameter.setParameterValue(Integer.toString(sysParam.getDefaultPremiumDecimalPrecision().intValue()));
                        systemParameterService.saveSystemParameter(systemParameter);
                    }
                    systemParameter = systemParameterService.findByParameterType(SystemParameterTypeConstants.DEFAULT_SA_DECIMAL_PRECISION);
                    if (systemParameter != null) {
                        systemParameter.setParameterValue(Integer.toString(sysParam.getDefaultSaDecimalPrecision().intValue()));
                        systemParameterService.saveSystemParameter(systemParameter);
                    }
                    systemParameter = systemParameterService.findByParameterType(SystemParameterTypeConstants.DEFAULT_CLIENT_SIDE_VALIDATION);
                    if (systemParameter != null) {
                        systemParameter.setParameterValue(Boolean.toString(sysParam.getDefaultClientSideValidation().booleanValue()));
                        systemParameterService.saveSystemParameter(systemParameter);
                    }
                    systemParameter = systemParameterService.findByParameterType(SystemParameterTypeConstants.DEFAULT_DISABLE_HELP_TEXT);
                    if (systemParameter != null) {
                        systemParameter.setParameterValue(Boolean.toString(sysParam.getDefaultDisableHelpText().booleanValue()));
                        systemParameterService.saveSystemParameter(systemParameter);
                    }
                    systemParameter = systemParameterService.findByParameterType(SystemParameterTypeConstants.DEFAULT_TEXT_OF_BLANK_OPTION);
                    if (systemParameter != null) {
                        systemParameter.setParameterValue(sysParam.getDefaultTextOfBlankOption());
                        systemParameterService.saveSystemParameter(systemParameter);
                    }
                    systemParameter = systemParameterService.findByParameterType(SystemParameterTypeConstants.DEFAULT_VALUE_OF_BLANK_OPTION);
                    if (systemParameter != null) {
                        systemParameter.setParameterValue(sysParam.getDefaultValueOfBlankOption());
                        systemParameterService.saveSystemParameter(systemParameter);
                    }
                    systemParameter = systemParameterService.findByParameterType(SystemParameterTypeConstants.DEFAULT_TIP_TARGET);
                    if (systemParameter != null) {
                        systemParameter.setParameterValue(sysParam.getDefaultTipTarget());
                        systemParameterService.saveSystemParameter(systemParameter);
                    }
                    systemParameter = systemParameterService.findByParameterType(SystemParameterTypeConstants.DEFAULT_MSG_TARGET);
                    if (systemParameter != null) {
                        systemParameter.setParameterValue(sysParam.getDefaultMsgTarget());
                        systemParameterService.saveSystemParameter(systemParameter);
                    }
                    systemParameter = systemParameterService.findByParameterType(SystemParameterTypeConstants.DEFAULT_LABEL_SEPARATOR);
                    if (systemParameter != null) {
                        systemParameter.setParameterValue(Boolean.toString(sysParam.getDefaultLabelSeparator().booleanValue()));
                        systemParameterService.saveSystemParameter(systemParameter);
                    }
                    // The callback's return value is not used by this method.
                    return null;
                }
            });
        } catch (Exception e) {
            // The message includes the string form of sysParam, so the failing input shows in the
            // exception text.
            throw new FacesException(new StringBuilder("an error occurred while saving ").append(sysParam).toString(), e);
        }
    }
    /**
     * Get the system parameters
     */
    public SysParam getSysParam() {
        // Fields whose type has no row in the list keep whatever value a new SysParam starts with.
        SysParam sysParam = new SysParam();
        
        // A raw list that must contain SystemParameter rows. A null list returns the untouched
        // SysParam.
        List list = systemParameterService.getAllSystemParameters();
        
        if (list == null)
            return sysParam;
        
        SystemParameter systemParameter = null;
        Long parameterType = null;
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            // Any element that is not a SystemParameter throws ClassCastException here.
            systemParameter = (SystemParameter) iter.next();
            parameterType = systemParameter.getParameterType();
            // Long.equals compares values, so a row whose type is the number 1 matches here
            // whatever Long instance holds it. A null type matches no branch, and unknown types
            // are ignored. When two rows share a type, the later row wins.
            if (SystemParameterTypeConstants.DEFAULT_DATE_FORMATTER.equals(parameterType)) {
                // A non-numeric value makes the Long constructor throw NumberFormatException. It
                // is not caught, so getSysParam fails, unlike the precision fields, which fall
                // back to 0.
                sysParam.setDateFormatter(new Long(systemParameter.getParameterValue()));
                // Both the stored id and its code table description are set. The lookup can load
                // the table on first use, and it gives null when the id has no row.
                sysParam.setDefaultDateFormatter(getCodeName(SystemParameterCodeTableNameConstants.T_UIC_OPT_DATE_FORMAT, systemParameter.getParameterValue()));
            } else if (SystemParameterTypeConstants.DEFAULT_SHOW_DATE_FORMATTER.equals(parameterType)) {
                // Only the text "true" in any letter case gives true; null or any other text gives
                // false.
                sysParam.setDefaultShowDateFormatter("true".equalsIgnoreCase(systemParameter.getParameterValue()));
            } else if (SystemParameterTypeConstants.DEFAULT_DISPLAY_FULL_MONTH.equals(parameterType)) {
                sysParam.setDefaultDisplayFullMonth("true".equalsIgnoreCase(systemParameter.getParameterValue()));
            } else if (SystemParameterTypeConstants.DEFAULT_CURRENCY_SYMBOL.equals(parameterType)) {
                sysParam.setDefaultCurrencySymbol(systemParameter.getParameterValue());
            } else if (SystemParameterTypeConstants.DEFAULT_CURRENCY_GROUP_PATTERN.equals(parameterType)) {
                // The same rule as the date formatter applies: numeric text is required for the
                // Long, and the description comes from the currency pattern table.
                sysParam.setCurrencyPattern(new Long(systemParameter.getParameterValue()));
                sysParam.setDefaultCurrencyGroupPattern(getCodeName(SystemParameterCodeTableNameConstants.T_UIC_OPT_CURRENCY_PATTERN, systemParameter.getParameterValue()));
            } else if (SystemParameterTypeConstants.DEFAULT_CURRENCY_DECIMAL_PRECISION.equals(parameterType)) {
                // Text that parseInt cannot read sets the precision to 0 rather than failing.
                sysParam.setDefaultCurrencyDecimalPrecision(parseInt(systemParameter.getParameterValue(), 0));
            } else if (SystemParameterTypeConstants.DEFAULT_CURRENCY_ROUND.equals(parameterType)) {
                sysParam.setDefaultCurrencyRound("true".equalsIgnoreCase(systemParameter.getParameterValue()));
            } else if (SystemParameterTypeConstants.DEFAULT_NUMBER_GROUP_PATTERN.equals(parameterType)) {
                // The same rule applies as for the other pattern fields, using the number pattern
                // code table for the description.
                sysParam.setNumberPattern(new Long(systemParameter.getParameterValue()));
                sysParam.setDefaultNumberGroupPattern(getCodeName(SystemParameterCodeTableNameConstants.T_UIC_OPT_NUMBER_PATTERN, systemParameter.getParameterValue()));
            } else if (SystemParameterTypeConstants.DEFAULT_NUMBER_DECIMAL_PRECISION.equals(parameterType)) {
                sysParam.setDefaultNumberDecimalPrecision(parseInt(systemParameter.getParameterValue(), 0));
            } else if (SystemParameterTypeConstants.DEFAULT_NUMBER_ROUND.equals(parameterType)) {
                sysParam.setDefaultNumberRound("true".equalsIgnoreCase(systemParameter.getParameterValue()));
            } else if (SystemParameterTypeConstants.DEFAULT_CODE_TABLE_DESC_STYLE.equals(parameterType)) {
                // String-typed fields take the stored text as is, including null.
                sysParam.setDefaultCodeTableDescStyle(systemParameter.getParameterValue());
            } else if (SystemParameterTypeConstants.DEFAULT_CODE_TABLE_SHOW_BLANK_OPTION.equals(parameterType)) {
                sysParam.setDefaultCodeTableShowBlankOption("true".equalsIgnoreCase(systemParameter.getParameterValue()));
            } else if (SystemParameterTypeConstants.DEFAULT_CODE_TABLE_CODE_TO_UPPERCASE.equals(parameterType)) {
                sysParam.setDefaultCodeTableCodeToUppercase("true".equalsIgnoreCase(systemParameter.getParameterValue()));
            } else if (SystemParameterTypeConstants.DEFAULT_PREMIUM_DECIMAL_PRECISION.equals(parameterType)) {
                sysParam.setDefaultPremiumDecimalPrecision(parseInt(systemParameter.getParameterValue(), 0));
            } else if (SystemParameterTypeConstants.DEFAULT_SA_DECIMAL_PRECISION.equals(parameterType)) {
                sysParam.setDefaultSaDecimalPrecision(parseInt(systemParameter.getParameterValue(), 0));
            } else if (SystemParameterTypeConstants.DEFAULT_CLIENT_SIDE_VALIDATION.equals(parameterType)) {
                sysParam.setDefaultClientSideValidation("true".equalsIgnoreCase(systemParameter.getParameterValue()));
            } else if (SystemParameterTypeConstants.DEFAULT_DISABLE_HELP_TEXT.equals(parameterType)) {
                sysParam.setDefaultDisableHelpText("true".equalsIgnoreCase(systemParameter.getParameterValue()));
            } else if (SystemParameterTypeConstants.DEFAULT_TEXT_OF_BLANK_OPTION.equals(parameterType)) {
                sysParam.setDefaultTextOfBlankOption(systemParameter.getParameterValue());
            } else if (SystemParameterTypeConstants.DEFAULT_VALUE_OF_BLANK_OPTION.equals(parameterType)) {
                sysParam.setDefaultValueOfBlankOption(systemParameter.getParameterValue());
            } else if (SystemParameterTypeConstants.DEFAULT_TIP_TARGET.equals(parameterType)) {
                sysParam.setDefaultTipTarget(systemParameter.getParameterValue());
            } else if (SystemParameterTypeConstants.DEFAULT_MSG_TARGET.equals(parameterType)) {
                sysParam.setDefaultMsgTarget(systemParameter.getParameterValue());
            } else if (SystemParameterTypeConstants.DEFAULT_LABEL_SEPARATOR.equals(parameterType)) {
                sysParam.setDefaultLabelSeparator("true".equalsIgnoreCase(systemParameter.getParameterValue()));
            }
        }
    
        // The result holds only the values found in the list; it is not written back or cached.
        return sysParam;
    }
    
}
