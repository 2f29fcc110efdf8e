/*
 * Tests the page-action handlers from the Spring context against a host kept in memory: the `rows`
 * map, the `calls` log and the `selected` list. `startContext` stores one page with five buttons
 * and a business service, once for the whole class. `openPage` runs before each test: it builds a
 * JSF request, a child web context that holds `Totals`, an EL resolver over `DataContext` and the
 * current `ObjPage`, and it wires `Operation` and `Provider` into the handler beans. The tests
 * then press buttons through `OnTheFlyActionHandler` or `BusinessServiceHandler` and check the
 * `calls` log, the rows and `DataContext`. Because `Operation` and `Provider` log every host call
 * as a string, the tests also check the order in which the handlers reach the host.
 */
package com.ralvafen.pub.uic.engine.webflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralvafen.facesone.context.DataContext;
import com.ralvafen.foundation.commons.exceptions.AppException;
import com.ralvafen.foundation.module.GenericException;
import com.ralvafen.foundation.module.db.transaction.template.CallbackHandler;
import com.ralvafen.foundation.web.faces.pagination.DataSet;
import com.ralvafen.foundation.web.taglib.button.HtmlButtonComponent;
import com.ralvafen.foundation.web.taglib.datatable.DataTable;
import com.ralvafen.pub.uic.UicTestSupport;
import com.ralvafen.pub.uic.engine.ObjPage;
import com.ralvafen.pub.uic.integration.api.DatasetHandler;
import com.ralvafen.pub.uic.integration.api.DeleteActionHandler;
import com.ralvafen.pub.uic.integration.api.EditActionHandler;
import com.ralvafen.pub.uic.integration.api.IActionHandler;
import com.ralvafen.pub.uic.integration.api.IDatasetProvider;
import com.ralvafen.pub.uic.integration.api.IPageOperation;
import com.ralvafen.pub.uic.integration.api.InitOrLoadActionHandler;
import com.ralvafen.pub.uic.integration.api.MethodInvoker;
import com.ralvafen.pub.uic.integration.api.SaveOrUpdateActionHandler;
import com.ralvafen.pub.uic.metadata.model.BusinessService;
import com.ralvafen.pub.uic.metadata.model.BusinessServiceParameter;
import com.ralvafen.pub.uic.metadata.model.Button;
import com.ralvafen.pub.uic.metadata.model.ButtonService;
import com.ralvafen.pub.uic.metadata.model.Page;
import com.ralvafen.foundation.module.db.hibernate.HibernateSessionManager3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.faces.FacesException;
import javax.faces.component.UICommand;
import javax.faces.context.FacesContext;
import javax.faces.el.VariableResolver;
import javax.faces.event.ActionEvent;
import javax.faces.event.ActionListener;
import javax.servlet.ServletContext;

import org.apache.myfaces.test.mock.MockApplication12;
import org.apache.myfaces.test.mock.MockFacesContext;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.StaticWebApplicationContext;

/**
 * The buttons of an on-the-fly page as the Spring context wires them: the standard actions (save, delete, edit) through
 * the integration handlers to the host's IPageOperation / IDatasetProvider, and a button's business services. The host
 * part is a map of rows kept by this test.
 */
public class RuntimeActionsTest {
	/**
	 * Shared by every test; it is started in startContext and closed in closeContext, so its
	 * handler beans are singletons that each test reconfigures.
	 */
	private static ClassPathXmlApplicationContext context;
	/**
	 * The id that Hibernate gave the saved page; openPage hands it to the ObjPage as a string.
	 */
	private static Long pageId;

	/** The host's rows by id: the page object is a map with "id", "qty", "price" and its "lines". */
	private final Map<String, Map<String, Object>> rows = new HashMap<String, Map<String, Object>>();
	/**
	 * Each host call appends one string such as "check order", and tests compare the whole list,
	 * so both order and count matter.
	 */
	private final List<String> calls = new ArrayList<String>();
	/** The rows the host reports selected in the related list, null when the table's posted selection counts. */
	private List<Object> selected;

