/*
 * Holds the input of a keyword search: the keyword string, the selected entity name and the search
 * setting. It implements SearchInputInterface and is Serializable.
 */
package com.ralvafen.pub.search.impl.legacy;

import com.ralvafen.pub.search.api.SearchSetting;

import java.io.Serializable;

/**
 * Define the global search info.
 * 
 */
public class GlobalSearchInput implements SearchInputInterface, Serializable {
    /**
     * serial version UID
     */
    private static final long serialVersionUID = 1L;

	/**
	 * The default instance keeps getSetting non-null unless a caller sets null.
	 */
	private com.ralvafen.pub.search.api.SearchSetting setting = new com.ralvafen.pub.search.api.SearchSetting();

	public com.ralvafen.pub.search.api.SearchSetting getSetting() {
		return setting;
	}

	public void setSetting(com.ralvafen.pub.search.api.SearchSetting setting) {
		this.setting = setting;
	}
	
    /**
     * The keywords stay null until set; nothing here trims or validates them.
     */
    private String searchKeyWords = null;

    public String getSearchKeyWords() {
        return searchKeyWords;
    }

    public void setSearchKeyWords(String searchKeyWords) {
        this.searchKeyWords = searchKeyWords;
    }
	/**
	 * The interface's entity name is stored in a field named selectedEntityType.
	 */
	private String selectedEntityType;
	public String getSelectedEntityName() {
		return selectedEntityType;
	}
	public void setSelectedEntityName(String entityType) {
		selectedEntityType = entityType;
	}
	@Override
	public String toString() {
		// The text includes all three values, with the setting rendered by its own toString.
		return new StringBuilder("GlobalSearchInput [setting=").append(setting)
				.append(", searchKeyWords=").append(searchKeyWords)
				.append(", selectedEntityType=").append(selectedEntityType)
				.append("]").toString();
	}
}
