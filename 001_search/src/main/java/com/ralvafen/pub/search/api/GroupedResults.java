/*
 * Holds the groups produced for one grouping field and presents them as a read-only Map from group
 * value to GroupedResult. addGroup appends groups in order, and get and containsKey find one by a
 * linear scan of that list. size, isEmpty and values all read the same live list, so it stays the
 * single source of truth. The other write methods, containsValue and entrySet throw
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

public class GroupedResults extends AbstractMap<String,GroupedResult> implements Serializable, Map<String,GroupedResult>{

	private static final long serialVersionUID = 1L;
	
	private String groupField=null;
	
	private List<GroupedResult> groups=new ArrayList<GroupedResult>();
	
	public GroupedResults(String groupField){
		this.groupField=groupField;
	}
	
	/**
	 * Appends without checking for an existing group with the same value, so lookups return the
	 * first one added.
	 */
	public void addGroup(GroupedResult groupedCount){
		if(groups==null){
			groups = new ArrayList<GroupedResult>(30);
		}
		groups.add(groupedCount);
	}

	public String getGroupField() {
		return groupField;
	}

	/**
	 * Treats a null group value as matching only a null argument. get and containsKey never pass
	 * null, because key.toString() runs first and throws on a null key.
	 */
	private GroupedResult getByGroupValue(String groupValue){
		for(GroupedResult groupingCount:getGroups()){
			String groupValue2 = groupingCount.groupValue;
			if(groupValue2==null){
				if(groupValue==null){
					return groupingCount;
				}
			}else{
				if(groupValue2.equals(groupValue)){
					return groupingCount;
				}
			}
		}
		return null;
	}
	
	public List<GroupedResult> getGroups(){
		return this.groups;
	}

	public String toString() {
		return new StringBuilder(String.valueOf(this.groupField)).append(":").append(this.groups).toString();
	}

	public int size() {
		return this.values().size();
	}

	public boolean isEmpty() {
		if(this.values().size()==0){
			return true;
		}
		return false;
	}

	public boolean containsKey(Object key) {
		if(this.getByGroupValue(key.toString())!=null){
			return true;
		}
		return false;
	}

	public boolean containsValue(Object value) {
		throw new RuntimeException("Method not supported,this map interface is only used for JSTL expression.");
	}

	/**
	 * Returns null when no group matches, unlike FacetResult.get, which returns 0.
	 */
	public GroupedResult get(Object key) {
		GroupedResult groupResult=this.getByGroupValue(key.toString());
		return groupResult;
	}

	public GroupedResult put(String key, GroupedResult value) {
		throw new RuntimeException("Method not supported,this map interface is only used for JSTL expression.");
	}

	public GroupedResult remove(Object key) {
		throw new RuntimeException("Method not supported,this map interface is only used for JSTL expression.");
	}

	public void putAll(Map<? extends String, ? extends GroupedResult> m) {
		throw new RuntimeException("Method not supported,this map interface is only used for JSTL expression.");
	}

	public void clear() {
		this.groups.clear();
	}

	public Set<String> keySet() {
		Set<String> keys = new HashSet<String>();
		for(GroupedResult count:this.groups){
			keys.add(count.getGroupValue());
		}
		return keys;
	}

	/**
	 * Returns the internal list itself, so changes made through it change this object.
	 */
	public Collection<GroupedResult> values() {
		return this.groups;
	}

	public Set<java.util.Map.Entry<String, GroupedResult>> entrySet() {
		throw new RuntimeException("Method not supported,this map interface is only used for JSTL expression.");
	}
}
