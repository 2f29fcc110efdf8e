/*
 * Tests the page designer on a running Spring context. AJAX endpoints are reached by looking up
 * their servlet in web.xml and driving it with mock requests. JSF actions are called on fresh
 * PageLayoutController instances, and the tests assert the string outcomes. The Hibernate session
 * is cleared before each test and before each simulated request, so every read comes from the
 * database rather than from entities already held in the session. A typical path saves SECTIONS
 * through the savePageLayout servlet, then reads it back with toLayoutPage or toLayouts and parses
 * getJsonData as JSON. Each layout test uses its own page id (5001 to 5003), so layouts, cells and
 * elements created by one test never meet those of another.
 */
package com.ralvafen.pub.uic.webtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralvafen.foundation.module.db.hibernate.HibernateSessionManager3;
import com.ralvafen.pub.uic.UicTestSupport;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;

import javax.faces.model.SelectItem;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;
import javax.xml.parsers.DocumentBuilderFactory;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.myfaces.test.mock.MockHttpServletRequest;
import org.apache.myfaces.test.mock.MockHttpServletResponse;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The page designer (PageLayoutController, DataModelTreeController) on the program's Spring context and mappings
 * with in-memory H2: the AJAX endpoints as web.xml maps them (ControllerMethodServlet), the page's sections saved
 * and shown again as JSON, and the grid layout with its cells and elements.
 */
public class PageLayoutControllerTest {
	/**
	 * Tests on this page first save SECTIONS, or a variant of it, through the servlet. A later
	 * save replaces what an earlier one stored, so these tests don't depend on the order in which
	 * they run.
	 */
	private static final String PAGE_ID = "5000";

	/** A fields section in grid layout (two fields of the data model, one read-only with a label width, a text),
	 *  a buttons section, a related list of the Coverage BO and a hidden section. */
	private static final String SECTIONS = "[{'type':'fieldsSection','identityName':'policyFields','order':1,'title':'Policy',"
			+ "'titleMsgId':'','renderTitleAsHtml':false,'column':2,'io':'1','gridLayout':true,'children':["
			+ "{'itemType':'Input','order':1,'fieldId':'100','parentNodePath':'50','io':'1','required':true,'readonly':false,'visible':true,'alwaysDisplay':false},"
			+ "{'itemType':'Input','order':2,'fieldId':'101','parentNodePath':'50','io':'1','required':false,'readonly':true,'visible':true,'alwaysDisplay':false,'labelWidth':'120'},"
			+ "{'itemType':'Text','order':3,'textValue':'Entr\u00e9e'}]},"
			+ "{'type':'buttonsSection','identityName':'policyButtons','order':2,'buttonAlign':'2','children':[{'buttonId':'900','order':1}]},"
			+ "{'type':'relatedListSection','identityName':'coverageList','order':3,'title':'Coverages','titleMsgId':'','selectText':'',"
			+ "'renderTitleAsHtml':false,'emptyText':'','dataSource':'60','children_fields':[{'fieldId':'110','parentNodePath':'50_60','order':1,"
			+ "'io':'1','required':false,'sortEnabled':true}]},"
			+ "{'type':'hiddenSection','identityName':'hiddenFields','order':4,'children':[]}]";

	/**
	 * Shared by every test; it is opened once before the class and closed once after it.
	 */
	private static ClassPathXmlApplicationContext context;

	@BeforeClass
	public static void startContext() {
		// designer-data.sql is run on top of the context's own setup; the data model and fields
		// that the tree assertions look for (PolicyModel, BO 50, fields 100, 101 and 110) are not
		// inserted anywhere in this class.
		context = UicTestSupport.startContext("uic_page_layout", "classpath:designer-data.sql");
	}

	@AfterClass
	public static void closeContext() {
		UicTestSupport.closeContext(context);
	}

	@Before
	public void freshSession() {
		// Without this, entities loaded or changed by a previous test could be served from the
		// session instead of being read again.
		HibernateSessionManager3.currentSession().clear();
	}

