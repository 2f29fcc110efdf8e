/*
 * Checks how SingleTableSearchConfigurationImpl reads entity XML. It covers what a full-text
 * entity and a database entity yield once loaded, how lookups of an unknown type or field fail,
 * and which malformed definitions stop the load. Every case builds its configuration through
 * SearchTestConfigs.load, so parsing and validation both run.
 */
package com.ralvafen.pub.search.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralvafen.pub.search.api.SearchSetting;
import com.ralvafen.pub.search.impl.security.RecordLevelDataFilterType;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;

public class SingleTableSearchConfigurationImplTest {

	@Test
	public void parsesFullTextAndDatabaseEntities() throws Exception {
		SingleTableSearchConfigurationImpl conf = SearchTestConfigs.load(SearchTestConfigs.POLICY_XML,
				SearchTestConfigs.CUSTOMER_XML);
		// Both types are in the full set, but only POLICY names index set "main"; T_CUSTOMER names
		// none, so it is absent from that set.
		assertEquals(new HashSet<String>(Arrays.asList("POLICY", "T_CUSTOMER")), conf.getAllSearchEntityTypes());
		assertEquals(Collections.singleton("POLICY"), conf.getAllSearchEntityTypesByIndexSet("main"));

		SearchEntityInfo policy = conf.getSearchEntityInfo("POLICY");
		assertEquals(SearchEntityInfo.EntityLocaltion.FULLTEXT_ENGINE, policy.getEntityLocation());
		assertEquals("P", policy.getShortName());
		assertEquals("policyIndexGenerator", policy.getIndexGeneratorBeanName());
		// names are kept lower-cased, and looked up in any case
		assertEquals("policyid", policy.getIdField());
		// Field names come back lower-cased and in the order the XML lists them.
		assertEquals(Arrays.asList("policyid", "policyno", "status", "holders", "premium", "issuedate"),
				policy.getFieldNames());
		// The comma-separated securityFilters attribute becomes enum values in the order written.
		assertEquals(Arrays.asList(RecordLevelDataFilterType.ByOwnedAgent, RecordLevelDataFilterType.ByOwnedOrg),
				policy.getSecurityFilters());
		assertEquals("issuedate", policy.getDefaultSortField());
		assertEquals(SearchSetting.SortType.DESC, policy.getDefaultSortType());

		// index field names: type suffix, "0" for exact string match, "m" for multi-valued
		assertEquals("policyno__s", policy.getFieldByName("PolicyNo").getDynamicFieldName());
		assertEquals("policyno__s0", policy.getFieldByName("policyNo").getDynamicFieldNameForExactMatch());
		assertEquals("holders__ms0", policy.getFieldByName("holders").getDynamicFieldNameForExactMatch());
		// A descending sort on a multi-valued field uses its own index field name, ending in _max.
		assertEquals("holders__ms_max",
				policy.getFieldByName("holders").getDynamicFieldNameForSort(SearchSetting.SortType.DESC));
		// The type suffix follows the declared type: LONG gives __l, DOUBLE gives __d, DATE gives
		// __dt and STRING gives __s.
		assertEquals("policyid__l", policy.getFieldByName("policyid").getDynamicFieldName());
		assertEquals("premium__d", policy.getFieldByName("premium").getDynamicFieldName());
		assertEquals("issuedate__dt", policy.getFieldByName("issuedate").getDynamicFieldName());
		assertEquals("T_POLICY_STATUS", policy.getFieldByName("status").getCodeTableName());
		// A lookup by index field name yields a field equal to the one found by plain name.
		assertEquals(policy.getFieldByName("policyno"), policy.getFieldByDynamicName("policyno__s"));

		SearchEntityInfo customer = conf.getSearchEntityInfo("T_CUSTOMER");
		assertEquals(SearchEntityInfo.EntityLocaltion.DATABASE, customer.getEntityLocation());
		assertTrue(customer.isSupportDBGlobalSearch());
		assertEquals("name", customer.getFieldForDBGlobalSearch());
		// An entity with no securityFilters attribute gets an empty list, not null.
		assertTrue(customer.getSecurityFilters().isEmpty());
		// A field without the multiValued attribute is not multi-valued.
		assertFalse(customer.getFieldByName("age").isMultiValued());
	}

