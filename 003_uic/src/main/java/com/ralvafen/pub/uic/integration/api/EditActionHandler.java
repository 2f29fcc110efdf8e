package com.ralvafen.pub.uic.integration.api;

import com.ralvafen.facesone.context.DataContext;

import java.util.Set;

import javax.faces.context.FacesContext;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.jsf.FacesContextUtils;

/**
 * Default edit action handler: <br>
 * <br>
 * - call IDatasetProvider.getListObjectNodePath(String) to get node path <br>
 * - call IPageOperation.loadPageNodeId(String, String, Object) to get node Id<br>
 * - put the node Id into DataContext directly<br>
 */
public class EditActionHandler implements IActionHandler {

	private IPageOperation pageOpertion;

	private IDatasetProvider datasetProvider;

	/**
	 * 
	 * @see com.ralvafen.pub.uic.integration.api.IActionHandler#doAction(String, String, Set)
	 */
	public void doAction(String bopName, String pageNodePath, Set<String> accessibleNodePath) {
		// 1. get edit node from DataContext
		String editNodePath = (String) DataContext.get(IActionHandler.KEY_PAGE_EDIT_NODE_PATH);
		// Both edit keys are read from DataContext and must be set before this handler runs.
		Object editingNode = DataContext.get(IActionHandler.KEY_PAGE_EDIT_NODE);

		// 2. call IDatasetProvider to get page node path
		String listObjectNodePath = datasetProvider.getListObjectNodePath(editNodePath);

		// Asserts run only when assertions are enabled. The id is then stored under
		// KEY_PAGE_NODE_ID_PREFIX plus the list object path, the same key form
		// InitOrLoadActionHandler reads a node id from.
		assert (StringUtils.isNotBlank(listObjectNodePath));

		// 3. call pageOpertion to get node Id
		Object listObjectNodeId = pageOpertion.loadPageNodeId(bopName, listObjectNodePath, editingNode);

		// 4. put node id into DataContext
		DataContext.put(KEY_PAGE_NODE_ID_PREFIX + listObjectNodePath, listObjectNodeId);
	}

	/**
	 * The web application context serves as the bean factory.
	 */
	protected BeanFactory getBeanFactory(FacesContext facesContext) {
		return getWebApplicationContext(facesContext);
	}

	protected WebApplicationContext getWebApplicationContext(FacesContext facesContext) {
		// Throws IllegalStateException when no root web application context is registered.
		return FacesContextUtils.getRequiredWebApplicationContext(facesContext);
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

}
