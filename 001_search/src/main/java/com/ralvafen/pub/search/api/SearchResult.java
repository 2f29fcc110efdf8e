/*
 * Holds one page of a search answer, filled by the search code through the setters. totalCount is
 * the full hit count, not the size of this page. groupedResults stays null unless the search was
 * grouped. Both lists start empty, so a search with no hits gives empty lists rather than null.
 */
package com.ralvafen.pub.search.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One page of search results: total hit count, the records of the page, facet counts and, when
 * grouped, the groups (null otherwise).
 */
public class SearchResult implements Serializable {
	private static final long serialVersionUID = 1L;

	private long totalCount = 0;

	private List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();

	private List<FacetResult> facetResults = new ArrayList<FacetResult>();

	private GroupedResults groupedResults = null;

	public long getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(long totalCount) {
		this.totalCount = totalCount;
	}

	public List<Map<String, Object>> getRecords() {
		return records;
	}

	public void setRecords(List<Map<String, Object>> records) {
		this.records = records;
	}

	public List<FacetResult> getFacetResults() {
		return facetResults;
	}

	public void setFacetResults(List<FacetResult> facetResults) {
		this.facetResults = facetResults;
	}

	public GroupedResults getGroupedResults() {
		return groupedResults;
	}

	public void setGroupedResults(GroupedResults groupedResults) {
		this.groupedResults = groupedResults;
	}
}
