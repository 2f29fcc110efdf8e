/*
 * Walks PageController through a page's life from creation to deletion, running each step in a
 * fresh mock JSF request and Hibernate session so state comes from the database and the controller
 * alone. One page data model is saved for the whole class, and createPage uses it to make each
 * test's page in name space 1 under a name no other test uses, then reads it back through
 * IPageService. Results are checked through the page service, the ajax scripts left in the request
 * map, faces messages and the page configuration cache. The deletion and move tests also use
 * ListPagesController, whose results are handed to the page controller.
 */
package com.ralvafen.pub.uic.webtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralvafen.foundation.module.GenericException;
import com.ralvafen.foundation.module.db.hibernate.HibernateSession3;
import com.ralvafen.foundation.module.db.hibernate.HibernateSessionManager3;
import com.ralvafen.foundation.module.db.transaction.template.CallbackHandler;
import com.ralvafen.foundation.web.faces.ajax.OnChangeEvent;
import com.ralvafen.foundation.web.taglib.datatable.DataTable;
import com.ralvafen.foundation.web.taglib.text.HtmlTextComponent;
import com.ralvafen.pub.uic.UicTestSupport;
import com.ralvafen.pub.uic.engine.builder.IPageBuilder;
import com.ralvafen.pub.uic.metadata.model.Page;
import com.ralvafen.pub.uic.metadata.model.PageDatamodel;
import com.ralvafen.pub.uic.metadata.service.IPageService;
import com.ralvafen.pub.uic.migration.Constants;
import com.ralvafen.pub.uic.web.mode.IPageConfigService;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.faces.context.FacesContext;
import javax.sql.DataSource;

import org.apache.myfaces.component.html.ext.HtmlDataTable;
import org.apache.myfaces.custom.savestate.UISaveState;
import org.apache.myfaces.test.mock.MockHttpServletRequest;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The page life-cycle of PageController (create, edit, clone, version, delete, move, refresh, workshop) on the
 * program's Spring context and mappings, in-memory H2 with the shipped schema and seed SQL.
 */
public class PageControllerTest {
	private static ClassPathXmlApplicationContext context;
	private static IPageService pageService;
	/**
	 * Id of the "policy" data model saved in startContext; createPage hands it to the controller
	 * as a string.
	 */
	private static Long dataModelId;

	@BeforeClass
	public static void startContext() {
		context = UicTestSupport.startContext("uic_page_controller");
		pageService = (IPageService) context.getBean("pageService");
		dataModelId = (Long) UicTestSupport.inTransaction(new CallbackHandler() {
			public Object execute() throws GenericException {
				PageDatamodel dataModel = new PageDatamodel();
				dataModel.setDataModelName("policy");
				// save returns the generated id, which inTransaction passes back for the cast to
				// Long.
				return HibernateSessionManager3.currentSession().save(dataModel);
			}
		});
	}

	@AfterClass
	public static void closeContext() {
		UicTestSupport.closeContext(context);
	}

	/** Starts a new request of the page view, with a new Hibernate session as the request end closes the last. */
	private static void nextRequest() {
		// Closing first makes the next step open a new session, so it reads from the database.
		HibernateSession3.closeSession();
		FacesContext facesContext = UicTestSupport.facesRequest("/pages/webtool/page.xhtml");
		((MockHttpServletRequest) facesContext.getExternalContext().getRequest()).setPathElements("", "", "/", null);
	}

	/** A controller as JSF makes it, inside a new request. */
	private static PageController controller() {
		nextRequest();
		return new PageController();
	}

	/** Creates a page in name space 1 through the create form and returns it as stored. */
	private static Page createPage(String name) {
		PageController controller = controller();
		// addPageV2 opens an empty form; the fields set after it are what createNewPage stores.
		assertEquals("addPage", controller.addPageV2());
		controller.getPage().setPageNameSpace(1L);
		controller.getPage().setPageName(name);
		controller.getPage().setPageTitle(name + " title");
		controller.setDataModelId(dataModelId.toString());
		assertEquals("success", controller.createNewPage());
		// Reads the stored page by name space "1" and name; with a single version this is the page
		// just made.
		return pageService.findPage("1", name);
	}

