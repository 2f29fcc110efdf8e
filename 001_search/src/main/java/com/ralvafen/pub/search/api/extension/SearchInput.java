package com.ralvafen.pub.search.api.extension;

import com.ralvafen.pub.search.api.SearchSetting;
import com.ralvafen.pub.search.api.criteria.SimpleExpression;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * <p>
 * <p>Title:SearchInput.java</p>
 * <p>Description:the search input parameter</p>
 */
public class SearchInput implements Serializable {
	
	/**
	 * Kept at 1; change it when a field change makes older serialized instances incompatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
     * the criteria to search
     */
	private SearchSetting setting = new SearchSetting();

	/**
     *  simple, easy-to-use expression condition. e.g "policy.status=AC and policy.fssc=10"
     */
	private List<SimpleExpression> condition;

	/**
	 * Defaults to false, meaning entity search against the current topic configuration.
	 */
	public boolean isGlobalSearch() {
		return globalSearch;
	}

	public void setGlobalSearch(boolean globalSearch) {
		this.globalSearch = globalSearch;
	}

	/**
	   false: current searchTopicConfig is configured for “Entity” search. 
	   true:　current user input is for global search
	   
	 */
	private boolean globalSearch=false;
	
	
	public List<SimpleExpression> getCondition() {
		return condition;
	}

	public void setCondition(List<SimpleExpression> condition) {
		this.condition = condition;
	}

	public SearchSetting getSetting() {
		return setting;
	}

	public void setSetting(SearchSetting setting) {
		this.setting = setting;
	}
	
	/**
	 * search keywords from user
     *  
     */
	private String searchKeyWords = null;
	
	public String getSearchKeyWords() {
		return searchKeyWords;
	}

	public void setSearchKeyWords(String searchKeyWords) {
		this.searchKeyWords = searchKeyWords;
	}

	/**
	 * the entity type from UI user selection
	 * 
	 */
	private String selectedEntityName;////entitytype name
	/**
	 * Reads selectedEntityName; the matching setter is setSelectedEntityName, not
	 * setSelectedEntityType.
	 */
	public String getSelectedEntityType() {
		return selectedEntityName;
	}
	public void setSelectedEntityName(String entityType) {
		this.selectedEntityName = entityType;
	}
	
	
	
	
	
	/**
	 * Null members are left out, so an input with only a setting prints "SearchInput [setting=...,
	 * ]".
	 */
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("SearchInput [");
		if (setting != null) {
			builder.append("setting=").append(setting).append(", ");
		}

		if (condition != null) {
			builder.append("condition=").append(condition).append(", ");
		}

		if (searchKeyWords != null) {
			builder.append("searchKeyWords=").append(searchKeyWords)
					.append(", ");
		}
		
		if (selectedEntityName != null) {
			builder.append("selectedEntityType=").append(selectedEntityName);
		}

		builder.append("]");
		return builder.toString();
	}

	
}
