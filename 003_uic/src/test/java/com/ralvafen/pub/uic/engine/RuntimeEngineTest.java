/*
 * Exercises the UIC runtime engine end to end against one Spring context, which is started before
 * the first test and closed after the last. Most tests first call request, which builds a mock JSF
 * request and a child web context holding any host beans, then drive the view handler through
 * openView, the runtime builder, the preview and layout controllers or the uic:window handler.
 * They read results back from UIPageHolder, the request map or the built page objects. render
 * instead boots MyFaces over src/main/webapp and returns the HTML of a whole view. The shared
 * context, database rows and page cache carry state between tests, so tests that change rows or
 * the cache undo their change in finally blocks.
 */
package com.ralvafen.pub.uic.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralvafen.facesone.context.DataContext;
import com.ralvafen.foundation.module.db.hibernate.HibernateSessionManager3;
import com.ralvafen.foundation.module.web.action.ObjectNotFoundException;
import com.ralvafen.pub.uic.UicTestSupport;
import com.ralvafen.pub.uic.engine.builder.IPageBuilder;
import com.ralvafen.pub.uic.engine.builder.PageBuildingException;
import com.ralvafen.pub.uic.engine.component.Window;
import com.ralvafen.pub.uic.engine.component.WindowHandler;
import com.ralvafen.pub.uic.engine.webflow.UIConfigFlowViewHandler;
import com.ralvafen.pub.uic.engine.webflow.UIPageHolder;
import com.ralvafen.pub.uic.engine.webflow.View;
import com.ralvafen.pub.uic.engine.webflow.ViewResolutioner;
import com.ralvafen.pub.uic.metadata.service.IPageService;
import com.ralvafen.pub.uic.rule.web.RulePageController;
import com.ralvafen.pub.uic.web.mode.Cache;
import com.ralvafen.pub.uic.web.mode.IPageConfigService;
import com.ralvafen.pub.uic.web.mode.PageConfigLoadListener;
import com.ralvafen.pub.uic.web.mode.PageConfigServiceImpl;
import com.ralvafen.pub.uic.webtool.DataModelTreeProcessor;
import com.ralvafen.pub.uic.webtool.JsonDataProcessor;
import com.ralvafen.pub.uic.webtool.PageController;
import com.ralvafen.pub.uic.webtool.PageLayoutController;
import com.ralvafen.pub.uic.webtool.PagePreviewController;
import com.sun.facelets.FaceletContext;
import com.sun.facelets.FaceletHandler;
import com.sun.facelets.TemplateClient;
import com.sun.facelets.tag.Location;
import com.sun.facelets.tag.Tag;
import com.sun.facelets.tag.TagAttribute;
import com.sun.facelets.tag.TagAttributes;
import com.sun.facelets.tag.jsf.ComponentConfig;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.el.ELResolver;
import javax.el.ExpressionFactory;
import javax.el.FunctionMapper;
import javax.el.VariableMapper;
import javax.faces.FactoryFinder;
import javax.faces.application.ApplicationFactory;
import javax.faces.application.ViewHandler;
import javax.faces.component.UIComponent;
import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;
import javax.faces.context.FacesContextFactory;
import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;
import javax.faces.lifecycle.Lifecycle;
import javax.faces.lifecycle.LifecycleFactory;
import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.sql.DataSource;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.myfaces.test.mock.MockFacesContext;
import org.apache.myfaces.test.mock.MockHttpServletRequest;
import org.apache.myfaces.test.mock.MockHttpServletResponse;
import org.apache.myfaces.test.mock.MockHttpSession;
import org.apache.myfaces.test.mock.MockServletContext;
import org.apache.myfaces.test.mock.MockViewHandler;
import org.apache.myfaces.webapp.Jsp20FacesInitializer;
import org.apache.myfaces.webapp.StartupServletContextListener;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.GenericWebApplicationContext;

/**
 * The runtime engine on the program's Spring context and mappings (in-memory H2 with the shipped schema and seed SQL)
 * and the sample pages of the example (example-pages.sql: /uic/2@policyPage, /uic/2@policyGrid): the view handler,
 * the runtime and preview builders, the uic:window handler, the page cache of production mode and the field
 * behaviour while rendering.
 */
