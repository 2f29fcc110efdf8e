/*
 * Runs keyword, condition and form searches through SearchAPI over topics that mix the Solr
 * entities IT_POLICY and IT_CLAIM with the database entity T_IT_CUSTOMER. resetData before each
 * test restores rows and index and empties the security filters. The ids() helper sorts ids, so
 * those checks do not depend on result order; values() keeps the order for paging and sorting
 * checks. The TestSecurityFilter bean is steered through a map it holds by reference, so later
 * changes to that map take effect without another setFilters call.
 */
package com.ralvafen.pub.search.it;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralvafen.pub.search.api.FacetResult;
import com.ralvafen.pub.search.api.GroupedResults;
import com.ralvafen.pub.search.api.SearchAPI;
import com.ralvafen.pub.search.api.SearchFeatures;
import com.ralvafen.pub.search.api.SearchResult;
import com.ralvafen.pub.search.api.SearchSetting;
import com.ralvafen.pub.search.api.criteria.BetweenExpression;
import com.ralvafen.pub.search.api.criteria.EqualExpression;
import com.ralvafen.pub.search.api.criteria.InExpression;
import com.ralvafen.pub.search.api.criteria.SimpleExpression;
import com.ralvafen.pub.search.impl.SearchAPIImpl;
import com.ralvafen.pub.search.impl.legacy.AdvancedSearchInput;
import com.ralvafen.pub.search.impl.singletable.SingleTableSearchAPI;
import com.ralvafen.pub.search.impl.singletable.SingleTableSearchInput;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/** Searches through SearchAPI over the Solr entities IT_POLICY, IT_CLAIM and the database entity T_IT_CUSTOMER. */
public class SearchAPISolrDatabaseTest {
	private SearchAPI api;

	@Before
	public void setUp() {
		// resetData also gives the filter bean a new empty map, so owned ids from the security
		// test do not leak into other tests.
		SearchTestContext.resetData();
		api = SearchTestContext.searchAPI();
	}

	@Test
	public void keywordSearchOverTopicGroupsAndCountsSolrAndDatabaseHits() {
		SearchSetting setting = new SearchSetting();
		setting.setGroupByField("entity_type");
		setting.getFacetFields().add("entity_type");
		// A null entity type searches every entity of the topic. Grouping by entity_type is
		// required once a database entity is in the mix (see the rejection test).
		SearchResult result = api.search("it_all", null, "smith", setting, null);

		// 6 = 3 policies + 3 customers; no claim matches "smith", so IT_CLAIM has no group.
		assertEquals(6, result.getTotalCount());
		GroupedResults groups = result.getGroupedResults();
		assertEquals(asList(1L, 2L, 4L), ids(groups.get("IT_POLICY").getRecords(), "policy_id"));
		assertEquals(asList(1L, 2L, 4L), ids(groups.get("T_IT_CUSTOMER").getRecords(), "customer_id"));
		assertNull(groups.get("IT_CLAIM"));
		// The facet counts per entity type match the group sizes.
		FacetResult facet = result.getFacetResults().get(0);
		assertEquals(Long.valueOf(3), facet.get("IT_POLICY"));
		assertEquals(Long.valueOf(3), facet.get("T_IT_CUSTOMER"));
	}

	@Test
	public void keywordSearchOnOneEntityPagesAndSorts() {
		SearchSetting setting = new SearchSetting();
		setting.setPageSize(2);
		// Three hits in pages of two leave one record on page 2. With policy_no descending, that
		// is the lowest number.
		setting.setPageNo(2);
		setting.setSortField("policy_no");
		setting.setSortType(SearchSetting.SortType.DESC);
		SearchResult policies = api.search("it_all", "IT_POLICY", "smith", setting, null);
		assertEquals(3, policies.getTotalCount());
		assertEquals(asList("PN-001"), values(policies.getRecords(), "policy_no"));

		setting.setPageNo(1);
		setting.setSortField("name");
		// The keyword in upper case finds the same three customers. Page 1 of two, names
		// descending.
		SearchResult customers = api.search("it_all", "T_IT_CUSTOMER", "SMITH", setting, null);
		assertEquals(3, customers.getTotalCount());
		assertEquals(asList("Smithy Jones", "Mary Smith"), values(customers.getRecords(), "name"));
	}

