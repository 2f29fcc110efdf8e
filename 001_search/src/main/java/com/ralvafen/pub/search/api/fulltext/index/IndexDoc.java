/*
 * Holds one entity's index data as a map from lowercased field name to an ordered list of values,
 * plus the entity type and id. Every accessor lowercases the name first, so "Status" and "status"
 * address the same field, and the setters drop null values rather than store them.
 */
package com.ralvafen.pub.search.api.fulltext.index;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.util.Assert;

/**
 * 
 * <p>
 * <p>Title:IndexDoc.java</p>
 * <p>Description:index document generated from an entity</p>
 */
public class IndexDoc {
	
	public Map<String, List<Object>> getFields() {
		return fields;
	}
	/**
	 * Keys in a map passed here are kept as given, while every lookup lowercases its name, so
	 * mixed-case keys cannot be found.
	 */
	public void setFields(Map<String, List<Object>> fields) {
		this.fields = fields;
	}

	public Long getEntityId() {
		return entityId;
	}
	public void setEntityId(Long entityId) {
		this.entityId = entityId;
	}
	public String getEntityType() {
		return entityType;
	}
	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}
	private Map<String, List<Object>> fields = new LinkedHashMap<String, List<Object>>();
	private String entityType;
	private Long entityId;
	
	/**
	 * The null check matters because setFields can install a null map.
	 */
	public void clear(){
		if(fields!=null)
			fields.clear();		
	}
	
	public Object getFirstFieldValue(String name){
		name = name.toLowerCase();
		List<Object> field = fields.get(name);
		Object firstValue = null;
		if(field!=null && field.size()>0){
			firstValue = field.get(0);
		}
		return firstValue;
	}
	
	/**
	 * Returns the live list, so changes to it alter the document, or null when the field is
	 * absent.
	 */
	public Collection<Object> getFieldValues(String name){
		name = name.toLowerCase();
		List<Object> field = fields.get(name);
		return field;
	}

	public Collection<String> getFieldNames(){
		return fields.keySet();
	}
	
	/**
	 * replaces any existing values of the field with the single given value
	 */
	public void setField(String name, Object value){
		// A null value leaves any existing values in place instead of clearing the field.
		if(value==null){
			return;
		}
		name = name.toLowerCase();
		List<Object> field = new ArrayList<Object>();
		field.add(value);
		fields.put(name, field);
	}
	
	/**
	 * adds the value as one more value of the field
	 */
	public void addField(String name, Object value){
		if(value==null){
			return;
		}
		name = name.toLowerCase();
		List<Object> field = fields.get(name);
		if(field==null){
			setField(name,value);
		}else{
			field.add(value);
		}
	}
	
	/**
	 * appends the value to the existing single string value of the field
	 */
	public void appendFieldValue(String name, String value){
		if(value==null){
			return;
		}
		// Example: existing "a", append "b" gives the single value "a\nb"; a field already holding
		// two or more values is left unchanged.
		String separator = "\n";
		name = name.toLowerCase();
		List<Object> field = fields.get(name);
		if(field==null){
			setField(name,value);
		}else if(field.size()==0) {
			field.add(value);
		}else if(field.size()==1) {
			Object oldValue = field.get(0);
			if(oldValue==null){
				// A lone null value is kept and the new string is added beside it, giving two
				// values.
				field.add(value);
			}else{
				Assert.isTrue(oldValue instanceof String, "When appendFieldValue,the existing value must be string type,current:" + oldValue.getClass().toString());
				String newValue = ((String)oldValue) + separator + value;
				this.setField(name, newValue);
			}
		}
	}
	
	public List<Object> removeField(String name) {
		name = name.toLowerCase();
		return fields.remove(name);
	}
	public String toString(){
		return "IndexDoc[" + fields + "]";
	}
	
	public boolean containsField(String fname){
		fname=fname.toLowerCase();
		return fields.containsKey(fname);
	}
}
