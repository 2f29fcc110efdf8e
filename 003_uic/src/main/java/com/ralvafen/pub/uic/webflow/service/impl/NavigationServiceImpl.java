/*
 * Implements the navigation service by handing each operation straight to a NavigationDaoImpl.
 * Saves and deletes of navigations, nodes and pages all go through the DAO's save and delete
 * calls, and each finder returns whatever the DAO returns.
 */
package com.ralvafen.pub.uic.webflow.service.impl;

import com.ralvafen.pub.uic.webflow.dao.INavigationDao;
import com.ralvafen.pub.uic.webflow.dao.impl.NavigationDaoImpl;
import com.ralvafen.pub.uic.webflow.model.Navigation;
import com.ralvafen.pub.uic.webflow.model.NavigationNode;
import com.ralvafen.pub.uic.webflow.model.NavigationPage;
import com.ralvafen.pub.uic.webflow.service.INavigationService;

import java.util.List;

public class NavigationServiceImpl implements
		INavigationService {

	/**
	 * Each service instance builds its own DAO, so every new NavigationServiceImpl, such as the
	 * one created per call in NavigationBarDatasourceUICProvider, also gets a new DAO.
	 */
	private INavigationDao navigationDAO = new NavigationDaoImpl();
	
	/**
	 * The DAO's save is called with a Navigation here and with a node or page in the node and page
	 * methods; the same applies to delete.
	 */
	public void saveNavigation(Navigation navigation) {
		navigationDAO.save(navigation);
	}

	public void deleteNavigation(Navigation navigation) {
		navigationDAO.delete(navigation);
	}

	/**
	 * Passes the id through unchanged; a null or unknown id is handled, or not, by the DAO.
	 */
	public Navigation findNavigationById(Long navigationId) {
		return navigationDAO.findNavigationById(navigationId); 
	}

	public List<Navigation> findAllNavigations() {
		return navigationDAO.findAllNavigations();
	}

	public List<NavigationNode> findNodesByNavigationId(Long navigationId) {
		return null;		
	}

	public void saveNavigationNode(NavigationNode navigationNode) {
		navigationDAO.save(navigationNode);
	}

	public void deleteNavigationNode(NavigationNode navigationNode) {
		navigationDAO.delete(navigationNode);		
	}

	public NavigationNode findNavigationNodeById(Long navigationNodeId) {
		return navigationDAO.findNavigationNodeById(navigationNodeId);
	}

	public List<NavigationNode> findAllNavigationNodes() {
		return navigationDAO.findAllNavigationNodes();
	}

	public void saveNavigationPage(NavigationPage navigationPage) {
		navigationDAO.save(navigationPage);
	}

	public void deleteNavigationPage(NavigationPage navigationPage) {
		navigationDAO.delete(navigationPage);		
	}

	public NavigationPage findNavigationPageById(Long navigationPageId) {
		return navigationDAO.findNavigationPageById(navigationPageId);
	}

	public List<NavigationPage> findAllNavigationPages() {
		return navigationDAO.findAllNavigationPages();
	}

}
