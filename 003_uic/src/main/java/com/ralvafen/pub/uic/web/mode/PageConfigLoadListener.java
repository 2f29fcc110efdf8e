/*
 * Servlet listener that fills the page-object cache when the web application starts and empties it
 * on shutdown. On startup it fetches the Spring context, asks the pageConfigService bean for the
 * run mode, and only in Production mode builds an ObjPage for the latest version of each page.
 * Each ObjPage goes into the shared Cache under the same region and key format that
 * PageConfigServiceImpl reads.
 */
package com.ralvafen.pub.uic.web.mode;

import com.ralvafen.foundation.module.util.i18n.CodeTable;
import com.ralvafen.pub.uic.engine.ObjPage;
import com.ralvafen.pub.uic.engine.builder.IPageBuilder;
import com.ralvafen.pub.uic.metadata.model.Page;
import com.ralvafen.pub.uic.metadata.service.IPageService;

import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class PageConfigLoadListener implements ServletContextListener{

	private static final Log logger = LogFactory.getLog(PageConfigLoadListener.class);
	
	private ApplicationContext applicationContext;
	
	private static final String PRODUCTION = "Production";
	
	private static final String DEBUGGING = "Debugging";
	
	/**
	 * Must match the region name in PageConfigServiceImpl, or buildFromCache will not find the
	 * pages loaded here.
	 */
	private static String UIC_PAGE_OBJECT_CACHE = "uic_page_object_cache";

	public void contextDestroyed (ServletContextEvent servletContextEvent) {
		//destroy cache
		Cache cache = Cache.getInstance();
		cache.clear();
	}
	
	public void contextInitialized (ServletContextEvent servletContextEvent) {
		ServletContext sc = servletContextEvent.getServletContext();
		// Requires a root Spring web application context already stored in the servlet context;
		// otherwise getRequiredWebApplicationContext throws IllegalStateException.
		applicationContext = getApplicationContext(sc);
		
		String runMode = this.getRunMode();
		// The comparison ignores case. The Debugging branch does nothing, and any other value,
		// including null, leaves the cache empty.
		if(PRODUCTION.equalsIgnoreCase(runMode)){
			initialCache();
		}else if(DEBUGGING.equalsIgnoreCase(runMode)){
			
		}
	}

	@SuppressWarnings("unchecked") 
	private void initialCache () {
		if(logger.isInfoEnabled()){
			logger.info("begin initial page configuration Cache......");
		}
		List<Page> pageList = getIPageService().getAllPagesByLatestVersion();
		
		if(logger.isDebugEnabled()){
			logger.debug("get all page size is "+pageList.size());
		}
		
		Cache cache = Cache.getInstance();
		
		for(Page page : pageList){
			if(logger.isDebugEnabled()){
				logger.debug("preparing get page configuration by page id ("+page.getPageId()+")");
			}
			
			// String.valueOf turns a null namespace into the text "null", which then becomes part
			// of the key.
			String namespace = String.valueOf(page.getPageNameSpace());
			String pageName = page.getPageName();
			try{
				// A page that fails to build is logged and skipped, and the remaining pages still
				// load.
				ObjPage oPage = this.getIPagebuilder().build(namespace, pageName);
				
				// The key joins the name and namespace with "@": page "order" in namespace "2"
				// gives "order@2".
				cache.put(UIC_PAGE_OBJECT_CACHE, this.generateKey(pageName, namespace), oPage);
			}catch(Exception  e){
				if(logger.isWarnEnabled()){
					// The namespace description is looked up only for the warning text and plays
					// no part in the key.
					String pageNameSpace = CodeTable.getCodeDesc("T_UIC_PAGE_NAME_SPACE", namespace);
					logger.warn("getting page configuration by page id [pageId = "+page.getPageId() +", pageNameSpace = "+pageNameSpace +", pageName = "+pageName+", pageVersion = "+page.getPageVersion()+"] error");
				}
			}
		}
		
		if(logger.isInfoEnabled()){
			logger.info("end initial page configuration Cache");
		}
	}
	
	private String getRunMode(){
		return this.getIPageConfigService().getRunMode();
	}
	
	/**
	 * Beans are looked up by name on every call, so each name must exist in the Spring context.
	 */
	private IPageService getIPageService(){
		return (IPageService)applicationContext.getBean("pageService");
	}
	
	private IPageBuilder getIPagebuilder(){
		return (IPageBuilder)applicationContext.getBean("runtimeModePageBuilder");
	}
	
	private IPageConfigService getIPageConfigService(){
		return (IPageConfigService)applicationContext.getBean("pageConfigService");
	}
	
	private ApplicationContext getApplicationContext(ServletContext sc){
		return WebApplicationContextUtils.getRequiredWebApplicationContext(sc);
	}
	
	private String generateKey(String pageName,String namespace){
		return new StringBuilder(String.valueOf(pageName)).append("@").append(namespace).toString();
	}
}
