/*
 * Tests the translation controllers on the shipped context plus rows inserted once before the
 * class. Page 1 gets a title, a fields section and a field attribute, and node 1 gets one labelled
 * field; all of them use message ids, each with the text "en <ID>" under language id 011, which
 * the grids show in their English column. Grid values are read by setting the row index and column
 * index of the DataModels and then calling the controller's column getters. Stored texts are
 * checked through StringResource, which is refreshed after writes made outside it, or through SQL.
 * The tests share one database, so texts saved by one test stay visible to the tests that run
 * after it.
 */
package com.ralvafen.pub.uic.webtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralvafen.foundation.module.GenericException;
import com.ralvafen.foundation.module.db.hibernate.HibernateSessionManager3;
import com.ralvafen.foundation.module.db.transaction.template.CallbackHandler;
import com.ralvafen.foundation.module.util.i18n.StringResource;
import com.ralvafen.pub.uic.UicTestSupport;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import javax.faces.FactoryFinder;
import javax.faces.application.ApplicationFactory;
import javax.faces.component.html.HtmlOutputText;
import javax.faces.context.FacesContext;
import javax.faces.model.DataModel;
import javax.servlet.http.HttpServlet;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.apache.myfaces.test.mock.MockFacesContext;
import org.apache.myfaces.test.mock.MockHttpServletRequest;
import org.apache.myfaces.test.mock.MockHttpServletResponse;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.w3c.dom.Document;

/**
 * The translation screens on the program's Spring context and mappings (in-memory H2, shipped schema and seed
 * SQL): a page's and a data model's texts per language, one translation edited, a posted batch saved through the
 * servlet mapping of web.xml, texts shown by StringResourceIdConverter and the I18n labels.
 */
public class TranslateControllersTest {
	private static ClassPathXmlApplicationContext context;

	@BeforeClass
	public static void startContext() {
		context = UicTestSupport.startContext("uic_translate");
		StringResource.refresh();
		// page 1: title, one fields section, a field with label and help text; node 1 with one field label
		UicTestSupport.inTransaction(new CallbackHandler() {
			public Object execute() throws GenericException {
				sql("INSERT INTO T_UIC_PAGE (PAGE_ID, PAGE_NAME, PAGE_NAME_SPACE, PAGE_TITLE, PAGE_VERSION) VALUES (?, ?, ?, ?, ?)",
						1L, "quote", 1L, "MSG_T13_TITLE", 1L);
				sql("INSERT INTO T_UIC_PAGE_SECTION (PAGE_SECTION_ID, PAGE_ID, SECTION_ORDER) VALUES (?, ?, ?)", 1L, 1L, 1L);
				sql("INSERT INTO T_UIC_FIELDS_SECTION (FIELDS_SECTION_ID, TITLE) VALUES (?, ?)", 1L, "MSG_T13_SECTION");
				sql("INSERT INTO T_UIC_FIELD_PAGE_ATTRIBUTE (FIELD_PAGE_ATTRIBUTE_ID, PAGE_ID, LABEL, HELP_TEXT) VALUES (?, ?, ?, ?)",
						1L, 1L, "MSG_T13_LABEL", "MSG_T13_HELP");
				sql("INSERT INTO T_UIC_PAGE_DATAMODEL_NODE (NODE_ID, NODE_NAME) VALUES (?, ?)", 1L, "Customer");
				sql("INSERT INTO T_UIC_PAGE_DATAMODEL_FIELD (FIELD_ID, NODE_ID, FIELD_NAME, LABEL) VALUES (?, ?, ?, ?)",
						1L, 1L, "name", "MSG_T13_NODE_LABEL");
				// One English text for each of the five message ids used by the page and the node.
				for (String id : new String[] { "TITLE", "SECTION", "LABEL", "HELP", "NODE_LABEL" }) {
					sql("INSERT INTO T_STRING_RESOURCE (STR_ID, LANG_ID, STR_DATA) VALUES (?, ?, ?)", "MSG_T13_" + id, "011",
							"en " + id);
				}
				return null;
			}
		});
	}

	@AfterClass
	public static void closeContext() {
		UicTestSupport.closeContext(context);
	}