	@BeforeClass
	public static void startContext() {
		context = UicTestSupport.startContext("uic_runtime_actions");
		// The callback's return value is the saved page's id, which is why it is cast to Long.
		pageId = (Long) UicTestSupport.inTransaction(new CallbackHandler() {
			public Object execute() throws GenericException {
				Page page = new Page();
				page.setPageName("order");
				page.setPageNameSpace(1L);
				page.setPageVersion(1L);
				page.setCreateTm(new Date());
				HibernateSessionManager3.currentSession().save(page);
				// The tests below expect the buttons with action types 1, 2 and 3 to reach
				// saveOrUpdate, delete and edit respectively.
				button(page, "save", 1L);
				button(page, "remove", 2L);
				button(page, "edit", 3L);
				// With no action type this button only runs its business services; "totals.after"
				// names the after method of the Totals bean registered in openPage.
				Button total = button(page, "total", null);
				total.setAfterServiceListener("totals.after");
				// The service calls "multiply" on the bean "totals" and puts its return under
				// "amount" in the result map that the after listener receives.
				BusinessService service = new BusinessService();
				service.setServiceId("totals");
				service.setName("multiply");
				service.setResultName("amount");
				HibernateSessionManager3.currentSession().save(service);
				// Orders 1 and 2 line the parameters up with multiply(qty, price).
				parameter(service, "qty", 1L);
				parameter(service, "price", 2L);
				HibernateSessionManager3.currentSession().save(new ButtonService(null, total, service, 1L));
				// The before listener "totals.refuse" always returns FALSE, which the test below
				// expects to skip both the service and "totals.after".
				Button refused = button(page, "refused", null);
				refused.setBeforeServiceListener("totals.refuse");
				refused.setAfterServiceListener("totals.after");
				HibernateSessionManager3.currentSession().save(new ButtonService(null, refused, service, 1L));
				return page.getPageId();
			}
		});
	}

	/**
	 * Every button gets behaviour type 2 and belongs to the given page; the button is returned so
	 * callers can set its listeners.
	 */
	private static Button button(Page page, String name, Long actionType) {
		Button button = new Button();
		button.setButtonName(name);
		button.setBehaviorType(2L);
		button.setActionType(actionType);
		button.setPage(page);
		HibernateSessionManager3.currentSession().save(button);
		return button;
	}

	/**
	 * Saves one named parameter of the service; order fixes its place in the method call.
	 */
	private static void parameter(BusinessService service, String name, Long order) {
		BusinessServiceParameter parameter = new BusinessServiceParameter();
		parameter.setBusinessService(service);
		parameter.setName(name);
		parameter.setOrder(order);
		HibernateSessionManager3.currentSession().save(parameter);
	}

	@AfterClass
	public static void closeContext() {
		// the thread's session belongs to this database
		UicTestSupport.closeContext(context);
	}

	/** A JSF request of the web application (its Spring root context holds uic-context.xml) on the page "order". */
	@Before
	public void openPage() {
		// Creates the current FacesContext, which later assertions read back through
		// FacesContext.getCurrentInstance().
		FacesContext fc = UicTestSupport.facesRequest("/uic/1@order");
		// Totals lives only in this child context, which becomes the root web context, so a lookup
		// of "totals" through it succeeds while all other beans come from the parent.
		StaticWebApplicationContext web = new StaticWebApplicationContext();
		web.setParent(context);
		web.getBeanFactory().registerSingleton("totals", new Totals());
		web.refresh();
		((ServletContext) fc.getExternalContext().getContext())
				.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, web);
		// as the platform's EL resolver does, DataContext keys are EL variables (#{order})
		MockApplication12 application = new MockApplication12();
		// Resolves an EL name by reading DataContext, so "order" yields whatever object the
		// handlers last put under that key.
		application.setVariableResolver(new VariableResolver() {
			public Object resolveVariable(FacesContext context, String name) {
				return DataContext.get(name);
			}
		});
		((MockFacesContext) fc).setApplication(application);
		// The handlers pass these values to the host: "orderPackage" as the business-object name
		// and "order" as the node path, as the logged "check order" shows.
		ObjPage page = new ObjPage();
		page.setPageId(String.valueOf(pageId));
		page.setDataModelName("orderPackage");
		page.setPageNodePath("order");
		page.setAccessNodePath(new HashSet<String>(Arrays.asList("order", "order.lines")));
		UIPageHolder.getInstance().setPage(page);

