package com.ralvafen.pub.uic.webflow.dao;

import com.ralvafen.pub.uic.webflow.model.Navigation;
import com.ralvafen.pub.uic.webflow.model.NavigationNode;
import com.ralvafen.pub.uic.webflow.model.NavigationPage;

import java.util.List;

/**
 * Data access for Navigation, NavigationNode and NavigationPage. add and save are overloaded on
 * the three entity types, and the overload is picked at compile time, so a bare null argument is
 * ambiguous and will not compile. In NavigationDaoImpl, add and save behave the same: both call
 * saveOrUpdate. The find-by-id methods return null when no row has that id, because they use
 * Session.get.
 */
public interface INavigationDao {
	
	/////////////////////////////////////////////////////////////////
	// Navigation
		
	/**
     * save a navigation entity
     * 
     * @param navigation
     */
    public void add(Navigation navigation);
    
    /**
     * save and attach the navigation
     * 
     * @param navigation
     */
    public void save(Navigation navigation);

    /**
     * delete a navigation
     * 
     * @param navigation
     */
    public void delete(Navigation navigation);

    /**
     * find the navigation by id.
     * 
     * @param navigationId
     * @return
     */
    public Navigation findNavigationById(Long navigationId);
    
    /**
     * find all the navigations.
     * 
     * @return
     */
    public List<Navigation> findAllNavigations();
    
    
    /////////////////////////////////////////////////////////////////
    // NavigationNode
		
	/**
     * save a navigationNode entity
     * 
     * @param navigationNode
     */
    public void add(NavigationNode navigationNode);
    
    /**
     * save and attach the navigationNode
     * 
     * @param navigationNode
     */
    public void save(NavigationNode navigationNode);

    /**
     * delete a navigationNode
     * 
     * @param navigationNode
     */
    public void delete(NavigationNode navigationNode);

    /**
     * find the navigationNode by id.
     * 
     * @param navigationNodeId
     * @return
     */
    public NavigationNode findNavigationNodeById(Long navigationNodeId);
    
    /**
     * find all the navigationNodes.
     * 
     * @return
     */
    public List<NavigationNode> findAllNavigationNodes();
    
    
    /////////////////////////////////////////////////////////////////
    // NavigationPage
		
	/**
     * save a navigationPage entity
     * 
     * @param navigationPage
     */
    public void add(NavigationPage navigationPage);
    
    /**
     * save and attach the navigationPage
     * 
     * @param navigationPage
     */
    public void save(NavigationPage navigationPage);

    /**
     * delete a navigationPage
     * 
     * @param navigationPage
     */
    public void delete(NavigationPage navigationPage);

    /**
     * find the navigationPage by id.
     * 
     * @param navigationPageId
     * @return
     */
    public NavigationPage findNavigationPageById(Long navigationPageId);
    
    /**
     * find all the navigationPages.
     * 
     * @return
     */
    public List<NavigationPage> findAllNavigationPages();
    
    
    
    /**
     * @param navigationid
     * @return a List of NavigationNode instances.
     */
    public List<NavigationNode> findNodesByNavigationId(final Long navigationid);

}
