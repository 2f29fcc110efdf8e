package com.ralvafen.pub.uic.rule.web;

import java.io.Serializable;

/**
 * A field of the page with its value type for the rule editor (text, number, date, code or
 * check); the property names are the JSON keys.
 */
public class PageContentFieldData implements Serializable {
	private String fieldId;
	private String name;
	private String type;

	public PageContentFieldData(String fieldId, String name, String type) {
		this.fieldId = fieldId;
		this.name = name;
		this.type = type;
	}

	public String getFieldId() {
		return fieldId;
	}
	public void setFieldId(String fieldId) {
		this.fieldId = fieldId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}

}
