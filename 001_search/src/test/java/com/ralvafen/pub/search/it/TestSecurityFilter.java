package com.ralvafen.pub.search.it;

import com.ralvafen.pub.search.api.extension.SearchSecurityFilter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Test filter: the owned ids the current test gives (none by default). */
public class TestSecurityFilter implements SearchSecurityFilter {
	private Map<String, List<Long>> filters = new HashMap<String, List<Long>>();

	public void setFilters(Map<String, List<Long>> filters) {
		this.filters = filters;
	}

	@Override
	public Map<String, List<Long>> getSecurityFilterForCurrentUser() {
		return filters;
	}
}
