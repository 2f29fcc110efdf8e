/*
 * Migration tests that seed ROWS once into the shared context database and then drive the
 * controllers step by step. Each step first calls request, which builds a fresh mock FacesContext,
 * optionally with a data table whose rows are all selected. download captures what a controller
 * writes, and upload fakes an uploaded file. Scripts the tests generate are checked by
 * runOnEmptyCopy against a separate, newly created in-memory H2 database. All tests share the
 * seeded rows and JUnit fixes no test order, so tests that remove or change seed rows restore them
 * before they end, by import or by SQL.
 */
package com.ralvafen.pub.uic.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralvafen.foundation.module.GenericException;
import com.ralvafen.foundation.module.db.hibernate.HibernateSession3;
import com.ralvafen.foundation.module.db.hibernate.HibernateSessionManager3;
import com.ralvafen.foundation.module.db.transaction.template.CallbackHandler;
import com.ralvafen.foundation.web.taglib.datatable.DataTable;
import com.ralvafen.pub.uic.UicTestSupport;
import com.ralvafen.pub.uic.metadata.model.Page;
import com.ralvafen.pub.uic.metadata.model.PageDatamodel;
import com.ralvafen.pub.uic.metadata.model.PageDatamodelNode;
import com.ralvafen.pub.uic.metadata.service.IPageDataModelService;
import com.ralvafen.pub.uic.metadata.service.IPageService;
import com.ralvafen.pub.uic.mgmt.DBExport;
import com.ralvafen.pub.uic.mgmt.DataMigrationDAO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.servlet.ServletOutputStream;

import net.sf.json.JSONObject;

import org.apache.myfaces.custom.fileupload.StorageStrategy;
import org.apache.myfaces.custom.fileupload.UploadedFile;
import org.apache.myfaces.test.mock.MockHttpServletRequest;
import org.apache.myfaces.test.mock.MockHttpServletResponse;
import org.apache.myfaces.test.mock.MockServletContext;
import org.h2.tools.RunScript;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The migration screens through their controllers, on the program's Spring context and mappings (in-memory H2 with
 * the shipped schema and seed SQL): page and data-model files exported and imported back, SQL scripts of pages,
 * business objects and packages (ExportAPI and the table configurations), the external export API and DBExport.
 * Each controller step runs in its own request, whose Hibernate session is closed at its end as in the web
 * application.
 */
public class MigrationTest {
	/**
	 * Shared by all tests. The seed rows written in startContext live in this context's database.
	 */
	private static ClassPathXmlApplicationContext context;
	private static IPageService pageService;
	private static IPageDataModelService dataModelService;
	/**
	 * Document root given to the mock servlet context of every request.
	 */
	private static File webRoot;
	/**
	 * Count of copy databases opened so far. It only grows, so each copy gets a new name.
	 */
	private static int copies;

