/*
 * Checks the Spring and JSF wiring and the page catalogue of ListPagesController against a context
 * started once per class and seeded with three pages through IPageService. Two tests check wiring:
 * every Hibernate-mapped entity can be queried, and each of twelve listed bean names exists. A
 * third parses faces-config.xml from the source tree, loads each managed-bean class and checks
 * each navigation target is a file. The rest read the seeded pages back through the name-space
 * tree, the paginated page table and the page service.
 */
package com.ralvafen.pub.uic.webtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.ralvafen.foundation.module.GenericException;
import com.ralvafen.foundation.module.db.hibernate.HibernateSessionManager3;
import com.ralvafen.foundation.module.db.transaction.template.CallbackHandler;
import com.ralvafen.foundation.web.faces.pagination.DataSet;
import com.ralvafen.pub.uic.UicTestSupport;
import com.ralvafen.pub.uic.metadata.model.Page;
import com.ralvafen.pub.uic.metadata.model.PageNameSpace;
import com.ralvafen.pub.uic.metadata.service.IPageService;
import com.ralvafen.pub.uic.migration.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.myfaces.custom.tree2.TreeNode;
import org.hibernate.SessionFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * The program's own Spring context and mappings on in-memory H2 with the shipped schema and seed SQL: the page
 * catalogue of the start page (name-space tree, page table) and IPageService.
 */
public class ListPagesControllerTest {
	private static ClassPathXmlApplicationContext context;
	/**
	 * Taken from the context once and used by both the seed step and the service test.
	 */
	private static IPageService pageService;

	@BeforeClass
	public static void startContext() {
		context = UicTestSupport.startContext("uic_list_pages");
		pageService = (IPageService) context.getBean("pageService");
		// namespace 1: "quote" in two versions (free), "claim" (protected); namespace 2: nothing
		UicTestSupport.inTransaction(new CallbackHandler() {
			public Object execute() throws GenericException {
				// The two "quote" rows share name and name space and differ only in version, which
				// lets the tests check that lists keep just the latest version.
				pageService.addPage(page("quote", 1L, Constants.FREE_DATA_AREA));
				pageService.addPage(page("quote", 2L, Constants.FREE_DATA_AREA));
				pageService.addPage(page("claim", 1L, Constants.PROTECT_DATA_AREA));
				return null;
			}
		});
	}

	@AfterClass
	public static void closeContext() {
		UicTestSupport.closeContext(context);
	}

	/**
	 * Builds an unsaved page in name space 1 with the given name, version and partition; no page
	 * is put in name space 2.
	 */
	private static Page page(String name, Long version, Long partitionType) {
		Page page = new Page();
		page.setPageName(name);
		page.setPageNameSpace(1L);
		page.setPageVersion(version);
		page.setPartitionType(partitionType);
		page.setDescription(name + " page");
		page.setCreateTm(new Date());
		return page;
	}

	@Test
	public void everyMappedEntityReadsItsTable() {
		SessionFactory sessionFactory = (SessionFactory) context.getBean("sessionFactory");
		// Querying "from " plus the entity name makes Hibernate select from each mapped table, so
		// a table or column missing from the schema fails here.
		for (Object entityName : sessionFactory.getAllClassMetadata().keySet()) {
			HibernateSessionManager3.currentSession().createQuery("from " + entityName).list();
		}
		assertEquals(43, sessionFactory.getAllClassMetadata().size()); // 35 mapping files, 8 joined subclasses
	}

	@Test
	public void beansTheCodeLooksUpByNameExist() {
		String[] names = { "pageService", "runtimeModePageBuilder", "previewModePageBuilder", "pageConfigService",
				"onTheFlyActionHandler", "businessServiceHandler", "initOrLoadHandler", "saveOrUpdateHandler",
				"deleteHandler", "editHandler", "datasetHandler", "dataMigrationAssistant" };
		for (String name : names) {
			context.getBean(name); // throws when there is no such bean
		}
		// Two lookups of previewModePageBuilder return different objects, so that bean is not a
		// singleton.
		assertNotSame(context.getBean("previewModePageBuilder"), context.getBean("previewModePageBuilder"));
	}

