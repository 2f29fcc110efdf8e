/*
 * Drives the web-flow editing controllers as browser requests would, checking the outcome strings
 * they return and the state they store. Each helper opens a fresh mock faces request, puts
 * controllers into the request map under the names other controllers look them up by, and calls
 * one action. Setup inserts three pages with raw SQL at fixed ids, one with a button and one with
 * a list section offering a link and a radio selection, so steps and transitions can refer to real
 * page elements. The helpers folder, flow, step and transition each create one object in its own
 * request and return its id, so tests build folders, flows, steps, transitions, conditions and
 * navigation bars in order. Deletions are checked for carrying dependent records along. All tests
 * share one database, so each names its objects uniquely and finds list rows by name.
 */
package com.ralvafen.pub.uic.webflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralvafen.foundation.module.GenericException;
import com.ralvafen.foundation.module.db.hibernate.HibernateSessionManager3;
import com.ralvafen.foundation.module.db.transaction.template.CallbackHandler;
import com.ralvafen.foundation.web.taglib.datatable.DataTable;
import com.ralvafen.pub.uic.UicTestSupport;
import com.ralvafen.pub.uic.webflow.model.WfFlowCondition;
import com.ralvafen.pub.uic.webflow.model.WfPageState;
import com.ralvafen.pub.uic.webflow.model.WfTransition;
import com.ralvafen.pub.uic.webflow.service.WebflowConstants;
import com.ralvafen.pub.uic.webflow.service.impl.NavigationBarDatasourceUICProvider;
import com.ralvafen.pub.uic.webflow.service.impl.NavigationServiceImpl;
import com.ralvafen.pub.uic.webflow.service.impl.WfFlowFolderServiceImpl;
import com.ralvafen.pub.uic.webflow.service.impl.WfFlowServiceImpl;
import com.ralvafen.pub.uic.webflow.service.impl.WfPageStateServiceImpl;
import com.ralvafen.pub.uic.webflow.service.impl.WfTransitionServiceImpl;
import com.ralvafen.pub.uic.webflow.webtool.FlowWrapper;
import com.ralvafen.pub.uic.webflow.webtool.WfFlowConditionController;
import com.ralvafen.pub.uic.webflow.webtool.WfFlowController;
import com.ralvafen.pub.uic.webflow.webtool.WfFlowFolderController;
import com.ralvafen.pub.uic.webflow.webtool.WfFlowNavigationController;
import com.ralvafen.pub.uic.webflow.webtool.WfPageStateController;
import com.ralvafen.pub.uic.webflow.webtool.WfTransitionController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.faces.FactoryFinder;
import javax.faces.application.ApplicationFactory;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.servlet.ServletOutputStream;

import org.apache.myfaces.test.mock.MockFacesContext;
import org.apache.myfaces.test.mock.MockHttpServletResponse;
import org.hibernate.SQLQuery;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The web-flow screens through their controllers as faces-config wires them (request beans looked up by name), on
 * the program's Spring context and mappings over in-memory H2 with the shipped schema and seed SQL. Three pages:
 * orderEntry (a button "submitOrder"), orderList (a link column "openOrder", a radio selection "pickOrder"),
 * orderDone.
 */
public class WebflowScreensTest {
	/**
	 * Fixed ids for the seeded pages. The inserts below reference them, and tests pass them as
	 * step page ids.
	 */
	private static final Long ENTRY = 9001L, LIST = 9002L, DONE = 9003L;

	private static ClassPathXmlApplicationContext context;