	/** Page "quote" in two versions and "claim" (name space 1), their sections, button and string resources; business
	 * objects Customer (fields name, birthday; relationship "address") and Address (field city); packages
	 * CustomerPackage and AddressPackage. */
	private static final String[] ROWS = {
			"INSERT INTO T_STRING_RESOURCE (STR_ID, LANG_ID, STR_DATA) VALUES ('MSG_T1', '011', 'Customer name'), "
					+ "('MSG_T2', '011', 'Quote'), ('MSG_T3', '011', 'Main'), ('MSG_T4', '011', 'Save')",
			"INSERT INTO T_UIC_PAGE_DATAMODEL_NODE (NODE_ID, NODE_NAME, CLASS_NAME, CREATE_TM) VALUES "
					+ "(1, 'Customer', 'com.example.Customer', sysdate), (2, 'Address', 'com.example.Address', sysdate)",
			"INSERT INTO T_UIC_PAGE_DATAMODEL_FIELD (FIELD_ID, NODE_ID, FIELD_NAME, LABEL, BUSINESS_FIELD_TYPE, CREATE_TM) "
					+ "VALUES (11, 1, 'name', 'MSG_T1', 1, sysdate), (12, 1, 'birthday', NULL, 3, sysdate), "
					+ "(13, 2, 'city', NULL, 1, sysdate)",
			"INSERT INTO T_UIC_PAGE_DATAMODEL_NODE_INFO (DATA_MODEL_NODE_INFO_ID, FROM_NODE_ID, TO_NODE_ID, "
					+ "RELATIONSHIP_TYPE, ALIAS_NAME) VALUES (21, 1, 2, 1, 'address')",
			"INSERT INTO T_UIC_PAGE_DATAMODEL (DATA_MODEL_ID, DATA_MODEL_NAME) VALUES (31, 'CustomerPackage'), "
					+ "(32, 'AddressPackage')",
			"INSERT INTO T_UIC_BOM_PACKAGE_REF_BO (PACKAGE_REF_BO_ID, BO_PACKAGE_ID, BO_ID, ALIAS_NAME, "
					+ "MASTER_BO_IN_PACKAGE) VALUES (41, 31, 1, 'customer', 1), (42, 32, 2, 'address', 1)",
			"INSERT INTO T_UIC_PAGE (PAGE_ID, PAGE_NAME, PAGE_NAME_SPACE, PAGE_TITLE, PAGE_VERSION, PARTITION_TYPE, "
					+ "DATA_MODEL_ID, CREATE_BY, CREATE_TM) VALUES (51, 'quote', 1, 'MSG_T2', 1, 2, 31, 400, sysdate), "
					+ "(52, 'quote', 1, 'MSG_T2', 2, 2, 31, 400, sysdate), (53, 'claim', 1, NULL, 1, 2, 32, 400, sysdate)",
			"INSERT INTO T_UIC_PAGE_SECTION (PAGE_SECTION_ID, PAGE_ID, SECTION_ORDER, IDENTITY_NAME) VALUES "
					+ "(61, 52, 1, 'main'), (62, 52, 2, 'buttons'), (63, 51, 1, 'main'), (64, 53, 1, 'main')",
			"INSERT INTO T_UIC_FIELDS_SECTION (FIELDS_SECTION_ID, TITLE, COLUMNS) VALUES (61, 'MSG_T3', 2), "
					+ "(63, 'MSG_T3', 2), (64, NULL, 1)",
			"INSERT INTO T_UIC_BUTTONS_SECTION (BUTTONS_SECTION_ID, BUTTON_ALIGN) VALUES (62, 1)",
			"INSERT INTO T_UIC_FIELDS_SECTION_ITEM (ITEM_ID, FIELDS_SECTION_ID, ITEM_ORDER) VALUES (71, 61, 1), "
					+ "(72, 63, 1), (73, 64, 1)",
			"INSERT INTO T_UIC_FIELDS_SECTION_INPUT (INPUT_ITEM_ID, FIELD_ID, PARENT_NODE_PATH) VALUES "
					+ "(71, 11, 'customer'), (72, 11, 'customer'), (73, 13, 'address')",
			"INSERT INTO T_UIC_BUTTON (BUTTON_ID, PAGE_ID, BUTTON_NAME, LABEL) VALUES (81, 52, 'save', 'MSG_T4')",
			"INSERT INTO T_UIC_BUTTONS_SECTION_ITEM (ITEM_ID, BUTTONS_SECTION_ID, BUTTON_ID, ITEM_ORDER) VALUES "
					+ "(82, 62, 81, 1)" };

	@BeforeClass
	public static void startContext() {
		context = UicTestSupport.startContext("uic_migration");
		pageService = (IPageService) context.getBean("pageService");
		dataModelService = (IPageDataModelService) context.getBean("pageDataModelService");
		webRoot = new File("target/migration-web");
		// Seeds the rows after the beans are fetched, through the same transaction helper the
		// tests use.
		sql(ROWS);
	}

	@AfterClass
	public static void closeContext() {
		UicTestSupport.closeContext(context);
	}