	/** Calls the servlet that web.xml maps to the path (/ajax/dataModelTree/buildFieldsTree...), as that servlet is
	 *  declared there; the parameters arrive as ISO-8859-1 text. */
	private static String ajax(String path, String... parameters) throws Exception {
		// web.xml is parsed on every call from a path relative to the working directory, so the
		// tests must run with the module directory as the working directory.
		Document webXml = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File("src/main/webapp/WEB-INF/web.xml"));
		// Everything before the last slash is the servlet path and the last segment becomes the
		// path info; for example "/ajax/dataModelTree/buildFieldsTree" gives "/ajax/dataModelTree"
		// and "/buildFieldsTree".
		String servletPath = path.substring(0, path.lastIndexOf('/'));
		String servletName = null;
		NodeList mappings = webXml.getElementsByTagName("servlet-mapping");
		for (int i = 0; i < mappings.getLength(); i++) {
			Element mapping = (Element) mappings.item(i);
			if ((servletPath + "/*").equals(text(mapping, "url-pattern"))) {
				servletName = text(mapping, "servlet-name");
			}
		}
		NodeList servlets = webXml.getElementsByTagName("servlet");
		for (int i = 0; i < servlets.getLength(); i++) {
			final Element declared = (Element) servlets.item(i);
			if (text(declared, "servlet-name").equals(servletName)) {
				// A new servlet instance is made on every call through its no-argument
				// constructor, so nothing is kept between calls.
				HttpServlet servlet = (HttpServlet) Class.forName(text(declared, "servlet-class")).newInstance();
				// The config is built from the servlet's declaration: its name and the first
				// param-name and param-value pair found under it. No ServletContext is supplied.
				servlet.init(new ServletConfig() {
					public String getServletName() {
						return text(declared, "servlet-name");
					}

					public ServletContext getServletContext() {
						return null;
					}

					public String getInitParameter(String name) {
						return name.equals(text(declared, "param-name")) ? text(declared, "param-value") : null;
					}

					public Enumeration<String> getInitParameterNames() {
						return Collections.enumeration(Arrays.asList(text(declared, "param-name")));
					}
				});
				return call(servlet, servletPath, path.substring(servletPath.length()), parameters);
			}
		}
		// Reached when no url-pattern matched, leaving servletName null, or when the matched name
		// has no servlet declaration.
		throw new AssertionError("web.xml maps no servlet to " + path);
	}

	private static String text(Element parent, String tag) {
		// Takes the first descendant element with the tag, at any depth, and trims its text. The
		// tag must be present: when it is absent, item(0) returns null and the call throws.
		return parent.getElementsByTagName(tag).item(0).getTextContent().trim();
	}

	private static String call(HttpServlet servlet, String servletPath, String pathInfo, String... parameters)
			throws Exception {
		// Each simulated request starts with an empty session, as a new request would.
		HibernateSessionManager3.currentSession().clear(); // a request of its own
		MockHttpServletRequest request = new MockHttpServletRequest();
		// The arguments are context path, servlet path, path info and query string; the context
		// path is empty and there is no query string.
		request.setPathElements("", servletPath, pathInfo, null);
		// Parameters come as name and value pairs; a trailing name without a value is skipped
		// because i + 1 must be in range.
		for (int i = 0; i + 1 < parameters.length; i += 2) {
			// The value is turned into UTF-8 bytes and read back as ISO-8859-1; for example "é"
			// (bytes C3 A9) arrives as the two characters "Ã©". The round trip of "Entrée" in
			// sectionsSavedByTheServletAreShownAgain depends on the save path turning this back
			// into the original text.
			request.addParameter(parameters[i], new String(parameters[i + 1].getBytes("UTF-8"), "ISO-8859-1"));
		}
		MockHttpServletResponse response = new MockHttpServletResponse();
		StringWriter body = new StringWriter();
		// Only what the servlet writes through getWriter is captured and returned.
		response.setWriter(new PrintWriter(body));
		servlet.service(request, response);
		return body.toString();
	}

	private static PageLayoutController controller() {
		return controller(PAGE_ID);
	}

	/**
	 * A new controller stands for a new request: it holds only the page id, so no state carries
	 * over from an earlier action.
	 */
	private static PageLayoutController controller(String pageId) {
		PageLayoutController controller = new PageLayoutController();
		controller.setPageId(pageId);
		return controller;
	}

	@Test
	public void designerGetsTheDataModelTreesFromTheServlet() throws Exception {
		// With only pageId, the servlet returns the top level of the tree, which holds the data
		// model and its BO. The second call passes node parameters to expand the policy node,
		// which lists its fields and the relationship to BO 60 as node path "50_60".
		String tree = ajax("/ajax/dataModelTree/buildDataModelTree", "pageId", PAGE_ID);
		assertTrue(tree, tree.contains("'text':'PolicyModel'") && tree.contains("'packageRefBoId':'50'"));
		String policy = ajax("/ajax/dataModelTree/buildDataModelTree", "pageId", PAGE_ID,
				"nodeId", "10", "dataModelId", "1", "nodeFullName", "policy", "packageRefBoId", "50");
		assertTrue(policy, policy.contains("'fieldId':'100'") && policy.contains("'fieldId':'101'")
				&& policy.contains("'nodePath':'50_60'"));
	}

	@Test
	public void sectionsSavedByTheServletAreShownAgain() throws Exception {
		ajax("/ajax/pageLayout/savePageLayout", "pageId", PAGE_ID, "jsonData", SECTIONS);
		PageLayoutController controller = controller();
		// toLayoutPage loads the stored sections into jsonData, which is parsed below.
		assertEquals("toLayoutPage", controller.toLayoutPage());
		JSONArray sections = JSONArray.fromObject(controller.getJsonData());
		assertEquals(4, sections.size());
		// The second item of the fields section is field 101, the read-only field with a label
		// width of 120.
		JSONArray items = sections.getJSONObject(0).getJSONArray("children");
		JSONObject remarks = items.getJSONObject(1);
		assertEquals("101", remarks.getString("fieldId"));
		assertTrue(remarks.getBoolean("readonly"));
		assertEquals(120, remarks.getInt("labelWidth"));
		// The accented text survives the ISO-8859-1 re-decoding that call applies to every
		// parameter.
		assertEquals("Entr\u00e9e", items.getJSONObject(2).getString("textValue"));
		assertEquals("buttonsSection", sections.getJSONObject(1).getString("type"));
		assertEquals("110", sections.getJSONObject(2).getJSONArray("children_fields").getJSONObject(0).getString("fieldId"));
		assertEquals("hiddenSection", sections.getJSONObject(3).getString("type"));
		assertTrue(controller.getButtonTreeData().contains("'buttonId':'900'"));

		// After the save, the fields tree reports field 110 of the related list with
		// parentNodePath '51', not the '50_60' it was saved with.
		String fields = ajax("/ajax/dataModelTree/buildFieldsTree", "pageId", PAGE_ID);
		assertTrue(fields, fields.contains("'fieldId':'110', 'parentNodePath':'51'"));
	}

	@Test
	public void fieldsTreeGivesAFieldOfABoReachedOnlyThroughARelationshipTheSectionsNodePath() throws Exception {
		// The related list is switched to data source 61, with field 120 on node path 50_61,
		// before the save.
		ajax("/ajax/pageLayout/savePageLayout", "pageId", PAGE_ID, "jsonData", SECTIONS.replace(
				"'dataSource':'60','children_fields':[{'fieldId':'110','parentNodePath':'50_60'",
				"'dataSource':'61','children_fields':[{'fieldId':'120','parentNodePath':'50_61'"));
		String fields = ajax("/ajax/dataModelTree/buildFieldsTree", "pageId", PAGE_ID);
		// The fields tree must give both the directly reached field 100 and the field 120, which
		// is reached only through the relationship, with the node paths saved in their sections.
		assertTrue(fields, fields.contains("'fieldId':'100', 'parentNodePath':'50'")
				&& fields.contains("'fieldId':'120', 'parentNodePath':'50_61'"));
	}

	@Test
	public void sectionWithoutOrderIsRefusedAndTheStoredSectionsStay() throws Exception {
		ajax("/ajax/pageLayout/savePageLayout", "pageId", PAGE_ID, "jsonData", SECTIONS);
		PageLayoutController controller = controller();
		// The only section here has no order property, so the save below must fail.
		controller.setJsonData("[{'type':'hiddenSection','identityName':'other'}]");
		try {
			controller.savePageLayout();
			fail("a section without order was saved");
		} catch (RuntimeException expected) {
			// json-lib: JSONObject["order"] not found
		}
		// The session is cleared so that toLayoutPage reads the database. Still finding all four
		// sections shows that the failed save left the stored ones in place.
		HibernateSessionManager3.currentSession().clear();
		controller.toLayoutPage();
		assertEquals(4, JSONArray.fromObject(controller.getJsonData()).size());
	}

	/** Gives the page the sections, then a layout of two columns (a new request each); returns the controller of
	 *  the next request, which shows the layout. */
	private static PageLayoutController pageWithLayout(String pageId) throws Exception {
		ajax("/ajax/pageLayout/savePageLayout", "pageId", pageId, "jsonData", SECTIONS);
		PageLayoutController controller = controller(pageId);
		// On a page without a layout, toLayouts gives "editLayoutIndexForNoLayout"; once
		// createLayout has stored one, a fresh controller gets "toLayouts".
		assertEquals("editLayoutIndexForNoLayout", controller.toLayouts());
		controller.setColumns(2);
		assertEquals("toPreLoadLayouts", controller.createLayout());
		// The new controller below must see the layout in the database, not in the session.
		HibernateSessionManager3.currentSession().clear();
		controller = controller(pageId);
		assertEquals("toLayouts", controller.toLayouts());
		return controller;
	}

	@Test
	public void layoutIsCreatedResizedAndDeleted() throws Exception {
		// The layout id is read from the controller that pageWithLayout returns after toLayouts.
		String layoutId = pageWithLayout("5001").getLayoutId();
		PageLayoutController controller = controller("5001");
		controller.setLayoutId(layoutId);
		assertEquals("displayLayoutInfo", controller.displayLayoutInfo());
		assertEquals(Integer.valueOf(2), controller.getColumns());
		controller.setColumns(3);
		// saveLayout returns null, and the stored layout then has three columns.
		assertEquals(null, controller.saveLayout());
		assertEquals(3, layout("5001").getInt("columns"));

		HibernateSessionManager3.currentSession().clear();
		controller = controller("5001");
		controller.setLayoutId(layoutId);
		// After the delete, the page is back in the no-layout state checked below.
		assertEquals("toPreLoadLayouts", controller.deleteLayout());
		HibernateSessionManager3.currentSession().clear();
		assertEquals("editLayoutIndexForNoLayout", controller("5001").toLayouts());
	}

	@Test
	public void cellsAreAppendedGivenTheirSectionsAndDeleted() throws Exception {
		PageLayoutController controller = pageWithLayout("5002");
		// The same controller appends both cells; its layoutCell object is reused, so its colSpan
		// and width are set again before each append.
		for (int width : new int[] { 300, 500 }) {
			controller.getLayoutCell().setColSpan(1);
			controller.getLayoutCell().setWidth(width);
			assertEquals("toPreLoadLayouts", controller.appendLayoutCell());
		}
		JSONArray cells = layout("5002").getJSONArray("children");
		assertEquals(2, cells.size());
		assertEquals(500, cells.getJSONObject(1).getInt("width"));

		// a section goes into one cell only: the second cell is not offered the first cell's section
		String firstCell = cells.getJSONObject(0).getString("layoutCellId");
		String secondCell = cells.getJSONObject(1).getString("layoutCellId");
		// The first cell is offered all four sections of SECTIONS. Once it holds policyFields, the
		// second cell is offered only the remaining three.
		assertEquals(4, cellOptions("5002", firstCell).size());
		saveCell("5002", firstCell, "policyFields");
		assertEquals(3, cellOptions("5002", secondCell).size());
		saveCell("5002", secondCell, "policyButtons", "coverageList");
		JSONArray elements = layout("5002").getJSONArray("children").getJSONObject(1).getJSONArray("children");
		// Elements follow the order of the selection, so index 1 is coverageList.
		assertEquals("coverageList", elements.getJSONObject(1).getString("sectionIdentityName"));

		// a section the page no longer has is marked in the layout
		ajax("/ajax/pageLayout/savePageLayout", "pageId", "5002", "jsonData",
				SECTIONS.replace("'coverageList'", "'otherList'"));
		elements = layout("5002").getJSONArray("children").getJSONObject(1).getJSONArray("children");
		assertEquals("(lose)coverageList", elements.getJSONObject(1).getString("text"));

		HibernateSessionManager3.currentSession().clear();
		controller = controller("5002");
		controller.setLayoutCellId(firstCell);
		// Deleting the first cell leaves only the second one in the layout.
		assertEquals("toPreLoadLayouts", controller.deleteLayoutCell());
		assertEquals(1, layout("5002").getJSONArray("children").size());
	}

	@Test
	public void elementMarginsAreSavedAndTheElementDeleted() throws Exception {
		// The cell is appended with the layoutCell fields left at their defaults.
		pageWithLayout("5003").appendLayoutCell();
		String cell = layout("5003").getJSONArray("children").getJSONObject(0).getString("layoutCellId");
		saveCell("5003", cell, "policyFields", "policyButtons");
		// Index 1 is the element of policyButtons, the second section chosen for the cell.
		String element = layout("5003").getJSONArray("children").getJSONObject(0).getJSONArray("children")
				.getJSONObject(1).getString("layoutElementId");

		HibernateSessionManager3.currentSession().clear();
		PageLayoutController controller = controller("5003");
		controller.setLayoutElementId(element);
		assertEquals("displayLayoutElementInfo", controller.displayLayoutElementInfo());
		assertEquals("policyButtons", controller.getLayoutElement().getSectionIdenName());
		// The margins are set on a separate controller that is new, like every other step in this
		// class.
		controller = controller("5003");
		controller.setLayoutElementId(element);
		controller.getLayoutElement().setMarginTop(10);
		controller.getLayoutElement().setMarginLeft(5);
		assertEquals("toPreLoadLayouts", controller.saveLayoutElement());
		JSONObject shown = layout("5003").getJSONArray("children").getJSONObject(0).getJSONArray("children").getJSONObject(1);
		assertEquals(10, shown.getInt("marginTop"));
		assertEquals(5, shown.getInt("marginLeft"));

		HibernateSessionManager3.currentSession().clear();
		controller = controller("5003");
		controller.setLayoutElementId(element);
		assertEquals("toPreLoadLayouts", controller.deleteLayoutElement());
		// After the delete, only the element of policyFields remains in the cell.
		assertEquals(1, layout("5003").getJSONArray("children").getJSONObject(0).getJSONArray("children").size());
	}

	/**
	 * The session is cleared, then toLayouts loads the layout as a JSON object whose children are
	 * cells, each with its own children holding the elements.
	 */
	private static JSONObject layout(String pageId) {
		HibernateSessionManager3.currentSession().clear();
		PageLayoutController controller = controller(pageId);
		controller.toLayouts();
		return JSONObject.fromObject(controller.getJsonData());
	}

	/**
	 * Returns the sections the cell may still be given; the outcome check shows that
	 * displayLayoutCellInfo loaded the cell first.
	 */
	private static java.util.List<SelectItem> cellOptions(String pageId, String layoutCellId) {
		PageLayoutController controller = controller(pageId);
		controller.setLayoutCellId(layoutCellId);
		assertEquals("displayLayoutCellInfo", controller.displayLayoutCellInfo());
		return controller.getAllCanBeenUsedSections();
	}

	/**
	 * Stores the given sections in the cell, in the order listed, from a fresh session and a new
	 * controller.
	 */
	private static void saveCell(String pageId, String layoutCellId, String... sections) {
		HibernateSessionManager3.currentSession().clear();
		PageLayoutController controller = controller(pageId);
		controller.setLayoutCellId(layoutCellId);
		controller.setSelectedSections(Arrays.asList(sections));
		assertEquals("toPreLoadLayouts", controller.saveLayoutCell());
	}
}