	@Test
	public void returnFieldsAndGroupingOnOneEntityKeepConfiguredNames() {
		SearchSetting setting = new SearchSetting();
		// Only holder is requested, yet policy_id is still present in the records, as the id check
		// needs it.
		setting.getReturnFields().add("holder");
		List<Map<String, Object>> records = api.search("it_all", "IT_POLICY", "smith", setting, null).getRecords();
		assertEquals(asList(1L, 2L, 4L), ids(records, "policy_id"));

		setting = new SearchSetting();
		setting.setGroupByField("status");
		// Empty keywords on one entity match all its records. The group field comes back under its
		// configured name.
		GroupedResults groups = api.search("it_all", "IT_POLICY", "", setting, null).getGroupedResults();
		assertEquals("status", groups.getGroupField());
		assertEquals(3, groups.get("ACTIVE").getTotalCount());
	}

	@Test
	public void backEndsIgnoreSortFieldAnEntityLacks() {
		SingleTableSearchInput input = new SingleTableSearchInput();
		input.getEntityTypes().addAll(asList("IT_POLICY", "IT_CLAIM"));
		input.getSetting().setSortField("holder");
		input.getSetting().setSortType(SearchSetting.SortType.ASC);
		// Claims have no holder field, yet all 8 records (5 policies + 3 claims) are returned, and
		// the sort still applies.
		SearchResult result = ((SingleTableSearchAPI) SearchTestContext.bean("pub.search.FullTextSearchAPI")).search(input);
		assertEquals(8, result.getTotalCount());
		assertEquals("Anna Smithers", result.getRecords().get(0).get("holder"));

		input = new SingleTableSearchInput();
		input.getEntityTypes().add("T_IT_CUSTOMER");
		input.getSetting().setSortField("nope");
		// A sort field the table lacks is expected not to fail: all four customers come back.
		result = ((SingleTableSearchAPI) SearchTestContext.bean("pub.search.SingleDatabaseTableSearchAPI")).search(input);
		assertEquals(4, result.getRecords().size());
	}

	@Test
	public void keywordSearchRejectsUnknownTopicAndUngroupedDatabaseMix() {
		assertRejected("Topic not found", "no_such_topic", null, new SearchSetting());
		// Topic it_all mixes a database entity, so a search over all entities without grouping is
		// rejected.
		assertRejected("must group on entity type", "it_all", null, new SearchSetting());
	}

	@Test
	public void conditionSearchMatchesEqualExactInAndBetween() throws Exception {
		// A non-exact match is expected to find "SMI" inside holder names regardless of case. An
		// exact match on a prefix finds nothing.
		assertEquals(asList(1L, 2L, 4L), policies(new EqualExpression("holder", "SMI", false)));
		assertEquals(asList(3L), policies(new EqualExpression("policy_no", "PN-003", true)));
		assertEquals(asList(), policies(new EqualExpression("policy_no", "PN-00", true)));
		assertEquals(asList(2L, 4L), policies(new InExpression("status", new String[] {"LAPSED", "CANCELLED"})));
		// Bounds 1000 and 3000 are inclusive. A null upper bound leaves the range open above.
		assertEquals(asList(1L, 4L), policies(new BetweenExpression("premium", 1000, 3000, true)));
		assertEquals(asList(3L, 5L), policies(new BetweenExpression("issue_date", day("2025-01-01"), null, true)));

		// Both conditions must hold: only customer 1 is in leeds with an age of 30 to 45.
		List<SimpleExpression> conditions = new ArrayList<SimpleExpression>();
		conditions.add(new EqualExpression("city", "leeds", true));
		conditions.add(new BetweenExpression("age", 30, 45, true));
		SearchResult customers = api.search("it_all", "T_IT_CUSTOMER", conditions, new SearchSetting(), null);
		assertEquals(asList(1L), ids(customers.getRecords(), "customer_id"));
	}

	@Test
	public void advancedSearchTurnsFormIntoConditions() throws Exception {
		AdvancedSearchInput input = new AdvancedSearchInput();
		input.setSelectedEntityName("IT_POLICY");
		input.getConditionForm().put("holder", "smith");
		input.getConditionForm().put("issue_date_from", day("2023-01-01"));
		input.getConditionForm().put("issue_date_to", day("2024-03-01"));
		// The form keys issue_date_from and issue_date_to become a date range, as in the convertor
		// test. advancedSearch is called on the implementation class.
		SearchResult result = ((SearchAPIImpl) api).advancedSearch("it_all", input, null);
		assertEquals(asList(1L, 2L), ids(result.getRecords(), "policy_id"));
	}