	@Test
	public void createdPageIsVersionOneOnItsDataModelWithTitleAsStringResource() {
		Page page = createPage("quote");
		// The title is stored as a string resource key starting with "MSG_", its text read back
		// through getLatestStringData.
		assertEquals(Long.valueOf(1), page.getPageVersion());
		assertEquals(dataModelId, page.getPageDatamodel().getDataModelId());
		assertEquals("default_skin", page.getSkin());
		assertTrue(page.getPageTitle().startsWith("MSG_"));
		assertEquals("quote title", WebToolUtils.getLatestStringData(page.getPageTitle()));

		PageController controller = controller();
		controller.setPageId(page.getPageId());
		// Showing an existing page fills the form, which addPageV2 then has to clear.
		controller.showPageInformation();
		controller.addPageV2();
		assertNull(controller.getPage().getPageId()); // the session's form starts empty again
	}

	@Test
	public void nameCheckRefusesANameUsedInTheSameNameSpace() {
		createPage("claim");
		PageController controller = controller();
		controller.getPage().setPageName("claim");
		controller.getPage().setPageNameSpace(1L);
		// The event source is a bare text component; the check writes its result as a script into
		// the request map under "ajaxScripts", not as a faces message.
		controller.checkPageName(new OnChangeEvent(new HtmlTextComponent()));
		assertEquals("setValidationMsg('claim has been used', true);", UicTestSupport.requestMap().get("ajaxScripts"));

		controller = controller();
		controller.getPage().setPageName("claim");
		// The same name in name space 2 passes the check.
		controller.getPage().setPageNameSpace(2L);
		controller.checkPageName(new OnChangeEvent(new HtmlTextComponent()));
		assertEquals("setValidationMsg('OK', false);", UicTestSupport.requestMap().get("ajaxScripts"));

		controller = controller(); // a new version keeps the used name
		controller.getClonepage().setPageName("claim");
		controller.getClonepage().setPageNameSpace(1L);
		controller.setNewVersion(true);
		// With newVersion set, the clone name check accepts a name already used in name space 1.
		controller.checkPageNameDoClonePage(new OnChangeEvent(new HtmlTextComponent()));
		assertEquals("setValidationMsg('OK', false);", UicTestSupport.requestMap().get("ajaxScripts"));
	}

	@Test
	public void editSavesPropertiesAndTitleTextUnderTheSameId() {
		Page page = createPage("edited");
		PageController controller = controller();
		controller.setPageId(page.getPageId());
		assertEquals("edit", controller.editPage());
		controller.getPage().setDescription("new description");
		controller.getPage().setPageTitle("new title");
		// updatePage runs in a request of its own, with the controller kept from the edit request.
		nextRequest();
		assertEquals("success", controller.updatePage());

		Page stored = pageService.findPage(page.getPageId());
		assertEquals("new description", stored.getDescription());
		// The title key stays the same; only the string resource text behind it changes.
		assertEquals(page.getPageTitle(), stored.getPageTitle());
		assertEquals("new title", WebToolUtils.getLatestStringData(stored.getPageTitle()));
	}

