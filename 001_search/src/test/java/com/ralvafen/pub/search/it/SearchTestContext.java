package com.ralvafen.pub.search.it;

import static org.junit.Assert.assertEquals;

import com.ralvafen.pub.search.api.SearchAPI;
import com.ralvafen.pub.search.api.SearchSetting;
import com.ralvafen.pub.search.api.fulltext.index.IndexServiceAPI;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

/**
 * The search part's own Spring context (spring/applicationContext-search.xml) plus the test beans, over H2 in memory
 * and the running Solr server (ZooKeeper and collection from env.properties); built once per test run.
 */
public class SearchTestContext {
	private static ClassPathXmlApplicationContext context;

	public static synchronized Object bean(String name) {
		if (context == null) {
			context = new ClassPathXmlApplicationContext("classpath:spring/applicationContext-search.xml",
					"classpath:search-it-context.xml");
		}
		return context.getBean(name);
	}

	public static SearchAPI searchAPI() {
		return (SearchAPI) bean("pub.search.SearchAPI");
	}

	public static IndexServiceAPI indexService() {
		return (IndexServiceAPI) bean("pub.search.IndexServiceAPI");
	}

	public static DataSource dataSource() {
		return (DataSource) bean("dataSource");
	}

	/** Lays the test rows anew and indexes all policies and claims into an emptied index. */
	public static void resetData() {
		new ResourceDatabasePopulator(new ClassPathResource("sql/search-it-data.sql")).execute(dataSource());
		((TestSecurityFilter) bean("pub.search.SearchSecurityFilter")).setFilters(new HashMap<String, List<Long>>());
		IndexServiceAPI indexService = indexService();
		indexService.deleteAllIndexData();
		indexService.indexEntities("IT_POLICY", Arrays.asList(1L, 2L, 3L, 4L, 5L));
		indexService.indexEntities("IT_CLAIM", Arrays.asList(101L, 102L, 103L));
		awaitCount("IT_POLICY", "", 5);
		awaitCount("IT_CLAIM", "", 3);
	}

	/** Number of entities of the type that the keywords find through topic it_all. */
	public static long count(String entityType, String keywords) {
		return searchAPI().search("it_all", entityType, keywords, new SearchSetting(), null).getTotalCount();
	}

	/** Waits (at most 10 s) until the keywords find the expected number: added documents become visible shortly after the add. */
	public static void awaitCount(String entityType, String keywords, long expected) {
		long deadline = System.currentTimeMillis() + 10000;
		while (count(entityType, keywords) != expected && System.currentTimeMillis() < deadline) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		assertEquals(expected, count(entityType, keywords));
	}
}
