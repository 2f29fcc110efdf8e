/*
 * Reads page metadata from the page service for AbstractPageBuilder, looking pages up either by id
 * or by namespace and page name. Each lookup runs inside its own transaction. setPageService must
 * be called first; otherwise each getPage throws PageBuildingException. A GenericException from
 * the transaction is wrapped in PageBuildingException with its cause kept. Whatever findPage
 * returns, null included, is passed back unchanged.
 */
package com.ralvafen.pub.uic.engine.builder;

import com.ralvafen.foundation.module.GenericException;
import com.ralvafen.foundation.module.db.transaction.template.CallbackHandler;
import com.ralvafen.foundation.module.db.transaction.template.TransactionTemplate;
import com.ralvafen.pub.uic.metadata.model.Page;
import com.ralvafen.pub.uic.metadata.service.IPageService;

/**
 * This builder is used to build a page info from persistent storage.
 */
public class RuntimeModePageBuilder extends AbstractPageBuilder {

	/**
	 * Set through setPageService; this builder is looked up as the Spring bean
	 * "runtimeModePageBuilder".
	 */
	private IPageService pageService;

	public void setPageService(IPageService pageService) {
		this.pageService = pageService;
	}

	@Override
	protected Page getPage(final Long pageId) {
		if (pageService == null) {
			throw new PageBuildingException(
					"you must specify an implementation of pageService");
		}
		Page page = null;
		try {
			// The callback's result is cast to Page; the parameter is final so the anonymous
			// callback can capture it.
			page = (Page) new TransactionTemplate()
					.doInTransaction(new CallbackHandler() {
						public Object execute() throws GenericException {
							return pageService.findPage(pageId);
						}
					});
		} catch (GenericException e) {
			throw new PageBuildingException(
					"Exception happened when find page", e);
		}

		return page;
	}

	@Override
	protected Page getPage(final String namespace, final String pageName) {
		if (pageService == null) {
			throw new PageBuildingException(
					"you must specify an implementation of pageService");
		}
		Page page = null;
		try {
			// Same pattern as the lookup by id, but keyed by namespace and page name.
			page = (Page) new TransactionTemplate()
					.doInTransaction(new CallbackHandler() {
						public Object execute() throws GenericException {
							return pageService.findPage(namespace, pageName);
						}
					});
		} catch (GenericException e) {
			throw new PageBuildingException(
					"Exception happened when find page", e);
		}

		return page;
	}
}
