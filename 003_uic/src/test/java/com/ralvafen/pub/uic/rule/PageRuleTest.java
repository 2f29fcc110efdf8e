/*
 * Tests page rules end to end on a Spring context and database started once for the class. Setup
 * stores one page with a section and two input fields, and keeps their ids. Each test then posts
 * rules to the rule editor controller and reads them back through the rule service, through the
 * controller or as the script rendered by the page rule component. Every submit clears the
 * Hibernate session, so later reads come from the database rather than from cached objects. All
 * tests share the one page, and each begins by posting its own rule set, so none depends on
 * another's leftovers.
 */
package com.ralvafen.pub.uic.rule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralvafen.foundation.module.GenericException;
import com.ralvafen.foundation.module.db.hibernate.HibernateSessionManager3;
import com.ralvafen.foundation.module.db.transaction.template.CallbackHandler;
import com.ralvafen.pub.uic.UicTestSupport;
import com.ralvafen.pub.uic.metadata.model.BomPackageRefBo;
import com.ralvafen.pub.uic.metadata.model.FieldsSection;
import com.ralvafen.pub.uic.metadata.model.FieldsSectionInput;
import com.ralvafen.pub.uic.metadata.model.Page;
import com.ralvafen.pub.uic.metadata.model.PageDatamodel;
import com.ralvafen.pub.uic.metadata.model.PageDatamodelField;
import com.ralvafen.pub.uic.metadata.model.PageDatamodelNode;
import com.ralvafen.pub.uic.rule.model.Rule;
import com.ralvafen.pub.uic.rule.service.impl.RuleServiceImpl;
import com.ralvafen.pub.uic.rule.tag.PageRuleComponent;
import com.ralvafen.pub.uic.rule.web.RulePageController;

import java.io.StringWriter;
import java.util.Date;
import java.util.List;

import javax.faces.context.FacesContext;

import org.apache.myfaces.test.mock.MockResponseWriter;
import org.hibernate.Session;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Page rules on the program's own mappings: the rule editor (RulePageController) reads and replaces the rules of a
 * page, and the page renders them (PageRuleComponent through pagerule.ftl). The page "order" has the fields
 * order.status and order.note in its section "main".
 */
public class PageRuleTest {
	/**
	 * Kept for the whole class so that closeContext can shut down the same context that
	 * startContext opened.
	 */
	private static ClassPathXmlApplicationContext context;
	/**
	 * These ids are held as strings because they go straight into request parameters and posted
	 * JSON; startContext sets them before any test runs.
	 */
	private static String pageId;
	private static String statusId;
	private static String noteId;

	@BeforeClass
	public static void startContext() {
		context = UicTestSupport.startContext("uic_page_rules");
		// The whole fixture is saved in one transaction. Each id is read only after its save,
		// which is when the generated identifier is assigned.
		UicTestSupport.inTransaction(new CallbackHandler() {
			public Object execute() throws GenericException {
				Session session = HibernateSessionManager3.currentSession();
				PageDatamodelNode node = new PageDatamodelNode();
				node.setNodeName("Order");
				session.save(node);
				PageDatamodel model = new PageDatamodel();
				model.setDataModelName("orderPackage");
				session.save(model);
				BomPackageRefBo ref = new BomPackageRefBo();
				ref.setAliasName("order");
				ref.setBop(model);
				ref.setBo(node);
				session.save(ref);
				Page page = new Page();
				page.setPageName("order");
				// Namespace 1 and the name "order" match the view path /uic/1@order that
				// pageRendersItsRulesAsScript requests.
				page.setPageNameSpace(1L);
				page.setPageVersion(1L);
				page.setCreateTm(new Date());
				page.setPageDatamodel(model);
				session.save(page);
				FieldsSection section = new FieldsSection();
				section.setIdentityName("main");
				section.setPage(page);
				session.save(section);
				pageId = String.valueOf(page.getPageId());
				statusId = input(section, node, ref, "status");
				noteId = input(section, node, ref, "note");
				return null;
			}
		});
	}

	/**
	 * Creates a data model field on the node and places it as an input of the section. Its parent
	 * node path is the package ref's id as text, which ties the input to the "order" alias. It
	 * returns the field id, which the posted rules name as content_id and act_result_id. Both
	 * inputs get item order 1.
	 */
	private static String input(FieldsSection section, PageDatamodelNode node, BomPackageRefBo ref, String name) {
		PageDatamodelField field = new PageDatamodelField();
		field.setFieldName(name);
		field.setFieldDisplayName(name);
		field.setBusinessFieldType(10L);
		field.setPageDatamodelNode(node);
		HibernateSessionManager3.currentSession().save(field);
		FieldsSectionInput input = new FieldsSectionInput();
		input.setFieldId(field.getFieldId());
		input.setParentNodePath(String.valueOf(ref.getPackageRefBoId()));
		input.setFieldsSection(section);
		input.setItemOrder(1L);
		HibernateSessionManager3.currentSession().save(input);
		return String.valueOf(field.getFieldId());
	}

