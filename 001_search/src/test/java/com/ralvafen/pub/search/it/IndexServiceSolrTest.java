/*
 * Exercises IndexServiceAPI end to end. SearchTestContext.resetData reloads the database rows and
 * reindexes five policies and three claims before each test, so every test starts from the same
 * index. Rows are changed through JdbcTemplate before reindexing, so a new word becomes findable
 * only after a reindex. Results are checked as keyword counts through topic it_all, and awaitCount
 * polls where documents appear with a delay. Batch requests are read back through the
 * IndexServiceDAO bean, and field analysis is called statically on SolrAnalyzerUtils.
 */
package com.ralvafen.pub.search.it;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralvafen.pub.search.api.fulltext.index.IndexServiceAPI;
import com.ralvafen.pub.search.impl.fulltext.index.TIndexBatchRequest;
import com.ralvafen.pub.search.impl.fulltext.solr.IndexServiceDAO;
import com.ralvafen.pub.search.impl.fulltext.solr.SolrAnalyzerUtils;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/** Indexing through IndexServiceAPI into the running Solr server, batch index requests in the database, field analysis. */
public class IndexServiceSolrTest {
	private IndexServiceAPI indexService;
	private JdbcTemplate jdbc;

	@Before
	public void setUp() {
		SearchTestContext.resetData();
		indexService = SearchTestContext.indexService();
		jdbc = new JdbcTemplate(SearchTestContext.dataSource());
	}

	@Test
	public void indexEntitiesNowAndCascadeToRelatedEntities() {
		// Only a reindex of policy 5 makes "tyler" findable.
		jdbc.update("update T_IT_POLICY set holder = 'Rose Tyler' where policy_id = 5");
		// 99: no such row, the generator gives a null document, which is left out
		indexService.indexEntities("IT_POLICY", asList(5L, 99L));
		SearchTestContext.awaitCount("IT_POLICY", "tyler", 1);
		// A cascade on an id without a row is expected to complete without an exception.
		indexService.indexEntityCascade("IT_POLICY", 99L);

		// policy 1's claims (101, 102) are indexed with it, claim 103 is not
		jdbc.update("update T_IT_CLAIM set description = 'Glass replaced'");
		// Every claim row was updated, but only the claims reached through the cascade get the new
		// text in the index.
		indexService.indexEntityCascade("IT_POLICY", 1L);
		SearchTestContext.awaitCount("IT_CLAIM", "replaced", 2);
		// The one claim not reindexed still matches its earlier indexed text.
		assertEquals(1, SearchTestContext.count("IT_CLAIM", "bicycle"));
		// indexEntities with cascade: policy 3's claim 103 too
		jdbc.update("update T_IT_CLAIM set description = 'Hail damage'");
		// The third argument true adds the cascade to a list index.
		indexService.indexEntities("IT_POLICY", asList(3L), true);
		SearchTestContext.awaitCount("IT_CLAIM", "hail", 1);
	}

	@Test
	public void deleteIndexDataOfOneEntityOneTypeOrAll() {
		indexService.deleteIndexDataForSingleEntity("IT_POLICY", 2L);
		// Empty keywords match every document of the type: four of the five policies are left.
		assertEquals(4, SearchTestContext.count("IT_POLICY", ""));
		assertEquals(0, SearchTestContext.count("IT_POLICY", "mary"));
		indexService.deleteIndexDataForSingleEntity("IT_CLAIM", 103L); // an INT id field
		assertEquals(2, SearchTestContext.count("IT_CLAIM", ""));

		// Deleting one type leaves the other type's documents untouched, as the policy count below
		// shows.
		indexService.deleteIndexDataForSingleEntityType("IT_CLAIM");
		assertEquals(0, SearchTestContext.count("IT_CLAIM", ""));
		assertEquals(4, SearchTestContext.count("IT_POLICY", ""));

		indexService.deleteAllIndexData();
		assertEquals(0, SearchTestContext.count("IT_POLICY", ""));
	}

	@Test
	public void batchIndexRequestsForOneTypeOrAllTypes() {
		// The DAO is read directly to see the stored request rows.
		IndexServiceDAO dao = (IndexServiceDAO) SearchTestContext.bean("pub.search.IndexServiceDAO");
		indexService.createBatchIndexRequestForSingleEntity("IT_POLICY", null, "first", false, false);
		// The two calls differ only in the fourth argument. With it true, the earlier pending
		// request is expected to be closed as completed, with a cancel note appended to its
		// comments.
		indexService.createBatchIndexRequestForSingleEntity("IT_POLICY", null, "second", true, false);

		List<TIndexBatchRequest> pending = dao.getNotCompletedBatchIndexRequest();
		assertEquals(1, pending.size());
		assertEquals("IT_POLICY", pending.get(0).getEntityType());
		assertEquals("second", pending.get(0).getComments());
		// A new request starts with its cursor at 0.
		assertEquals(0, pending.get(0).getLastEntityId());
		List<TIndexBatchRequest> done = dao.getCompletedBatchIndexRequest(20);
		assertEquals("C", done.get(0).getCompleteStatus());
		assertEquals("first,cancel master server batch index by new batch index", done.get(0).getComments());
		// The last argument was false in both calls, so the five policies stay indexed.
		assertEquals(5, SearchTestContext.count("IT_POLICY", ""));

		// all full-text types, cancelling the pending one, with the index cleared at once
		indexService.createBatchIndexRequestForAllEntity(null, "all", true, true);
		pending = dao.getNotCompletedBatchIndexRequest();
		// One pending request per full-text type, in the order claims, then policies.
		assertEquals(2, pending.size());
		assertEquals("IT_CLAIM", pending.get(0).getEntityType());
		assertEquals("IT_POLICY", pending.get(1).getEntityType());
		assertEquals(0, SearchTestContext.count("IT_POLICY", "") + SearchTestContext.count("IT_CLAIM", ""));
		// Four requests in total (first, second, and one per type), each with both timestamps set.
		assertEquals(Integer.valueOf(4), jdbc.queryForObject("select count(distinct request_id) from T_INDEX_BATCH_REQUEST"
				+ " where create_time is not null and update_time is not null", Integer.class));
	}

	@Test
	public void fieldAnalysisGivesTheTokensTheQuerySideUses() {
		// With a field name, that field's analysis applies and splits the text into tokens. With
		// the field type "string", the whole value stays one token.
		assertEquals(asList("john", "oneilsmith", "jr."),
				SolrAnalyzerUtils.getFieldAnalyzeResult(null, "holder__s", "John O'Neil-Smith, Jr.", null, null));
		assertEquals(asList("John O'Neil-Smith"),
				SolrAnalyzerUtils.getFieldAnalyzeResult("string", null, "John O'Neil-Smith", null, null));
		try {
			// An unknown analyzer name in the last argument is expected to fail with a message
			// that names it.
			SolrAnalyzerUtils.getFieldAnalyzeResult(null, "holder__s", "John", null, "NoSuchFilter");
			fail();
		} catch (RuntimeException e) {
			assertTrue(String.valueOf(e.getMessage()).contains("Analyzer not exists:NoSuchFilter"));
		}
	}
}