		// Handler beans outlive a test, so each test re-injects a host bound to its own rows,
		// calls and selected fields.
		IPageOperation operation = new Operation();
		((InitOrLoadActionHandler) context.getBean("initOrLoadHandler")).setPageOpertion(operation);
		((SaveOrUpdateActionHandler) context.getBean("saveOrUpdateHandler")).setPageOpertion(operation);
		DeleteActionHandler delete = (DeleteActionHandler) context.getBean("deleteHandler");
		delete.setPageOpertion(operation);
		delete.setDatasetProvider(new Provider());
		EditActionHandler edit = (EditActionHandler) context.getBean("editHandler");
		edit.setPageOpertion(operation);
		edit.setDatasetProvider(new Provider());
		((DatasetHandler) context.getBean("datasetHandler")).setDatasetProvider(new Provider());
		// Row 7 has qty 2 and price 5, row 8 has qty 1 and price 1; both are fresh for each test.
		rows.put("7", row("7", 2, 5));
		rows.put("8", row("8", 1, 1));
	}

	private static Map<String, Object> row(String id, int qty, int price) {
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("id", id);
		row.put("qty", qty);
		row.put("price", price);
		return row;
	}

	/**
	 * The id is the button name plus "_btn", e.g. "save_btn"; the tests rely on it leading to the
	 * page's button of that name.
	 */
	private static ActionEvent click(String buttonName, UICommand button) {
		button.setId(buttonName + "_btn");
		return new ActionEvent(button);
	}

	private static OnTheFlyActionHandler onTheFly() {
		return (OnTheFlyActionHandler) context.getBean("onTheFlyActionHandler");
	}

	@Test
	public void openedPageLoadsItsObjectAndSaveWritesItBack() {
		// The node id "7" is stored under the prefix key for "order", so initOrLoad receives "7"
		// and returns row 7 itself.
		DataContext.put(IActionHandler.KEY_PAGE_NODE_ID_PREFIX + "order", "7");
		((IActionHandler) context.getBean("initOrLoadHandler")).doAction("orderPackage", "order", null);
		Map<String, Object> order = (Map<String, Object>) DataContext.get("order");
		assertSame(rows.get("7"), order);

		// The change is made on the very map held in rows. Saving then logs check, saveOrUpdate
		// and loadPageNodeId, and "7" ends up under the prefix key again.
		order.put("qty", 3);
		onTheFly().handle(click("save", new HtmlButtonComponent()));
		assertEquals(Arrays.asList("initOrLoad order 7", "check order", "saveOrUpdate order 7", "loadPageNodeId order 7"),
				calls);
		assertEquals(3, rows.get("7").get("qty"));
		assertEquals("7", DataContext.get(IActionHandler.KEY_PAGE_NODE_ID_PREFIX + "order"));
	}

	@Test
	public void refusedCheckSavesNothing() {
		// An order with a null id makes check throw, so handle stops before saveOrUpdate: the log
		// holds only "check order" and the two rows are left as they were.
		Map<String, Object> order = row(null, 1, 1);
		DataContext.put("order", order);
		try {
			onTheFly().handle(click("save", new HtmlButtonComponent()));
			fail();
		} catch (AppException e) {
			assertEquals("The order has no id.", e.getMessage());
		}
		assertEquals(Arrays.asList("check order"), calls);
		assertEquals(2, rows.size());
	}

	@Test
	public void newPageCreatesItsObjectWithTheHooksAroundTheLoad() {
		// Invokes this test's public hook method; the same invoker serves before and after, so
		// "hook order null" appears on both sides of initOrLoad.
		MethodInvoker hook = new MethodInvoker();
		hook.setTargetObject(this);
		hook.setTargetMethod("hook");
		InitOrLoadActionHandler init = (InitOrLoadActionHandler) context.getBean("initOrLoadHandler");
		init.setBeforeInitOrLoadMethodList(Collections.singletonList(hook));
		init.setAfterInitOrLoadMethodList(Collections.singletonList(hook));
		// The handler is a shared singleton, so its hook lists are cleared even when doAction
		// fails.
		try {
			init.doAction("orderPackage", "order", null);
		} finally {
			init.setBeforeInitOrLoadMethodList(null);
			init.setAfterInitOrLoadMethodList(null);
		}
		assertEquals(Arrays.asList("hook order null", "initOrLoad order null", "hook order null"), calls);
		assertEquals(new HashMap<String, Object>(), DataContext.get("order"));
	}

	/** A hook of the handlers; the page node id is null for a new object. */
	public void hook(String bopName, String pageNodePath, Object pageNodeId, Set<String> accessibleNodePath) {
		// Logs the path and id, e.g. "hook order null" for a new object.
		calls.add("hook " + pageNodePath + " " + pageNodeId);
	}

	@Test
	public void deleteTakesTheSelectedRowsOfTheRelatedList() {
		// Row index 1 puts the pressed button on row 8; selected stays null, so the table's own
		// selection counts. The handler checks "order" first, then loads id 8 under
		// "order.lines[]" and deletes only it.
		DataTable table = listOf("7", "8");
		table.setSelectionMode("multiple");
		table.setRowIndex(1);
		onTheFly().handle(click("remove", inRow(table)));
		assertEquals(Arrays.asList("check order", "loadPageNodeId order.lines[] 8", "delete order.lines[] [8]"), calls);
		assertEquals(Collections.singleton("7"), rows.keySet());
	}

	@Test
	public void deleteWithoutSelectedRowIsRefusedWithItsMessage() {
		// With no row index set, no row counts as selected, so delete throws before the host
		// deletes anything.
		DataTable table = listOf("7", "8");
		table.setSelectionMode("multiple");
		try {
			onTheFly().handle(click("remove", inRow(table)));
			fail();
		} catch (AppException e) {
			assertEquals("You must select at least one row.", e.getMessage());
		}
		assertEquals(2, rows.size());

		// pressed on the page, the button shows the message
		UICommand button = inRow(table);
		button.setId("remove_btn");
		button.addActionListener(new ActionListener() {
			public void processAction(ActionEvent event) {
				onTheFly().handle(event);
			}
		});
		button.broadcast(new ActionEvent(button));
		assertEquals("You must select at least one row.",
				FacesContext.getCurrentInstance().getMessages().next().getSummary());
		assertTrue(FacesContext.getCurrentInstance().getRenderResponse());
	}

	@Test
	public void deleteOutsideATableDeletesThePageObject() {
		// A button outside any table acts on the page object, here row 8, so only row 7 remains.
		DataContext.put("order", rows.get("8"));
		onTheFly().handle(click("remove", new HtmlButtonComponent()));
		assertEquals(Collections.singleton("7"), rows.keySet());
	}

	@Test
	public void editPutsTheIdOfTheSelectedRowUnderItsListPath() {
		// In the default selection mode, row index 0 selects row 7, whose id goes under the list
		// path that Provider derives, "order.lines[]".
		DataTable table = listOf("7", "8");
		table.setRowIndex(0);
		onTheFly().handle(click("edit", inRow(table)));
		assertEquals("7", DataContext.get(IActionHandler.KEY_PAGE_NODE_ID_PREFIX + "order.lines[]"));
	}

	@Test
	public void editTakesTheOneSelectedRowOfAMultipleSelectionAndRefusesTwo() {
		DataTable table = listOf("7", "8");
		table.setSelectionMode("multiple");
		// With the datasetHandler attached as the table's provider, the host's selected list
		// decides. One row (8) is edited; two rows are refused.
		table.getAttributes().put("datasetProvider", context.getBean("datasetHandler"));
		selected = Arrays.asList(rows.get("8"));
		onTheFly().handle(click("edit", inRow(table)));
		assertEquals("8", DataContext.get(IActionHandler.KEY_PAGE_NODE_ID_PREFIX + "order.lines[]"));

		selected = Arrays.asList(rows.get("7"), rows.get("8"));
		try {
			onTheFly().handle(click("edit", inRow(table)));
			fail();
		} catch (AppException e) {
			assertEquals("You can edit only one row at one time.", e.getMessage());
		}
	}

	@Test
	public void relatedListReadsItsPagesFromTheHostProvider() {
		DataTable table = listOf("7", "8");
		DatasetHandler handler = (DatasetHandler) context.getBean("datasetHandler");
		// startIndex 1 and pageSize 1 give subList(1, min(2, 2)), which is row 8 alone, while the
		// count stays 2.
		DataSet dataSet = handler.getDataset(1, 1, handler.buildConditions(table), null, true, table);
		assertEquals(2, dataSet.getCount());
		assertEquals(Collections.singletonList(rows.get("8")), dataSet.getResults());
		assertEquals("getDataset order.lines 1 1", calls.get(calls.size() - 1));
	}

	@Test
	public void businessServiceComputesFromThePostedValuesAndTheAfterListenerGetsTheResults() {
		// Posted values qty 4 and price 3 are passed in parameter order, multiply returns 12, and
		// after copies result "amount" into DataContext.
		DataContext.put("qty", 4);
		DataContext.put("price", 3);
		BusinessServiceHandler handler = (BusinessServiceHandler) context.getBean("businessServiceHandler");
		handler.handleService(click("total", new HtmlButtonComponent()));
		assertEquals(12, DataContext.get("amount"));
	}

	@Test
	public void beforeListenerNotTrueSkipsTheServicesAndTheAfterListener() {
		// refuse returns FALSE, so neither the service nor after runs and "amount" stays unset.
		DataContext.put("qty", 4);
		DataContext.put("price", 3);
		((BusinessServiceHandler) context.getBean("businessServiceHandler"))
				.handleService(click("refused", new HtmlButtonComponent()));
		assertNull(DataContext.get("amount"));
	}

	@Test
	public void failingBusinessServiceComesOutAsFacesException() {
		// Only qty is posted, so the service call fails; the test expects the failure as a
		// FacesException and no "amount".
		DataContext.put("qty", 4);
		try {
			((BusinessServiceHandler) context.getBean("businessServiceHandler"))
					.handleService(click("total", new HtmlButtonComponent()));
			fail();
		} catch (FacesException e) {
			assertNull(DataContext.get("amount"));
		}
	}

	/** A related list with the ids "lines" of the table and the rows of these ids. */
	private DataTable listOf(String... ids) {
		// The id "lines" under the page path "order" is what the handlers address as
		// "order.lines", per the logged calls; an unknown id adds a null row.
		DataTable table = new DataTable();
		table.setId("lines");
		List<Object> list = new ArrayList<Object>();
		for (String id : ids) {
			list.add(rows.get(id));
		}
		table.setValue(list);
		return table;
	}

	/**
	 * Nests a new button inside a new UIColumn of the table, so the handlers can reach the
	 * enclosing table from the button; each call adds another column.
	 */
	private static UICommand inRow(DataTable table) {
		javax.faces.component.UIColumn column = new javax.faces.component.UIColumn();
		table.getChildren().add(column);
		HtmlButtonComponent button = new HtmlButtonComponent();
		column.getChildren().add(button);
		return button;
	}

	/** The business service bean named "totals" of the button's metadata, with its after listener. */
	public static class Totals {
		/**
		 * Unboxes both arguments; the result becomes the service's "amount".
		 */
		public Integer multiply(Integer qty, Integer price) {
			return qty * price;
		}

		/**
		 * Always refuses, whatever the event.
		 */
		public Boolean refuse(ActionEvent event) {
			return Boolean.FALSE;
		}

		/**
		 * The result map is keyed by the service's result name, "amount" here.
		 */
		public void after(ActionEvent event, Map<String, Object> result) {
			DataContext.put("amount", result.get("amount"));
		}
	}

	/** The host's page operations on the rows. */
	private class Operation implements IPageOperation {
		/**
		 * Logs every call, and refuses only a Map whose "id" is null, with the message the tests
		 * compare.
		 */
		public void check(String bopName, Object boInstance, String pageNodePath, Set<String> accessibleNodePath) {
			calls.add("check " + pageNodePath);
			if (boInstance instanceof Map && ((Map) boInstance).get("id") == null) {
				AppException e = new AppException(-1L);
				e.setLocalizedErrorMessage("The order has no id.");
				throw e;
			}
		}

		/**
		 * Returns the map's "id" and logs it only when present, e.g. "loadPageNodeId order 7".
		 */
		public String loadPageNodeId(String bopName, String pageNodePath, Object entity) {
			Object id = ((Map) entity).get("id");
			calls.add("loadPageNodeId " + pageNodePath + (id == null ? "" : " " + id));
			return (String) id;
		}

		/**
		 * A null id yields a new empty map; otherwise the stored row object itself is returned.
		 */
		public Object initOrLoad(String bopName, String pageNodePath, String pageNodeId, Set<String> accessibleNodePath) {
			calls.add("initOrLoad " + pageNodePath + " " + pageNodeId);
			return pageNodeId == null ? new HashMap<String, Object>() : rows.get(pageNodeId);
		}

		public Object saveOrUpdate(String bopName, Object boInstance, String pageNodePath,
				Set<String> accessibleNodePath) {
			// Stores the row under its own "id", replacing any row with that id.
			Map<String, Object> row = (Map<String, Object>) boInstance;
			calls.add("saveOrUpdate " + pageNodePath + " " + row.get("id"));
			rows.put((String) row.get("id"), row);
			return row;
		}

		/**
		 * Removes every given id from the row keys, e.g. [8] leaves only "7".
		 */
		public void delete(String bopName, String pageNodePath, Set<String> deletingNodeIdValues) {
			calls.add("delete " + pageNodePath + " " + deletingNodeIdValues);
			rows.keySet().removeAll(deletingNodeIdValues);
		}
	}

	/** The host's rows of the related list "order.lines", whose row objects sit under "order.lines[]". */
	private class Provider implements IDatasetProvider {
		/**
		 * Returns no conditions, so every list query sees both rows.
		 */
		public Map buildConditions(String boName, String pageNodePath, String datasetNodePath) {
			return new HashMap();
		}

		public DataSet getDataset(String boName, String pageNodePath, String datasetNodePath, String sortColumns,
				boolean ascending, boolean forPaging, int startIndex, int pageSize, Map condition) {
			// Always pages over rows 7 and 8 in that order, with the count set to 2.
			calls.add("getDataset " + datasetNodePath + " " + startIndex + " " + pageSize);
			List<Object> all = new ArrayList<Object>(Arrays.asList(rows.get("7"), rows.get("8")));
			DataSet dataSet = new DataSet();
			dataSet.setCount(all.size());
			// e.g. startIndex 0 and pageSize 5 give both rows, while a startIndex above 2 makes
			// subList throw.
			dataSet.setResults(all.subList(startIndex, Math.min(all.size(), startIndex + pageSize)));
			return dataSet;
		}

		public Object createBlankListObject(String boName, String pageNodePath, String datasetNodePath) {
			return new HashMap();
		}

		/**
		 * Returns the test's selected field, which is null unless a test sets it.
		 */
		public List getSelectedRows(String boName, String pageNodePath, String datasetNodePath) {
			return selected;
		}

		/**
		 * Appends "[]", so "order.lines" becomes "order.lines[]", the path under which edit stores
		 * the row id.
		 */
		public String getListObjectNodePath(String dataSetNodePath) {
			return dataSetNodePath + "[]";
		}
	}
}
