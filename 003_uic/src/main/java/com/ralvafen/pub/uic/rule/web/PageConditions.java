/*
 * A serializable bean pairing a table name and a field id with that field's code list entries.
 * JSONDataUtils.toJsonValueCode serializes these beans through their getters.
 */
package com.ralvafen.pub.uic.rule.web;

import java.io.Serializable;

public class PageConditions  implements Serializable{
	private String tableName;
	private String fieldid;
	/**
	 * Becomes a nested JSON array under the key "codelist" when serialized.
	 */
	private CodeList[] codelist;
	
	
	public CodeList[] getCodelist() {
		return codelist;
	}
	public void setCodelist(CodeList[] codelist) {
		this.codelist = codelist;
	}
	public String getTableName() {
		return tableName;
	}
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	public String getFieldid() {
		return fieldid;
	}
	public void setFieldid(String fieldid) {
		this.fieldid = fieldid;
	}

}
