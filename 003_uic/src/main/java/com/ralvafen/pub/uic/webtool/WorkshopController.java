/*
 * Backing bean that routes a workshop page to one of its configuration views. toWorkshop hands the
 * bound pageId on through the request before navigating, and showView turns viewType into a
 * navigation outcome through the private routines below.
 */
package com.ralvafen.pub.uic.webtool;

import com.ralvafen.foundation.web.taglib.JSFHelper;

import org.apache.commons.lang.StringUtils;

public class WorkshopController extends BasePage{

	private static final String VIEW_TYPE_CONFIGURE_FIELDS  = "configureFields";
	
	private static final String VIEW_TYPE_CONFIGURE_BUTTONS = "configureButtons";
	
	private String pageId;
	//which view will show in frame, for example, 'configureFields', 'configureButtons'
	private String viewType;
	
	//which section will configure on the view----configureFields
	private String pageSectionId;
	
	public String getPageId() {
		return pageId;
	}
	
	public void setPageId(String pageId) {
		this.pageId = pageId;
	}
	
	public String getViewType() {
		return viewType;
	}

	public void setViewType(String viewType) {
		this.viewType = viewType;
	}

	public String getPageSectionId() {
		return pageSectionId;
	}

	public void setPageSectionId(String pageSectionId) {
		this.pageSectionId = pageSectionId;
	}

	public String toWorkshop(){
		// pageId goes into the request before the outcome is returned, so the target page can read
		// it there.
		JSFHelper.putIntoRequest("pageId", pageId);
		return "toWorkshop";
	}
	
	public String showView(){
		if(StringUtils.isNotBlank(viewType)){
			// The match ignores case, so "ConfigureFields" also opens the fields view.
			if(viewType.equalsIgnoreCase(VIEW_TYPE_CONFIGURE_FIELDS)){
				return toConfigureFields();
			}else if(viewType.equalsIgnoreCase(VIEW_TYPE_CONFIGURE_BUTTONS)){
				return toConfigureButtons();
			}
		}
		// A blank or unknown viewType gives null, which in JSF keeps the current view instead of
		// navigating.
		return null;
	}
	
	//----------------------------------------------------------------------------------------
	//enter different view routine
	//----------------------------------------------------------------------------------------
	private String toConfigureFields(){
		return "toConfigureFields";
	}
	
	private String toConfigureButtons(){
		return "toConfigureButtons";
	}
}
