package com.ralvafen.pub.uic.integration.api;

import com.ralvafen.facesone.context.DataContext;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * Loads or creates the page's root object and stores it in DataContext under the top path segment,
 * where the delete handler reads it back.
 */
public class InitOrLoadActionHandler implements IActionHandler {

	private IPageOperation pageOpertion;

	private List<MethodInvoker> beforeInitOrLoadMethodList;

	private List<MethodInvoker> afterInitOrLoadMethodList;

	/**
	 * Before init or load of an object, this method will be invoked
	 * 
	 * @param bopName
	 * @param pageNodePath
	 * @param pageNodeId
	 * @param accessibleNodePath
	 */
	protected void beforeInitOrLoad(String bopName, String pageNodePath, Object pageNodeId,
			Set<String> accessibleNodePath) {
		// A null list means no hooks. Hooks get the id read from DataContext, which may be null.
		if (beforeInitOrLoadMethodList != null) {
			for (Iterator it = beforeInitOrLoadMethodList.iterator(); it.hasNext();) {
				MethodInvoker methodInvoker = (MethodInvoker) it.next();
				methodInvoker.invoke(new Object[] { bopName, pageNodePath, pageNodeId, accessibleNodePath });
			}
		}
	}

	/**
	 * This method is fired after initOrLoad
	 * 
	 * @param bopName
	 * @param pageNodePath
	 * @param pageNodeId
	 * @param accessibleNodePath
	 */
	protected void afterInitOrLoad(String bopName, String pageNodePath, Object pageNodeId,
			Set<String> accessibleNodePath) {
		// These hooks run before the object is put into DataContext, so reading the top path there
		// still returns the earlier value.
		if (afterInitOrLoadMethodList != null) {
			for (Iterator it = afterInitOrLoadMethodList.iterator(); it.hasNext();) {
				MethodInvoker methodInvoker = (MethodInvoker) it.next();
				methodInvoker.invoke(new Object[] { bopName, pageNodePath, pageNodeId, accessibleNodePath });
			}
		}
	}

	/**
	 * @return the afterInitOrLoadMethodList
	 */
	public List<MethodInvoker> getAfterInitOrLoadMethodList() {
		return afterInitOrLoadMethodList;
	}

	/**
	 * @param afterInitOrLoadMethodList the afterInitOrLoadMethodList to set
	 */
	public void setAfterInitOrLoadMethodList(List<MethodInvoker> afterInitOrLoadMethodList) {
		this.afterInitOrLoadMethodList = afterInitOrLoadMethodList;
	}

	/**
	 * @return the beforeInitOrLoadMethodList
	 */
	public List<MethodInvoker> getBeforeInitOrLoadMethodList() {
		return beforeInitOrLoadMethodList;
	}

	/**
	 * @param beforeInitOrLoadMethodList the beforeInitOrLoadMethodList to set
	 */
	public void setBeforeInitOrLoadMethodList(List<MethodInvoker> beforeInitOrLoadMethodList) {
		this.beforeInitOrLoadMethodList = beforeInitOrLoadMethodList;
	}

	/**
	 * @return the pageOpertion
	 */
	public IPageOperation getPageOpertion() {
		return pageOpertion;
	}

	/**
	 * @param pageOpertion the pageOpertion to set
	 */
	public void setPageOpertion(IPageOperation pageOpertion) {
		this.pageOpertion = pageOpertion;
	}

	/**
	 * 1. init or load data<br>
	 * 2. put into DataContext
	 * 
	 * 
	 * @see com.ralvafen.pub.uic.integration.api.IActionHandler#doAction(String, String, Set)
	 */
	public void doAction(String bopName, String pageNodePath, Set<String> accessibleNodePath) {
		// "policy.claims" gives "policy". The node id is read under KEY_PAGE_NODE_ID_PREFIX plus the
		// full page path and must be a String or null. Any other type throws ClassCastException.
		String topPath = StringUtils.substringBefore(pageNodePath, ".");

		// 1. get node id value from DataContext
		String pageNodeId = (String) DataContext.get(KEY_PAGE_NODE_ID_PREFIX + pageNodePath);

		// fire before called
		beforeInitOrLoad(bopName, pageNodePath, pageNodeId, accessibleNodePath);

		// 2. load data, or create new instance if node id is blank
		Object bopObject = pageOpertion.initOrLoad(bopName, pageNodePath, pageNodeId, accessibleNodePath);

		// fire after called
		afterInitOrLoad(bopName, pageNodePath, pageNodeId, accessibleNodePath);

		// 3. put into dataContext.
		DataContext.put(topPath, bopObject);
	}

}
