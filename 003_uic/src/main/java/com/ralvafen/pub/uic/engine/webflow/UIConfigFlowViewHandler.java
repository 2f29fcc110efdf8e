/*
 * Lets Facelets serve UIC pages: any view id beginning with /uic is rendered through one shared
 * dynamic template. When a view is created, the id is resolved to page metadata, either through a
 * ViewResolutioner bean for /uic_dynamic ids or by parsing namespace@pageName for other /uic ids.
 * The page is then taken from the cache or built, and stored through UIPageHolder in DataContext.
 * Only after that can the init-or-load handler run for on-the-fly pages, since it reads the stored
 * page. Restoring a UIC view maps it to the same template.
 */
package com.ralvafen.pub.uic.engine.webflow;

import com.ralvafen.foundation.core.logging.Log;
import com.ralvafen.foundation.web.faces.webflow.ApplicationContextLocator;
import com.ralvafen.foundation.web.faces.webflow.BeanHelper;
import com.ralvafen.pub.uic.engine.ObjPage;
import com.ralvafen.pub.uic.engine.builder.IPageBuilder;
import com.ralvafen.pub.uic.engine.builder.PageBuildingException;
import com.ralvafen.pub.uic.integration.api.IActionHandler;
import com.ralvafen.pub.uic.metadata.model.Page;
import com.ralvafen.pub.uic.metadata.service.IPageService;
import com.ralvafen.pub.uic.metadata.service.impl.PageServiceImpl;
import com.ralvafen.pub.uic.web.mode.IPageConfigService;
import com.sun.facelets.FaceletViewHandler;

import java.util.Set;

import javax.faces.application.ViewHandler;
import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;

import org.apache.commons.lang.StringUtils;
import org.springframework.context.ApplicationContext;

public class UIConfigFlowViewHandler extends FaceletViewHandler {
    private static final Log logger = Log.getLogger(UIConfigFlowViewHandler.class);

    private static final String UIC_PAGE_PREFIX = "/uic";
    private static final String UIC_DYNAMIC_PAGE_PREFIX = "/uic_dynamic";
    /**
     * Every UIC view, static or dynamic, is rendered from this one template; what differs per
     * request is the ObjPage stored in UIPageHolder.
     */
    private static final String UIC_PAGE_TEMPLATE = "/pages/dynamic_template/dynamicPage.xhtml";
    private static final String BEAN_NAME_PAGE_CONFIG_SERVICE = "pageConfigService";
    private static final String BEAN_NAME_VIEW_RESOLUTIONER = "viewResolutioner";
    private static final String BEAN_NAME_RUNTIME_MODE_PAGE_BUILDER = "runtimeModePageBuilder";
    
    /**
     * Created here directly, while the other services and builders are looked up from the
     * application context by the bean names above.
     */
    private IPageService pageService = new PageServiceImpl();

    /**
     * @param viewHandler
     */
    public UIConfigFlowViewHandler(ViewHandler viewHandler) {
        super(viewHandler);
    }
    
    @Override
    public UIViewRoot createView(FacesContext context, String viewId) {
        if (isUICView(viewId)) {
            if (logger.isInfoEnabled()) {
                logger.info("Create UIC View for '" + viewId + "'");
            }
            
            // Must come before doInitOrLoadIfNecessary, which reads the page that this call
            // stores; if it throws PageBuildingException, no view is created.
            prepareUICView(context, viewId);
            doInitOrLoadIfNecessary();
            
            // The Faces view is built from the template id, not from the requested id.
            return super.createView(context, UIC_PAGE_TEMPLATE);
        } else {
            return super.createView(context, viewId);
        }
    }
    
    @Override
    public UIViewRoot restoreView(FacesContext context, String viewId) {
        if (isUICView(viewId)) {
            // Restoring maps to the same template id that createView used, and it does not rebuild
            // or store the page.
            return super.restoreView(context, UIC_PAGE_TEMPLATE);
        } else {
            return super.restoreView(context, viewId);
        }
    }
   
    /**
     * Do initOrloadHandler when occurs onthefly actions
     */
    protected void doInitOrLoadIfNecessary() {
        // This is false when no page has been stored, so the handler runs only after
        // prepareUICView has succeeded.
        boolean isOnTheFly = UIPageHolder.getInstance().isOnTheFly();
        if (isOnTheFly) {    // if the action is on the fly, we should invoke it
            IActionHandler actionHandler = (IActionHandler) BeanHelper.getSpringBean("initOrLoadHandler");
            if (actionHandler != null) {
                ObjPage objPage = UIPageHolder.getInstance().getPage();
                String bopName = objPage.getDataModelName();
                String pageNodePath = objPage.getPageNodePath();
                Set<String> accessibleNodePath = objPage.getAccessNodePath();

                actionHandler.doAction(bopName, pageNodePath, accessibleNodePath);  
            }
        }
    }
    
