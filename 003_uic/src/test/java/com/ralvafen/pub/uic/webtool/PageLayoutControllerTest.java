package com.ralvafen.pub.uic.webtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralvafen.foundation.module.db.hibernate.HibernateSession3;
import com.ralvafen.foundation.module.db.hibernate.HibernateSessionManager3;
import com.ralvafen.pub.uic.UicTestSupport;
import com.ralvafen.pub.uic.web.ControllerMethodServlet;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;

import javax.faces.model.SelectItem;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.sql.DataSource;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.myfaces.test.mock.MockHttpServletRequest;
import org.apache.myfaces.test.mock.MockHttpServletResponse;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

/**
 * The page designer (PageLayoutController, DataModelTreeController) on the program's Spring context and mappings
 * with in-memory H2: the AJAX endpoints as web.xml maps them (ControllerMethodServlet), the page's sections saved
 * and shown again as JSON, and the grid layout with its cells and elements.
 */
public class PageLayoutControllerTest {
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

	private static ClassPathXmlApplicationContext context;

	@BeforeClass
	public static void startContext() {
		HibernateSession3.closeSession(); // a session of another test class's database may still be bound to the thread
		context = UicTestSupport.startContext("uic_page_layout");
		new ResourceDatabasePopulator(new ClassPathResource("designer-data.sql")).execute((DataSource) context.getBean("dataSource"));
	}

	@AfterClass
	public static void closeContext() {
		HibernateSession3.closeSession();
		context.close();
	}

	@Before
	public void freshSession() {
		HibernateSessionManager3.currentSession().clear();
	}

	/** Calls /ajax/<controller>/<method> as web.xml maps it; the parameters arrive as ISO-8859-1 text. */
	private static String ajax(String controllerClass, String method, String... parameters) throws Exception {
		ControllerMethodServlet servlet = new ControllerMethodServlet();
		final String controller = controllerClass;
		servlet.init(new ServletConfig() {
			public String getServletName() {
				return "ajax";
			}

			public ServletContext getServletContext() {
				return null;
			}

			public String getInitParameter(String name) {
				return "controller".equals(name) ? controller : null;
			}

			public Enumeration<String> getInitParameterNames() {
				return Collections.enumeration(Arrays.asList("controller"));
			}
		});
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setPathElements("", "/ajax/x", "/" + method, null);
		for (int i = 0; i + 1 < parameters.length; i += 2) {
			request.addParameter(parameters[i], new String(parameters[i + 1].getBytes("UTF-8"), "ISO-8859-1"));
		}
		MockHttpServletResponse response = new MockHttpServletResponse();
		StringWriter body = new StringWriter();
		response.setWriter(new PrintWriter(body));
		servlet.service(request, response);
		return body.toString();
	}

	private static PageLayoutController controller() {
		PageLayoutController controller = new PageLayoutController();
		controller.setPageId(PAGE_ID);
		return controller;
	}

	@Test
	public void designerGetsTheDataModelTreesFromTheServlet() throws Exception {
		String tree = ajax(DataModelTreeController.class.getName(), "buildDataModelTree", "pageId", PAGE_ID);
		assertTrue(tree, tree.contains("'text':'PolicyModel'") && tree.contains("'packageRefBoId':'50'"));
		String policy = ajax(DataModelTreeController.class.getName(), "buildDataModelTree", "pageId", PAGE_ID,
				"nodeId", "10", "dataModelId", "1", "nodeFullName", "policy", "packageRefBoId", "50");
		assertTrue(policy, policy.contains("'fieldId':'100'") && policy.contains("'fieldId':'101'")
				&& policy.contains("'nodePath':'50_60'"));
	}

	@Test
	public void sectionsSavedByTheServletAreShownAgain() throws Exception {
		ajax(PageLayoutController.class.getName(), "savePageLayout", "pageId", PAGE_ID, "jsonData", SECTIONS);
		PageLayoutController controller = controller();
		assertEquals("toLayoutPage", controller.toLayoutPage());
		JSONArray sections = JSONArray.fromObject(controller.getJsonData());
		assertEquals(4, sections.size());
		JSONArray items = sections.getJSONObject(0).getJSONArray("children");
		JSONObject remarks = items.getJSONObject(1);
		assertEquals("101", remarks.getString("fieldId"));
		assertTrue(remarks.getBoolean("readonly"));
		assertEquals(120, remarks.getInt("labelWidth"));
		assertEquals("Entr\u00e9e", items.getJSONObject(2).getString("textValue"));
		assertEquals("buttonsSection", sections.getJSONObject(1).getString("type"));
		assertEquals("110", sections.getJSONObject(2).getJSONArray("children_fields").getJSONObject(0).getString("fieldId"));
		assertEquals("hiddenSection", sections.getJSONObject(3).getString("type"));
		assertTrue(controller.getButtonTreeData().contains("'buttonId':'900'"));

		String fields = ajax(DataModelTreeController.class.getName(), "buildFieldsTree", "pageId", PAGE_ID);
		assertTrue(fields, fields.contains("'fieldId':'110', 'parentNodePath':'51'"));
	}

