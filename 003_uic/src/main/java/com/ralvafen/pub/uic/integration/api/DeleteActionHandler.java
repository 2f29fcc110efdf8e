package com.ralvafen.pub.uic.integration.api;

import com.ralvafen.facesone.context.DataContext;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * Runs check, then delete, firing optional invoker lists before and after each step. A list left
 * null is skipped.
 */
public class DeleteActionHandler implements IActionHandler {

	private IPageOperation pageOpertion;

	private IDatasetProvider datasetProvider;

	private List<MethodInvoker> beforeCheckMethodList;

	private List<MethodInvoker> afterCheckMethodList;

	private List<MethodInvoker> beforeDeleteMethodList;

	private List<MethodInvoker> afterDeleteMethodList;

	/**
	 * Before the data is checked for delete, it will fire this event
	 * 
	 * @param bopName
	 * @param boInstance
	 * @param pageNodePath
	 * @param accessibleNodePath
	 */
	protected void beforeCheck(String bopName, Object boInstance, String pageNodePath, Set<String> accessibleNodePath) {
		if (beforeCheckMethodList != null) {
			for (Iterator it = beforeCheckMethodList.iterator(); it.hasNext();) {
				MethodInvoker methodInvoker = (MethodInvoker) it.next();
				// Every check invoker gets these four arguments in this order. Reordering them
				// changes what each configured invoker receives.
				methodInvoker.invoke(new Object[] { bopName, boInstance, pageNodePath, accessibleNodePath });
			}
		}
	}

	/**
	 * When finish checking, it will fire this event
	 * 
	 * @param bopName
	 * @param boInstance
	 * @param pageNodePath
	 * @param accessibleNodePath
	 */
	protected void afterCheck(String bopName, Object boInstance, String pageNodePath, Set<String> accessibleNodePath) {
		if (afterCheckMethodList != null) {
			for (Iterator it = afterCheckMethodList.iterator(); it.hasNext();) {
				MethodInvoker methodInvoker = (MethodInvoker) it.next();
				methodInvoker.invoke(new Object[] { bopName, boInstance, pageNodePath, accessibleNodePath });
			}
		}
	}

	/**
	 * Fired before the nodes are deleted
	 * 
	 * @param bopName
	 * @param pageNodePath
	 * @param deletingNodeIdValues
	 */
	protected void beforeDelete(String bopName, String pageNodePath, Set deletingNodeIdValues) {
		if (beforeDeleteMethodList != null) {
			for (Iterator it = beforeDeleteMethodList.iterator(); it.hasNext();) {
				MethodInvoker methodInvoker = (MethodInvoker) it.next();
				// Delete invokers get three arguments, and the path is the list object path
				// resolved in doAction, not the page node path.
				methodInvoker.invoke(new Object[] { bopName, pageNodePath, deletingNodeIdValues });
			}
		}
	}

	/**
	 * Fired after delete
	 * 
	 * @param bopName
	 * @param pageNodePath
	 * @param deletingNodeIdValues
	 */
	protected void afterDelete(String bopName, String pageNodePath, Set deletingNodeIdValues) {
		if (afterDeleteMethodList != null) {
			for (Iterator it = afterDeleteMethodList.iterator(); it.hasNext();) {
				MethodInvoker methodInvoker = (MethodInvoker) it.next();
				methodInvoker.invoke(new Object[] { bopName, pageNodePath, deletingNodeIdValues });
			}
		}
	}

	/**
	 * @return the afterCheckMethodList
	 */
	public List<MethodInvoker> getAfterCheckMethodList() {
		return afterCheckMethodList;
	}

	/**
	 * @param afterCheckMethodList the afterCheckMethodList to set
	 */
	public void setAfterCheckMethodList(List<MethodInvoker> afterCheckMethodList) {
		this.afterCheckMethodList = afterCheckMethodList;
	}

