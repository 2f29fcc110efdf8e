package com.ralvafen.pub.uic.datamodel.registry;

import java.io.Serializable;

/**
 * A property of a BO class found by reflection (inject BO), or a field of the BO that no longer
 * matches a property of its class.
 */
public class FieldInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long fieldId;

	private String fieldName;

	private String className;

	private String javaType;

	private Long businessFieldType;

	public Long getFieldId() {
		return fieldId;
	}

	public void setFieldId(Long fieldId) {
		this.fieldId = fieldId;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setJavaType(String javaType) {
		this.javaType = javaType;
	}

	public Long getBusinessFieldType() {
		return businessFieldType;
	}

	public void setBusinessFieldType(Long businessFieldType) {
		this.businessFieldType = businessFieldType;
	}
}
