/*
 * Tests the batch jobs that work off pending index requests. The context comes from
 * AppUserContext, the same one main uses, so requests written here are the ones the batch reads.
 * Before each test the request table is emptied and all POLICY documents are removed. One test
 * runs main on a single request; the other drives IndexBatchHelper.doBatchIndex, lets a later page
 * fail, and checks that a rerun resumes after the saved cursor. policyIds reads Solr directly
 * after a commit, and FailedIndexRedoBatchTest reuses it.
 */
package com.ralvafen.pub.search.impl.fulltext.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.ralvafen.foundation.common.context.AppUserContext;
import com.ralvafen.pub.search.api.SearchAPI;
import com.ralvafen.pub.search.api.SearchResult;
import com.ralvafen.pub.search.api.SearchSetting;
import com.ralvafen.pub.search.api.fulltext.index.IndexServiceAPI;
import com.ralvafen.pub.search.impl.fulltext.solr.SolrServerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.common.SolrDocument;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/** The batch that works off pending index requests, in the standalone context its main runs with. */
public class BatchIndexGeneratorBatchTest {
	private ApplicationContext context;
	private IndexServiceAPI indexService;
	private JdbcTemplate jdbc;

	@Before
	public void noRequestsAndNoPolicyIndexed() {
		context = AppUserContext.getApplicationContext();
		indexService = (IndexServiceAPI) context.getBean("pub.search.IndexServiceAPI");
		jdbc = new JdbcTemplate(context.getBean("dataSource", javax.sql.DataSource.class));
		// With no leftover requests, the single-row queries below find exactly the request the
		// test creates.
		jdbc.update("delete from T_INDEX_BATCH_REQUEST");
		indexService.deleteIndexDataForSingleEntityType("POLICY");
	}

	@Test
	public void mainIndexesThePendingRequestAndMarksItDone() throws Exception {
		indexService.createBatchIndexRequestForSingleEntity("POLICY", null, "full", false, false);

		BatchIndexGeneratorBatch.main(new String[0]);

		Map<String, Object> request = jdbc.queryForMap("select * from T_INDEX_BATCH_REQUEST");
		assertEquals("Y", request.get("complete_status"));
		assertNotNull(request.get("complete_time"));
		// The cursor ends at 5, the highest policy id.
		assertEquals(5L, ((Number) request.get("last_entity_id")).longValue());
		// Commits so that the added documents are visible to the search.
		SolrServerFactory.getSolrServer().commit();
		SearchResult found = ((SearchAPI) context.getBean("pub.search.SearchAPI"))
				.search("example", "POLICY", "smith", new SearchSetting(), null);
		assertEquals(2, found.getTotalCount());
	}

	@Test
	public void eachPageSavesTheCursorAndARerunResumesAfterIt() throws Exception {
		indexService.createBatchIndexRequestForSingleEntity("POLICY", null, "paged", false, false);
		IndexBatchHelper helper = (IndexBatchHelper) context.getBean(IndexBatchHelper.SPRING_BEAN_NAME);
		// policy 5 cannot be turned into a document: the second page of two fails
		jdbc.update("update T_EXAMPLE_POLICY set premium=null where policy_id=5");
		try {
			// The cursor check below expects ids up to 4 to be saved before policy 5 fails.
			helper.doBatchIndex(1, 2);
			fail("policy 5 has no premium");
		} catch (RuntimeException expected) {
			// the request stays pending after the first two pages
		} finally {
			// Restored in finally, so the rerun and later tests see a valid row even if an
			// assertion fails.
			jdbc.update("update T_EXAMPLE_POLICY set premium=450.75 where policy_id=5");
		}
		assertEquals("N", jdbc.queryForObject("select complete_status from T_INDEX_BATCH_REQUEST", String.class));
		assertEquals(Long.valueOf(4), jdbc.queryForObject("select last_entity_id from T_INDEX_BATCH_REQUEST", Long.class));
		// With the index emptied, the rerun's output is all that is found: only policy 5 shows
		// that it started after cursor 4.
		indexService.deleteIndexDataForSingleEntityType("POLICY");

		helper.doBatchIndex(1, 2);

		assertEquals("Y", jdbc.queryForObject("select complete_status from T_INDEX_BATCH_REQUEST", String.class));
		assertEquals("[P5]", policyIds().toString());
	}

	static List<Object> policyIds() throws Exception {
		// Commits first so pending adds are visible. Ids come back ascending by the id field.
		SolrServerFactory.getSolrServer().commit();
		List<Object> ids = new ArrayList<Object>();
		for (SolrDocument doc : SolrServerFactory.getSolrServer()
				.query(new SolrQuery("entity_type:POLICY").setSort("id", SolrQuery.ORDER.asc)).getResults()) {
			ids.add(doc.getFieldValue("id"));
		}
		return ids;
	}
}
