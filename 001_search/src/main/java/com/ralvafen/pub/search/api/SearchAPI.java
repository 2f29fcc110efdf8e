/*
 * Declares the search entry points. The two overloads differ only in how filters are given, as one
 * condition string or as a list of SimpleExpression objects, and getSearchFeatures reports what an
 * entity supports.
 */
package com.ralvafen.pub.search.api;

import com.ralvafen.pub.search.api.criteria.SimpleExpression;
import com.ralvafen.pub.search.impl.ComplexSearchCondition;

import java.util.List;
import java.util.Map;

public interface SearchAPI{

	public SearchResult search(String entityName,String queryString,String queryConditionString,SearchSetting setting,Map<String,ComplexSearchCondition> complexConditions);
	
	public SearchResult search(String entityName,String queryString,List<SimpleExpression> boolExpressions,SearchSetting setting,Map<String,ComplexSearchCondition> complexConditions);
	
	public SearchFeatures getSearchFeatures(String entityName);
}
