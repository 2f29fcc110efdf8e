/*
 * Holds the counts for each distinct value of one field as a list of FacetCount entries kept in
 * insertion order, and presents them as a read-only Map from value string to count. Callers fill
 * it through add; lookups then scan that list and compare values with equals. Each FacetCount
 * points back to its owning FacetResult and can carry a list of record maps. Of the Map methods,
 * only size, isEmpty, containsKey, get, keySet and clear work; the other overridden ones throw
 * RuntimeException.
 */
package com.ralvafen.pub.search.api;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FacetResult extends AbstractMap<String,Long> implements Serializable, Map<String,Long>{
	private static final long serialVersionUID = 1L;
	
	private String codeTableName=null;
	
	private String facetFieldName=null;
	
	/**
	 * add does not merge duplicates, so one value can appear more than once here, and lookups
	 * return the first match.
	 */
	private List<FacetCount> facetCounts=new ArrayList<FacetCount>();
	

	public String getCodeTableName() {
		return codeTableName;
	}
	
	public void setCodeTableName(String codeTableName) {
		this.codeTableName = codeTableName;
	}
	
	public FacetResult(String facetFieldName) {
		this.facetFieldName=facetFieldName;
	}
	
	/**
	 * Always appends a new entry, even when the value is already present. For example,
	 * add("red",3) then add("red",5) makes get("red") return 3 and getTotalCount() return 8.
	 */
	public void add(String facetFieldValue,long cnt) {
		if(facetCounts==null){
			facetCounts = new ArrayList<FacetCount>(30);
		}
		facetCounts.add(new FacetCount(this,facetFieldValue, cnt));		
	}
	
	public String getGroupByFieldName(){
		return facetFieldName;
	}
	
	/**
	 * Scans the list from the start and returns the first entry whose value equals the argument,
	 * or null when none does.
	 */
	private FacetCount getByFacetFieldValue(String facetFieldValue){
		for(FacetCount facetCount:getValues()){
			if(facetCount.facetFieldValue.equals(facetFieldValue)){
				return facetCount;
			}
		}
		return null;
	}
	
	public List<FacetCount> getValues(){
		return this.facetCounts;
	}

	
	/**
	 * Adds up the count of every entry, duplicates included, so it can differ from summing get
	 * over keySet.
	 */
	public long getTotalCount(){
		long c=0;
		for(FacetCount count:this.getValues()){
			c=c+count.getCount();
		}
		return c;
	}

	public String toString() {
		return new StringBuilder(String.valueOf(this.facetFieldName)).append(":").append(this.facetCounts).toString();
	}

	
	public static class FacetCount implements Serializable{
		private static final long serialVersionUID = 1L;
		private String facetFieldValue=null;
		private long count=0;

		/**
		 * Back-reference set by add, letting an entry reach its owning result through
		 * getGroupByField.
		 */
		private FacetResult facetResults=null;
		
		/**
		 * Starts as an empty list; setRecords replaces the reference with the caller's list rather
		 * than copying it.
		 */
		private List<Map<String,Object>> records=new ArrayList<Map<String,Object>>();
		
		/**
		 * Private, so entries are created only through FacetResult.add, which supplies the owner.
		 */
		private FacetCount(FacetResult facetResults,String facetFieldValue,long count) {
			this.facetFieldValue=facetFieldValue;
			this.count=count;
			this.facetResults=facetResults;
		}

		

		public List<Map<String, Object>> getRecords() {
			return records;
		}



		public void setRecords(List<Map<String, Object>> records) {
			this.records = records;
		}



		public String getFacetFieldValue() {
			return facetFieldValue;
		}


		public long getCount() {
			return count;
		}
		public FacetResult getGroupByField() {
			return facetResults;
		}

		public String toString() {
			return new StringBuilder(String.valueOf(this.facetFieldValue)).append(" (").append(count).append(")").toString();
		}
	}

	/**
	 * Counts entries rather than distinct values, so with duplicates it can exceed
	 * keySet().size().
	 */
	public int size() {
		return this.facetCounts.size();
	}

	public boolean isEmpty() {
		if(size()==0){
			return true;
		}
		return false;
	}

	/**
	 * The key is matched by its string form, so an Integer 5 finds an entry stored as "5", and a
	 * null key throws NullPointerException.
	 */
	public boolean containsKey(Object key) {
		if(getByFacetFieldValue(key.toString())!=null){
			return true;
		}
		return false;
	}

	public boolean containsValue(Object value) {
		throw new RuntimeException("Method not supported,this map interface is only used for JSTL expression.");
	}

	/**
	 * An absent value gives 0 instead of null, so expressions over missing values read as zero.
	 */
	public Long get(Object key) {
		FacetCount count=getByFacetFieldValue(key.toString());
		if(count==null){
			return 0l;
		}
		return count.getCount();
	}

	public Long put(String key, Long value) {
		throw new RuntimeException("Method not supported,this map interface is only used for JSTL expression.");
	}

	public Long remove(Object key) {
		throw new RuntimeException("Method not supported,this map interface is only used for JSTL expression.");
	}

	public void putAll(Map<? extends String, ? extends Long> m) {
		throw new RuntimeException("Method not supported,this map interface is only used for JSTL expression.");
	}

	public void clear() {
		facetCounts.clear();
	}

	/**
	 * Builds a new HashSet on each call, which merges duplicate values and does not keep the list
	 * order.
	 */
	public Set<String> keySet() {
		Set<String> keys = new HashSet<String>();
		for(FacetCount count:this.facetCounts){
			keys.add(count.getFacetFieldValue());
		}
		return keys;
	}

	public Collection<Long> values() {
		throw new RuntimeException("Method not supported,this map interface is only used for JSTL expression.");
	}

	public Set<java.util.Map.Entry<String, Long>> entrySet() {
		throw new RuntimeException("Method not supported,this map interface is only used for JSTL expression.");
	}
}