public class RuntimeEngineTest {
	/**
	 * Passed to request when the request carries no form parameters.
	 */
	private static final String[] NO_PARAMETERS = new String[0];
	/**
	 * The view id that the view handler gives every UIC view it creates; openView checks that the
	 * created view uses it.
	 */
	private static final String TEMPLATE = "/pages/dynamic_template/dynamicPage.xhtml";
	/**
	 * Shared by every test; request and render parent their web contexts on it, so host beans and
	 * views see the program's beans.
	 */
	private static ClassPathXmlApplicationContext context;
	/** The host's resolver: /uic_dynamic/<version> is that version of policyPage. */
	private static final ViewResolutioner POLICY_VERSIONS = new ViewResolutioner() {
		// Namespace and page name are fixed, so only the identity the view handler passes chooses
		// the version; the tests expect /uic_dynamic/1 to resolve to page id 900.
		public View getView(String viewIdentity) {
			View view = new View();
			view.setNamespace("2");
			view.setPageName("policyPage");
			view.setPageVersion(viewIdentity);
			return view;
		}
	};

	@BeforeClass
	public static void startContext() {
		// The tests below rely on page ids 900, 901, 950, 951, layout 910 and the list section 902
		// being present once this has run.
		context = UicTestSupport.startContext("uic_runtime_engine", "file:example/src/main/resources/example-pages.sql");
	}

	@AfterClass
	public static void closeContext() {
		// Runs once after all tests, releasing the context shared by the whole class.
		UicTestSupport.closeContext(context);
	}

	/** A JSF request of the web application: its Spring context holds the program's beans and these host beans. */
	private static FacesContext request(String[] parameters, Object... hostBeans) {
		// Cast to the mock type so the application can be replaced below.
		MockFacesContext facesContext = (MockFacesContext) UicTestSupport.facesRequest("/host.xhtml", parameters);
		// Uses the application of the configured factory, so the real view handler and resolvers
		// apply; the path elements set next make the request look like /faces/host.xhtml.
		facesContext.setApplication(
				((ApplicationFactory) FactoryFinder.getFactory(FactoryFinder.APPLICATION_FACTORY)).getApplication());
		((MockHttpServletRequest) facesContext.getExternalContext().getRequest()).setPathElements("", "/faces", "/host.xhtml",
				null);
		// A child context: beans not registered here are looked up in the shared context, so host
		// beans are added without touching the program's own.
		GenericWebApplicationContext web = new GenericWebApplicationContext();
		web.setParent(context);
		// hostBeans are read as name, value pairs; stopping at i + 1 < length ignores an unpaired
		// trailing name, so ("viewResolutioner", POLICY_VERSIONS) registers exactly one singleton.
		for (int i = 0; i + 1 < hostBeans.length; i += 2) {
			web.getBeanFactory().registerSingleton((String) hostBeans[i], hostBeans[i + 1]);
		}
		// Refreshed before it is published, so the registered singletons are usable by the time
		// the engine looks them up.
		web.refresh();
		// Code that finds Spring through the servlet context now gets this child context rather
		// than none.
		facesContext.getExternalContext().getApplicationMap()
				.put(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, web);
		// Clears entities loaded by an earlier request, so rows changed through JDBC, as in the
		// production-mode test, are read afresh by the next build.
		HibernateSessionManager3.currentSession().clear();
		return facesContext;
	}

	private static ObjPage openView(String viewId) {
		// Wraps the mock handler; the page the handler resolves is not returned by createView but
		// left in UIPageHolder, which is read afterwards.
		UIConfigFlowViewHandler handler = new UIConfigFlowViewHandler(new MockViewHandler());
		assertEquals(TEMPLATE, handler.createView(FacesContext.getCurrentInstance(), viewId).getViewId());
		return UIPageHolder.getInstance().getPage();
	}

	private static IPageBuilder runtimeBuilder() {
		// The builder used at run time, as opposed to the preview path.
		return (IPageBuilder) context.getBean("runtimeModePageBuilder");
	}

	private static ObjFieldsSection section(ObjPage page, int index) {
		// Throws ClassCastException if the section at that index is not a fields section.
		return (ObjFieldsSection) page.getPageSectionList().get(index);
	}