	@Test
	public void featuresOfTopic() {
		SearchFeatures features = api.getSearchFeatures("it_all");
		// The entity names come back in the topic's configured order.
		assertEquals(asList("IT_POLICY", "IT_CLAIM", "T_IT_CUSTOMER"), features.getEntityNames());
		assertTrue(features.isSupportGlobalSearch() && features.isSupportResultGrouping() && features.isSupportFacetCounting());
		assertEquals(3, features.getMinFuzzyMatchLength());
	}

	@Test
	public void securityFilterNarrowsToOwnedIds() {
		Map<String, List<Long>> owned = new HashMap<String, List<Long>>();
		// The key names the security filter and the list holds the owned ids. The filter bean
		// keeps this same map, so the puts further down change it in place.
		owned.put("owned_agent_id", asList(10L));
		((TestSecurityFilter) SearchTestContext.bean("pub.search.SearchSecurityFilter")).setFilters(owned);

		assertEquals(asList(1L, 3L), ids(api.search("it_all", "IT_POLICY", "", new SearchSetting(), null).getRecords(), "policy_id"));
		// several entities: entities without that filter (claims, -1) stay visible
		SearchSetting setting = new SearchSetting();
		setting.setGroupByField("entity_type");
		GroupedResults groups = api.search("it_all", null, "", setting, null).getGroupedResults();
		assertEquals(asList(1L, 3L), ids(groups.get("IT_POLICY").getRecords(), "policy_id"));
		// Claims and customers have no owned_agent_id filter and keep all their records.
		assertEquals(3, groups.get("IT_CLAIM").getTotalCount());
		assertEquals(4, groups.get("T_IT_CUSTOMER").getTotalCount());
		// no owned ids: no record of a filtered entity, alone as among several
		owned.put("owned_agent_id", new ArrayList<Long>());
		assertEquals(0, api.search("it_all", "IT_POLICY", "", new SearchSetting(), null).getTotalCount());

		// A second key gives the filter two entries, which the search rejects.
		owned.put("owned_org_id", asList(1L));
		try {
			api.search("it_all", "IT_POLICY", "", new SearchSetting(), null);
			fail();
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().contains("security filter's size should be <=1"));
		}
	}

	@Test
	public void topicAdditionalFilterScriptsNarrowEachEntity() {
		SearchSetting setting = new SearchSetting();
		setting.setGroupByField("entity_type");
		// Topic it_filtered adds its own filter scripts, and they narrow both entities to id 1.
		GroupedResults groups = api.search("it_filtered", null, "smith", setting, null).getGroupedResults();
		assertEquals(asList(1L), ids(groups.get("IT_POLICY").getRecords(), "policy_id"));
		assertEquals(asList(1L), ids(groups.get("T_IT_CUSTOMER").getRecords(), "customer_id"));
	}

	private List<Long> policies(SimpleExpression condition) {
		List<SimpleExpression> conditions = new ArrayList<SimpleExpression>();
		conditions.add(condition);
		// Runs one condition on IT_POLICY through it_all and returns the sorted policy ids.
		return ids(api.search("it_all", "IT_POLICY", conditions, new SearchSetting(), null).getRecords(), "policy_id");
	}

	private void assertRejected(String message, String topic, String entityType, SearchSetting setting) {
		try {
			// The keyword is fixed to "smith"; only the topic, entity type and setting vary.
			api.search(topic, entityType, "smith", setting, null);
			fail();
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(message));
		}
	}

	private static Date day(String yyyyMMdd) throws Exception {
		// Parsed in the default time zone, at midnight of that day.
		return new SimpleDateFormat("yyyy-MM-dd").parse(yyyyMMdd);
	}

	/**
	 * Keeps the records' order, and null for a record without the field.
	 */
	static List<Object> values(List<Map<String, Object>> records, String field) {
		List<Object> values = new ArrayList<Object>();
		for (Map<String, Object> record : records) {
			values.add(record.get(field));
		}
		return values;
	}

	/** The ids of the records, as longs, ascending. */
	static List<Long> ids(List<Map<String, Object>> records, String idField) {
		List<Long> ids = new ArrayList<Long>();
		for (Object id : values(records, idField)) {
			// Going through Number lets any numeric id type compare equal to the expected Long
			// lists.
			ids.add(((Number) id).longValue());
		}
		Collections.sort(ids);
		return ids;
	}
}