	@BeforeClass
	public static void startContext() {
		context = UicTestSupport.startContext("uic_webflow");
		UicTestSupport.inTransaction(new CallbackHandler() {
			public Object execute() throws GenericException {
				// Template for the three pages, each with namespace 1 and version 1. Stored page
				// names later read /uic/1@ followed by the page name.
				String page = "insert into T_UIC_PAGE (PAGE_ID, PAGE_NAME, PAGE_NAME_SPACE, PAGE_VERSION, PARTITION_TYPE) values (?, ?, 1, 1, 2)";
				sql(page, ENTRY, "orderEntry");
				sql(page, LIST, "orderList");
				sql(page, DONE, "orderDone");
				// A button with action submitOrder on the entry page, reached through page section
				// 9201, which is also the buttons section id. The transition controller later
				// offers it as "[BUTTON] submitOrder".
				sql("insert into T_UIC_BUTTON (BUTTON_ID, BUTTON_NAME, ACTION, PAGE_ID) values (?, ?, ?, ?)", 9101, "submit", "submitOrder", ENTRY);
				sql("insert into T_UIC_PAGE_SECTION (PAGE_SECTION_ID, SECTION_ORDER, PAGE_ID) values (?, 1, ?)", 9201, ENTRY);
				sql("insert into T_UIC_BUTTONS_SECTION (BUTTONS_SECTION_ID) values (?)", 9201);
				sql("insert into T_UIC_BUTTONS_SECTION_ITEM (ITEM_ID, BUTTON_ID, BUTTONS_SECTION_ID) values (?, ?, ?)", 9301, 9101, 9201);
				// Field 9401 is used by both the list item and the link attribute below.
				sql("insert into T_UIC_PAGE_DATAMODEL_FIELD (FIELD_ID) values (?)", 9401);
				sql("insert into T_UIC_PAGE_SECTION (PAGE_SECTION_ID, SECTION_ORDER, PAGE_ID) values (?, 1, ?)", 9202, LIST);
				// List section 9202 on the list page with selection action pickOrder, which the
				// transition controller later lists as a RADIO choice.
				sql("insert into T_UIC_RELATED_LIST_SECTION (LIST_SECTION_ID, SELECTION_TYPE, SELECTION_ACTION) values (?, 1, ?)", 9202, "pickOrder");
				sql("insert into T_UIC_LIST_SECTION_ITEM (ITEM_ID, FIELD_ID, PARENT_NODE_PATH, LIST_SECTION_ID) values (?, ?, ?, ?)", 9302, 9401, "order", 9202);
				// Turns field 9401 of the list page into a link with action openOrder, which the
				// transition controller lists as a LINK choice.
				sql("insert into T_UIC_FIELD_PAGE_ATTRIBUTE (FIELD_PAGE_ATTRIBUTE_ID, PARENT_NODE_PATH, LINK_ENABLED, LINK_ACTION, PAGE_ID, FIELD_ID) values (?, ?, 1, ?, ?, ?)",
						9501, "order", "openOrder", LIST, 9401);
				return null;
			}
		});
	}

	@AfterClass
	public static void closeContext() {
		UicTestSupport.closeContext(context);
	}

	/**
	 * Binds values by zero-based position, in the order given. It runs on the current session and
	 * is called only inside setup's transaction.
	 */
	private static void sql(String sql, Object... values) {
		SQLQuery query = HibernateSessionManager3.currentSession().createSQLQuery(sql);
		for (int i = 0; i < values.length; i++) {
			query.setParameter(i, values[i]);
		}
		query.executeUpdate();
	}

	/** A new request to the view with these parameters; the session's objects are dropped as at a request's end. */
	private static FacesContext request(String... parameters) {
		// Dropping cached entities first makes anything loaded in this request come fresh from the
		// database, as it would in a new request.
		HibernateSessionManager3.currentSession().clear();
		MockFacesContext context = (MockFacesContext) UicTestSupport.facesRequest("/pages/webflow/flow.xhtml", parameters);
		// the application that resolves the beans by name (WebflowUtils.getCurrentController)
		context.setApplication(((ApplicationFactory) FactoryFinder.getFactory(FactoryFinder.APPLICATION_FACTORY)).getApplication());
		return context;
	}

	/** A managed bean of the current request under its faces-config name. */
	private static <T> T bean(String name, T bean) {
		// Controllers that look up another controller by its faces-config name find this instance.
		// The bean is returned so the call can be chained.
		UicTestSupport.requestMap().put(name, bean);
		return bean;
	}

	/** A data table of the view with this id whose current row is the given one (a command clicked in that row). */
	private static void clickedRow(String tableId, Object row) {
		// The table's value is a one-element list with row index 0, so the given object is the
		// current row. The table is added to the view root so a controller that finds the table by
		// id reads that row.
		DataTable table = new DataTable();
		table.setId(tableId);
		table.setValue(new ArrayList<Object>(Arrays.asList(row)));
		table.setRowIndex(0);
		FacesContext.getCurrentInstance().getViewRoot().getChildren().add(table);
	}

	private static String messages() {
		StringBuilder text = new StringBuilder();
		// Summaries are joined with no separator, so an assertion on one message compares its
		// exact text. Each request gets a new context, so only this request's messages are seen.
		for (java.util.Iterator<FacesMessage> it = FacesContext.getCurrentInstance().getMessages(); it.hasNext();) {
			text.append(it.next().getSummary());
		}
		return text.toString();
	}

	/**
	 * A null parentId creates a top-level folder. The generated id is read back from the
	 * controller's folder after saving.
	 */
	private static Long folder(String name, String parentId) {
		request();
		WfFlowFolderController controller = new WfFlowFolderController();
		controller.setParentFlowFolderId(parentId);
		controller.getFlowFolder().setFlowFolderName(name);
		assertEquals("displayFlowFolderList", controller.saveForCreateFolder());
		return controller.getFlowFolder().getFlowFolderId();
	}

