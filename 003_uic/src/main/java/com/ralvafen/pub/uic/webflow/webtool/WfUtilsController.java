/*
 * Reads a selected index from the "wf.key.selected.index" cookie; a missing or non-numeric cookie
 * value yields 0.
 */
package com.ralvafen.pub.uic.webflow.webtool;

import com.ralvafen.foundation.module.web.util.WebUtil;
import com.ralvafen.pub.uic.webtool.BasePage;

public class WfUtilsController  extends BasePage{
	public static final String KEY_SELECTED_INDEX = "wf.key.selected.index";
	public int getSelectedIndex()
	{
		int selectedIndex = 0;
		try{
			selectedIndex = Integer.parseInt(WebUtil.getCookieValue(getRequest(), KEY_SELECTED_INDEX));
			
		}
		catch (Exception e) {
			
		}
		return selectedIndex;
	
	}

}
