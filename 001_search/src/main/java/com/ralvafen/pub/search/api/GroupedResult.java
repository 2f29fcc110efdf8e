package com.ralvafen.pub.search.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One group of a grouped search: the group value, its total hit count and the records of the page
 * inside the group.
 */
public class GroupedResult implements Serializable {
	private static final long serialVersionUID = 1L;

	// read directly by GroupedResults
	String groupValue = null;

	private long totalCount = 0;

	private List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();

	public String getGroupValue() {
		return groupValue;
	}

	public void setGroupValue(String groupValue) {
		this.groupValue = groupValue;
	}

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

	public String toString() {
		return new StringBuilder(String.valueOf(groupValue)).append("(").append(totalCount).append(")")
				.append(records).toString();
	}
}