	private static String flow(String name, Long folderId) {
		request();
		// A flowFolderBean must be in the request map, because createAndEditFlow expects
		// saveForCreateFlow to set the new flow's folder id on it.
		bean("flowFolderBean", new WfFlowFolderController());
		WfFlowController controller = bean("webflowBean", new WfFlowController());
		// A null folderId puts the flow at the top level.
		controller.setFlowFolderId(folderId == null ? null : folderId.toString());
		controller.getFlow().setFlowName(name);
		// Every flow gets this on-start listener, which the deployed XML shows as an on-start
		// evaluate.
		controller.getFlow().setOnStartFlowListener("orders.start()");
		assertEquals("displayFlowFolderList", controller.saveForCreateFlow());
		return controller.getFlowId();
	}

	/** Adds a step as the new-step form does; returns its id, or null when the controller refused it. */
	private static Long step(String flowId, String ref, Long type, Long pageId, String subflowId, boolean start,
			boolean end) {
		request();
		WfPageStateController controller = new WfPageStateController();
		controller.setFlowId(flowId);
		WfPageState state = controller.getPageState();
		state.setPageStateRefId(ref);
		state.setStepType(type);
		state.setPageId(pageId);
		// A subflowId of "-1" becomes -1L, which the controller is expected to refuse.
		state.getSubflow().setFlowId(subflowId == null ? null : Long.valueOf(subflowId));
		state.setIsStartState(start);
		state.setIsEndState(end);
		String outcome = controller.saveForCreate();
		// A null outcome means the controller refused the step. Otherwise the saved state carries
		// its generated id.
		return outcome == null ? null : state.getPageStateId();
	}

	private static Long transition(Long fromStepId, String name, String fromAction, Long fromEndStateId, Long toStepId) {
		request();
		WfTransitionController controller = new WfTransitionController();
		controller.setPageStateId(fromStepId.toString());
		controller.getTransition().setTransitionName(name);
		controller.getTransition().setFromAction(fromAction);
		// fromEndStateId is null for transitions triggered by a page action. A transition out of a
		// subflow step names an end state of the subflow instead.
		controller.getTransition().getFromEndStateOfSubflow().setPageStateId(fromEndStateId);
		controller.getTransition().getToPageState().setPageStateId(toStepId);
		assertEquals("toLoadTopPage", controller.saveForCreate());
		// The controller exposes the new transition id as a string.
		return Long.valueOf(controller.getTransitionId());
	}

	private static List<String> names(List<FlowWrapper> rows) {
		List<String> names = new ArrayList<String>();
		for (FlowWrapper row : rows) {
			// The prefix lets assertions tell a folder from a flow of the same name.
			names.add((row.getIsFolder() ? "folder " : "flow ") + row.getName());
		}
		return names;
	}

	@Test
	public void browseFoldersAndFlowsIntoAndOutOf() {
		Long top = folder("browse", null);
		Long sub = folder("browseSub", top.toString());
		String flowId = flow("browseFlow", top);

		// Parameters as a clicked row in the folder list would send them: the row's id and whether
		// it is a folder.
		request("id", top.toString(), "isFolder", "true");
		WfFlowFolderController folders = bean("flowFolderBean", new WfFlowFolderController());
		// Before displayInfo runs, the list shows the top level, so browse appears and its
		// subfolder does not.
		assertTrue(names(folders.getFlowWrapperList()).contains("folder browse"));
		assertFalse(names(folders.getFlowWrapperList()).contains("folder browseSub"));
		// displayInfo opens the clicked folder. Its contents are expected with subfolders first,
		// then flows.
		assertEquals("displayFlowFolderList", folders.displayInfo());
		assertEquals(Arrays.asList("folder browseSub", "flow browseFlow"), names(folders.getFlowWrapperList()));

		// goParentFolder steps up one level each call: from sub to top, then to null (the root).
		// At the root it only adds a message.
		folders.setFlowFolderId(sub.toString());
		folders.goParentFolder();
		assertEquals(top.toString(), folders.getFlowFolderId());
		folders.goParentFolder();
		assertNull(folders.getFlowFolderId());
		folders.goParentFolder();
		assertEquals("there is no parent folder", messages());

		request("id", flowId, "isFolder", "false");
		WfFlowController flows = bean("webflowBean", new WfFlowController());
		// With isFolder false, displayInfo opens the flow workspace instead and sets the flow's
		// folder id on the webflowBean.
		assertEquals("webflowMainPage", new WfFlowFolderController().displayInfo());
		assertEquals(top.toString(), flows.getFlowFolderId());
	}

