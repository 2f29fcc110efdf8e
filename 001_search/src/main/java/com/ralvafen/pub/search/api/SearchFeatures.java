/*
 * Reports what a search backend supports, per entity list, including grouping, faceting and fuzzy
 * length.
 */
package com.ralvafen.pub.search.api;

import java.util.List;

public interface SearchFeatures {
	public List<String> getEntityNames();
	
	public boolean isSupportGlobalSearch();
	
	
	public boolean isSupportResultGrouping();
	
	
	public boolean isSupportFacetCounting();
	
	
	
	public int getMinFuzzyMatchLength();
}
