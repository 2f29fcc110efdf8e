package com.ralvafen.pub.uic.engine.component;

import com.ralvafen.facesone.component.layout.TemplateHandler;
import com.ralvafen.foundation.web.faces.webflow.ApplicationContextLocator;
import com.ralvafen.foundation.web.faces.webflow.BeanHelper;
import com.ralvafen.pub.uic.engine.ObjPage;
import com.ralvafen.pub.uic.engine.builder.IPageBuilder;
import com.ralvafen.pub.uic.web.mode.IPageConfigService;
import com.sun.facelets.FaceletContext;
import com.sun.facelets.tag.jsf.ComponentConfig;

import javax.faces.component.UIComponent;

import org.apache.commons.lang.SerializationUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.context.ApplicationContext;

/**
 * This handler class is responsible to handle {@link Window} UIComponent This
 * class is actually an extension of {@link TemplateHandler}. The
 * beforeInclude() and afterInclude() method are also called which help to fill
 * in necessary meta data into current facelet context
 */
public class WindowHandler extends TemplateHandler {

	private static final String RUNTIME_MODE_PAGE_BUILDER = "runtimeModePageBuilder";
	private static final String BEAN_NAME_PAGE_CONFIG_SERVICE = "pageConfigService";
	
	private static final String WINDOW_TEMPLATE_NAME = "/WEB-INF/taglib/uic/rt-engine/window.xhtml";
	
	public WindowHandler(ComponentConfig config) {
		super(config);
	}

	protected String getTemplate(FaceletContext ctx, UIComponent c) {
		return WINDOW_TEMPLATE_NAME;
	}
	
	@Override
	protected void beforeInclude(FaceletContext ctx, UIComponent c) {

		Window window = (Window)c;	
		String name = window.getName();
		String namespace = window.getNamespace();
		String namingPrefix = window.getNamingPrefix();
		ApplicationContext ac = ApplicationContextLocator.getCurrentInstance().getApplicationContext();
		// Without an application context nothing is set, and the template gets no page attribute.
		if(ac!=null){
			ObjPage objPage = null;
			// Always uses the runtime builder, regardless of the type selection in
			// PageBuilderFactory.
			IPageBuilder pageBuilder = (IPageBuilder) ac.getBean(RUNTIME_MODE_PAGE_BUILDER);
			if (pageBuilder != null) {
				IPageConfigService ipcService = (IPageConfigService)BeanHelper.getSpringBean(BEAN_NAME_PAGE_CONFIG_SERVICE);
				// In debugging mode the page is rebuilt from storage on every render, so metadata
				// edits show at once. Otherwise it comes from the service's cache. Note the
				// argument order: the builder takes namespace then name, the cache takes name then
				// namespace.
				if(ipcService.isDebugging()){
					objPage = pageBuilder.build(namespace, name);
				}
				else{
					objPage = ipcService.buildFromCache(name, namespace);
				}
			}
			
			// The page's naming prefix is replaced only when the window supplies a non-blank one, on a
			// copy: the cached page is shared by every view of the page.
			if(objPage != null && StringUtils.isNotBlank(namingPrefix)){
				objPage = (ObjPage) SerializationUtils.clone(objPage);
				objPage.setNamingPrefix(namingPrefix);
			}
			
			// The window template reads the page from this attribute.
			ctx.setAttribute("page", objPage);
		}
	}
	
	@Override
	protected void afterInclude(FaceletContext ctx, UIComponent c){
		// Cleared after the include so a later window or tag does not see this window's page.
		ctx.setAttribute("page", null);
	}
}