	/**
	 * @return the beforeCheckMethodList
	 */
	public List<MethodInvoker> getBeforeCheckMethodList() {
		return beforeCheckMethodList;
	}

	/**
	 * @param beforeCheckMethodList the beforeCheckMethodList to set
	 */
	public void setBeforeCheckMethodList(List<MethodInvoker> beforeCheckMethodList) {
		this.beforeCheckMethodList = beforeCheckMethodList;
	}

	/**
	 * @return the afterDeleteMethodList
	 */
	public List<MethodInvoker> getAfterDeleteMethodList() {
		return afterDeleteMethodList;
	}

	/**
	 * @param afterInitOrLoadMethodList the afterDeleteMethodList to set
	 */
	public void setAfterDeleteMethodList(List<MethodInvoker> afterInitOrLoadMethodList) {
		this.afterDeleteMethodList = afterInitOrLoadMethodList;
	}

	/**
	 * @return the beforeDeleteMethodList
	 */
	public List<MethodInvoker> getBeforeDeleteMethodList() {
		return beforeDeleteMethodList;
	}

	/**
	 * @param beforeInitOrLoadMethodList the beforeDeleteMethodList to set
	 */
	public void setBeforeDeleteMethodList(List<MethodInvoker> beforeInitOrLoadMethodList) {
		this.beforeDeleteMethodList = beforeInitOrLoadMethodList;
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
	 * @return the datasetProvider
	 */
	public IDatasetProvider getDatasetProvider() {
		return datasetProvider;
	}

	/**
	 * @param datasetProvider the datasetProvider to set
	 */
	public void setDatasetProvider(IDatasetProvider datasetProvider) {
		this.datasetProvider = datasetProvider;
	}

	/**
	 * 
	 * @see com.ralvafen.pub.uic.integration.api.IActionHandler#doAction(String, String, Set)
	 */
	public void doAction(String bopName, String pageNodePath, Set<String> accessibleNodePath) {
		// The top path is the first segment: "policy.claims.item" gives "policy". A path with no
		// dot is used whole.
		String topPath = StringUtils.substringBefore(pageNodePath, ".");
		// The root object is read from DataContext under the top path, the key
		// InitOrLoadActionHandler stores it under.
		Object bopObject = DataContext.get(topPath);

		// do check first
		beforeCheck(bopName, bopObject, pageNodePath, accessibleNodePath);
		// The check runs before any node id is loaded. If it throws, nothing is deleted.
		pageOpertion.check(bopName, bopObject, pageNodePath, accessibleNodePath);
		afterCheck(bopName, bopObject, pageNodePath, accessibleNodePath);

		// do delete
		Set deletingNodes = (Set) DataContext.get(IActionHandler.KEY_PAGE_DELETE_NODES);

		// Both delete keys must be set in DataContext before this handler runs. The nodes entry
		// must be a Set and the path entry a String.
		String deletingNodePath = (String) DataContext.get(IActionHandler.KEY_PAGE_DELETE_NODE_PATH);

		// A HashSet drops duplicate ids, so two rows that map to the same id are passed to delete
		// once.
		Set<String> deletingNodeIdValues = new HashSet<String>();

		// resolve the list object node path of the dataset the nodes are deleted from
		String bridgeBOPath = datasetProvider.getListObjectNodePath(deletingNodePath);

		// A null nodes entry throws here. An empty set still fires both delete events and calls
		// delete with no ids.
		for (Object node : deletingNodes) {
			String nodeId = pageOpertion.loadPageNodeId(bopName, bridgeBOPath, node);
			deletingNodeIdValues.add(nodeId);
		}

		// Hooks and delete get the list object path so ids and path refer to the same node level.
		beforeDelete(bopName, bridgeBOPath, deletingNodeIdValues);

		pageOpertion.delete(bopName, bridgeBOPath, deletingNodeIdValues);

		// fire after record is deleted
		afterDelete(bopName, bridgeBOPath, deletingNodeIdValues);
	}

}
