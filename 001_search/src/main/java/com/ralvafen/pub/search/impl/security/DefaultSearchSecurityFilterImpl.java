/*
 * Supplies the record-level security filter for the current user; this implementation returns a
 * new, empty map, which the topic search treats as no record filter.
 */
package com.ralvafen.pub.search.impl.security;

import com.ralvafen.pub.search.api.extension.SearchSecurityFilter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultSearchSecurityFilterImpl implements SearchSecurityFilter {

	@Override
	public Map<String, List<Long>> getSecurityFilterForCurrentUser() {
		Map<String, List<Long>> filters = new HashMap<String, List<Long>>();
		return filters;
	}

}
