/*
 * Runs one SingleTableSearchInput against a backend; the constants name the Spring beans for the
 * full-text and database implementations.
 */
package com.ralvafen.pub.search.impl.singletable;

import com.ralvafen.pub.search.api.SearchResult;

public interface SingleTableSearchAPI {
    String SPRING_BEAN_NAME_FOR_FULLTEXT = "pub.search.FullTextSearchAPI";
    
    String SPRING_BEAN_NAME_FOR_DB = "pub.search.SingleDatabaseTableSearchAPI";
    
    SearchResult search(SingleTableSearchInput input);
}