	@Test
	public void sectionWithoutOrderIsRefusedAndTheStoredSectionsStay() throws Exception {
		ajax(PageLayoutController.class.getName(), "savePageLayout", "pageId", PAGE_ID, "jsonData", SECTIONS);
		PageLayoutController controller = controller();
		controller.setJsonData("[{'type':'hiddenSection','identityName':'other'}]");
		try {
			controller.savePageLayout();
			fail("a section without order was saved");
		} catch (RuntimeException expected) {
			// json-lib: JSONObject["order"] not found
		}
		HibernateSessionManager3.currentSession().clear();
		controller.toLayoutPage();
		assertEquals(4, JSONArray.fromObject(controller.getJsonData()).size());
	}

	@Test
	public void gridLayoutWithCellsAndElementsIsBuiltShownAndTakenApart() throws Exception {
		ajax(PageLayoutController.class.getName(), "savePageLayout", "pageId", PAGE_ID, "jsonData", SECTIONS);
		PageLayoutController controller = controller();
		assertEquals("editLayoutIndexForNoLayout", controller.toLayouts());
		controller.setColumns(2);
		assertEquals("toPreLoadLayouts", controller.createLayout());
		HibernateSessionManager3.currentSession().clear();
		controller = controller();
		assertEquals("toLayouts", controller.toLayouts());
		for (int width : new int[] { 300, 500 }) {
			controller.getLayoutCell().setColSpan(1);
			controller.getLayoutCell().setWidth(width);
			assertEquals("toPreLoadLayouts", controller.appendLayoutCell());
		}
		JSONArray cells = layout().getJSONArray("children");
		assertEquals(2, cells.size());
		assertEquals(500, cells.getJSONObject(1).getInt("width"));

		// the first cell takes the fields section, the second the buttons and the related list
		String firstCell = cells.getJSONObject(0).getString("layoutCellId");
		String secondCell = cells.getJSONObject(1).getString("layoutCellId");
		assertEquals(4, cellOptions(firstCell).size());
		saveCell(firstCell, "policyFields");
		assertEquals(3, cellOptions(secondCell).size());
		saveCell(secondCell, "policyButtons", "coverageList");
		cells = layout().getJSONArray("children");
		JSONObject coverageElement = cells.getJSONObject(1).getJSONArray("children").getJSONObject(1);
		assertEquals("coverageList", coverageElement.getString("sectionIdentityName"));

		controller = controller();
		controller.setLayoutElementId(coverageElement.getString("layoutElementId"));
		assertEquals("displayLayoutElementInfo", controller.displayLayoutElementInfo());
		controller.getLayoutElement().setMarginTop(10);
		controller.getLayoutElement().setMarginLeft(5);
		controller.saveLayoutElement();
		coverageElement = layout().getJSONArray("children").getJSONObject(1).getJSONArray("children").getJSONObject(1);
		assertEquals(10, coverageElement.getInt("marginTop"));
		assertEquals(5, coverageElement.getInt("marginLeft"));

		HibernateSessionManager3.currentSession().clear(); // a new request: the layout shown is not in its session
		controller = controller();
		controller.setLayoutElementId(coverageElement.getString("layoutElementId"));
		controller.deleteLayoutElement();
		HibernateSessionManager3.currentSession().clear();
		controller = controller();
		controller.setLayoutCellId(firstCell);
		controller.deleteLayoutCell();
		cells = layout().getJSONArray("children");
		assertEquals(1, cells.size());
		assertEquals(1, cells.getJSONObject(0).getJSONArray("children").size());

		controller = controller();
		controller.toLayouts();
		HibernateSessionManager3.currentSession().clear();
		controller.deleteLayout();
		HibernateSessionManager3.currentSession().clear();
		assertEquals("editLayoutIndexForNoLayout", controller().toLayouts());
	}

	private static JSONObject layout() {
		HibernateSessionManager3.currentSession().clear();
		PageLayoutController controller = controller();
		controller.toLayouts();
		return JSONObject.fromObject(controller.getJsonData());
	}

	private static java.util.List<SelectItem> cellOptions(String layoutCellId) {
		PageLayoutController controller = controller();
		controller.setLayoutCellId(layoutCellId);
		assertEquals("displayLayoutCellInfo", controller.displayLayoutCellInfo());
		return controller.getAllCanBeenUsedSections();
	}

	private static void saveCell(String layoutCellId, String... sections) {
		PageLayoutController controller = controller();
		controller.setLayoutCellId(layoutCellId);
		controller.setSelectedSections(Arrays.asList(sections));
		assertEquals("toPreLoadLayouts", controller.saveLayoutCell());
		HibernateSessionManager3.currentSession().clear();
	}
}