	@Test
	public void unknownEntityTypeIsRejected() throws Exception {
		SingleTableSearchConfigurationImpl conf = SearchTestConfigs.load(SearchTestConfigs.CUSTOMER_XML);
		try {
			// Asking for a type that was not loaded throws IllegalArgumentException, and the
			// message names the type.
			conf.getSearchEntityInfo("POLICY");
			fail();
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("Entity type not found:POLICY"));
		}
		try {
			conf.getSearchEntityInfo("T_CUSTOMER").getFieldByName("unknown");
			fail();
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("Field:unknown not found"));
		}
	}

	@Test
	public void invalidFilesFailTheLoad() {
		String field = "<field name=\"pid\" type=\"LONG\"/>";
		String db = " idField=\"pid\" entityLocation=\"DATABASE\"";
		// Each definition below breaks one rule. Loading it must throw an exception whose message
		// contains the given text.
		assertRejected("<topic name=\"x\"/>", "root element should be:searchEntity");
		assertRejected("<searchEntity" + db + ">" + field + "</searchEntity>", "name can't be null");
		// An entity name containing a dash is refused.
		assertRejected("<searchEntity entityType=\"A-B\"" + db + ">" + field + "</searchEntity>", "invalid name:A-B");
		assertRejected("<searchEntity entityType=\"A\" entityLocation=\"DATABASE\">" + field + "</searchEntity>",
				"idField can't be null");
		assertRejected("<searchEntity entityType=\"A\" idField=\"other\" entityLocation=\"DATABASE\">" + field
				+ "</searchEntity>", "Id Field:other not defined");
		// SOLR is not an accepted entityLocation; the check only needs the message to name the
		// value.
		assertRejected("<searchEntity entityType=\"A\" idField=\"pid\" entityLocation=\"SOLR\">" + field
				+ "</searchEntity>", "SOLR");
		// A FULLTEXT_ENGINE entity needs both shortName and indexGeneratorBeanName; each of these
		// two cases leaves one of them out.
		assertRejected("<searchEntity entityType=\"A\" idField=\"pid\" entityLocation=\"FULLTEXT_ENGINE\""
				+ " indexGeneratorBeanName=\"g\">" + field + "</searchEntity>", "shortName can't be null");
		assertRejected("<searchEntity entityType=\"A\" idField=\"pid\" entityLocation=\"FULLTEXT_ENGINE\" shortName=\"A\">"
				+ field + "</searchEntity>", "indexGenerator can't be null");
		assertRejected("<searchEntity entityType=\"A\"" + db + " supportDBGlobalSearch=\"true\">" + field
				+ "</searchEntity>", "fieldForDBGlobalSearch can't be null");
		// The same two filters as POLICY, but with a space after the comma, are refused; the
		// message names the second filter.
		assertRejected("<searchEntity entityType=\"A\"" + db + " securityFilters=\"ByOwnedAgent, ByOwnedOrg\">" + field
				+ "</searchEntity>", "ByOwnedOrg");
		// id and entity_type are reserved field names, and the second case shows the check ignores
		// case.
		assertRejected("<searchEntity entityType=\"A\"" + db + ">" + field + "<field name=\"id\" type=\"STRING\"/>"
				+ "</searchEntity>", "field name:id is reserved");
		assertRejected("<searchEntity entityType=\"A\"" + db + ">" + field
				+ "<field name=\"Entity_Type\" type=\"STRING\"/></searchEntity>", "is reserved");
		assertRejected("<searchEntity entityType=\"A\"" + db + ">" + field + "<field name=\"x\" type=\"TEXT\"/>"
				+ "</searchEntity>", "TEXT");
		// Truncated XML fails in the parser. The empty text matches any message, even a null one,
		// which String.valueOf turns into "null".
		assertRejected("<searchEntity entityType=\"A\"", "");
	}

	/**
	 * Passes only when loading throws. fail sits after the try block, so a definition that loads
	 * is reported with its XML.
	 */
	private static void assertRejected(String xml, String messagePart) {
		try {
			SearchTestConfigs.load(xml);
		} catch (Exception e) {
			String message = String.valueOf(e.getMessage());
			assertTrue(message + " should contain " + messagePart, message.contains(messagePart));
			return;
		}
		fail("accepted: " + xml);
	}
}