	@Test
	public void cloneMakesANewPageAndNewVersionIsListedWithTheFirst() throws Exception {
		Page page = createPage("versioned");
		PageController controller = controller();
		controller.setPageId(page.getPageId());
		// clonePage loads the page into the clone form; a new name with newVersion unset makes a
		// separate page at version 1.
		assertEquals("clone", controller.clonePage());
		controller.getClonepage().setPageName("versionedCopy");
		assertEquals("success", controller.doClonePage());
		assertEquals(Long.valueOf(1), pageService.findPage("1", "versionedCopy").getPageVersion());

		// The same controller is reused without a new request; with newVersion and the same name,
		// the clone becomes version 2 of the page.
		controller.setPageId(page.getPageId());
		controller.clonePage();
		controller.getClonepage().setPageName("versioned");
		controller.setNewVersion(true);
		controller.doClonePage();
		assertEquals(Long.valueOf(2), controller.getPage().getPageVersion());

		controller = controller();
		// The version list is keyed by the first page's id and holds both versions.
		controller.showVersion(page.getPageId().toString());
		assertEquals(2, controller.getDataset(0, 10, null, "pageVersion", true, null).getCount());
	}

	@Test
	public void cloneWithAnEmptyNameStaysOnTheCloneForm() {
		Page page = createPage("unnamed");
		PageController controller = controller();
		controller.setPageId(page.getPageId());
		controller.clonePage();
		controller.getClonepage().setPageName("");
		// An empty clone name makes doClonePage return null, so JSF stays on the clone form, and
		// the controller still holds the source page.
		assertNull(controller.doClonePage());
		assertEquals(page.getPageId(), controller.getPage().getPageId());
	}

	@Test
	public void deletingOneVersionWritesTheDeleteScriptInsideTheSqlFolder() throws Exception {
		Page first = createPage("deleted");
		PageController controller = controller();
		controller.setPageId(first.getPageId());
		controller.clonePage();
		controller.getClonepage().setPageName("deleted");
		controller.setNewVersion(true);
		controller.doClonePage();

		ListPagesController list = new ListPagesController();
		list.setPageId(first.getPageId());
		// deletePage leaves the ids to delete in getVersionPageIds, which a UISaveState then hands
		// to the page controller as the form would.
		assertEquals("confirmDeletePage", list.deletePage());
		// The delete script is written into this new temporary folder.
		File folder = Files.createTempDirectory("uic_sql").toFile();
		controller = controller();
		UISaveState versionPageIds = new UISaveState();
		versionPageIds.setValue(list.getVersionPageIds());
		controller.setVersionPageIds(versionPageIds);
		controller.setIfExportFile(true);
		controller.setSqlStoredpath(folder.getPath());
		// This name resolves to a path outside the chosen SQL folder.
		controller.setSqlFileName("../outside.sql");
		assertNull(controller.removePageV2()); // refused: nothing deleted
		assertNotNull(pageService.findPage(first.getPageId()));

		controller.setSqlFileName("deleted.sql");
		// With a plain name the first version is deleted, the second remains, and the script holds
		// the DELETE for the removed page id.
		assertEquals("listAllPages", controller.removePageV2());
		assertNull(pageService.findPage(first.getPageId()));
		assertEquals(1, pageService.findPageAllVersion(1L, "deleted").size());
		String script = new String(Files.readAllBytes(new File(folder, "deleted.sql").toPath()), "UTF-8");
		assertTrue(script, script.contains("DELETE FROM T_UIC_PAGE WHERE (PAGE_ID=" + first.getPageId() + ");"));
	}

	@Test
	public void deleteIsRefusedWhileAWebFlowStepUsesThePage() {
		Page page = createPage("inflow");
		// A web flow page state row that points at the page puts it in use.
		new JdbcTemplate((DataSource) context.getBean("dataSource"))
				.update("insert into T_UIC_WF_PAGE_STATE (PAGE_STATE_ID, PAGE_ID) values (?, ?)", 99L, page.getPageId());
		ListPagesController list = new ListPagesController();
		list.setPageId(page.getPageId());
		// A faces request is opened before deletePage, which refuses here by returning null.
		UicTestSupport.facesRequest("/pages/webtool/pageVersions.xhtml");
		assertNull(list.deletePage());
		PageController controller = controller();
		controller.setPageId(page.getPageId());
		// From the page display the refused delete returns to the page information view, leaves no
		// page ids to delete and queues "Delete failed.".
		assertEquals("show_page_information", controller.confirmDeletePageFromDisplay());
		assertNull(controller.getPageIdsString());
		assertEquals("Delete failed.", FacesContext.getCurrentInstance().getMessages().next().getSummary());
	}