    /**
     * Is a UIC view
     * 
     * @param viewId
     * @return
     */
    private boolean isUICView(String viewId) {
        // Because "/uic_dynamic" also begins with "/uic", the first test alone already accepts
        // both kinds of id; any id with that prefix, such as "/uicx", is accepted too.
        if (isUICPage(viewId) || isUICDynamicPage(viewId)) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Is a static UIC view
     * 
     * @param viewId
     * @return
     */
    private boolean isUICPage(String viewId) {
        return viewId.startsWith(UIC_PAGE_PREFIX);
    }
    
    /**
     * Is a dynamic UIC view
     * 
     * @param viewId
     * @return
     */
    private boolean isUICDynamicPage(String viewId) {
        return viewId.startsWith(UIC_DYNAMIC_PAGE_PREFIX);
    }
    
    /**
     * parse the namespace and page name from UIC view id
     * 
     * @param viewId
     * @return
     */
    private String[] parseViewId(String viewId) {
        // Only the segment after the last slash is parsed: "/uic/sales@orders" gives namespace
        // "sales" and page name "orders".
        int index = viewId.lastIndexOf("/");
        if (index == -1) {
            throw new PageBuildingException("The invalid viewId : " + viewId);
        }
        String view = viewId.substring(index+1);
        if(StringUtils.isBlank(view)) {
            throw new PageBuildingException("The view can't be blank");
        }
        
        // StringUtils.split drops empty tokens, so "sales@@orders" still gives two parts, while
        // "@orders" gives one part and "a@b@c" gives three, and both of those are rejected.
        String[] strs = StringUtils.split(view, "@");
        if (strs != null && strs.length == 2) {
            return strs;
        }
        else {
            throw new PageBuildingException("The invalid view name : " + view);
        }
    }
    
    /**
     * Parse the view identity from UIC view id
     * 
     * @param viewId
     * @return
     */
    private String parseViewIdentity(String viewId) {
        int index = viewId.lastIndexOf("/");
        if (index == -1) {
            throw new PageBuildingException("The invalid viewId : " + viewId);
        }
        // For example, "/uic_dynamic/abc" gives "abc", which is the key passed to the resolver.
        String viewIdentity = viewId.substring(index+1);
        if(StringUtils.isBlank(viewIdentity)) {
            throw new PageBuildingException("The viewIdentity can't be blank");
        }
        return viewIdentity;
    }
    
    /**
     * prepare an UIC view
     * 
     * @param facesContext
     * @param viewId
     */
    private void prepareUICView(FacesContext facesContext, String viewId) {
        String namespace = null;
        String pageName = null;
        String pageVersion = null;
        Long pageId = null;
        
        if (isUICDynamicPage(viewId)) {
            // Without the resolver bean, a dynamic view gets no page lookup and fails as not found.
            ViewResolutioner viewResolutioner = (ViewResolutioner)BeanHelper.getSpringBean(BEAN_NAME_VIEW_RESOLUTIONER);
            if(viewResolutioner!=null) {
                String viewIdentity = parseViewIdentity(viewId);
                View view = viewResolutioner.getView(viewIdentity);
                namespace = view.getNamespace();
                pageName = view.getPageName();
                pageVersion = view.getPageVersion();
                // Dynamic views look up the page by namespace, name and version; pageId stays null
                // when no page matches.
                Page page = pageService.findPage(namespace, pageName, pageVersion);
                if(page!=null) {
                    pageId = page.getPageId();
                }
            }
        } else if (isUICPage(viewId)) {
            String[] strs = parseViewId(viewId);
            namespace = strs[0];
            pageName = strs[1];
            // Static views look up the page without a version, so pageVersion stays null on this
            // path.
            Page page = pageService.findPage(namespace, pageName);
            if(page!=null) {
                pageId = page.getPageId();
            }
           
        }
        
        // A null id here covers every failed lookup: a missing resolver, no matching page, or a
        // view id matching neither prefix.
        if (pageId != null) {
            ApplicationContext ac = ApplicationContextLocator.getCurrentInstance().getApplicationContext();
            // As in WindowHandler: rebuilt on every view in debugging mode, else taken from the cache, which holds
            // the latest version: another version found for the view is built.
            IPageConfigService pageConfigService = (IPageConfigService) ac.getBean(BEAN_NAME_PAGE_CONFIG_SERVICE);
            ObjPage objPage = pageConfigService.isDebugging() ? null : pageConfigService.buildFromCache(pageName, namespace);
            // The cached ObjPage holds the id as a string, so it is compared as text: if the cache
            // gives page "12" but the lookup found page 15, the page is built again.
            if (objPage == null || !String.valueOf(pageId).equals(objPage.getPageId())) {
                objPage = ((IPageBuilder) ac.getBean(BEAN_NAME_RUNTIME_MODE_PAGE_BUILDER)).build(pageId);
            }
            // The page and its name are stored in DataContext, where doInitOrLoadIfNecessary and
            // the button handlers later read them through UIPageHolder.
            UIPageHolder.getInstance().setPage(objPage);
            UIPageHolder.getInstance().setPageName(pageName);
        } else {
            throw new PageBuildingException("The page can't be found : " + viewId);
        }
    }
}
