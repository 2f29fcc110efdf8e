package com.ralvafen.pub.search.conf;

import java.util.Set;

public interface SingleTableSearchConfigurationAPI {

	public static final String SPRING_BEAN_NAME = "pub.search.SingleTableSearchConfigurationAPI";

	public SearchEntityInfo getSearchEntityInfo(String entityType);

	/**
	 * return the entity names configured in XML
	 */
	public Set<String> getAllSearchEntityTypes();

    /**
     * return the entity names configured in XML by index set name
     */
	public Set<String> getAllSearchEntityTypesByIndexSet(String idxSet);
}