	@Test
	public void pagesMoveToTheProtectedAreaAndCopyBack() {
		final Page page = createPage("moved");
		PageController controller = controller();
		DataTable table = new DataTable(); // the catalogue's table with the page chosen
		table.setId("data");
		table.setSelectionMode("multiple");
		// The table's datasetProvider reports the created page as the only selected row, which is
		// how the move and copy actions get the pages to act on.
		table.getAttributes().put("datasetProvider", new ListPagesController() {
			public List getSelectedRows(HtmlDataTable dataTable) {
				return Arrays.asList(page);
			}
		});
		FacesContext.getCurrentInstance().getViewRoot().getChildren().add(table);

		// null is passed as the event, so the selection has to come from the table placed in the
		// view root.
		controller.movePagesFromFreeAreaToProtectedArea(null);
		assertEquals(Constants.PROTECT_DATA_AREA, pageService.findPage(page.getPageId()).getPartitionType());
		controller.copyPagesFromProtectedAreaToFreeArea(null);
		// Copying back makes exactly one page named like "moved_copy_%" in name space 1, in the
		// free partition.
		List<Page> copies = pageService.findPages(1L, "moved_copy_%");
		assertEquals(1, copies.size());
		assertEquals(Constants.FREE_DATA_AREA, copies.get(0).getPartitionType());
	}

	@Test
	public void refreshPutsTheBuiltPageIntoTheCacheAndWorkshopGetsThePageId() {
		Page page = createPage("cached");
		IPageConfigService pageConfigService = (IPageConfigService) context.getBean("pageConfigService");
		PageController controller = controller();
		// The context's configuration service and runtime builder are given to the controller
		// through setters before refreshCache uses them.
		controller.setPageConfigService(pageConfigService);
		controller.setPageBuilder((IPageBuilder) context.getBean("runtimeModePageBuilder"));
		controller.setPageId(page.getPageId());
		assertEquals("show_page_information", controller.refreshCache());
		// After the refresh the cache builds the page by name "cached" and version "1", with the
		// stored page's id.
		assertEquals(page.getPageId().toString(), pageConfigService.buildFromCache("cached", "1").getPageId());

		assertEquals("configurePage", controller.configurePage());
		// configurePage leaves the page id in the request map for the workshop view.
		assertEquals(page.getPageId(), UicTestSupport.requestMap().get("pageId"));
		WorkshopController workshop = new WorkshopController();
		// showView maps "configureButtons" and "configureFields" to their navigation outcomes and
		// any other view type to null.
		workshop.setViewType("configureButtons");
		assertEquals("toConfigureButtons", workshop.showView());
		workshop.setViewType("configureFields");
		assertEquals("toConfigureFields", workshop.showView());
		workshop.setViewType("other");
		assertNull(workshop.showView());
	}

	@Test
	public void anEditedTitleIsShownByThePageBuiltNext() {
		Page page = createPage("retitled");
		IPageConfigService pageConfigService = (IPageConfigService) context.getBean("pageConfigService");
		PageController controller = controller();
		controller.setPageConfigService(pageConfigService);
		controller.setPageBuilder((IPageBuilder) context.getBean("runtimeModePageBuilder"));
		controller.setPageId(page.getPageId());
		// The first refresh caches the page with its original title text.
		controller.refreshCache();
		assertEquals("retitled title", pageConfigService.buildFromCache("retitled", "1").getPageTitle());
		controller.editPage();
		controller.getPage().setPageTitle("new title");
		nextRequest();
		controller.updatePage();
		// The second refresh, after updatePage, replaces the cached page, so it now shows the new
		// title.
		controller.refreshCache();
		assertEquals("new title", pageConfigService.buildFromCache("retitled", "1").getPageTitle());
	}
}