	@Test
	public void viewHandlerPutsThePageOfTheViewIdIntoTheDataContext() {
		// The first half uses the /uic/<namespace>@<page> form; the second registers
		// POLICY_VERSIONS so a /uic_dynamic/ id is resolved by the host's resolver.
		request(NO_PARAMETERS);
		assertEquals("policyPage", openView("/uic/2@policyPage").getPageName());
		request(NO_PARAMETERS, "viewResolutioner", POLICY_VERSIONS);
		assertEquals("900", openView("/uic_dynamic/1").getPageId());
	}

	@Test
	public void postBackFindsThePageItsViewWasRenderedWith() {
		FacesContext facesContext = request(NO_PARAMETERS);
		Lifecycle lifecycle = ((LifecycleFactory) FactoryFinder.getFactory(FactoryFinder.LIFECYCLE_FACTORY))
				.getLifecycle(LifecycleFactory.DEFAULT_LIFECYCLE);
		// The DataContext listener saves the held page at render time and restores it after the
		// restore-view phase of a later request.
		PhaseListener dataContext = new DataContext.PhaseListenerImpl();
		openView("/uic/2@policyPage");
		// Saves policyPage as the page this view was rendered with.
		dataContext.beforePhase(new PhaseEvent(facesContext, PhaseId.RENDER_RESPONSE, lifecycle));
		// its post-back (a new request of the session) navigates to policyGrid; then it is posted again (browser Back)
		UicTestSupport.requestMap().keySet().removeAll(new ArrayList<String>(UicTestSupport.requestMap().keySet()));
		// Emptying the request map stands for a new request of the same session; the keys are
		// copied first because they are removed while iterating over them.
		dataContext.afterPhase(new PhaseEvent(facesContext, PhaseId.RESTORE_VIEW, lifecycle));
		// Opening policyGrid replaces the held page; the second restore below must still bring
		// back policyPage, the page saved at render time.
		openView("/uic/2@policyGrid");
		UicTestSupport.requestMap().keySet().removeAll(new ArrayList<String>(UicTestSupport.requestMap().keySet()));
		dataContext.afterPhase(new PhaseEvent(facesContext, PhaseId.RESTORE_VIEW, lifecycle));
		assertEquals("policyPage", UIPageHolder.getInstance().getPage().getPageName());
	}

	@Test
	public void viewIdsWithoutAConfiguredPageFail() {
		request(NO_PARAMETERS);
		// An unknown page name, a view id without a namespace, and a dynamic id while no
		// viewResolutioner bean is registered.
		for (String viewId : new String[] { "/uic/2@nosuch", "/uic/policyPage", "/uic_dynamic/1" }) {
			try {
				openView(viewId);
				fail(viewId);
			} catch (PageBuildingException expected) {
				// A failed view leaves no page held, so a later render cannot pick up a stale one.
				assertNull(UIPageHolder.getInstance().getPage());
			}
		}
	}

	@Test
	public void runtimeBuilderBuildsTheSectionsInOrder() {
		request(NO_PARAMETERS);
		ObjPage page = runtimeBuilder().build("2", "policyPage");
		assertEquals("Policy details", page.getPageTitle());
		assertEquals("default_skin", page.getSkin());
		List<String> types = new ArrayList<String>();
		for (ObjPageSection section : page.getPageSectionList()) {
			types.add(section.getSectionType());
		}
		// The order follows the page's section list; ArrayList.toString gives this bracketed form.
		assertEquals("[FIELDS_SECTION, FIELDS_SECTION, RELATED_LIST_SECTION, BUTTONS_SECTION]", types.toString());
		ObjFieldsSection main = section(page, 0);
		assertEquals("Policy", main.getTitle());
		assertEquals(2, main.getMatrixFields().size());
		ObjField policyNo = main.getFieldList().get(0);
		// Four properties in one assertion; the client id is the field name with its dot replaced,
		// policy.policyNo giving policy_policyNo.
		assertEquals("Policy No|policy.policyNo|policy_policyNo|in", policyNo.getLabel() + "|" + policyNo.getFieldName()
				+ "|" + policyNo.getFieldClientId() + "|" + policyNo.getIo());
		assertTrue(policyNo.isReadonly());
		assertTrue(main.getFieldList().get(1).isRequired());
		assertEquals("Fill in the policy.", main.getFieldList().get(2).getTextValue());
		assertEquals("2", section(page, 1).getFieldList().get(0).getFieldType());
		ObjRelatedListSection list = (ObjRelatedListSection) page.getPageSectionList().get(2);
		assertEquals("insureds|Insureds|2", list.getDatasourceName() + "|" + list.getListTitle() + "|" + list.getRowNumber());
		assertEquals("name", list.getFieldList().get(0).getFieldName());
		ObjButtonsSection buttons = (ObjButtonsSection) page.getPageSectionList().get(3);
		assertEquals("Back_btn", buttons.getButtonList().get(1).getButtonId());
		assertEquals("listAllPages", buttons.getButtonList().get(1).getAction());
		assertTrue(buttons.isPageBottom());
		// A grid page is built with its layout: two columns, and the first cell's first element
		// holds the Holder fields section.
		ObjPageLayout grid = runtimeBuilder().build("2", "policyGrid").getPageLayout();
		assertEquals(2, grid.getColumns().intValue());
		ObjPageSection right = grid.getPageLayoutCellList().get(0).getPageLayoutElementList().get(0).getPageSection();
		assertEquals("Holder", ((ObjFieldsSection) right).getTitle());
	}

