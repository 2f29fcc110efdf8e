/*
 * Declares lookup of search topic configurations by name, and listing of all topic names.
 */
package com.ralvafen.pub.search.conf;

import java.util.Set;

public interface TopicConfigurationAPI {

	public static final String SPRING_BEAN_NAME = "pub.search.TopicConfigurationAPI";

	public Set<String> getAllTopics();

	public SearchTopicConfig getSearchTopicConf(String topciName);

}