	@Test
	public void createEditAndDeleteFolder() {
		Long id = folder("editMe", null);
		request();
		WfFlowFolderController folders = new WfFlowFolderController();
		folders.setFlowFolderId(id.toString());
		folders.getFlowFolder().setFlowFolderName("edited");
		assertEquals("displayFlowFolderList", folders.saveForEditFolder());

		request();
		folders = new WfFlowFolderController();
		assertTrue(names(folders.getFlowWrapperList()).contains("folder edited"));
		// The row is found by name, because the list also holds other tests' folders.
		clickedRow("flowWrapperListTable", folders.getFlowWrapperList().get(names(folders.getFlowWrapperList()).indexOf("folder edited")));
		assertEquals("displayFlowFolderList", folders.delete());
		// A new controller in the same request reloads the list and no longer finds the deleted
		// folder.
		assertFalse(names(new WfFlowFolderController().getFlowWrapperList()).contains("folder edited"));
	}

	@Test
	public void createAndEditFlow() {
		Long folderId = folder("flows", null);
		String flowId = flow("quote", folderId);
		// saveForCreateFlow left the parent folder id on the flowFolderBean registered by flow().
		assertEquals(folderId.toString(), ((WfFlowFolderController) UicTestSupport.requestMap().get("flowFolderBean")).getFlowFolderId());

		request();
		bean("flowFolderBean", new WfFlowFolderController());
		WfFlowController controller = new WfFlowController();
		controller.setFlowId(flowId);
		assertEquals("toEditFlow", controller.toEditFlow());
		controller.getFlow().setFlowName("quote2");
		controller.getFlow().setOnEndFlowListener("orders.end()");
		assertEquals("displayFlowFolderList", controller.saveForEditFlow());
		request();
		// A fresh request reloads the flow, so this reads what saveForEditFlow stored.
		assertEquals("orders.end()", new WfFlowServiceImpl().findWfFlow(Long.valueOf(flowId)).getOnEndFlowListener());
	}

	@Test
	public void workspaceShowsTreeOfStepsAndTransitionsAndDeletesStep() {
		String flowId = flow("tree", null);
		Long entry = step(flowId, "entry", WebflowConstants.STEP_TYPE_PAGE_STEP, ENTRY, null, true, false);
		Long list = step(flowId, "list", WebflowConstants.STEP_TYPE_PAGE_STEP, LIST, null, false, false);
		transition(entry, "submit", "submitOrder", null, list);

		request();
		WfFlowController controller = new WfFlowController();
		controller.setFlowId(flowId);
		assertEquals("webflowMainPage", controller.displayWebflowMainPage());
		// The tree text is expected to give the start step its start icon and to show the
		// transition as a leaf under its step.
		assertEquals("toConfigureWebflows", controller.showView());
		String tree = controller.getDataModelTreeData();
		assertTrue(tree, tree.contains("'text':'entry'") && tree.contains("'iconCls':'icon-start-pageState'")
				&& tree.contains("'text':'submit', 'leaf':true") && tree.contains("'nodeType':'transition_forPageState'"));

		// deletePageState reads the step id from the request parameters. The same controller is
		// reused across requests.
		request("pageStateId", list.toString());
		assertEquals("deletePageState", controller.deletePageState());
		request();
		// Only the entry step is left after the list step is deleted.
		assertEquals(1, controller.getPageStateList().size());
	}

