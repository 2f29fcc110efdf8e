/*
 * Carries the options for one query: sort field and direction, paging, which fields to return, an
 * optional grouping field and the fields to count facets on. Paging is 1-based, with defaults of
 * page 1 and page size 10, and sorting defaults to ascending. cloneInstance gives an independent
 * copy to change per query.
 */
package com.ralvafen.pub.search.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.springframework.util.Assert;

public class SearchSetting implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public static enum SortType{ASC,DESC}
	
	private String sortField=null;
	
	
	private SortType sortType=SortType.ASC;
	
	private int pageSize=10;
	
	private int pageNo=1;
	
	private List<String> returnFields=new ArrayList<String>();

	private String groupByField=null;
	
	private List<String>facetFields=new ArrayList<String>();



	public int getPageSize() {
		return pageSize;
	}


	/**
	 * The value is stored before the check, so a value of 0 or less both replaces the field and
	 * throws IllegalArgumentException.
	 */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
		Assert.isTrue(this.pageSize>0,"pageSize must large than 0");
	}


	public int getPageNo() {
		return pageNo;
	}

	/**
	 * As with setPageSize, a rejected page number is already stored when IllegalArgumentException
	 * is thrown.
	 */
	public void setPageNo(int curPage) {
		this.pageNo = curPage;
		Assert.isTrue(this.pageNo>0,"pageNo must large than 0");
	}


	public String getSortField() {
		return sortField;
	}


	public void setSortField(String sortField) {
		this.sortField = sortField;
	}


	public SortType getSortType() {
		return sortType;
	}


	public void setSortType(SortType sortType) {
		this.sortType = sortType;
	}


	public List<String> getReturnFields() {
		return returnFields;
	}


	/**
	 * Stores the caller's list reference, so later changes to that list show up here.
	 */
	public void setReturnFields(List<String> returnFields) {
		this.returnFields = returnFields;
	}


	public String getGroupByField() {
		return groupByField;
	}


	public void setGroupByField(String groupByField) {
		this.groupByField = groupByField;
	}


	public List<String> getFacetFields() {
		return facetFields;
	}


	public void setFacetFields(List<String> facetFields) {
		this.facetFields = facetFields;
	}


	/**
	 * Omits facetFields, so two settings that differ only in facets print the same.
	 */
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("SearchSetting [");
		if (sortField != null)
			builder.append("sortField=").append(sortField).append(", ");
		if (sortType != null)
			builder.append("sortType=").append(sortType).append(", ");
		builder.append("pageSize=").append(pageSize).append(", pageNo=")
				.append(pageNo).append(", ");
		if (returnFields != null)
			builder.append("returnFields=").append(returnFields).append(", ");
		if (groupByField != null)
			builder.append("groupByField=").append(groupByField);
		builder.append("]");
		return builder.toString();
	}


	/**
	 * Copies both lists into fresh lists, so adding fields to the clone leaves this setting
	 * unchanged. If either list was set to null, addAll throws NullPointerException.
	 */
	public SearchSetting cloneInstance(){
		SearchSetting newSetting=new SearchSetting();
		newSetting.facetFields.addAll(this.facetFields);
		newSetting.groupByField=groupByField;
		newSetting.pageNo=pageNo;
		newSetting.pageSize=pageSize;
		newSetting.returnFields.addAll(returnFields);
		newSetting.sortField=sortField;
		newSetting.sortType=sortType;
		return newSetting;
	}
}
