/*
 * Represents a range condition on one field, with both bounds either numbers or dates. The two
 * constructors fix the data type from the argument types and mark the expression as BETWEEN. A
 * single includeBound flag makes both ends inclusive or both exclusive. For example, new
 * BetweenExpression("price",10,20,true) prints as price between [10~20], and with false as price
 * between (10~20). The setters accept any Number, Date or null but do not update dataType. Setting
 * a Date bound on a NUMBER expression therefore leaves the declared type unchanged.
 */
package com.ralvafen.pub.search.api.criteria;

import java.util.Date;

import org.springframework.util.Assert;

public class BetweenExpression extends SimpleExpression{
	private static final long serialVersionUID = 1L;

	private Object lowerBound = null;
	private Object upperBound = null;
	private boolean includeBound=true;
	
	public BetweenExpression(String fieldName,Number lowerBound,Number upperBound,boolean includeBound){
		init(fieldName,lowerBound,upperBound,includeBound,ExpressionDataType.NUMBER);
	}
	
	public BetweenExpression(String fieldName,Date lowerBound,Date upperBound,boolean includeBound){
		init(fieldName,lowerBound,upperBound,includeBound,ExpressionDataType.DATE);
	}
	
	
	/**
	 * The constructors do no null check, so a null bound is stored as is and prints as null.
	 */
	private void init(String fieldName,Object lowerBound,Object upperBound,boolean includeBound,ExpressionDataType dataType){
		this.fieldName = fieldName;
		this.lowerBound = lowerBound;
		this.upperBound = upperBound;
		this.includeBound = includeBound;
		this.expressionType=ExpressionType.BETWEEN;
		this.dataType=dataType;
	}

	public Object getLowerBound() {
		return lowerBound;
	}

	public Object getUpperBound() {
		return upperBound;
	}

	public boolean isIncludeBound() {
		return includeBound;
	}

	/**
	 * Throws IllegalArgumentException for any other type, for example a String bound.
	 */
	public void setLowerBound(Object lowerBound) {
		Assert.isTrue(lowerBound==null||lowerBound instanceof Number||lowerBound instanceof Date,"Not a valid data type for equal operation:"+(lowerBound==null?null:lowerBound.getClass().getName()));
		this.lowerBound = lowerBound;
	}

	public void setUpperBound(Object upperBound) {
		Assert.isTrue(upperBound==null||upperBound instanceof Number||upperBound instanceof Date,"Not a valid data type for equal operation:"+(upperBound==null?null:upperBound.getClass().getName()));
		this.upperBound = upperBound;
	}

	public void setIncludeBound(boolean includeBound) {
		this.includeBound = includeBound;
	}
	
	public String toString(){
		return fieldName+" between "+getLeftIncludeBoundAsString(this.includeBound)+lowerBound+"~"+upperBound+getRightIncludeBoundAsString(includeBound);
	}
	
	private String getLeftIncludeBoundAsString(boolean includeBound){
		if(includeBound){
			return "[";
		}
		return "(";
	}
	
	private String getRightIncludeBoundAsString(boolean includeBound){
		if(includeBound){
			return "]";
		}
		return ")";
	}
}
