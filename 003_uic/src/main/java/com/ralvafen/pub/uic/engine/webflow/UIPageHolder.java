package com.ralvafen.pub.uic.engine.webflow;

import com.ralvafen.facesone.context.DataContext;
import com.ralvafen.pub.uic.engine.ObjPage;

/**
 * The context holder of UIC page
 * <p>
 * The current page is obtained from the <b>Data Context</b>
 * 
 * 
 */
public class UIPageHolder {

	/**
	 * The holder itself keeps no state; the page lives in DataContext, so each context sees its
	 * own page through the shared instance.
	 */
	private static UIPageHolder pageHolder = new UIPageHolder();

	private static final String KEY_DYNAMIC_PAGE = "com_ralvafen_pub_uic_page";

	private static final String KEY_PAGE_NAME = "com_ralvafen_pub_uic_page_name";

	// singleton
	private UIPageHolder() {
	}

	public static UIPageHolder getInstance() {
		return pageHolder;
	}

	/**
	 * Set dynamic page to the data context
	 * 
	 * @param page
	 */
	public void setPage(ObjPage page) {
		DataContext.put(KEY_DYNAMIC_PAGE, page);
	}

	/**
	 * The current page is obtained from the Data Context.
	 * 
	 * @return The current dynamic page cached.
	 */
	public ObjPage getPage() {
		ObjPage page = (ObjPage) DataContext.get(KEY_DYNAMIC_PAGE);
		return page;
	}

	/**
	 * Stored under its own key, separately from the page object.
	 */
	public void setPageName(String pageName) {
		DataContext.put(KEY_PAGE_NAME, pageName);
	}

	
	/**
	 * If the page is an "On-the-fly" page, the "Init or load" action will be
	 * handled after page loaded.
	 * 
	 * @return true if it's an "On-the-fly" page, otherwise false.
	 */
	public boolean isOnTheFly() {
		ObjPage objPage = getPage();
		// When no page is stored, the page counts as not on-the-fly.
		if (objPage != null) {
			return objPage.isOnTheFly();
		} else {
			return false;
		}
	}
}