	/** Every managed bean of faces-config.xml is a class of the program, every navigation target a view of it. */
	@Test
	public void facesConfigNamesExistingClassesAndViews() throws Exception {
		// The path is relative to the working directory, so the test expects to run from the
		// module folder.
		File webapp = new File("src/main/webapp");
		Document config = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(webapp, "WEB-INF/faces-config.xml"));
		NodeList classes = config.getElementsByTagName("managed-bean-class");
		for (int i = 0; i < classes.getLength(); i++) {
			// Class.forName throws when a managed-bean class cannot be loaded, which fails the
			// test.
			Class.forName(classes.item(i).getTextContent().trim());
		}
		NodeList views = config.getElementsByTagName("to-view-id");
		for (int i = 0; i < views.getLength(); i++) {
			String view = views.item(i).getTextContent().trim();
			// Each to-view-id is resolved under src/main/webapp; the assertion message names the
			// missing view.
			assertTrue(view, new File(webapp, view).isFile());
		}
		// Makes sure the parse found entries, since empty lists would let both loops pass without
		// checking anything.
		assertTrue(classes.getLength() > 30 && views.getLength() > 100);
	}

	@Test
	public void treeShowsSeededNameSpacesWithFreeAndProtectedCounts() throws Exception {
		// Each name-space node's leaves are listed by identifier and description; Common's free
		// leaf counts one page, although "quote" has two free versions.
		TreeNode root = new ListPagesController().getTreeData();
		List<String> labels = new ArrayList<String>();
		for (Object nameSpace : root.getChildren()) {
			TreeNode node = (TreeNode) nameSpace;
			labels.add(node.getDescription());
			for (Object leaf : node.getChildren()) {
				labels.add(((TreeNode) leaf).getIdentifier() + " " + ((TreeNode) leaf).getDescription());
			}
		}
		assertEquals("[Common, 1-2 Free Pages (1), 1-1 Protected Pages (1), Sample, 2-2 Free Pages (0), 2-1 Protected Pages (0)]",
				labels.toString());
	}

	@Test
	public void pageTableListsLatestVersionsOfTheChosenPartition() {
		ListPagesController controller = new ListPagesController();
		controller.setPageNameSpace(1L);
		// Only name space 1 is set; one row comes back, "quote" version 2, so the older version is
		// left out.
		DataSet free = controller.getDataset(0, 10, controller.buildConditions(null), "pageName", true, null);
		assertEquals(1, free.getCount());
		assertEquals(Long.valueOf(2), ((Page) free.getResults().get(0)).getPageVersion());

		// The identifier and stored conditions are reset before the partition changes, so the next
		// query is built from the protected partition alone.
		controller.setIdentifier(null);
		controller.setPartitionType(Constants.PROTECT_DATA_AREA);
		controller.getConditions().clear();
		DataSet protectedPages = controller.getDataset(0, 10, controller.buildConditions(null), null, true, null);
		assertEquals("claim", ((Page) protectedPages.getResults().get(0)).getPageName());
	}

	@Test
	public void pageServiceFindsPagesAndNameSpaces() {
		List<PageNameSpace> nameSpaces = pageService.getAllPageNameSpace();
		// Common is the first name space; findPage by name space and name gives the latest
		// version, findPageAllVersion gives both, and the latest-version list has one page per
		// name, two in all.
		assertEquals("Common", nameSpaces.get(0).getNameSpace());
		assertEquals(Long.valueOf(2), pageService.findPage("1", "quote").getPageVersion());
		assertEquals(2, pageService.findPageAllVersion(1L, "quote").size());
		assertEquals(2, pageService.getAllPagesByLatestVersion().size());
	}
}
