package com.ralvafen.pub.uic.engine.builder;

import com.ralvafen.foundation.module.GenericException;
import com.ralvafen.foundation.module.db.hibernate.HibernateSessionManager3;
import com.ralvafen.foundation.module.db.transaction.template.CallbackHandler;
import com.ralvafen.foundation.module.db.transaction.template.TransactionTemplate;
import com.ralvafen.pub.uic.metadata.model.LayoutCell;
import com.ralvafen.pub.uic.metadata.model.Page;
import com.ralvafen.pub.uic.metadata.model.PageSection;
import com.ralvafen.pub.uic.metadata.service.IPageService;
import com.ralvafen.pub.uic.webtool.JsonDataProcessor;

import java.util.Set;

import org.hibernate.Hibernate;

/**
 * This builder is used to build a page info from in-memory instead of
 * persistent storage.
 */
public class PreviewModePageBuilder extends AbstractPageBuilder {

	private IPageService pageService;
	/**
	 * Must be set before building by id. It is read on every such call and replaces the persisted
	 * sections.
	 */
	private String jsonData;

	public void setPageService(IPageService pageService) {
		this.pageService = pageService;
	}

	public void setJsonData(String jsonData) {
		this.jsonData = jsonData;
	}

	@Override
	protected Page getPage(final Long pageId) {
		// Checked at call time, so a missing service shows up only on the first build.
		if (pageService == null) {
			throw new PageBuildingException(
					"you must specify an implementation of pageService");
		}
		Page page = null;
		try {
			page = (Page) new TransactionTemplate()
					.doInTransaction(new CallbackHandler() {
						public Object execute() throws GenericException {
							return pageService.findPage(pageId);
						}
					});
			if (page == null) {
				return null;
			}
			// Sections come from the JSON data rather than storage, so the preview reflects
			// unsaved edits.
			buildPageLayout(page); 
			// The grid layout's cells and their elements are read now: the evict below detaches
			// them too, and the build walks them afterwards.
			if (page.getLayout() != null) {
				for (LayoutCell layoutCell : page.getLayout().getLayoutCells()) {
					Hibernate.initialize(layoutCell.getLayoutElements());
				}
			}
			// Detaching the page keeps Hibernate from flushing the JSON-built sections swapped in
			// above back to the database.
			HibernateSessionManager3.currentSession().evict(page);
			return page;
		} catch (GenericException e) {
			throw new PageBuildingException(
					"Exception happened when find page", e);
		}
	}

	/**
	 * Build page sections from the json data
	 * 
	 * @param page
	 */
	void buildPageLayout(Page page) {
		Set<PageSection> pageSections = JsonDataProcessor
				.getInstance().fromJson(jsonData, page, true);
		page.setPageSections(pageSections);
	}

	/**
	 * Lookup by namespace and name always returns null in preview mode.
	 */
	@Override
	protected Page getPage(String namespace, String pageName) {
		// not supported
		return null;
	}
}
