/*
 * Backs the system parameter form. The parameters are loaded once through SysParamHelper when the
 * controller is created, bound through getSysParam, and written back by save, which also posts a
 * success message. Three getters supply option lists from code tables, each mapping code to
 * description.
 */
package com.ralvafen.pub.uic.webtool;

import com.ralvafen.foundation.module.util.i18n.CodeTable;
import com.ralvafen.foundation.module.util.i18n.Table;
import com.ralvafen.pub.uic.metadata.service.SysParam;
import com.ralvafen.pub.uic.metadata.service.SysParamHelper;

import java.util.HashMap;
import java.util.Map;

import javax.faces.FacesException;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

public class SystemParameterController  extends BasePage{

	SysParamHelper sysParamHelper = new SysParamHelper();
	/**
	 * Relies on declaration order: sysParamHelper is initialized first, so it is not null when
	 * this initializer runs.
	 */
	private SysParam sysParam = sysParamHelper.getSysParam();

	public SystemParameterController() {

	}

	public SysParam getSysParam() {
		return sysParam;
	}

	public String save() {
		sysParamHelper.saveSysParam(sysParam);
		FacesMessage message = new FacesMessage("success saving", "");
		FacesContext facesContext = FacesContext.getCurrentInstance();
		facesContext.addMessage("", message);
		return null;
	}
	
	/**
	 * Builds a new map each call from column 1 (code) to column 2 (description); a repeated code
	 * keeps the last description. A missing table, or any failure reading rows, ends as a
	 * FacesException, and the missing-table one is wrapped again by the catch.
	 */
	private Map getAll(String tableName) {
		Map<String, String> names = new HashMap<String, String>();
		try {
			Table table = CodeTable.checkReload(tableName);

			if (table == null) {
				throw new FacesException(
						"The codetable doesn't existence, the table name : "
								+ tableName);
			}

			String[][] codeTable = table.getData(null);
			String code = null;
			String desc = null;
			for (int i = 0; i < codeTable.length; i++) {
				code = codeTable[i][1];
				desc = codeTable[i][2];

				names.put(code, desc);
			}

			return names;
		} catch (Exception e) {
			throw new FacesException("Get value of code table failed", e);
		}
	}
	
	public Map getAllDateFormatters() {
		// Each getter passes a fixed code table name; the three differ only in the table read.
		return this.getAll("T_UIC_OPT_DATE_FORMAT");
	}
	
	public Map getAllCurrencyPatterns() {
		return getAll("T_UIC_OPT_CURRENCY_PATTERN");
	}
	
	public Map getAllNumberPatterns() {
		return getAll("T_UIC_OPT_NUMBER_PATTERN");
	}

}
