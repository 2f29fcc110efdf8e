/*
 * Represents an equality condition on one field against a string, number or date. The constructor
 * chosen fixes dataType. For strings the caller chooses exactMatch, while numbers and dates are
 * always set to exact. For example, ("name","bob",false) prints as name="bob"(exactMatch=false),
 * and ("qty",5) prints as qty=5. setValue checks the value type but does not change dataType.
 */
package com.ralvafen.pub.search.api.criteria;

import java.util.Date;

import org.springframework.util.Assert;

public class EqualExpression extends SimpleExpression{
	private static final long serialVersionUID = 1L;

	private Object value = null;
	
	private boolean exactMatch=false;
	
	public EqualExpression(String fieldName,String value,boolean exactMatch){
		init(fieldName,value,exactMatch,ExpressionDataType.STRING);
	}
	
	public EqualExpression(String fieldName,Number value){
		init(fieldName,value,true,ExpressionDataType.NUMBER);
	}
	
	public EqualExpression(String fieldName,Date value){
		init(fieldName,value,true,ExpressionDataType.DATE);
	}
	
	private void init(String fieldName,Object value,boolean exactMatch,ExpressionDataType dataType){
		this.fieldName = fieldName;
		this.value = value;
		this.exactMatch= exactMatch;
		this.expressionType=ExpressionType.EQUAL;
		this.dataType=dataType;
	}
	
	
	public boolean isExactMatch() {
		return exactMatch;
	}
	
	/**
	 * Accepts null, String, Number or Date, and throws IllegalArgumentException for anything else.
	 */
	public void setValue(Object value) {
		Assert.isTrue(value==null||value instanceof String||value instanceof Number||value instanceof Date,"Not a valid data type for equal operation:"+(value==null?null:value.getClass().getName()));
		this.value = value;
	}



	public void setExactMatch(boolean exactMatch) {
		this.exactMatch = exactMatch;
	}

	public String toString(){
		if(value instanceof String){
			String exactString = new StringBuilder("(exactMatch=").append(exactMatch).append(")").toString();
			return fieldName + "=\"" + value +"\""+exactString;
		}else{
			return fieldName + "=" + value;
		}
	}

	public Object getValue() {
		return value;
	}

	
}