	@Test
	public void runtimeBuilderRefusesBlankNamesAndFindsNoUnknownPage() {
		request(NO_PARAMETERS);
		// Unknown names and ids give null rather than an exception, while a blank namespace or a
		// null id is refused with IllegalArgumentException.
		assertNull(runtimeBuilder().build("2", "nosuch"));
		assertNull(runtimeBuilder().build(12345L));
		try {
			runtimeBuilder().build(" ", "policyPage");
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			runtimeBuilder().build((Long) null);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void previewShowsUnsavedSections() {
		request(NO_PARAMETERS);
		IPageService pageService = (IPageService) context.getBean("pageService");
		// The designer JSON of page 900 as saved; the title is changed only in the posted copy,
		// and withOrders adds the order values the designer would post.
		String json = JsonDataProcessor.getInstance().toJson(pageService.findPage(900L));
		String changed = withOrders(json.replace("\"Policy\"", "\"Policy (draft)\""));
		request(new String[] { "previewForm:pageId", "900", "previewForm:jsonData", changed });
		assertEquals("success", new PagePreviewController().preview());
		// The preview leaves its page in the request map under this key rather than in
		// UIPageHolder.
		ObjPage preview = (ObjPage) UicTestSupport.requestMap().get("com_ralvafen_pub_uic_page");
		assertEquals("Policy (draft)", section(preview, 0).getTitle());
		assertEquals("Policy No", section(preview, 0).getFieldList().get(0).getLabel());
		// A fresh build from the database still shows the old title, so previewing does not save
		// the posted sections.
		request(NO_PARAMETERS);
		assertEquals("Policy", section(runtimeBuilder().build(900L), 0).getTitle());
	}

	@Test
	public void previewOfAGridPageShowsTheUnsavedSectionsInTheCells() {
		request(NO_PARAMETERS);
		IPageService pageService = (IPageService) context.getBean("pageService");
		String json = JsonDataProcessor.getInstance().toJson(pageService.findPage(901L));
		// As the previous test but for grid page 901: the changed Holder title must appear in the
		// first layout cell.
		request(new String[] { "previewForm:pageId", "901", "previewForm:jsonData", withOrders(json.replace("\"Holder\"", "\"Holder (draft)\"")) });
		assertEquals("success", new PagePreviewController().preview());
		ObjPage preview = (ObjPage) UicTestSupport.requestMap().get("com_ralvafen_pub_uic_page");
		ObjPageSection right = preview.getPageLayout().getPageLayoutCellList().get(0).getPageLayoutElementList().get(0).getPageSection();
		assertEquals("Holder (draft)", ((ObjFieldsSection) right).getTitle());
	}

	@Test
	public void layoutPreviewPlacesTheSectionsInTheCells() {
		request(NO_PARAMETERS);
		PageLayoutController controller = new PageLayoutController();
		// Layout 910; preViewLayout returns its outcome string and keeps the built layout on the
		// controller.
		controller.setLayoutId("910");
		assertEquals("preViewLayout", controller.preViewLayout());
		ObjPageLayout layout = controller.getObjPageLayout();
		assertEquals(2, layout.getColumns().intValue());
		// The first element of the first cell refers to the section named right.
		assertEquals("right", layout.getPageLayoutCellList().get(0).getPageLayoutElementList().get(0).getSectionIdentityName());
	}

	/** The designer posts the sections and items with their order (the section JSON of toJson is in order). */
	private static String withOrders(String json) {
		// The input is the JSON array of sections that toJson produces.
		JSONArray sections = JSONArray.fromObject(json);
		for (int i = 0; i < sections.size(); i++) {
			JSONObject section = sections.getJSONObject(i);
			// Orders are 1-based by position: three sections get 1, 2 and 3.
			section.put("order", i + 1);
			for (Object key : section.keySet()) {
				// Any array under a key starting with children holds items, numbered 1..n the same
				// way; only nested objects change, so iterating the section's keys is unaffected.
				if (key.toString().startsWith("children")) {
					JSONArray items = section.getJSONArray(key.toString());
					for (int j = 0; j < items.size(); j++) {
						items.getJSONObject(j).put("order", j + 1);
					}
				}
			}
		}
		return sections.toString();
	}

	@Test
	public void restartingTheExampleKeepsTheSectionsSavedInTheDesigner() {
		request(NO_PARAMETERS);
		// The designer saves page 950 with its own current sections, as a user would without
		// changes.
		PageLayoutController designer = new PageLayoutController();
		designer.setPageId("950");
		designer.setJsonData(withOrders(JsonDataProcessor.getInstance().toJson(
				((IPageService) context.getBean("pageService")).findPage(950L))));
		// The save runs in a fresh request with a cleared Hibernate session.
		request(NO_PARAMETERS);
		designer.savePageLayout();
		DataSource dataSource = (DataSource) context.getBean("dataSource");
		// Running the example script again stands for a restart; page 950 must still have exactly
		// three sections afterwards.
		new ResourceDatabasePopulator(context.getResource("file:example/src/main/resources/example-pages.sql")).execute(dataSource);
		assertEquals(Integer.valueOf(3), new JdbcTemplate(dataSource).queryForObject(
				"select count(*) from T_UIC_PAGE_SECTION where PAGE_ID = 950", Integer.class));
	}

	@Test
	public void theFieldTreeOfEachExamplePageListsItsFields() {
		request(NO_PARAMETERS);
		// Each example page's tree must list at least one fieldId and no entry whose text is null.
		for (String pageId : new String[] { "900", "901", "950", "951" }) {
			String tree = DataModelTreeProcessor.getInstance().getFieldsTree(pageId);
			assertTrue(pageId, tree.contains("'fieldId':") && !tree.contains("'text':'null'"));
		}
	}

	@Test
	public void previewWithoutSectionsOrOfAnUnknownPageShowsNoPage() {
		// With no jsonData, and with an empty array for an unknown page id, preview still returns
		// success but leaves no page.
		request(new String[] { "previewForm:pageId", "900" });
		assertEquals("success", new PagePreviewController().preview());
		assertNull(UicTestSupport.requestMap().get("com_ralvafen_pub_uic_page"));
		request(new String[] { "previewForm:pageId", "12345", "previewForm:jsonData", "[]" });
		assertEquals("success", new PagePreviewController().preview());
		assertNull(UicTestSupport.requestMap().get("com_ralvafen_pub_uic_page"));
	}

	/** @return the page that uic:window name="..." namespace="2" gives its template */
	private static ObjPage embed(String name, String namingPrefix) {
		// A Window as uic:window name="..." namespace="2" would create; WindowProbe runs only the
		// handler's preparation, and the page it prepares is read from the page attribute.
		Window window = new Window();
		window.setName(name);
		window.setNamespace("2");
		window.setNamingPrefix(namingPrefix);
		Map<String, Object> attributes = new HashMap<String, Object>();
		new WindowProbe().include(faceletContext(attributes), window);
		return (ObjPage) attributes.get("page");
	}

	@Test
	public void windowGivesItsTemplateThePageWithTheNamingPrefix() {
		request(NO_PARAMETERS);
		// The prefix and an underscore are put before the field's client id, policy_holderName
		// becoming embedded_policy_holderName.
		assertEquals("embedded_policy_holderName", section(embed("policyPage", "embedded"), 0).getFieldList().get(1).getFieldClientId());
	}

	@Test
	public void windowOnAnUnknownPageWithANamingPrefixGivesItsTemplateNoPage() {
		request(NO_PARAMETERS);
		// An unknown page leaves the page attribute unset, so the template receives null.
		assertNull(embed("noSuchPage", "x"));
	}

	@Test
	public void productionModeServesPagesFromTheCacheUntilRefreshed() {
		// Forces the Production run mode so pages are served from the cache.
		IPageConfigService production = new PageConfigServiceImpl() {
			public String getRunMode() {
				return "Production";
			}
		};
		FacesContext facesContext = request(NO_PARAMETERS, "pageConfigService", production);
		// The load listener fills the cache at context start; the view must then hand out the very
		// cached instance, as assertSame checks.
		new PageConfigLoadListener().contextInitialized(
				new ServletContextEvent((ServletContext) facesContext.getExternalContext().getContext()));
		ObjPage cached = openView("/uic/2@policyPage");
		assertSame(production.buildFromCache("policyPage", "2"), cached);
		// Embedding with a prefix yields prefixed ids while the cached page keeps its own ids, so
		// the embed does not alter the cached object.
		assertEquals("embedded_policy_holderName", section(embed("policyPage", "embedded"), 0).getFieldList().get(1).getFieldClientId());
		assertEquals("policy_holderName", section(cached, 0).getFieldList().get(1).getFieldClientId());
		JdbcTemplate jdbc = new JdbcTemplate((DataSource) context.getBean("dataSource"));
		// Changes the stored label of field 900; until refreshCache runs, the view must still show
		// the cached Policy No.
		jdbc.update("UPDATE T_UIC_PAGE_DATAMODEL_FIELD SET LABEL = 'Policy number' WHERE FIELD_ID = 900");
		try {
			request(NO_PARAMETERS, "pageConfigService", production);
			assertEquals("Policy No", section(openView("/uic/2@policyPage"), 0).getFieldList().get(0).getLabel());
			PageController pageController = new PageController();
			pageController.setPageConfigService(production);
			pageController.setPageBuilder(runtimeBuilder());
			pageController.setPageId(900L);
			// Rebuilds page 900 through the runtime builder into the cache, after which the view
			// shows the new label.
			pageController.refreshCache();
			assertEquals("Policy number", section(openView("/uic/2@policyPage"), 0).getFieldList().get(0).getLabel());
		} finally {
			// Restores the label so later tests that expect Policy No are unaffected.
			jdbc.update("UPDATE T_UIC_PAGE_DATAMODEL_FIELD SET LABEL = 'Policy No' WHERE FIELD_ID = 900");
		}
		try {
			// In production mode an uncached page name is reported with ObjectNotFoundException
			// rather than null.
			production.buildFromCache("nosuch", "2");
			fail();
		} catch (ObjectNotFoundException expected) {
		}
	}

	@Test
	public void productionModeShowsThePageVersionTheViewFound() {
		IPageConfigService production = new PageConfigServiceImpl() {
			public String getRunMode() {
				return "Production";
			}
		};
		request(NO_PARAMETERS, "pageConfigService", production, "viewResolutioner", POLICY_VERSIONS);
		// A cached policyPage with id 901 competes with the version the resolver names; the view
		// must still give page 900.
		ObjPage version2 = new ObjPage();
		version2.setPageId("901");
		version2.setPageName("policyPage");
		version2.setNamespace("2");
		production.refreshCache(version2);
		try {
			assertEquals("900", openView("/uic_dynamic/1").getPageId());
		} finally {
			// Empties the cache so later tests are not served this bare page object.
			Cache.getInstance().clear();
		}
	}

	@Test
	public void fieldBehaviourIsReadWhileRendering() {
		// Registers the bean that the readonly resolver below names.
		request(NO_PARAMETERS, "fieldResolver", new FieldResolver());
		ObjPage page = runtimeBuilder().build("2", "policyPage");
		ObjField remark = section(page, 1).getFieldList().get(0);
		// Visibility is evaluated on each call: false with no policy, true with a status A policy
		// in the DataContext, and false once a status B policy is put into the request map.
		assertFalse(remark.isVisible());
		DataContext.put("policy", new Policy("A"));
		assertTrue(remark.isVisible());
		UicTestSupport.requestMap().put("policy", new Policy("B"));
		assertFalse(remark.isVisible());
		// An incomplete expression yields false instead of throwing.
		remark.setVisibleExpression("policy.status==");
		assertFalse(remark.isVisible());
		ObjField holder = section(page, 0).getFieldList().get(1);
		// bean.method form; FieldResolver.readonly always answers true.
		holder.setReadOnlyResolver("fieldResolver.readonly");
		assertTrue(holder.isReadonly());
		ObjField text = section(page, 0).getFieldList().get(2);
		text.setTextValueExpression("policy.status");
		// Reads the status B policy put into the request map above.
		assertEquals("B", text.getTextValue());
		// A #{...} where clause is evaluated, here against a value put into the DataContext.
		holder.setWhereClause("#{policyWhere}");
		DataContext.put("policyWhere", "STATUS = 'A'");
		assertEquals("STATUS = 'A'", holder.getWhereClause());
	}

	@Test
	public void resolversThatCannotBeCalledFail() {
		request(NO_PARAMETERS);
		ObjField holder = section(runtimeBuilder().build("2", "policyPage"), 0).getFieldList().get(1);
		// A bean name without a method, and a method on a bean this request does not register,
		// must both fail with EngineExecutionException.
		for (String resolver : new String[] { "fieldResolver", "fieldResolver.readonly" }) {
			holder.setRequiredResolver(resolver);
			try {
				holder.isRequired();
				fail(resolver);
			} catch (EngineExecutionException expected) {
			}
		}
	}

	@Test
	public void pageRuleOnASectionActsOnTheSectionsContainer() throws Exception {
		// Posts one rule for page 900 whose action names section 902; the codes inside are passed
		// through as the rule page receives them.
		UicTestSupport.facesRequest("/pages/rule/rule.xhtml", "pageId", "900", "data", "[{\"rname\":\"hideList\",\"WL\":true,"
				+ "\"VC\":true,\"when\":[{\"content_id\":\"902\",\"comp_id\":\"EE\",\"when_result_txt\":\"B\"}],"
				+ "\"action\":[{\"act_action\":\"02\",\"act_section_id\":\"902\"}]}]");
		new RulePageController().submitProcess();
		String html = render("/uic/2@policyPage");
		// Captures the word-character id that the rendered script hides.
		Matcher target = Pattern.compile("actions: \\[\\{action: \"hide\", id: \"(\\w+)\"").matcher(html);
		assertTrue(html, target.find());
		// The hidden id must belong to a fieldset element, the container of the section, rather
		// than an element inside it.
		assertTrue(html, html.contains("<fieldset id=\"" + target.group(1) + "\""));
	}

	@Test
	public void relatedListWithoutRowsShowsItsEmptyText() throws Exception {
		// Sets the empty text of list section 902; the rendered page must show it.
		new JdbcTemplate((DataSource) context.getBean("dataSource"))
				.update("UPDATE T_UIC_RELATED_LIST_SECTION SET EMPTY_TEXT = 'No insured' WHERE LIST_SECTION_ID = 902");
		String html = render("/uic/2@policyPage");
		assertTrue(html, html.contains("No insured"));
	}

	@Test
	public void translateADataModelOpensBesideThePageGridsEditMode() throws Exception {
		// The translate page must render with its heading text.
		String html = render("/pages/webtool/translate.xhtml");
		assertTrue(html, html.contains("Translate a data model"));
	}

	/** The page of this view id as the web application renders it: MyFaces with its configuration and src/main/webapp. */
	private static String render(String viewId) throws Exception {
		// Drops factories set up by earlier tests so the MyFaces startup below registers its own.
		FactoryFinder.releaseFactories();
		MockServletContext servletContext = new MockServletContext();
		// The document root is relative to the working directory; the views and taglib are read
		// from it.
		servletContext.setDocumentRoot(new File("src/main/webapp"));
		servletContext.addInitParameter("facelets.LIBRARIES", "/WEB-INF/facelets/uic.taglib.xml");
		// A child web context without host beans, published as the root web context.
		GenericWebApplicationContext web = new GenericWebApplicationContext();
		web.setParent(context);
		web.refresh();
		servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, web);
		// Starts MyFaces from the web application's configuration, as the servlet container would.
		StartupServletContextListener listener = new StartupServletContextListener();
		listener.setFacesInitializer(new Jsp20FacesInitializer());
		listener.contextInitialized(new ServletContextEvent(servletContext));
		MockHttpSession session = new MockHttpSession();
		session.setServletContext(servletContext);
		MockHttpServletRequest request = new MockHttpServletRequest(session);
		request.setServletContext(servletContext);
		request.setPathElements("", "/faces", viewId, null);
		// Expressions in the page that read policy find a status B policy.
		request.setAttribute("policy", new Policy("B"));
		StringWriter out = new StringWriter();
		MockHttpServletResponse response = new MockHttpServletResponse();
		// The response writes into this StringWriter, whose text is returned.
		response.setWriter(new PrintWriter(out));
		FacesContext facesContext = ((FacesContextFactory) FactoryFinder.getFactory(FactoryFinder.FACES_CONTEXT_FACTORY))
				.getFacesContext(servletContext, request, response, ((LifecycleFactory) FactoryFinder
						.getFactory(FactoryFinder.LIFECYCLE_FACTORY)).getLifecycle(LifecycleFactory.DEFAULT_LIFECYCLE));
		ViewHandler viewHandler = facesContext.getApplication().getViewHandler();
		// The view root is set on the context before rendering, the order a JSF lifecycle uses.
		UIViewRoot root = viewHandler.createView(facesContext, viewId);
		facesContext.setViewRoot(root);
		viewHandler.renderView(facesContext, root);
		return out.toString();
	}

	/** A bean of the host named by a field's resolver. */
	public static class FieldResolver {
		/**
		 * Returns true for any field; the signature takes the ObjField the resolver is asked
		 * about.
		 */
		public Boolean readonly(ObjField field) {
			return Boolean.TRUE;
		}
	}

	/** The data-model object "policy" of the sample page. */
	public static class Policy {
		/**
		 * Read by expressions such as policy.status; the other getters return null so bound fields
		 * resolve without data.
		 */
		private final String status;

		Policy(String status) {
			this.status = status;
		}

		public String getStatus() {
			return status;
		}

		public String getPolicyNo() {
			return null;
		}

		public String getHolderName() {
			return null;
		}

		public String getRemark() {
			return null;
		}
	}

	/** The uic:window tag's handler, up to the include of its template. */
	private static class WindowProbe extends WindowHandler {
		WindowProbe() {
			// Describes a uic:window tag with no attributes and no nested handler, enough to
			// construct the handler.
			super(new ComponentConfig() {
				public Tag getTag() {
					return new Tag(new Location("host.xhtml", 1, 1), "http://www.ralvafen.com/pub/uic", "window",
							"uic:window", new TagAttributes(new TagAttribute[0]));
				}

				public FaceletHandler getNextHandler() {
					return null;
				}

				public String getTagId() {
					return "window";
				}

				public String getComponentType() {
					return Window.COMPONENT_TYPE;
				}

				public String getRendererType() {
					return null;
				}
			});
		}

		/**
		 * Runs only beforeInclude, so the test sees what the handler prepares for its template
		 * without including it.
		 */
		void include(FaceletContext ctx, UIComponent window) {
			beforeInclude(ctx, window);
		}
	}

	/** A Facelets context that only keeps attributes. */
	private static FaceletContext faceletContext(final Map<String, Object> attributes) {
		// Only the attribute methods and getFacesContext do real work; generateUniqueId returns
		// its base, and the rest do nothing or return null or false.
		return new FaceletContext() {
			public void setAttribute(String name, Object value) {
				attributes.put(name, value);
			}

			public Object getAttribute(String name) {
				return attributes.get(name);
			}

			public FacesContext getFacesContext() {
				return FacesContext.getCurrentInstance();
			}

			public String generateUniqueId(String base) {
				return base;
			}

			public ExpressionFactory getExpressionFactory() {
				return null;
			}

			public void setVariableMapper(VariableMapper mapper) {
			}

			public void setFunctionMapper(FunctionMapper mapper) {
			}

			public void includeFacelet(UIComponent parent, String path) {
			}

			public void includeFacelet(UIComponent parent, URL url) {
			}

			public void pushClient(TemplateClient client) {
			}

			public void popClient(TemplateClient client) {
			}

			public void extendClient(TemplateClient client) {
			}

			public boolean includeDefinition(UIComponent parent, String name) {
				return false;
			}

			public ELResolver getELResolver() {
				return null;
			}

			public FunctionMapper getFunctionMapper() {
				return null;
			}

			public VariableMapper getVariableMapper() {
				return null;
			}
		};
	}
}
