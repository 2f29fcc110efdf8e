package com.ralvafen.pub.uic.integration.api;

import java.util.Set;

/**
 * The delete handler calls check, then loadPageNodeId once per node, then delete with the
 * collected ids. InitOrLoadActionHandler passes initOrLoad the id found in DataContext, which may
 * be null, meaning a new instance.
 */
public interface IPageOperation {

	/**
	 * Called by save and delete action handler, used to do check
	 * 
	 * @param bopName
	 * @param boInstance
	 * @param pageNodePath
	 * @param accessibleNodePath
	 */
	public void check(String bopName, Object boInstance, String pageNodePath, Set<String> accessibleNodePath);

	/**
	 * Load the page node id of the given entity
	 * 
	 * @param bopName
	 * @param pageNodePath
	 * @param eneity
	 * @return the page node id
	 */
	public String loadPageNodeId(String bopName, String pageNodePath, Object eneity);

	/**
	 * try to load page node based on page node Id, if node Id is null, this method shall return a new instance of node.
	 * 
	 * @param bopName
	 * @param pageNodeId
	 * @param pageNodePath
	 * @param accessibleNodePath
	 * @return
	 */
	public Object initOrLoad(String bopName, String pageNodePath, String pageNodeId, Set<String> accessibleNodePath);

	/**
	 * Save or update the page node of the given instance
	 * 
	 * @param bopName
	 * @param boInstance
	 * @param accessibleNodePath
	 * @param pageNodePath
	 * @return
	 */
	public Object saveOrUpdate(String bopName, Object boInstance, String pageNodePath, Set<String> accessibleNodePath);

	/**
	 * Delete the page nodes with the given ids
	 * 
	 * @param bopName
	 * @param pageNodePath
	 * @param deletingNodeIdValues
	 */
	public void delete(String bopName, String pageNodePath, Set<String> deletingNodeIdValues);

}
