/*
 * Backs the JSF pages that edit a flow's navigation: one Navigation per WfFlow, holding
 * NavigationNodes, each holding NavigationPages that point at WfPageStates. The string id fields
 * come from the request. The getters for navigation, node and page reload from the service
 * whenever their id is set, and otherwise hand out an empty object for a form to fill.
 * showNavigation loads the flow named by flowId first. saveNavigation, saveNode and savePage then
 * persist in a TransactionTemplate using flowId, navigationId and navigationNodeId, and deletes
 * act on the current row of the node or page table.
 */
package com.ralvafen.pub.uic.webflow.webtool;

import com.ralvafen.foundation.commons.exceptions.GenericException;
import com.ralvafen.foundation.module.db.transaction.template.CallbackHandler;
import com.ralvafen.foundation.module.db.transaction.template.TransactionTemplate;
import com.ralvafen.foundation.web.taglib.base.FacesHelper;
import com.ralvafen.foundation.web.taglib.datatable.DataTable;
import com.ralvafen.pub.uic.metadata.model.Page;
import com.ralvafen.pub.uic.metadata.service.IPageService;
import com.ralvafen.pub.uic.metadata.service.impl.PageServiceImpl;
import com.ralvafen.pub.uic.webflow.model.Navigation;
import com.ralvafen.pub.uic.webflow.model.NavigationNode;
import com.ralvafen.pub.uic.webflow.model.NavigationPage;
import com.ralvafen.pub.uic.webflow.model.WfFlow;
import com.ralvafen.pub.uic.webflow.model.WfPageState;
import com.ralvafen.pub.uic.webflow.service.INavigationService;
import com.ralvafen.pub.uic.webflow.service.IWfFlowService;
import com.ralvafen.pub.uic.webflow.service.IWfPageStateService;
import com.ralvafen.pub.uic.webflow.service.WebflowConstants;
import com.ralvafen.pub.uic.webflow.service.impl.NavigationServiceImpl;
import com.ralvafen.pub.uic.webflow.service.impl.WfFlowServiceImpl;
import com.ralvafen.pub.uic.webflow.service.impl.WfPageStateServiceImpl;
import com.ralvafen.pub.uic.webtool.BasePage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.faces.FacesException;

import org.apache.commons.lang.StringUtils;

public class WfFlowNavigationController extends BasePage {

	private String flowId;

	private String navigationId;

	private String pageStateId;

	private String navigationNodeId;

    private String navigationPageId;
    
	/**
	 * Page being added; its page-state id is bound by the form and read back in savePage.
	 */
	private NavigationPage navigationPage;

	private INavigationService navigationService = new NavigationServiceImpl();

	private IWfFlowService flowService = new WfFlowServiceImpl();

	private IWfPageStateService pageStateService = new WfPageStateServiceImpl();

	private IPageService pageService = new PageServiceImpl();
	
	/**
	 * Navigation of the current flow, set by showNavigation or reloaded by getNavigation;
	 * getNavigationNodes reads its id.
	 */
	private Navigation navigation;

	private WfFlow wfFlow;

	public WfFlow getWfFlow() {
		return wfFlow;
	}

	public void setWfFlow(WfFlow wfFlow) {
		this.wfFlow = wfFlow;
	}	

	/**
	 * With navigationPageId set, each call reloads the page and replaces any earlier value.
	 * Otherwise it falls back to a new page holding an empty WfPageState, so a form can bind
	 * pageState.pageStateId, which savePage then reads.
	 */
	public NavigationPage getNavigationPage() {
		if (StringUtils.isNotBlank(navigationPageId)) {
			navigationPage = navigationService.findNavigationPageById(new Long(navigationPageId));
		}
		if (navigationPage == null) {
			navigationPage = new NavigationPage();
			navigationPage.setPageState(new WfPageState());
		}
		return navigationPage;
	}

	/**
	 * A lookup that returns null, like a blank id with no earlier value, falls through to a new
	 * empty Navigation.
	 */
	public Navigation getNavigation() {
		if (StringUtils.isNotBlank(navigationId)) {
			navigation = navigationService.findNavigationById(new Long(navigationId));
		}
		if (navigation == null) {
			navigation = new Navigation();
		}
		return navigation;
	}

