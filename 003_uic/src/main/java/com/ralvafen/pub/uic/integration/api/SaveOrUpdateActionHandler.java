/*
 * Runs a save-or-update action for one page node. It fetches the top-level business object from
 * DataContext, checks and saves it through an IPageOperation, and wraps that check and save in
 * four configurable stages of MethodInvoker hooks. Each hook list runs in list order with the same
 * four arguments, and a null list skips its stage. After saving, the result is stored back in
 * DataContext, and the node's id, read from the saved object through a JSF value binding, is
 * stored beside it. The page operation must be set before doAction runs.
 */
package com.ralvafen.pub.uic.integration.api;

import com.ralvafen.facesone.context.DataContext;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.faces.application.Application;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;

import org.apache.commons.lang.StringUtils;

/**
 * <p>
 * This action handler provides facility to check the data of page and save them to the corresponding bean.
 */
public class SaveOrUpdateActionHandler implements IActionHandler  {

	/**
	 * doAction calls this with no null check, so it must be set before any action runs.
	 */
	private IPageOperation pageOpertion;
	/**
	 * Each of the four hook lists is optional. Null means its stage does nothing.
	 */
	private List<MethodInvoker> beforeCheckMethodList;
	private List<MethodInvoker> afterCheckMethodList;
	private List<MethodInvoker> beforeSaveOrUpdateMethodList;
	private List<MethodInvoker> afterSaveOrUpdateMethodList;
	
	protected void beforeCheck(  String bopName, Object bopObject  , String pageNodePath, Set<String> accessibleNodePath  ) {
		if( beforeCheckMethodList != null ){
			for( Iterator it = beforeCheckMethodList.iterator(); it.hasNext();  ){
				MethodInvoker methodInvoker = (MethodInvoker)it.next();
				// Each hook receives an array ordered as bopName, bopObject, pageNodePath,
				// accessibleNodePath. The other three stages pass the same order.
				methodInvoker.invoke(new Object[]{bopName, bopObject, pageNodePath, accessibleNodePath});
			}			
		}else{
			return;
		} 
	}
	
	protected void afterCheck( String bopName, Object bopObject  , String pageNodePath, Set<String> accessibleNodePath ) {
		if( afterCheckMethodList != null ){
			for( Iterator it = afterCheckMethodList.iterator(); it.hasNext();  ){
				MethodInvoker methodInvoker = (MethodInvoker)it.next();
				methodInvoker.invoke(new Object[]{bopName, bopObject, pageNodePath, accessibleNodePath});
			}
		}else{
			return;
		}
		 
	}
	
	protected void beforeSaveOrUpdate(  String bopName, Object bopObject  , String pageNodePath, Set<String> accessibleNodePath  ) {
		if( beforeSaveOrUpdateMethodList != null ){
			for( Iterator it = beforeSaveOrUpdateMethodList.iterator(); it.hasNext();  ){
				MethodInvoker methodInvoker = (MethodInvoker)it.next();
				methodInvoker.invoke(new Object[]{bopName, bopObject, pageNodePath, accessibleNodePath});
			}
		}else{
			return;
		}
		
	}
	
	protected void afterSaveOrUpdate( String bopName, Object bopObject, String pageNodePath,  Set<String> accessibleNodePath ) {
		if( afterSaveOrUpdateMethodList != null ){
			for( Iterator it = afterSaveOrUpdateMethodList.iterator(); it.hasNext();  ){
				MethodInvoker methodInvoker = (MethodInvoker)it.next();
				methodInvoker.invoke(new Object[]{bopName, bopObject, pageNodePath, accessibleNodePath});
			}
		}else{
			return;
		}
	}

	
	
	public List<MethodInvoker> getAfterCheckMethodList() {
		return afterCheckMethodList;
	}

	public void setAfterCheckMethodList(List<MethodInvoker> afterCheckMethodList) {
		this.afterCheckMethodList = afterCheckMethodList;
	}

	public List<MethodInvoker> getAfterSaveOrUpdateMethodList() {
		return afterSaveOrUpdateMethodList;
	}

	public void setAfterSaveOrUpdateMethodList(
			List<MethodInvoker> afterSaveOrUpdateMethodList) {
		this.afterSaveOrUpdateMethodList = afterSaveOrUpdateMethodList;
	}

	public List<MethodInvoker> getBeforeCheckMethodList() {
		return beforeCheckMethodList;
	}

	public void setBeforeCheckMethodList(List<MethodInvoker> beforeCheckMethodList) {
		this.beforeCheckMethodList = beforeCheckMethodList;
	}

	public List<MethodInvoker> getBeforeSaveOrUpdateMethodList() {
		return beforeSaveOrUpdateMethodList;
	}

	public void setBeforeSaveOrUpdateMethodList(
			List<MethodInvoker> beforeSaveOrUpdateMethodList) {
		this.beforeSaveOrUpdateMethodList = beforeSaveOrUpdateMethodList;
	}

	public IPageOperation getPageOpertion() {
		return pageOpertion;
	}



	public void setPageOpertion(final IPageOperation pageOpertion) {
		this.pageOpertion = pageOpertion;
	}



	public void doAction(String bopName, String pageNodePath, Set<String> accessibleNodePath) {
		// The top path is the text before the first dot, so "order.lines.item" gives "order", and
		// a path with no dot is used whole. The object for the whole page is kept under that key.
		String topPath = StringUtils.substringBefore(pageNodePath, ".");
		Object bopObject = DataContext.get(topPath);
		
		this.beforeCheck(bopName, bopObject, pageNodePath, accessibleNodePath);
		// Any exception propagates, so a failure in the check or its hooks stops the action before
		// anything is saved or stored.
		this.pageOpertion.check(bopName, bopObject, pageNodePath, accessibleNodePath);
		this.afterCheck(bopName, bopObject, pageNodePath, accessibleNodePath);
		this.beforeSaveOrUpdate(bopName, bopObject, pageNodePath, accessibleNodePath);
		// The object returned by saveOrUpdate replaces the original, so the after-save hooks and
		// DataContext see the returned instance.
		bopObject = this.pageOpertion.saveOrUpdate(bopName, bopObject, pageNodePath, accessibleNodePath);
		this.afterSaveOrUpdate(bopName, bopObject, pageNodePath, accessibleNodePath);
		DataContext.put(topPath, bopObject);
		
		FacesContext context = FacesContext.getCurrentInstance();
		Application app = context.getApplication();
		// The EL expression uses the full node path, for example "#{order.lines}", so it reads the
		// nested object for this node after the save.
		ValueBinding vb = app.createValueBinding("#{"+pageNodePath+"}");
		Object boInstance = vb.getValue(context);
		String nodeIdValue = this.pageOpertion.loadPageNodeId(bopName, pageNodePath, boInstance);
		// The node id is stored under KEY_PAGE_NODE_ID_PREFIX plus the full path, while the object
		// itself sits under the top path.
		DataContext.put(KEY_PAGE_NODE_ID_PREFIX + pageNodePath, nodeIdValue);
	}

}