	@Test
	public void addShowEditAndDeleteSteps() {
		String flowId = flow("steps", null);
		String subflowId = flow("stepsSub", null);
		// A page id of -1 is refused with a message, as is a subflow id of -1 below.
		assertNull(step(flowId, "noPage", WebflowConstants.STEP_TYPE_PAGE_STEP, -1L, null, false, false));
		assertEquals("[Page Name] must be selected first", messages());
		assertNull(step(flowId, "noSubflow", WebflowConstants.STEP_TYPE_SUBFLOW, null, "-1", false, false));
		assertEquals("[Subflow Name] must be selected first", messages());
		// An end step with no page is accepted.
		assertTrue(step(flowId, "end", WebflowConstants.STEP_TYPE_PAGE_STEP, null, null, false, true) != null);
		Long page = step(flowId, "entry", WebflowConstants.STEP_TYPE_PAGE_STEP, ENTRY, null, true, false);
		// The decision and subflow steps are given a page id here, yet are stored with none, as
		// the checks below show.
		Long decision = step(flowId, "decide", WebflowConstants.STEP_TYPE_FLOW_CONDITION, ENTRY, null, false, false);
		Long subflow = step(flowId, "sub", WebflowConstants.STEP_TYPE_SUBFLOW, ENTRY, subflowId, false, false);

		request();
		WfPageState stored = new WfPageStateServiceImpl().findWfPageState(subflow);
		assertEquals(subflowId, stored.getSubflow().getFlowId().toString());
		assertNull(stored.getPageId());
		assertNull(new WfPageStateServiceImpl().findWfPageState(decision).getPageId());

		request();
		WfPageStateController controller = new WfPageStateController();
		controller.setPageStateId(page.toString());
		assertEquals("displayPageStateInfo", controller.displayPageStateInfo());
		assertEquals("toEditPageState", controller.toEditPageState());
		controller.getPageState().setPageId(LIST);
		controller.getPageState().setPageStateRefId("list");
		assertEquals("toLoadTopPage", controller.saveForEdit());
		request();
		stored = new WfPageStateServiceImpl().findWfPageState(page);
		assertEquals("list", stored.getPageStateRefId());
		assertEquals(LIST, stored.getPageId());
		// The stored page name is derived from the newly chosen page, as /uic/ followed by
		// namespace, @ and name.
		assertEquals("/uic/1@orderList", stored.getPageName());

		request();
		controller = new WfPageStateController();
		controller.setPageStateId(decision.toString());
		// Editing a decision step leads to the condition form instead of the page-step form.
		assertEquals("toEditFlowCondition", controller.toEditPageState());
		assertEquals("toLoadTopPage", controller.deleteFlowCondition());
		request();
		assertNull(new WfPageStateServiceImpl().findWfPageState(decision));
	}

	@Test
	public void transitionsFromButtonLinkRadioAndSubflowEndState() {
		String subflowId = flow("payment", null);
		Long paid = step(subflowId, "paid", WebflowConstants.STEP_TYPE_PAGE_STEP, DONE, null, false, true);
		String flowId = flow("shop", null);
		Long entry = step(flowId, "entry", WebflowConstants.STEP_TYPE_PAGE_STEP, ENTRY, null, true, false);
		Long list = step(flowId, "list", WebflowConstants.STEP_TYPE_PAGE_STEP, LIST, null, false, false);
		Long sub = step(flowId, "pay", WebflowConstants.STEP_TYPE_SUBFLOW, null, subflowId, false, false);

		request();
		WfTransitionController controller = new WfTransitionController();
		controller.setPageStateId(entry.toString());
		// Maps each action on the step's page to a label prefixed with its kind: a button on the
		// entry page, a link and a radio on the list page.
		assertEquals("{submitOrder=[BUTTON] submitOrder}", controller.getAllFromNames().toString());
		controller.setPageStateId(list.toString());
		assertEquals("{openOrder=[LINK] openOrder, pickOrder=[RADIO] pickOrder}", controller.getAllFromNames().toString());
		controller.setPageStateId(sub.toString());
		// For a subflow step, the offered end states are the subflow's end steps, keyed by step
		// id.
		assertEquals("{" + paid + "=paid}", controller.getAllEndPageStateNames().toString());

		Long open = transition(list, "open", "openOrder", null, sub);
		// A transition out of a subflow takes the end state's ref id as its from, and the target
		// step's ref id in its to attribute.
		Long back = transition(sub, "paid", null, paid, entry);
		request();
		WfTransition fromSubflow = new WfTransitionServiceImpl().findWfTransition(back);
		assertEquals("paid", fromSubflow.getFrom());
		assertEquals("to=\"entry\"", fromSubflow.getToAttribute());

		request();
		controller = new WfTransitionController();
		controller.setTransitionId(open.toString());
		// Editing replaces the from action of an existing transition with the radio selection.
		controller.getTransition().setFromAction("pickOrder");
		assertEquals("toLoadTopPage", controller.saveForEdit());
		request();
		assertEquals("pickOrder", new WfTransitionServiceImpl().findWfTransition(open).getFrom());

		request();
		// The transition is the current row of the transition table, as if its delete command was
		// clicked.
		clickedRow("transitionListTable", new WfTransitionServiceImpl().findWfTransition(open));
		assertEquals("toLoadTopPage", new WfTransitionController().deleteTransitionForPageState());
		request();
		assertNull(new WfTransitionServiceImpl().findWfTransition(open));
	}

