/*
 * Declares two ways to copy a Page: one from names, a namespace id and a button flag, and one from
 * an existing Page.
 */
package com.ralvafen.pub.uic.metadata.service;

import com.ralvafen.pub.uic.metadata.model.Page;

public interface ICloneService {
	public Page clonePage(String pageName, String pageTitle,
			String boIdentityName, Long pageNameSpaceId, Boolean createButton);
	public Page clonePage(Page page, String pageName, Long pageNameSpaceId);
}
