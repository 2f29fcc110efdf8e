package com.ralvafen.pub.uic.engine.builder;

import com.ralvafen.pub.uic.engine.ObjPage;

/**
 * This interface defines some methods to build a page
 */
public interface IPageBuilder {

	/**
	 * build a {@link ObjPage} from a specified page id
	 * 
	 * @param pageId
	 * @return
	 */
	ObjPage build(Long pageId);

	/**
	 * build a {@link ObjPage} from specified namespace and page name
	 * 
	 * @param namespace
	 * @param pageName
	 * @return
	 */
	ObjPage build(String namespace, String pageName);
}