	/**
	 * Binds the values by position with setObject and runs a single update. SQLException is
	 * wrapped in an unchecked exception because the caller, CallbackHandler.execute, declares only
	 * GenericException.
	 */
	private static void sql(String sql, Object... values) {
		try {
			PreparedStatement ps = HibernateSessionManager3.currentSession().connection().prepareStatement(sql);
			for (int i = 0; i < values.length; i++) {
				ps.setObject(i + 1, values[i]);
			}
			ps.executeUpdate();
			ps.close();
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	private static TranslateControllerForPage pageGrid() {
		// Page 1 is passed as a request parameter before the controller is built.
		UicTestSupport.facesRequest("/pages/webtool/translate.xhtml", "pageId", "1");
		return new TranslateControllerForPage();
	}

	private static TranslateDetailControllerForPage pageDetail() {
		UicTestSupport.facesRequest("/pages/webtool/translateDetail.xhtml", "pageId", "1");
		return new TranslateDetailControllerForPage();
	}

	/** A mock request whose FacesContext has the application (EL resolver, message bundle). */
	private static FacesContext requestWithApplication(String... parameters) {
		// Here facesRequest returns a MockFacesContext; the cast lets the application from the JSF
		// ApplicationFactory be attached to it.
		MockFacesContext facesContext = (MockFacesContext) UicTestSupport.facesRequest("/pages/webtool/translate.xhtml",
				parameters);
		facesContext.setApplication(
				((ApplicationFactory) FactoryFinder.getFactory(FactoryFinder.APPLICATION_FACTORY)).getApplication());
		return facesContext;
	}

	/** The id of the first row of the field grid and its value in the given column. */
	private static String row(DataModel rows, DataModel columns, TranslateControllerForPage grid, String column) {
		// Both models are positioned before the read. The column is found by its label, and
		// indexOf gives -1 when that label is absent.
		rows.setRowIndex(0);
		columns.setRowIndex(((List<?>) columns.getWrappedData()).indexOf(column));
		// The result has the form "id=value", for example "MSG_T13_LABEL=en LABEL".
		return ((TranslateDataModelForDisplay) rows.getRowData()).getId() + "=" + grid.getColumnValue();
	}

	@Test
	public void pageGridShowsTitleSectionAndFieldTextsPerLanguage() {
		TranslateControllerForPage grid = pageGrid();
		assertEquals("translatePage", grid.translatePage());
		assertEquals("quote", grid.getPageName());
		DataModel columns = grid.getColumnDataModel();
		assertEquals("English", ((List<?>) columns.getWrappedData()).get(0));
		DataModel titles = grid.getTitleDataModel();
		titles.setRowIndex(0);
		columns.setRowIndex(0);
		// Title row 0 and column 0 (English) give the English title text.
		assertEquals("en TITLE", grid.getTitleColumnValue());
		DataModel sections = grid.getSectionDataModel();
		sections.setRowIndex(0);
		assertEquals("en SECTION", grid.getSectionColumnValue());
		// The language grid has two rows: the field's label and its help text.
		assertEquals(2, grid.getLanguageDataModel().getRowCount());
		assertEquals("MSG_T13_LABEL=en LABEL", row(grid.getLanguageDataModel(), columns, grid, "English"));
		// The translate string lists each message id with its text, in the format that postBatch
		// sends to the servlet.
		assertTrue(grid.getTranslateString().contains("{'msgId' : 'MSG_T13_TITLE','text' : 'en TITLE'}"));

		// a language column added, filled in edit mode, and removed again
		grid.setColumnLabel("Korean");
		// Adds an empty Korean column; editValues then switches the grid to edit mode, so
		// setColumnValue writes into the cell at the current row and column.
		grid.addColumn();
		grid.editValues();
		DataModel rows = grid.getLanguageDataModel();
		rows.setRowIndex(0);
		columns.setRowIndex(((List<?>) columns.getWrappedData()).indexOf("Korean"));
		grid.setColumnValue("ko LABEL");
		assertEquals("MSG_T13_LABEL=ko LABEL", row(rows, columns, grid, "Korean"));
		// removeColumn removes the column at the current column index, which here is still Korean.
		grid.removeColumn();
		assertFalse(((List<?>) columns.getWrappedData()).contains("Korean"));
		// a language with stored texts stays removed while the grid is shown
		columns.setRowIndex(0);
		grid.removeColumn();
		grid.getTitleDataModel();
		grid.getSectionDataModel();
		grid.getLanguageDataModel();
		assertFalse(((List<?>) columns.getWrappedData()).contains("English"));
	}

	@Test
	public void valuesTypedInEditModeAreStored() {
		TranslateControllerForPage grid = pageGrid();
		grid.setColumnLabel("French");
		grid.addColumn();
		grid.editValues();
		DataModel rows = grid.getLanguageDataModel();
		DataModel columns = grid.getColumnDataModel();
		columns.setRowIndex(((List<?>) columns.getWrappedData()).indexOf("French"));
		rows.setRowIndex(0);
		grid.setColumnValue("fr LABEL");
		rows.setRowIndex(1);
		grid.setColumnValue("fr HELP");
		// The French column is saved; the assertions find its texts under language id 031.
		grid.saveValues();
		assertEquals("fr LABEL", StringResource.getStringData("MSG_T13_LABEL", "031"));
		assertEquals("fr HELP", StringResource.getStringData("MSG_T13_HELP", "031"));
	}

	@Test
	public void oneTranslationOfAPageStringIsSavedAndShownInTheGrid() {
		TranslateDetailControllerForPage detail = pageDetail();
		detail.setMessageId("MSG_T13_TITLE");
		detail.setLanguage("French");
		assertEquals("editDetail", detail.editDetail());
		assertEquals("en TITLE", detail.getMessageContent());
		// No French text exists yet for the title.
		assertNull(detail.getTranslatedContent());
		detail.setTranslatedContent("fr TITLE");
		// A successful save returns "back", and the page grid shows the new text in its French
		// column.
		assertEquals("back", detail.save());

		TranslateControllerForPage grid = pageGrid();
		DataModel columns = grid.getColumnDataModel();
		grid.getTitleDataModel().setRowIndex(0);
		columns.setRowIndex(((List<?>) columns.getWrappedData()).indexOf("French"));
		assertEquals("fr TITLE", grid.getTitleColumnValue());
	}

	@Test
	public void aTranslationWithoutMessageIdOrTextOrWithAnUnknownLanguageIsNotSaved() {
		TranslateDetailControllerForPage detail = pageDetail();
		// No message id is set, so the save throws IllegalArgumentException.
		detail.setLanguage("Italian");
		detail.setTranslatedContent("it");
		try {
			detail.save();
			fail("a blank message id is refused");
		} catch (IllegalArgumentException expected) {
		}
		detail.setMessageId("MSG_T13_HELP");
		// A blank text saves without an exception; the final assertion checks that MSG_T13_HELP
		// has no text under 033.
		detail.setTranslatedContent(" ");
		detail.save();
		detail.setLanguage("Klingon");
		detail.setTranslatedContent("tlh");
		// A language name missing from the language list ends in ArrayIndexOutOfBoundsException.
		try {
			detail.save();
			fail("a language name that is not in the list is refused");
		} catch (ArrayIndexOutOfBoundsException expected) {
		}
		StringResource.refresh();
		assertNull(StringResource.getStringData("MSG_T13_HELP", "033"));
	}

	@Test
	public void aDataModelLabelIsTranslatedAndTheGridReloaded() {
		requestWithApplication("nodeId", "1");
		TranslateController translateController = new TranslateController();
		assertEquals("translateDataModel", translateController.translateJump());
		assertEquals("Customer", translateController.getNodeName());
		// The data-model controller is placed in the request map under "translateController",
		// where the detail controller's save can find it. The save returns "translateDataModel",
		// and this same controller's grid then shows the new text.
		UicTestSupport.requestMap().put("translateController", translateController);

		TranslateDetailController detail = new TranslateDetailController();
		detail.setMessageId("MSG_T13_NODE_LABEL");
		detail.setLanguage("Japanese");
		assertEquals("editDetail", detail.editDetail());
		detail.setTranslatedContent("ja NODE_LABEL");
		assertEquals("translateDataModel", detail.save());

		DataModel rows = translateController.getLanguageDataModel();
		DataModel columns = translateController.getColumnDataModel();
		rows.setRowIndex(0);
		// The column index comes from the controller's static langNameList, not from the column
		// model's wrapped data.
		columns.setRowIndex(Arrays.asList(TranslateController.langNameList).indexOf("Japanese"));
		assertEquals("ja NODE_LABEL", translateController.getColumnValue());
		// The translate string lists only the source text, not the new Japanese one.
		assertEquals("[{'msgId' : 'MSG_T13_NODE_LABEL','text' : 'en NODE_LABEL'}]", translateController.getTranslateString());
	}

	/** Posts language and translateString to the servlet that web.xml maps to /googleTranslator/save. */
	private static void postBatch(String language, String translateString) throws Exception {
		Document webXml = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File("src/main/webapp/WEB-INF/web.xml"));
		// Finds the servlet-name mapped to exactly /googleTranslator/save, then the servlet-class
		// declared under that name.
		String name = XPathFactory.newInstance().newXPath().evaluate(
				"//*[local-name()='servlet-mapping'][*[local-name()='url-pattern']='/googleTranslator/save']/*[local-name()='servlet-name']",
				webXml);
		String servletClass = XPathFactory.newInstance().newXPath().evaluate(
				"//*[local-name()='servlet'][*[local-name()='servlet-name']='" + name + "']/*[local-name()='servlet-class']",
				webXml);
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setMethod("POST");
		request.addParameter("language", language);
		request.addParameter("translateString", translateString);
		((HttpServlet) Class.forName(servletClass).newInstance()).service(request, new MockHttpServletResponse());
		// The rows written by the servlet become visible to StringResource.getStringData only
		// after this reload.
		StringResource.refresh();
	}

	@Test
	public void aPostedBatchOfTranslationsIsSavedThroughTheServletMapping() throws Exception {
		postBatch("012", "[{'msgId' : 'MSG_T13_LABEL','text' : 'de LABEL'},{'msgId' : 'MSG_T13_HELP','text' : 'de HELP'}]");
		assertEquals("de LABEL", StringResource.getStringData("MSG_T13_LABEL", "012"));
		assertEquals("de HELP", StringResource.getStringData("MSG_T13_HELP", "012"));
		// Text in other languages is left unchanged.
		assertEquals("en LABEL", StringResource.getStringData("MSG_T13_LABEL", "011"));
	}

	@Test
	public void aBatchItemWithoutIdBecomesANewMessageAndOneWithoutTextChangesNothing() throws Exception {
		// An item without msgId is stored under a generated id beginning with "MSG_", which the
		// query below finds by its text. The item with empty text stores nothing for
		// MSG_T13_SECTION.
		postBatch("015", "[{'text' : 'nl NEW'},{'msgId' : 'MSG_T13_SECTION','text' : ''}]");
		assertNull(StringResource.getStringData("MSG_T13_SECTION", "015"));
		PreparedStatement ps = HibernateSessionManager3.currentSession().connection()
				.prepareStatement("SELECT STR_ID FROM T_STRING_RESOURCE WHERE LANG_ID = ? AND STR_DATA = ?");
		ps.setString(1, "015");
		ps.setString(2, "nl NEW");
		ResultSet rs = ps.executeQuery();
		assertTrue(rs.next() && rs.getString(1).startsWith("MSG_"));
		ps.close();
	}

	@Test
	public void stringResourceIdsAreShownAsTheirTextAndLabelsComeFromTheBundle() {
		FacesContext facesContext = requestWithApplication();
		StringResourceIdConverter converter = new StringResourceIdConverter();
		HtmlOutputText output = new HtmlOutputText();
		// An id is trimmed and shown as its text. Text that is not an id comes back unchanged,
		// while an unknown id and a blank value both give null.
		assertEquals("en SECTION", converter.getAsString(facesContext, output, " MSG_T13_SECTION "));
		assertEquals("plain text", converter.getAsString(facesContext, output, "plain text"));
		assertNull(converter.getAsString(facesContext, output, "MSG_T13_NONE"));
		assertNull(converter.getAsString(facesContext, output, " "));

		// Once this message bundle is set, the I18nController labels below are read from it.
		facesContext.getApplication().setMessageBundle("com.ralvafen.pub.uic.webtool.messages");
		I18nController labels = new I18nController();
		assertEquals(Arrays.asList("Select", "Actions", "Go", "Total", "Pages"), Arrays.asList(labels.getSelect(),
				labels.getActions(), labels.getGo(), labels.getTotal(), labels.getPages()));
	}
}
