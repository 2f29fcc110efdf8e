/*
 * Represents a membership condition: a field whose value is one of a list of strings, numbers or
 * dates. The typed array constructors store the caller's array and set the matching dataType. The
 * List constructor picks the type from the first element. A null or empty list becomes an empty
 * String array with type STRING. toString quotes strings but not other values, so ["a","b"] prints
 * as f in ["a","b"], and [1,2] as f in [1,2].
 */
package com.ralvafen.pub.search.api.criteria;

import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.util.Assert;

public class InExpression extends SimpleExpression{
	private static final long serialVersionUID = 1L;

	private Object[] values = null;

	private void init(String fieldName,Object[] values,ExpressionDataType dataType){
		this.fieldName = fieldName;
		this.values = values;
		this.expressionType=ExpressionType.IN;
		this.dataType=dataType;
	}
	
	public InExpression(String fieldName,Number[] values){
		init(fieldName,values,ExpressionDataType.NUMBER);
	}
	
	public InExpression(String fieldName,String[] values){
		init(fieldName,values,ExpressionDataType.STRING);
	}
	
	public InExpression(String fieldName,Date[] values){
		init(fieldName,values,ExpressionDataType.DATE);
	}
	
	/**
	 * Every later element must share the first element's type, because toArray into a typed array
	 * throws ArrayStoreException otherwise. A null first element matches no branch, so
	 * value.getClass() throws NullPointerException.
	 */
	public InExpression(String fieldName,List values){
		if(CollectionUtils.isEmpty(values)){
			init(fieldName,new String[0],ExpressionDataType.STRING);
		}else{
			Object value=values.get(0);
			if(value instanceof String){
				init(fieldName,values.toArray(new String[0]),ExpressionDataType.STRING);
			}else if(value instanceof Number){
				init(fieldName,values.toArray(new Number[0]),ExpressionDataType.NUMBER);
			}else if(value instanceof Date){
				init(fieldName,values.toArray(new Date[0]),ExpressionDataType.DATE);
			}else{
				throw new RuntimeException("Invalid data type in list:"+value.getClass());
			}
		}
	}
	
	
	public Object[] getValues() {
		return values;
	}

	/**
	 * Checks the array's runtime type, so an Object[] holding only strings is rejected with
	 * IllegalArgumentException.
	 */
	public void setValues(Object[] values) {
		Assert.isTrue(values==null||values instanceof String[]||values instanceof Number[]||values instanceof Date[],"Not a valid data type for equal operation:"+(values==null?null:values.getClass().getName()));
		this.values = values;
	}

	public String toString(){
		StringBuffer sb=new StringBuffer();
		sb.append(this.fieldName);
		sb.append(" in [");
		for(int i=0;i<values.length;i++){
			Object obj=values[i];
			if(i>0){
				sb.append(",");
			}
			if(obj instanceof String){
				sb.append(new StringBuilder("\"").append(obj).append("\"").toString());
			}else{
				sb.append(obj);
			}
		}
		sb.append("]");
		return sb.toString();
	}
}