	/**
	 * The field starts as a new node, so the fallback applies only when a lookup by id returns
	 * null.
	 */
	public NavigationNode getNavigationNode() {
		if (StringUtils.isNotBlank(navigationNodeId)) {
			navigationNode = navigationService.findNavigationNodeById(new Long(navigationNodeId));
		}
		if (navigationNode == null) {
			navigationNode = new NavigationNode();
		}
        return navigationNode;
    }

	public void setNavigation(Navigation navigation) {
		this.navigation = navigation;
	}

	public String getFlowId() {
		return flowId;
	}

	public void setFlowId(String flowId) {
		this.flowId = flowId;
	}

	public String getPageStateId() {
		return pageStateId;
	}

	public void setPageStateId(String pageStateId) {
		this.pageStateId = pageStateId;
	}

	/**
	 * Node bound by the add-node form, which saveNode attaches to the navigation; savePage and the
	 * id lookups replace it.
	 */
	private NavigationNode navigationNode = new NavigationNode();

	/**
	 * Stores the flow and its navigation for the following pages. The outcome is "addNavigation"
	 * when the flow has no navigation yet and "editNavigationNode" otherwise.
	 */
	public String showNavigation() throws Exception {
		WfFlow wf = flowService.findWfFlow(new Long(getFlowId()));
		wfFlow = wf;
		Navigation nav = wf.getNavigation();
		navigation = nav;
		if (navigation == null) {
			return "addNavigation";
		} else {
			return "editNavigationNode";
		}
	}

	public String editNavigation() {
		return "addNavigation";
	}

	/**
	 * Sets both sides of the flow–navigation link and saves both inside one transaction callback.
	 * Failures become a FacesException with an empty message.
	 */
	public String saveNavigation() {
		try {
			new TransactionTemplate().doInTransaction(new CallbackHandler() {
				public Object execute() throws GenericException {
					WfFlow wf = flowService.findWfFlow(new Long(getFlowId()));
					navigation.setFlow(wf);
					navigationService.saveNavigation(navigation);
					wf.setNavigation(navigation);
					flowService.saveWfFlow(wf);
					return null;
				}
			});
		} catch (Exception e) {
			throw new FacesException("", e);
		}

		return "editNavigationNode";
	}

	public String newNode() {
		return "addNode";
	}

	/**
	 * Reloads the navigation by navigationId, replacing the navigation field, and attaches the
	 * form-bound node to it before saving.
	 */
	public String saveNode() {
		try {
			new TransactionTemplate().doInTransaction(new CallbackHandler() {
				public Object execute() throws GenericException {
					navigation = navigationService.findNavigationById(new Long(getNavigationId()));
					navigationNode.setNavigation(navigation);
					navigationService.saveNavigationNode(navigationNode);
					return null;
				}
			});
		} catch (Exception e) {
			throw new FacesException("", e);
		}

		return "nodePages";
	}

	public String newPage() {
		return "newPage";
	}

	/**
	 * Attaches the form-bound page to the node named by navigationNodeId and to the page state
	 * chosen in the form, then saves it.
	 */
	public String savePage() {
		try {
			new TransactionTemplate().doInTransaction(new CallbackHandler() {
				public Object execute() throws GenericException {
					navigationNode = navigationService.findNavigationNodeById(new Long(getNavigationNodeId()));
					WfPageState pageState = pageStateService.findWfPageState(navigationPage.getPageState().getPageStateId());
					navigationPage.setNavigationNode(navigationNode);
					// The node's list gets the page too (as deletePage takes it out), so the node's pages
					// shown after saving include it even when the list was read earlier in the request.
					navigationNode.getNavigationPages().add(navigationPage);
					navigationPage.setPageState(pageState);
					navigationService.saveNavigationPage(navigationPage);
					return null;
				}
			});
		} catch (Exception e) {
			throw new FacesException("", e);
		}

		return "nodePages";
	}

	/**
	 * Removes the current row from its navigation's node list and clears its back-reference, saves
	 * the navigation and then deletes the node. Returns null, so the same view is shown again.
	 */
	public String deleteNode() {
		DataTable table1 = (DataTable) FacesHelper.getCurrentInstance().findComponent(
			"navigationNodeListTable");
		if (table1 != null) {
			final NavigationNode row = (NavigationNode) table1.getRowData();
			if (row != null) {

				try {
					new TransactionTemplate().doInTransaction(new CallbackHandler() {
						public Object execute() throws GenericException {
							Navigation nav = row.getNavigation();
							// Removal relies on NavigationNode equality, so the row must match an
							// element of the loaded list.
							nav.getNavigationNodes().remove(row);							
							row.setNavigation(null);
							navigationService.saveNavigation(nav);
							navigationService.deleteNavigationNode(row);
							return null;
						}
					});
				} catch (Exception e) {
					throw new FacesException("an error occurred while deleting navigation node",
						e);
				}
			}
		}
		return null;
	}

