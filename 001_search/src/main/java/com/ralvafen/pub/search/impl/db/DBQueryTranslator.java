package com.ralvafen.pub.search.impl.db;

import com.ralvafen.pub.search.conf.SearchEntityInfo;
import com.ralvafen.pub.search.impl.ComplexSearchCondition;

import java.util.Map;

/**
 * It will translate criterias represented by ComplexSearchCondition to db
 * query string as the "WHERE" part of a SQL Statement
 *
 */

public interface DBQueryTranslator{
    
    public String toQueryString(ComplexSearchCondition condition, SearchEntityInfo entityConf,Map<String, Object> sqlParams);

}
