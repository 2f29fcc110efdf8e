package com.ralvafen.pub.search.api.extension;

import java.util.List;
import java.util.Map;

/**
 * 
 * <p>
 * <p>Title:SearchSecurityFilter.java</p>
 * <p>Description: used to retrieve current user security related filter criteria </p>
 */
public interface SearchSecurityFilter {
	
	/**
	 * Each key maps to a list of Long ids applying to the current user.
	 */
	Map<String,List<Long>> getSecurityFilterForCurrentUser();

}