	/**
	 * Same unlink, save and delete order as deleteNode, applied to a page and its node.
	 */
	public String deletePage() {
		DataTable table1 = (DataTable) FacesHelper.getCurrentInstance().findComponent(
        		"navigationPageListTable");
		if (table1 != null) {
			final NavigationPage row = (NavigationPage) table1.getRowData();
			if (row != null) {

				try {
					new TransactionTemplate().doInTransaction(new CallbackHandler() {
						public Object execute() throws GenericException {
							NavigationNode node = row.getNavigationNode();
							node.getNavigationPages().remove(row);							
							row.setNavigationNode(null);
							navigationService.saveNavigationNode(node);
							navigationService.deleteNavigationPage(row);
							return null;
						}
					});
				} catch (Exception e) {
					throw new FacesException("an error occurred while deleting navigation node",
						e);
				}
			}
		}
		return null;
	}

	public String getNavigationId() {
		return navigationId;
	}

	public void setNavigationId(String navigationId) {
		this.navigationId = navigationId;
	}

	/**
	 * Reloads the navigation by the current navigation's id on each call, so the list reflects
	 * saves made earlier in the request; the navigation field must already be set.
	 */
	public List<NavigationNode> getNavigationNodes() {
		return navigationService.findNavigationById(navigation.getNavigationId()).getNavigationNodes();
	}

	public void setNavigationNode(NavigationNode navigationNode) {
		this.navigationNode = navigationNode;
	}

	/**
	 * Maps page-state id strings to page names for the flow's page steps that sit on no node yet;
	 * HashMap order is unspecified. Example: states 5 (page step), 6 (page step already on a node)
	 * and 7 (other type) give {"5" → name of 5}.
	 */
	public Map<String, String> getAllPageStatesByFlowId() {
		Map<String, String> names = new HashMap();
		List<WfPageState> states = pageStateService.getWfPageStatesByFlow(flowId);
		List<NavigationNode> nodes = getNavigation().getNavigationNodes();
		if (states != null && !states.isEmpty()) {
			WfPageState state = null;
			Iterator<WfPageState> iter = states.iterator();
			while (iter.hasNext()) {
				state = iter.next();
				// only page steps not yet placed on a navigation node
				if (WebflowConstants.STEP_TYPE_PAGE_STEP.equals(state.getStepType()) && !isStepExisted(nodes, state)) {
					names.put(state.getPageStateId().toString(), state.getPageName());
				}
			}
			
		}
		return names;
	}
	
	/**
	 * Scans every page of every node and returns on the first page whose state id, compared as int
	 * values, matches; the cost grows with nodes times pages for each state checked.
	 */
	protected boolean isStepExisted(List<NavigationNode> nodes, WfPageState state) {
		List<NavigationPage> pages;
		for (NavigationNode node : nodes) {
			pages = node.getNavigationPages();
			for (NavigationPage page : pages) {
				if (page.getPageState().getPageStateId().intValue() == state.getPageStateId().intValue()) {
					return true;
				}
			}
		}
		return false;
	}	
	
    /**
     * Maps every page's id string to its name for a selection list; an empty or null result gives
     * an empty map.
     */
    public Map<String, String> getAllPageNames() {
        Map<String, String> names = new HashMap();
        List<Page> pages = pageService.getAllPages();
        if (pages != null && !pages.isEmpty()) {
            Page page = null;
            Iterator<Page> iter = pages.iterator();
            while (iter.hasNext()) {
                page = iter.next();
                names.put(page.getPageId().toString(), page.getPageName());
            }            
        }
        return names;
    }
    
	public String getNavigationNodeId() {
		return navigationNodeId;
	}

	public void setNavigationNodeId(String navigationNodeId) {
		this.navigationNodeId = navigationNodeId;
	}

	public void setNavigationPage(NavigationPage navigationPage) {
		this.navigationPage = navigationPage;
	}
}
