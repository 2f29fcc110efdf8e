package com.ralvafen.pub.uic.webflow.service;

import com.ralvafen.pub.uic.webflow.model.Navigation;
import com.ralvafen.pub.uic.webflow.model.NavigationNode;
import com.ralvafen.pub.uic.webflow.model.NavigationPage;

import java.util.List;

/**
 * Save, delete, find-by-id and find-all for navigations, for their nodes and for the pages inside
 * nodes. NavigationBarDatasourceUICProvider loads one navigation by id through this service. It
 * then walks the navigation's nodes and pages to build the navigation bar XML.
 */
public interface INavigationService {
	/**
     * 保存导航
     * @param navigation
     */
    public void saveNavigation(Navigation navigation);
    /**
     * 删除导航
     * @param navigation
     */
    public void deleteNavigation(Navigation navigation);
    
    /**
     * 根据ID获取导航
     * @param navigationId
     */
    public Navigation findNavigationById(Long navigationId);
    
    /**
     * 获取所有导航
     * @return List
     */
    public List<Navigation> findAllNavigations();
    
    
    /**
     * 保存导航节点
     * @param navigationNode
     */
    public void saveNavigationNode(NavigationNode navigationNode);
    /**
     * 删除导航节点
     * @param navigationNode
     */
    public void deleteNavigationNode(NavigationNode navigationNode);
    
    /**
     * 根据ID获取导航节点
     * @param navigationNodeId
     */
    public NavigationNode findNavigationNodeById(Long navigationNodeId);
    
    /**
     * 获取所有导航节点
     * @return List
     */
    public List<NavigationNode> findAllNavigationNodes();
       
    /**
     * 保存导航页面
     * @param navigationPage
     */
    public void saveNavigationPage(NavigationPage navigationPage);
    /**
     * 删除导航页面
     * @param navigationPage
     */
    public void deleteNavigationPage(NavigationPage navigationPage);
    
    /**
     * 根据ID获取导航页面
     * @param navigationPageId
     */
    public NavigationPage findNavigationPageById(Long navigationPageId);
    
    /**
     * 获取所有导航页面
     * @return List
     */
    public List<NavigationPage> findAllNavigationPages();
    /**
     * 根据NavigationId获取所有属于该导航的Node
     * @return List
     */
    public List<NavigationNode> findNodesByNavigationId(Long navigationId);
}