	@Test
	public void addEditAndDeleteDecisionConditions() {
		String flowId = flow("decisions", null);
		Long decide = step(flowId, "decide", WebflowConstants.STEP_TYPE_FLOW_CONDITION, null, null, false, false);
		Long big = step(flowId, "big", WebflowConstants.STEP_TYPE_PAGE_STEP, ENTRY, null, false, false);
		Long small = step(flowId, "small", WebflowConstants.STEP_TYPE_PAGE_STEP, DONE, null, false, false);

		request();
		bean("pageStateBean", new WfPageStateController());
		WfFlowConditionController controller = new WfFlowConditionController();
		controller.setPageStateId(decide.toString());
		// The condition form offers all three steps of the flow as targets.
		assertEquals(3, controller.getAllPageStateNames().size());
		controller.getCondition().setIfCondition("order.total > 100");
		controller.getCondition().getThenGo().setPageStateId(big);
		controller.getCondition().getElseGo().setPageStateId(small);
		assertEquals("displayFlowConditionInfo", controller.saveForCreate());
		String conditionId = controller.getConditionId();

		request();
		bean("pageStateBean", new WfPageStateController());
		controller = new WfFlowConditionController();
		controller.setPageStateId(decide.toString());
		controller.setConditionId(conditionId);
		// This edit sets no else target, and the stored else attribute comes back empty, so
		// saveForEdit replaced both targets.
		controller.getCondition().setIfCondition("order.total > 500");
		controller.getCondition().getThenGo().setPageStateId(big);
		assertEquals("displayFlowConditionInfo", controller.saveForEdit());
		request();
		WfPageStateController states = new WfPageStateController();
		states.setPageStateId(decide.toString());
		List<WfFlowCondition> conditions = states.getConditionList();
		assertEquals("order.total > 500", conditions.get(0).getIfCondition());
		assertEquals("then=\"big\"", conditions.get(0).getThenAttribute());
		assertEquals("", conditions.get(0).getElseAttribute());

		request();
		bean("pageStateBean", new WfPageStateController());
		// deleteCondition is expected to refresh the pageStateBean's condition list, which the
		// last assertion checks.
		clickedRow("conditionListTable", conditions.get(0));
		assertEquals("displayFlowConditionInfo", new WfFlowConditionController().deleteCondition());
		assertTrue(((WfPageStateController) UicTestSupport.requestMap().get("pageStateBean")).getConditionList().isEmpty());
	}

	@Test
	public void navigationBarWithNodesAndPagesAndItsXml() throws Exception {
		String flowId = flow("navigated", null);
		Long entry = step(flowId, "entry", WebflowConstants.STEP_TYPE_PAGE_STEP, ENTRY, null, true, false);
		step(flowId, "done", WebflowConstants.STEP_TYPE_PAGE_STEP, DONE, null, false, false);

		request();
		WfFlowNavigationController controller = new WfFlowNavigationController();
		controller.setFlowId(flowId);
		assertEquals("addNavigation", controller.showNavigation());
		controller.getNavigation().setNavigationName("bar");
		// The false value is expected as backEnabled="false" in the datasource XML.
		controller.getNavigation().setBackEnabled(false);
		assertEquals("editNavigationNode", controller.saveNavigation());
		String navigationId = controller.getNavigation().getNavigationId().toString();

		request();
		controller = new WfFlowNavigationController();
		controller.setFlowId(flowId);
		controller.setNavigationId(navigationId);
		controller.getNavigationNode().setTitle("Order");
		assertEquals("nodePages", controller.saveNode());
		// the page form of the node just added, in the same request
		assertEquals(2, controller.getAllPageStatesByFlowId().size());
		// The node's first page is the entry step. The node id is set so savePage attaches the
		// page to that node.
		controller.getNavigationPage().getPageState().setPageStateId(entry);
		controller.setNavigationNodeId(controller.getNavigationNode().getNavigationNodeId().toString());
		assertEquals("nodePages", controller.savePage());
		assertEquals(1, controller.getNavigationNode().getNavigationPages().size());

		request();
		controller = new WfFlowNavigationController();
		controller.setFlowId(flowId);
		controller.setNavigationId(navigationId);
		// Once entry is used by a navigation page, only the done step is offered. Because done was
		// created right after entry, its id is expected to be one higher.
		assertEquals("{" + (entry + 1) + "=/uic/1@orderDone}", controller.getAllPageStatesByFlowId().toString());
		assertEquals("editNavigationNode", controller.showNavigation());

		// The provider builds the navigation bar XML from the stored navigation, its nodes and
		// their pages, identified by page namespace and name.
		String xml = new NavigationBarDatasourceUICProvider().getNavigationBarDatasource(navigationId);
		assertTrue(xml, xml.contains("<Navigations><Navigation id=\"" + navigationId + "\" backEnabled=\"false\" style=\"\">"
				+ "<Node title=\"Order\"><Page namespace=\"1\" name=\"orderEntry\"/></Node></Navigation></Navigations>"));
	}

