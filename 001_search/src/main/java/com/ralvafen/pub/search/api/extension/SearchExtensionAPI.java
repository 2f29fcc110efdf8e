package com.ralvafen.pub.search.api.extension;

import com.ralvafen.pub.search.api.SearchResult;
import com.ralvafen.pub.search.conf.SearchTopicConfig;
import com.ralvafen.pub.search.impl.ComplexSearchCondition;

import java.util.Map;

/**
 * 
 * <p>
 * <p>Title:SearchExtensionAPI.java</p>
 */
public interface SearchExtensionAPI {
	/**
	 * Bean name under which the single-table search topic implementation is registered; callers
	 * look it up by this exact string.
	 */
	public static final String SINGLE_TABLE_SEARCH_TOPIC_IMPL_BEAN = "pub.search.SingleTableSearchTopic";
    
	/**
	 * top level API to execute a search 
	 * @param searchInput
	 * @param topicConfig
	 * @param securityFilter
	 * @return
	 */
	SearchResult search(SearchInput searchInput, SearchTopicConfig topicConfig, Map<String,ComplexSearchCondition> securityFilter);


}
