/*
 * Declares one operation that turns a complex search condition, its entity configuration and a map
 * of named conditions into a query string.
 */
package com.ralvafen.pub.search.impl.fulltext;

import com.ralvafen.pub.search.conf.SearchEntityInfo;
import com.ralvafen.pub.search.impl.ComplexSearchCondition;

import java.util.Map;

public abstract interface FullTextQueryTranslator
{
  public abstract String toQueryString(ComplexSearchCondition condition, SearchEntityInfo entityInfo, Map<String, ComplexSearchCondition> conditionsMap);
}
