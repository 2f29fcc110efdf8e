/*
 * Builds the navigation-bar XML for a datasource id. It reads the id as a number, loads that
 * Navigation through a new NavigationServiceImpl, and writes a Navigations/Navigation element
 * holding one Node per navigation node and one Page per navigation page inside it.
 */
package com.ralvafen.pub.uic.webflow.service.impl;

import com.ralvafen.foundation.web.taglib.navigation.NavigationBarDatasourceProvider;
import com.ralvafen.pub.uic.metadata.model.Page;
import com.ralvafen.pub.uic.webflow.model.Navigation;
import com.ralvafen.pub.uic.webflow.model.NavigationNode;
import com.ralvafen.pub.uic.webflow.model.NavigationPage;
import com.ralvafen.pub.uic.webflow.service.INavigationService;

import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class NavigationBarDatasourceUICProvider implements
		NavigationBarDatasourceProvider {

	public String getNavigationBarDatasource(String datasourceId)
			throws Exception {
		
        //首先找到相应的导航
		INavigationService service = new NavigationServiceImpl();
		// new Long throws NumberFormatException if datasourceId is not a decimal number; the
		// method declares throws Exception, so that exception reaches the caller.
		Navigation navigation = service.findNavigationById(new Long(datasourceId));
        List<NavigationNode> nodes = navigation.getNavigationNodes();
		
		//然后按导航定义生成XML
		Document doc = DocumentHelper.createDocument();
		Element nav = doc.addElement("Navigations");
		Element navInfo = nav.addElement("Navigation");
		// Null values fall back to defaults: id and style become empty strings, and backEnabled
		// becomes "true".
		navInfo.addAttribute("id", (navigation.getNavigationId() == null) ? ""
				: navigation.getNavigationId().toString());
		navInfo.addAttribute("backEnabled", (navigation.getBackEnabled() == null) ? "true"
				: navigation.getBackEnabled().toString());
		navInfo.addAttribute("style", (navigation.getStyle() == null) ? ""
				: navigation.getStyle().toString());
		// Nodes and pages are written in list order. For example: Navigation id="7"
		// backEnabled="true" style="" containing Node title="A" containing Page namespace="ns"
		// name="p".
		for (Iterator iterator = nodes.iterator(); iterator.hasNext();) {
		   NavigationNode node = (NavigationNode)iterator.next();
		   List<NavigationPage> pages = node.getNavigationPages();
		   Element n = navInfo.addElement("Node");
		   n.addAttribute("title", node.getTitle());		
		   for (Iterator it = pages.iterator(); it.hasNext();) {
			   NavigationPage page = (NavigationPage)it.next();
			   // Each page's namespace and name come from the Page reached through the navigation
			   // page's page state, not from the navigation page itself.
			   Page p = page.getPageState().getPage();
			   Element pageInfo = n.addElement("Page");
			   pageInfo.addAttribute("namespace", (p.getPageNameSpace() == null) ? ""
					    : p.getPageNameSpace().toString());
			   pageInfo.addAttribute("name", p.getPageName());
		    }
		 }
		System.out.println("load xml as    "+doc.asXML());
		return doc.asXML();
	}

}
