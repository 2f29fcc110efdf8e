/*
 * Builds a preview of a page from unsaved JSON. The page id and JSON are read from the preview
 * form, the previewModePageBuilder bean is fetched from the Spring context and given the JSON, and
 * the page is built for that id and stored as a request attribute for the view. Any failure is
 * logged and leaves the attribute null, and the outcome is always "success".
 */
package com.ralvafen.pub.uic.webtool;

import com.ralvafen.foundation.core.logging.Log;
import com.ralvafen.foundation.web.faces.webflow.ApplicationContextLocator;
import com.ralvafen.pub.uic.engine.ObjPage;
import com.ralvafen.pub.uic.engine.builder.IPageBuilder;
import com.ralvafen.pub.uic.engine.builder.PreviewModePageBuilder;

import org.apache.commons.lang.StringUtils;
import org.springframework.context.ApplicationContext;

public class PagePreviewController extends BasePage {
	private static final String PREVIEW_MODE_PAGE_BUILDER = "previewModePageBuilder";
	private static final Log logger = Log.getLogger(PagePreviewController.class);
	
	public PagePreviewController() {
		
	}
	
	public String preview() {
		String pageId = getParameter("previewForm:pageId");
		String jsonData = getParameter("previewForm:jsonData");
		
		if (StringUtils.isNotBlank(pageId) && StringUtils.isNotBlank(jsonData)) {
			ObjPage page = null;
			try {
				ApplicationContext ac = ApplicationContextLocator.getCurrentInstance().getApplicationContext();
				// A bean of another type fails the cast below with ClassCastException, which the
				// Exception handler logs.
				IPageBuilder pageBuilder = (IPageBuilder)ac.getBean(PREVIEW_MODE_PAGE_BUILDER);
				if (pageBuilder != null) {
					PreviewModePageBuilder previewModePageBuilder = (PreviewModePageBuilder)pageBuilder;
					previewModePageBuilder.setJsonData(jsonData);
					
					page = previewModePageBuilder.build(new Long(pageId));
				}
			} catch (Exception e) {
				logger.error("Exception Happened", e);
			} catch (Throwable e) {
				logger.error("Throwable Happened", e);
			}
			
            // Set even when building failed, so the view gets null rather than a stale page.
            getRequest().setAttribute("com_ralvafen_pub_uic_page", page);
		}
		
		return "success";
	}	
}
