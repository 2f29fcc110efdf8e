/*
 * Deprecated common contract for search input holders, each exposing a search setting and a
 * selected entity name; AdvancedSearchInput and GlobalSearchInput implement it.
 */
package com.ralvafen.pub.search.impl.legacy;

import com.ralvafen.pub.search.api.SearchSetting;

/**
 * Interface to capture the user search input parameters
 * 
 */
@Deprecated
public interface SearchInputInterface {
	public com.ralvafen.pub.search.api.SearchSetting getSetting();
	public void setSetting(com.ralvafen.pub.search.api.SearchSetting setting);
	
	public String getSelectedEntityName();
	public void setSelectedEntityName(String entityName);

}