	@AfterClass
	public static void closeContext() {
		// the thread's session belongs to this database
		UicTestSupport.closeContext(context);
	}

	/** "When status is X, hide note", as the editor posts it. */
	private String hideNoteWhenStatusIs(String ruleName, String value) {
		// Built by concatenation, so ruleName and value must not contain quotes. There is one when
		// clause comparing statusId with value, and one action aimed at noteId.
		return "{\"rname\":\"" + ruleName + "\",\"WL\":true,\"VC\":true,"
				+ "\"when\":[{\"content_id\":\"" + statusId + "\",\"comp_id\":\"EE\",\"when_result_txt\":\"" + value + "\"}],"
				+ "\"action\":[{\"act_action\":\"02\",\"act_result_id\":\"" + noteId + "\"}]}";
	}

	/**
	 * The parameters come as name, value pairs for a request to rule.xhtml. Clearing the session
	 * after submitProcess makes the next find reload from the database.
	 */
	private static String submit(String... parameters) {
		UicTestSupport.facesRequest("/pages/rule/rule.xhtml", parameters);
		String outcome = new RulePageController().submitProcess();
		HibernateSessionManager3.currentSession().clear();
		return outcome;
	}

	@Test
	public void editorReplacesThePageRulesAndLoadsThemBack() {
		// The first post stores two rules. The second post, with one rule, must replace them
		// rather than add to it.
		assertEquals("configurePage", submit("pageId", pageId, "data",
				"[" + hideNoteWhenStatusIs("first", "A") + "," + hideNoteWhenStatusIs("second", "B") + "]"));
		assertEquals("configurePage", submit("pageId", pageId, "data", "[" + hideNoteWhenStatusIs("closed", "X") + "]"));

		// Only one page exists in this database, so the whole-table counts of conditions and
		// actions show that the replace also removed the first set's conditions and actions, not
		// just its rules.
		List<Rule> rules = new RuleServiceImpl().findRulesByPageId(pageId);
		assertEquals(1, rules.size());
		assertEquals(1, new RuleServiceImpl().findAllRuleConditions().size());
		assertEquals(1, new RuleServiceImpl().findAllRuleActions().size());

		// toRuleConfigePage fills data, fieldsdata and resultSectiondata for the editor from the
		// stored rule and the page's fields and sections.
		RulePageController controller = new RulePageController();
		controller.setPageId(pageId);
		assertEquals("toRuleConfigePage", controller.toRuleConfigePage());
		assertTrue(controller.getData(), controller.getData().contains("\"rname\":\"closed\""));
		assertTrue(controller.getData(), controller.getData().contains("\"when_result_txt\":\"X\""));
		assertTrue(controller.getFieldsdata(), controller.getFieldsdata().contains("\"fieldId\":\"" + statusId + "\""));
		assertTrue(controller.getResultSectiondata(), controller.getResultSectiondata().contains("\"name\":\"main\""));
	}

	@Test
	public void malformedRulesLeaveThePageRulesAsTheyWere() {
		// A valid rule is stored first, so the test knows what the page held before the failed
		// post.
		submit("pageId", pageId, "data", "[" + hideNoteWhenStatusIs("kept", "K") + "]");
		try {
			// Truncated JSON; the failure is expected to surface as a RuntimeException out of
			// submitProcess.
			submit("pageId", pageId, "data", "[{\"rname\":");
			fail("a failed save is reported");
		} catch (RuntimeException expected) {
			// Drops whatever the failed attempt left in the session, so the check below reads only
			// what the database holds.
			HibernateSessionManager3.currentSession().clear();
		}
		// The earlier rule surviving shows that a failed parse leaves the old rules in place.
		assertEquals("kept", new RuleServiceImpl().findRulesByPageId(pageId).get(0).getRuleName());
	}

	@Test
	public void pageRendersItsRulesAsScript() throws Exception {
		submit("pageId", pageId, "data", "[" + hideNoteWhenStatusIs("closed", "X") + "]");
		// Opens a faces request for the page's own view path, the one that page namespace 1 and
		// name "order" give.
		FacesContext facesContext = UicTestSupport.facesRequest("/uic/1@order");
		StringWriter out = new StringWriter();
		facesContext.setResponseWriter(new MockResponseWriter(out, "text/html", "UTF-8"));
		PageRuleComponent component = new PageRuleComponent();
		component.setPageid(pageId);
		// encodeEnd writes the page's rules through the response writer into out.
		component.encodeEnd(facesContext);

		String script = out.toString();
		// The expected element ids pair "order" with each field name, so order_status is the
		// condition field and order_note is the action target.
		assertTrue(script, script.contains("whens: [{id: \"order_status\", op: \"==\", type: \"text\", value: \"X\"}]"));
		assertTrue(script, script.contains("actions: [{action: \"hide\", id: \"order_note\""));
		assertTrue(script, script.contains("onLoad: true, onChange: true"));
	}
}