	/**
	 * Runs all the given statements in one transaction on the JDBC connection of the current
	 * Hibernate session. Any SQL error is rethrown as IllegalStateException, which fails the test.
	 */
	private static void sql(final String... statements) {
		UicTestSupport.inTransaction(new CallbackHandler() {
			public Object execute() throws GenericException {
				try {
					Statement statement = HibernateSessionManager3.currentSession().connection().createStatement();
					for (String sql : statements) {
						statement.execute(sql);
					}
					statement.close();
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
				return null;
			}
		});
	}

	/**
	 * Ends the previous request (its session is closed) and starts one whose web root is webRoot (context path ""),
	 * with a data table of these rows in its view, all of them selected.
	 */
	private static FacesContext request(String tableId, List<?> rows) {
		HibernateSession3.closeSession();
		List<String> parameters = new ArrayList<String>();
		// Adds one name/value pair per row, so the list alternates names and values. For two rows
		// in table "data" it holds data:_selection, 0, data:_selection, 1. With null rows it stays
		// empty.
		for (int i = 0; rows != null && i < rows.size(); i++) {
			parameters.add(tableId + ":_selection");
			parameters.add(String.valueOf(i));
		}
		FacesContext facesContext = UicTestSupport.facesRequest("/pages/migration/export.xhtml",
				parameters.toArray(new String[parameters.size()]));
		((MockServletContext) facesContext.getExternalContext().getContext()).setDocumentRoot(webRoot);
		((MockHttpServletRequest) facesContext.getExternalContext().getRequest()).setPathElements("", "/pages",
				"/migration/export.xhtml", null);
		// The table is added only when a table id is given. processDecodes reads the selection
		// parameters, so the controller finds every row selected.
		if (tableId != null) {
			DataTable table = new DataTable();
			table.setId(tableId);
			table.setValue(rows);
			table.setSelectionMode("multiple");
			facesContext.getViewRoot().getChildren().add(table);
			table.processDecodes(facesContext);
		}
		return facesContext;
	}

	private static FacesContext request() {
		return request(null, null);
	}

	/** Collects what the current request sends as its response body. */
	private static ByteArrayOutputStream download() {
		// Must be called before the controller writes its response, because it swaps in a stream
		// that copies each byte into body.
		final ByteArrayOutputStream body = new ByteArrayOutputStream();
		((MockHttpServletResponse) FacesContext.getCurrentInstance().getExternalContext().getResponse())
				.setOutputStream(new ServletOutputStream() {
					public void write(int b) {
						body.write(b);
					}
				});
		return body;
	}

	private static List<String> messages() {
		List<String> texts = new ArrayList<String>();
		// Summaries of the messages queued in the current request, in the order they were queued.
		for (java.util.Iterator<?> it = FacesContext.getCurrentInstance().getMessages(); it.hasNext();) {
			texts.add(((FacesMessage) it.next()).getSummary());
		}
		return texts;
	}

	private static UploadedFile upload(final String contentType, final byte[] content) {
		// In-memory file: its content type is whatever the caller passes, its name is always
		// upload.txt, and it has no storage strategy.
		return new UploadedFile() {
			private static final long serialVersionUID = 1L;

			public byte[] getBytes() {
				return content;
			}

			public InputStream getInputStream() {
				return new ByteArrayInputStream(content);
			}

			public String getContentType() {
				return contentType;
			}

			public String getName() {
				return "upload.txt";
			}

			public long getSize() {
				return content.length;
			}

			public StorageStrategy getStorageStrategy() {
				return null;
			}
		};
	}

	private static byte[] exportPages(String... names) {
		List<Page> pages = new ArrayList<Page>();
		for (String name : names) {
			// Only version 1 of each named page is selected, yet the exported file holds every
			// version.
			pages.add(pageService.findPage("1", name, "1"));
		}
		request("data", pages);
		ByteArrayOutputStream file = download();
		// Writes the file to the response, which download captured just before.
		new PageImportController().exportFile(null);
		return file.toByteArray();
	}

	/**
	 * Exports all data models to a file, runs the statements, and gives the import controller of a new request with
	 * that file uploaded.
	 */
	private static DataModelImportController uploadAllDataModelsAfter(String... statements) {
		// The export and the import run in separate requests, with the statements in between. The
		// import therefore reads the file as it was before the statements, against the database as
		// it is after them.
		request();
		ByteArrayOutputStream file = download();
		DataModelMigrationController exporter = new DataModelMigrationController();
		exporter.setDataMigrationAssistant((IDataMigrationAssistant) context.getBean("dataMigrationAssistant"));
		exporter.exportAllDatamodelsToFile(null);
		sql(statements);
		request();
		DataModelImportController controller = new DataModelImportController();
		controller.setUpFile(upload("text/plain", file.toByteArray()));
		return controller;
	}

	/** Runs the scripts on an empty copy of the schema and gives the number of rows of each table there. */
	private static List<Integer> runOnEmptyCopy(String[] tables, File... scripts) throws Exception {
		// Each call uses a new database name (uic_migration_copy1, uic_migration_copy2, and so on)
		// in H2's Oracle compatibility mode. A copy therefore never holds rows from an earlier
		// call.
		Connection copy = DriverManager.getConnection("jdbc:h2:mem:uic_migration_copy" + (++copies) + ";MODE=Oracle");
		try {
			RunScript.execute(copy, new InputStreamReader(MigrationTest.class.getResourceAsStream("/sql/uic-schema.sql"),
					"UTF-8"));
			// Scripts run in the order given, after the schema.
			for (File script : scripts) {
				RunScript.execute(copy, new InputStreamReader(new FileInputStream(script), "UTF-8"));
			}
			List<Integer> counts = new ArrayList<Integer>();
			for (String table : tables) {
				// The table entry is pasted after FROM, so it may carry a WHERE clause, as in the
				// DBExport test.
				ResultSet rs = copy.createStatement().executeQuery("SELECT COUNT(*) FROM " + table);
				rs.next();
				counts.add(rs.getInt(1));
			}
			return counts;
		} finally {
			copy.close();
		}
	}

	/** the file holds every version of each selected page, split by the separator the import splits on. */
	@Test
	public void pageFileHoldsEveryVersionOfTheSelectedPages() {
		String file = new String(exportPages("quote", "claim"));
		String[] pages = file.split(Pattern.quote(FileManager.jsonPageSpliter));
		// quote has two versions and claim has one, which makes three parts. The quote versions
		// come first, in selection order.
		assertEquals(3, pages.length);
		assertTrue(pages[0].contains("\"pageName\":\"quote\""));
		assertTrue(pages[2].contains("\"pageName\":\"claim\""));
	}

	/** deleted pages come back from the file with their sections, items and buttons; a second import updates. */
	@Test
	public void pagesImportBackWithTheirSections() {
		// Exported before the delete, so the file holds both versions of quote.
		byte[] file = exportPages("quote");
		UicTestSupport.inTransaction(new CallbackHandler() {
			public Object execute() throws GenericException {
				for (Page page : pageService.findPageAllVersion(1L, "quote")) {
					pageService.deletePage(page.getPageId());
				}
				return null;
			}
		});
		request();
		PageImportController controller = new PageImportController();
		controller.setUpFile(upload("text/html", file));
		assertEquals("confirmImport", controller.importFile());
		// Both versions are new because they were deleted just before. None counts as updated.
		assertEquals(2, controller.getNewCount());
		assertEquals(0, controller.getUpdatedCount());
		request();
		// The confirmation runs in a request of its own, like a second click.
		assertEquals("completeImport", controller.confirmImport());
		request();
		Page quote = pageService.findPage("1", "quote", "2");
		assertEquals(2, quote.getPageSections().size());
		assertEquals(1, quote.getButtons().size());
		// Version 1 comes back with its single section, so each version keeps its own sections.
		assertEquals(1, pageService.findPage("1", "quote", "1").getPageSections().size());
		// The same file again, this time as text/plain, finds both pages present and counts them
		// as updated.
		controller.setUpFile(upload("text/plain", file));
		assertEquals("confirmImport", controller.importFile());
		assertEquals(2, controller.getUpdatedCount());
	}

	/** no file, a file that is not text and a text that holds no pages are refused with their messages. */
	@Test
	public void pageImportRefusesMissingBinaryAndMalformedFiles() {
		request();
		PageImportController controller = new PageImportController();
		// Each refused import returns null and adds one message. The three messages are compared
		// in this order at the end.
		assertNull(controller.importFile());
		controller.setUpFile(upload("application/octet-stream", "{}".getBytes()));
		assertNull(controller.importFile());
		controller.setUpFile(upload("text/plain", "no pages here".getBytes()));
		assertNull(controller.importFile());
		assertEquals(Arrays.asList("There is no file for uploading!", "File content type must be plain text!",
				"In uploaded file,page object structure is invalid json format!"), messages());
	}

	/** the selected business objects with their fields and relationships, or the selected packages. */
	@Test
	public void dataModelFileHoldsTheSelectedObjectsOrPackages() {
		IDataMigrationAssistant assistant = (IDataMigrationAssistant) context.getBean("dataMigrationAssistant");
		// Customer and Address selected: 2 objects, 3 fields (name, birthday, city) and the one
		// relationship "address".
		request("rootObjectListNotBelongToBoPackage", Arrays.asList(dataModelService.getPageDataModelNode("1"),
				dataModelService.getPageDataModelNode("2")));
		ByteArrayOutputStream file = download();
		DataModelMigrationController controller = new DataModelMigrationController();
		controller.setDataMigrationAssistant(assistant);
		controller.exportSelectedObjectsToFile(null);
		JSONObject objects = JSONObject.fromObject(file.toString());
		assertEquals(2, objects.getJSONArray("PAGE_DATAMODEL_NODE").size());
		assertEquals(3, objects.getJSONArray("PAGE_DATAMODEL_FIELD").size());
		assertEquals(1, objects.getJSONArray("PAGE_DATAMODEL_NODE_INFO").size());

		// Package 32, AddressPackage, with its single reference row.
		request("dataModelList", Arrays.asList(dataModelService.getDataModelById("32")));
		file = download();
		controller.exportSelectedPackagesToFile(null);
		JSONObject packages = JSONObject.fromObject(file.toString());
		assertEquals("AddressPackage", packages.getJSONArray("PAGE_DATAMODEL").getJSONObject(0).get("dataModelName"));
		assertEquals(1, packages.getJSONArray("BOM_PACKAGE_REF_BO").size());
	}

	/** deleted business objects come back in three steps (objects, fields, import) with fields and relationship. */
	@Test
	public void businessObjectsImportBackWithFieldsAndRelationships() {
		// the pages' inputs let go of field 11 (its foreign key) while Customer is away, and take it back at the end
		DataModelImportController controller = uploadAllDataModelsAfter("DELETE FROM T_UIC_PAGE_DATAMODEL_NODE_INFO",
				"UPDATE T_UIC_FIELDS_SECTION_INPUT SET FIELD_ID = NULL WHERE FIELD_ID = 11",
				"DELETE FROM T_UIC_PAGE_DATAMODEL_FIELD WHERE NODE_ID = 1",
				"DELETE FROM T_UIC_PAGE_DATAMODEL_NODE WHERE NODE_ID = 1");
		// Customer is new because node 1 was deleted, while Address is still present.
		assertEquals("toConfirmImportBo", controller.importBo());
		assertEquals(Arrays.asList("Customer"), controller.getNewNodes());
		assertEquals(Arrays.asList("Address"), controller.getSameNodes());
		request();
		assertEquals("toConfirmImportField", controller.confirmImportBo());
		// name and birthday are new, and city is unchanged on Address.
		assertEquals(2, controller.getNewFieldsCount());
		assertEquals(1, controller.getSameFieldsCount());
		request();
		assertEquals("completeImport", controller.confirmImportField());
		request();
		PageDatamodelNode customer = dataModelService.getPageDataModelNode("1");
		assertEquals("com.example.Customer", customer.getClassName());
		assertEquals(2, customer.getPageDatamodelFields().size());
		// The relationship deleted before the export is back on Customer.
		assertEquals(1, customer.getReferenceList().size());
		sql("UPDATE T_UIC_FIELDS_SECTION_INPUT SET FIELD_ID = 11 WHERE FIELD_ID IS NULL AND PARENT_NODE_PATH = 'customer'");
	}

	/** packages are refused while a business object they name is missing, and import once it is there. */
	@Test
	public void packagesImportOnlyWhenTheirBusinessObjectsExist() {
		// The packages and their references go, and Address moves to id 99. The references in the
		// file then point at a node id that no longer exists.
		DataModelImportController controller = uploadAllDataModelsAfter("DELETE FROM T_UIC_BOM_PACKAGE_REF_BO",
				"DELETE FROM T_UIC_PAGE_DATAMODEL", "UPDATE T_UIC_PAGE_DATAMODEL_NODE SET NODE_ID = 99 WHERE NODE_ID = 2");
		assertEquals("toConfirmImportBop", controller.importBop());
		// Kept for the third import below, once Address is back at id 2.
		byte[] file = controller.getFileContent();
		assertEquals(2, controller.getNewBopCount());
		request();
		// The reference aliased "address" cannot be resolved, so the confirmation fails.
		assertEquals("returnToImportBopFailed", controller.confirmImportBop());
		assertEquals(Arrays.asList("address"), controller.getNotFoundNodes());
		// Nothing from the file was stored, not even CustomerPackage, whose object still exists.
		assertNull(dataModelService.getDataModelById("31"));
		// a file without reference entries is not refused for the names of the file before
		JSONObject withoutReferences = JSONObject.fromObject(new String(file));
		withoutReferences.remove("BOM_PACKAGE_REF_BO");
		request();
		controller.setUpFile(upload("text/plain", withoutReferences.toString().getBytes()));
		assertEquals("toConfirmImportBop", controller.importBop());
		request();
		assertEquals("completeImport", controller.confirmImportBop());

		// Puts Address back at id 2, so the original file's references resolve again.
		sql("UPDATE T_UIC_PAGE_DATAMODEL_NODE SET NODE_ID = 2 WHERE NODE_ID = 99");
		request();
		controller.setUpFile(upload("text/plain", file));
		assertEquals("toConfirmImportBop", controller.importBop());
		request();
		assertEquals("completeImport", controller.confirmImportBop());
		request();
		PageDatamodel customerPackage = dataModelService.getDataModelById("31");
		assertEquals("CustomerPackage", customerPackage.getDataModelName());
		// CustomerPackage now has its single reference row again.
		assertEquals(1, customerPackage.getBomPackageRefBos().size());
	}

	/** the insert scripts of a page, a business object and a package restore their rows on an empty schema. */
	@Test
	public void sqlScriptsRestoreTheRowsOfPagesObjectsAndPackages() throws Exception {
		request("data", Arrays.asList(pageService.findPage("1", "quote", "1")));
		SqlGeneratorController controller = new SqlGeneratorController();
		controller.setSqlFileNameForPage("page.sql");
		controller.exportExsistentPageSql(null);
		// The success alert is handed back as a script in the request map under ajaxScripts.
		assertEquals("Page.alert('Sql script is generated successfully!');", UicTestSupport.requestMap().get("ajaxScripts"));
		request("rootObjectListNotBelongToBoPackage", Arrays.asList(dataModelService.getPageDataModelNode("1")));
		controller = new SqlGeneratorController();
		controller.setSqlFileNameForBo("bo.sql");
		controller.exportExsistentBoSql(null);
		request("dataModelList", Arrays.asList(dataModelService.getDataModelById("31")));
		controller = new SqlGeneratorController();
		controller.setSqlFileNameForPackage("package.sql");
		controller.exportExsistentPackageSql(null);

		// All three controllers write to the same folder, where the scripts are then read by name.
		File folder = new File(controller.getSqlStoredpath());
		String[] tables = { "T_UIC_PAGE", "T_UIC_PAGE_SECTION", "T_UIC_FIELDS_SECTION_INPUT", "T_UIC_BUTTON",
				"T_UIC_BUTTONS_SECTION_ITEM", "T_STRING_RESOURCE", "T_UIC_PAGE_DATAMODEL_NODE",
				"T_UIC_PAGE_DATAMODEL_FIELD", "T_UIC_PAGE_DATAMODEL_NODE_INFO", "T_UIC_PAGE_DATAMODEL",
				"T_UIC_BOM_PACKAGE_REF_BO" };
		// bo.sql runs first, then page.sql, then package.sql. The expected counts follow the order
		// of tables, and the four string resources equal the four seeded ones.
		assertEquals(Arrays.asList(2, 3, 2, 1, 1, 4, 1, 2, 1, 1, 1), runOnEmptyCopy(tables, new File(folder, "bo.sql"),
				new File(folder, "page.sql"), new File(folder, "package.sql")));
	}

	/** the delete scripts (the *Delete table configurations) remove those rows again. */
	@Test
	public void deleteScriptsRemoveTheRowsOfPagesObjectsAndPackages() throws Exception {
		request();
		ISqlGenerator generator = new SqlGeneratorImpl();
		File folder = new File(new SqlGeneratorController().getSqlStoredpath());
		List<Long> quoteIds = new ArrayList<Long>();
		List<String> quoteIdStrings = new ArrayList<String>();
		for (Page page : pageService.findPageAllVersion(1L, "quote")) {
			quoteIds.add(page.getPageId());
			quoteIdStrings.add(page.getPageId().toString());
		}
		// Each generate call returns the path of the script it wrote. The delete generators take
		// the target path as their second argument.
		File[] scripts = { new File(generator.generateBoSqlById(Arrays.asList("1"))),
				new File(generator.generatePageSqlById(quoteIdStrings)),
				new File(generator.generatePackageSqlById(Arrays.asList("31"))),
				new File(generator.generateDeletingPageSqlById(quoteIds, folder + "/page-delete.sql")),
				new File(generator.generateDeletingBoSqlById(Arrays.asList("1"), folder + "/bo-delete.sql")),
				new File(generator.generateDeletingPackageSqlById(Arrays.asList("31"), folder + "/package-delete.sql")) };
		String[] tables = { "T_UIC_PAGE", "T_UIC_PAGE_SECTION", "T_UIC_FIELDS_SECTION", "T_UIC_FIELDS_SECTION_ITEM",
				"T_UIC_FIELDS_SECTION_INPUT", "T_UIC_BUTTON", "T_UIC_BUTTONS_SECTION", "T_UIC_BUTTONS_SECTION_ITEM",
				"T_STRING_RESOURCE", "T_UIC_PAGE_DATAMODEL_NODE", "T_UIC_PAGE_DATAMODEL_FIELD",
				"T_UIC_PAGE_DATAMODEL_NODE_INFO", "T_UIC_PAGE_DATAMODEL", "T_UIC_BOM_PACKAGE_REF_BO" };
		// Every count is zero after running the inserts and then the deletes. So the delete
		// scripts remove every row the insert scripts write, including the section and item
		// tables.
		assertEquals(Arrays.asList(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0), runOnEmptyCopy(tables, scripts));
	}

	/** a blank file name or one outside sql_exported_path gives the failure message and writes nothing. */
	@Test
	public void sqlScriptNeedsAFileNameInsideTheScriptFolder() {
		request();
		SqlGeneratorController controller = new SqlGeneratorController();
		// Exporting all objects still needs a file name, which gives the first message.
		controller.setIfExportAllBo(true);
		controller.exportExsistentBoSql(null);
		controller.setSqlFileNameForBo("../outside.sql");
		controller.exportExsistentBoSql(null);
		// Both failures end up in ajaxScripts, joined by a newline, in the order they happened.
		assertEquals("Page.alert('Generate sql script failed,the reason is that No file name is given.');\n"
				+ "Page.alert('Generate sql script failed,the reason is that Invalid file name.');",
				UicTestSupport.requestMap().get("ajaxScripts"));
		assertFalse(new File(controller.getSqlStoredpath(), "../outside.sql").exists());
	}

	/** ExternalDataExport: scripts of the pages, and of their data models with every object reachable from them, also
	 * where two objects refer to each other. */
	@Test
	public void externalExportGivesScriptsOfPagesAndTheirDataModels() throws Exception {
		// A reverse relationship from Address to Customer makes the two objects refer to each
		// other.
		sql("INSERT INTO T_UIC_PAGE_DATAMODEL_NODE_INFO (DATA_MODEL_NODE_INFO_ID, FROM_NODE_ID, TO_NODE_ID, "
				+ "RELATIONSHIP_TYPE, ALIAS_NAME) VALUES (22, 2, 1, 1, 'customer')");
		try {
			exportPagesAndTheirDataModels();
		} finally {
			sql("DELETE FROM T_UIC_PAGE_DATAMODEL_NODE_INFO WHERE DATA_MODEL_NODE_INFO_ID = 22");
		}
	}

	private void exportPagesAndTheirDataModels() throws Exception {
		request();
		// Version 2 is the one holding the buttons section, which the script is checked for below.
		Long quoteId = pageService.findPage("1", "quote", "2").getPageId();
		IExternalDataExport export = new ExternalDataExport();
		File pageScript = new File(export.exportUICPages(Arrays.asList(quoteId)));
		String pages = new String(Files.readAllBytes(pageScript.toPath()), "UTF-8");
		assertTrue(pages.contains("INSERT INTO T_UIC_PAGE (PAGE_ID") && pages.contains("'buttons'"));
		File model = new File(export.exportUICModel(Arrays.asList(quoteId)));
		// Counts are in the order of the table list: both objects reached despite the cycle, their
		// three fields, one string resource, and quote's package 31 with its reference.
		assertEquals(Arrays.asList(2, 3, 1, 1, 1), runOnEmptyCopy(new String[] { "T_UIC_PAGE_DATAMODEL_NODE",
				"T_UIC_PAGE_DATAMODEL_FIELD", "T_STRING_RESOURCE", "T_UIC_PAGE_DATAMODEL", "T_UIC_BOM_PACKAGE_REF_BO" },
				model));
	}

	/** DBExport: the script of the export_tables, as the catalogue's download writes it. */
	@Test
	public void dbExportScriptHoldsTheConfiguredTables() {
		request();
		String script = DBExport.getInstance().exportDataScript();
		assertTrue(script.contains("INSERT INTO T_UIC_PAGE_DATAMODEL_NODE(NODE_ID"));
		// Section rows are inserted only when absent, behind a WHERE NOT EXISTS guard.
		assertTrue(script.contains("WHERE NOT EXISTS (SELECT 1 FROM T_UIC_PAGE_SECTION"));
	}

	/** DBExport's script: large text and bytes come back as they were. */
	@Test
	public void dbExportScriptKeepsLargeTextAndBytes() throws Exception {
		sql("CREATE TABLE T_LOB_ROW (ROW_ID NUMBER(10) PRIMARY KEY, TEXT CLOB, DATA BLOB)",
				"INSERT INTO T_LOB_ROW VALUES (1, 'it''s long', X'0a0b')");
		try {
			request();
			String script = new DataMigrationDAO().exportData("T_LOB_ROW");
			sql("DELETE FROM T_LOB_ROW");
			Connection connection = HibernateSessionManager3.currentSession().connection();
			// After the rows are deleted, the exported script runs on the same connection and must
			// put them back with equal values.
			RunScript.execute(connection, new StringReader(script));
			ResultSet rs = connection.createStatement().executeQuery("SELECT TEXT, RAWTOHEX(DATA) FROM T_LOB_ROW");
			assertTrue(rs.next());
			assertEquals("it's long", rs.getString(1));
			assertEquals("0a0b", rs.getString(2));
		} finally {
			sql("DROP TABLE T_LOB_ROW");
		}
	}

	/** DBExport: run twice, the script updates the rows the first run put in (a composite key gets its own values). */
	@Test
	public void dbExportScriptRunTwiceUpdatesItsRows() throws Exception {
		request();
		File script = new File("target/db-export.sql");
		// This overload writes the script to the given file.
		DBExport.getInstance().exportDataScript(script);
		// Running the script twice on an empty copy still leaves four MSG_T rows, so the second
		// run updates rather than duplicates.
		assertEquals(Arrays.asList(4), runOnEmptyCopy(new String[] { "T_STRING_RESOURCE WHERE STR_ID LIKE 'MSG_T%'" },
				script, script));
	}
}
