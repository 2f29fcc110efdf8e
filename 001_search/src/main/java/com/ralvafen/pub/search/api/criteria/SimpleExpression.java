/*
 * Base for single-field conditions. It holds the field name, the kind of test (EQUAL, BETWEEN or
 * IN) and the value type. Subclasses set kind and type in their init methods. Both stay public and
 * settable, and start null until a subclass sets them.
 */
package com.ralvafen.pub.search.api.criteria;

public class SimpleExpression implements BoolExpression{
	private static final long serialVersionUID = 1L;

	public static enum ExpressionDataType{NUMBER,DATE,STRING}

	public static enum ExpressionType{EQUAL,BETWEEN,IN}
	
	protected String fieldName;
	
	protected ExpressionType expressionType=null;
	
	protected ExpressionDataType dataType=null;
	
	public final String getFieldName() {
		return fieldName;
	}

	public final void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public ExpressionType getExpressionType() {
		return expressionType;
	}

	public void setExpressionType(ExpressionType expressionType) {
		this.expressionType = expressionType;
	}

	public ExpressionDataType getDataType() {
		return dataType;
	}

	public void setDataType(ExpressionDataType dataType) {
		this.dataType = dataType;
	}

	
}