	@Test
	public void deployPreviewAndDeleteFlowXml() throws Exception {
		String subflowId = flow("deploySub", null);
		String flowId = flow("deployed", null);
		Long entry = step(flowId, "entry", WebflowConstants.STEP_TYPE_PAGE_STEP, ENTRY, null, true, false);
		Long decide = step(flowId, "decide", WebflowConstants.STEP_TYPE_FLOW_CONDITION, null, null, false, false);
		Long sub = step(flowId, "sub", WebflowConstants.STEP_TYPE_SUBFLOW, null, subflowId, false, false);
		Long done = step(flowId, "done", WebflowConstants.STEP_TYPE_PAGE_STEP, DONE, null, false, true);
		transition(entry, "submit", "submitOrder", null, decide);
		transition(sub, "back", "finished", null, done);
		request();
		bean("pageStateBean", new WfPageStateController());
		WfFlowConditionController condition = new WfFlowConditionController();
		condition.setPageStateId(decide.toString());
		condition.getCondition().setIfCondition("order.total < 10");
		condition.getCondition().getThenGo().setPageStateId(done);
		condition.getCondition().getElseGo().setPageStateId(sub);
		condition.saveForCreate();

		request();
		WfFlowController controller = new WfFlowController();
		controller.setFlowId(flowId);
		// Deploy writes the flow to data/webflow under the flow's name followed by -flow.xml,
		// relative to the working directory.
		assertEquals("deployWebflowConfigFile", controller.deployWebflowConfigFile());
		assertEquals("success deploying webflow config file", messages());
		File file = new File("data/webflow/deployed-flow.xml");
		String xml = new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8");
		// The less-than sign in the condition comes out escaped as &lt;. The subflow step names
		// its subflow by flow name.
		String expected = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<flow xmlns=\"http://www.springframework.org/schema/webflow\" start-state=\"entry\">\n"
				+ "\t<on-start><evaluate expression=\"orders.start()\"/></on-start>\n"
				+ "\t<end-state id=\"done\" />\n"
				+ "\t<view-state id=\"entry\" view=\"orderEntry\">\n"
				+ "\t\t<transition on=\"submitOrder\" to=\"decide\"/>\n"
				+ "\t</view-state>\n"
				+ "\t<decision-state id=\"decide\">\n"
				+ "\t\t<if test=\"order.total &lt; 10\" then=\"done\" else=\"sub\"/>\n"
				+ "\t</decision-state>\n"
				+ "\t<subflow-state id=\"sub\" subflow=\"deploySub\">\n"
				+ "\t\t<transition on=\"finished\" to=\"done\"/>\n"
				+ "\t</subflow-state>\n"
				+ "</flow>\n";
		assertEquals(expected, xml);

		request();
		final ByteArrayOutputStream body = new ByteArrayOutputStream();
		MockHttpServletResponse response = (MockHttpServletResponse) FacesContext.getCurrentInstance().getExternalContext().getResponse();
		// The response's output stream is swapped for one that collects the bytes written by
		// preview.
		response.setOutputStream(new ServletOutputStream() {
			public void write(int b) {
				body.write(b);
			}
		});
		// Preview writes the same XML into the response, marks the response complete and returns a
		// null outcome.
		assertNull(controller.previewWebflowConfigFile());
		assertTrue(FacesContext.getCurrentInstance().getResponseComplete());
		assertEquals(expected, body.toString("UTF-8"));

		request();
		assertEquals("deployWebflowConfigFile", controller.deleteWebflowConfigFile());
		assertFalse(file.exists());
	}

