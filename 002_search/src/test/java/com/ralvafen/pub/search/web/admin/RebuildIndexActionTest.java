/*
 * Starts Jetty on a loopback port with the web application from src/main/webapp under /search,
 * then drives the rebuild-index admin page over HTTP and checks both the returned HTML and the
 * T_INDEX_BATCH_REQUEST table. The server, page address, Spring context and JdbcTemplate are
 * static, set up once before all tests and shared by them, and each test first empties the request
 * table. Tests reach the page only through send, a GET without parameters or a form POST with
 * them, and count how often a row marker appears in the HTML with count.
 */
package com.ralvafen.pub.search.web.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralvafen.pub.search.api.fulltext.index.IndexServiceAPI;
import com.ralvafen.pub.search.impl.fulltext.solr.SolrServerFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.apache.solr.client.solrj.SolrQuery;
import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.context.support.WebApplicationContextUtils;

/** The admin page as deployed: web.xml, Struts' ActionServlet, struts-config.xml and the JSP in Jetty. */
public class RebuildIndexActionTest {
	/**
	 * Started once for the whole class and stopped after the last test.
	 */
	private static Server server;
	/**
	 * Known only after start, since the port is chosen then.
	 */
	private static String pageUrl;
	/**
	 * The web application's own Spring root context, so the tests use the same beans as the page.
	 */
	private static ApplicationContext context;
	private static JdbcTemplate jdbc;

	@BeforeClass
	public static void startWebApplication() throws Exception {
		server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		// Port 0 lets the system pick a free port; getLocalPort reads it back once the server is
		// started.
		connector.setPort(0);
		server.addConnector(connector);
		WebAppContext webapp = new WebAppContext("src/main/webapp", "/search");
		// Classes come from the test class path first, so the IndexServiceAPI bean can be cast
		// here and SolrServerFactory's static state is the one the page uses.
		webapp.setParentLoaderPriority(true);
		// Of the container's jars, only those matching jstl-*.jar are scanned, so their tag
		// libraries are found by the JSP.
		webapp.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/jstl-[^/]*\\.jar$");
		webapp.setAttribute("org.eclipse.jetty.containerInitializers",
				Collections.singletonList(new ContainerInitializer(new JettyJasperInitializer(), null)));
		// Runs the Jasper initializer set above when the context starts, so the JSP can compile.
		webapp.addBean(new ServletContainerInitializersStarter(webapp), true);
		server.setHandler(webapp);
		server.start();
		pageUrl = "http://127.0.0.1:" + connector.getLocalPort() + "/search/admin/rebuildIndex.do";
		// Throws if web.xml did not create a Spring root context.
		context = WebApplicationContextUtils.getRequiredWebApplicationContext(webapp.getServletContext());
		jdbc = new JdbcTemplate(context.getBean("dataSource", javax.sql.DataSource.class));
	}

	@AfterClass
	public static void stopWebApplication() throws Exception {
		server.stop();
	}

	@Before
	public void noRequests() {
		// Starting from an empty table keeps the exact row counts below valid.
		jdbc.update("delete from T_INDEX_BATCH_REQUEST");
	}

	@Test
	public void rebuildOfOneEntityTypeIsListedPending() throws Exception {
		String page = send(null);
		assertTrue(page, page.contains("value=\"POLICY\""));
		assertFalse("a database entity is not rebuilt", page.contains("T_EXAMPLE_CUSTOMER"));

		// fromDate is given without a time, so the page shows it as midnight.
		page = send("_action", "rebuildIndex", "entityType", "POLICY", "fromDate", "2024-01-31",
				"comments", "nightly run");
		assertEquals(1, count(page, "<tr class=\"pending\">"));
		assertTrue(page, page.contains("<td>POLICY</td>"));
		assertTrue(page, page.contains("2024-01-31 00:00:00"));
		Map<String, Object> row = jdbc.queryForMap("select * from T_INDEX_BATCH_REQUEST");
		assertEquals("POLICY", row.get("entity_type"));
		assertEquals("N", row.get("complete_status"));
		assertEquals("nightly run", row.get("comments"));
	}