	@Test
	public void deletingAStepTakesTheTransitionsAndConditionsOnItAlong() throws Exception {
		String subflowId = flow("goneSub", null);
		Long subEnd = step(subflowId, "subEnd", WebflowConstants.STEP_TYPE_PAGE_STEP, DONE, null, false, true);
		String flowId = flow("goneStep", null);
		Long entry = step(flowId, "entry", WebflowConstants.STEP_TYPE_PAGE_STEP, ENTRY, null, true, false);
		Long decide = step(flowId, "decide", WebflowConstants.STEP_TYPE_FLOW_CONDITION, null, null, false, false);
		Long sub = step(flowId, "sub", WebflowConstants.STEP_TYPE_SUBFLOW, null, subflowId, false, false);
		Long gone = step(flowId, "gone", WebflowConstants.STEP_TYPE_PAGE_STEP, DONE, null, false, true);
		// The transition from entry and the decision's then target both point at gone. The subflow
		// transition comes from subEnd.
		transition(entry, "submit", "submitOrder", null, gone);
		transition(sub, "back", null, subEnd, entry);
		request();
		bean("pageStateBean", new WfPageStateController());
		WfFlowConditionController condition = new WfFlowConditionController();
		condition.setPageStateId(decide.toString());
		condition.getCondition().getThenGo().setPageStateId(gone);
		condition.saveForCreate();

		request("pageStateId", gone.toString());
		WfFlowController controller = new WfFlowController();
		// The same controller deletes both steps, each in a new request carrying that step's id.
		assertEquals("deletePageState", controller.deletePageState());
		request("pageStateId", subEnd.toString());
		assertEquals("deletePageState", controller.deletePageState());
		request();
		controller.setFlowId(flowId);
		assertEquals("deployWebflowConfigFile", controller.deployWebflowConfigFile());
		String xml = new String(java.nio.file.Files.readAllBytes(new File("data/webflow/goneStep-flow.xml").toPath()), "UTF-8");
		// After both deletions, the deployed XML is expected to hold no transition or if element
		// pointing at a deleted step.
		assertFalse(xml, xml.contains("<transition") || xml.contains("<if"));
	}

	@Test
	public void deletingANavigationNodeTakesItsPagesAlong() throws Exception {
		String flowId = flow("nodeGone", null);
		Long entry = step(flowId, "entry", WebflowConstants.STEP_TYPE_PAGE_STEP, ENTRY, null, true, false);
		request();
		WfFlowNavigationController controller = new WfFlowNavigationController();
		controller.setFlowId(flowId);
		controller.showNavigation();
		controller.getNavigation().setNavigationName("bar");
		controller.saveNavigation();
		controller.setNavigationId(controller.getNavigation().getNavigationId().toString());
		controller.saveNode();
		controller.getNavigationPage().getPageState().setPageStateId(entry);
		controller.setNavigationNodeId(controller.getNavigationNode().getNavigationNodeId().toString());
		controller.savePage();

		request();
		clickedRow("navigationNodeListTable", new NavigationServiceImpl().findNavigationNodeById(Long.valueOf(controller.getNavigationNodeId())));
		// deleteNode returns a null outcome. The entry step losing its navigation page shows that
		// the node's pages went with it.
		assertNull(controller.deleteNode());
		request();
		assertNull(new WfPageStateServiceImpl().findWfPageState(entry).getNavigationPage());
	}

	@Test
	public void deletingAFlowTakesTheSubflowStepsUsingItAlong() {
		String subflowId = flow("usedSub", null);
		// A step in another flow uses usedSub as its subflow; deleting usedSub is expected to
		// delete that step too.
		Long sub = step(flow("usesSub", null), "sub", WebflowConstants.STEP_TYPE_SUBFLOW, null, subflowId, false, false);
		request();
		WfFlowFolderController folders = new WfFlowFolderController();
		clickedRow("flowWrapperListTable", folders.getFlowWrapperList().get(names(folders.getFlowWrapperList()).indexOf("flow usedSub")));
		assertEquals("displayFlowFolderList", folders.delete());
		request();
		assertNull(new WfPageStateServiceImpl().findWfPageState(sub));
	}

	@Test
	public void deletingAFolderTakesItsFlowsAndSubfoldersAlong() {
		Long top = folder("doomed", null);
		Long sub = folder("doomedSub", top.toString());
		flow("doomedFlow", top);
		request();
		WfFlowFolderController folders = new WfFlowFolderController();
		clickedRow("flowWrapperListTable", folders.getFlowWrapperList().get(names(folders.getFlowWrapperList()).indexOf("folder doomed")));
		assertEquals("displayFlowFolderList", folders.delete());
		request();
		// Both the folder's flow and its subfolder are gone after the folder is deleted.
		assertFalse(new WfPageStateController().getAllFlowNames().containsValue("doomedFlow"));
		assertNull(new WfFlowFolderServiceImpl().findWfFlowFolder(sub));
	}

	@Test
	public void deployRefusesAFlowNameOutsideTheFolder() throws Exception {
		// A flow name containing ../ would otherwise lead the deploy path out of data/webflow.
		String flowId = flow("../escaped", null);
		request();
		WfFlowController controller = new WfFlowController();
		controller.setFlowId(flowId);
		try {
			controller.deployWebflowConfigFile();
			fail();
		} catch (Exception e) {
			// Deploy refuses with this exact message.
			assertEquals("invalid flow name ../escaped", e.getMessage());
		}
		// data/escaped-flow.xml is where data/webflow plus the name would resolve, so its absence
		// shows nothing was written there.
		assertFalse(new File("data/escaped-flow.xml").exists());
	}
}