	@Test
	public void rebuildOfAllCancelsPreviousRequestsAndClearsTheIndexFirst() throws Exception {
		IndexServiceAPI indexService = (IndexServiceAPI) context.getBean("pub.search.IndexServiceAPI");
		indexService.deleteIndexDataForSingleEntityType("POLICY");
		// The type is cleared first so the count starts at exactly 2.
		indexService.indexEntities("POLICY", Arrays.asList(1L, 2L));
		assertEquals(2, policyDocuments());
		send("_action", "rebuildIndex", "entityType", "POLICY", "comments", "first");

		// "all" with both flags: the earlier POLICY request becomes finished (C), the index loses
		// its POLICY documents, and only the new request is pending.
		String page = send("_action", "rebuildIndex", "entityType", "all", "comments", "second",
				"cancelPreRequest", "true", "clearDataFirst", "true");
		assertEquals(0, policyDocuments());
		assertEquals(1, count(page, "<tr class=\"pending\">"));
		assertEquals(1, count(page, "<tr class=\"finished\">"));
		assertEquals("C", jdbc.queryForObject(
				"select complete_status from T_INDEX_BATCH_REQUEST where comments like 'first%'", String.class));
		assertEquals("N", jdbc.queryForObject(
				"select complete_status from T_INDEX_BATCH_REQUEST where comments='second'", String.class));
	}

	@Test
	public void finishedListShowsTheLatest20() throws Exception {
		// Request i is updated i days back, so request 1 is the newest and 21 the oldest; a list
		// of 20 leaves out 21.
		for (int i = 1; i <= 21; i++) {
			jdbc.update("insert into T_INDEX_BATCH_REQUEST(request_id,entity_type,complete_status,last_entity_id,"
					+ "update_time) values(?,'POLICY','Y',0,sysdate-cast(? as int))", i, i);
		}
		String page = send(null);
		assertEquals(20, count(page, "<tr class=\"finished\">"));
		assertTrue(page.contains("<td>20</td>"));
		assertFalse("the oldest is left out", page.contains("<td>21</td>"));
	}

	@Test
	public void missingEntityTypeIsRefusedWithItsMessage() throws Exception {
		String page = send("_action", "rebuildIndex", "comments", "no type");
		// The message is matched character for character as the page prints it.
		assertTrue(page, page.contains("Please select an entity type to serarch!."));
		assertEquals(Integer.valueOf(0), jdbc.queryForObject("select count(*) from T_INDEX_BATCH_REQUEST", Integer.class));
	}

	private static long policyDocuments() throws Exception {
		// Commits first so recent adds and deletes are visible to the query.
		SolrServerFactory.getSolrServer().commit();
		// numFound counts every match, not only the returned page.
		return SolrServerFactory.getSolrServer().query(new SolrQuery("entity_type:POLICY")).getResults().getNumFound();
	}

	/** GET of the page (no parameters) or POST of the form. */
	private static String send(String... params) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL(pageUrl).openConnection();
		// Writing a body makes HttpURLConnection send a POST; with null params the request stays a
		// GET.
		if (params != null) {
			StringBuilder body = new StringBuilder();
			// Params are name/value pairs, values URL-encoded and names used as given; ("a","x
			// y","b","1") gives "a=x+y&b=1". An odd count throws.
			for (int i = 0; i < params.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
			}
			http.setDoOutput(true);
			OutputStream out = http.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
		}
		// Fails the test on any status but 200 before the body is read.
		assertEquals(200, http.getResponseCode());
		InputStream in = http.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		// read returns -1 at end of stream and never 0 with a non-empty buffer, so the loop ends
		// only at end of stream.
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}

	private static int count(String text, String part) {
		int n = 0;
		// Searching again from at + 1 counts overlapping matches: count("aaa", "aa") finds 0 and
		// 1, giving 2.
		for (int at = text.indexOf(part); at >= 0; at = text.indexOf(part, at + 1)) {
			n++;
		}
		return n;
	}
}
