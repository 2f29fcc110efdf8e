/*
 * Checks the Lucene query text that QueryTranslatorSolrJImpl builds for POLICY. It covers how
 * fuzzy text is split and cleaned, and given a trailing wildcard by length. It also covers how
 * exact, numeric, range and grouped conditions are written against the typed index field names.
 * Last, it shows how blank values and per-entity filters change the output.
 */
package com.ralvafen.pub.search.impl.fulltext.solr;

import static org.junit.Assert.assertEquals;

import com.ralvafen.pub.foundation.core.api.cfg.EnvPropertiesAPI;
import com.ralvafen.pub.search.conf.SearchEntityInfo;
import com.ralvafen.pub.search.conf.SearchTestConfigs;
import com.ralvafen.pub.search.conf.SingleTableSearchConfigurationImpl;
import com.ralvafen.pub.search.impl.ComplexSearchCondition;

import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;
import org.junit.Before;
import org.junit.Test;

public class QueryTranslatorSolrJImplTest {
	private SingleTableSearchConfigurationImpl conf;
	private SearchEntityInfo policy;
	private QueryTranslatorSolrJImpl translator;

	@Before
	public void setUp() throws Exception {
		conf = SearchTestConfigs.load(SearchTestConfigs.POLICY_XML);
		policy = conf.getSearchEntityInfo("POLICY");
		// set up as FullTextSearchSolrJImpl does
		translator = new QueryTranslatorSolrJImpl();
		translator.setConfigurationAPI(conf);
		// A word must reach three length units to get a trailing *.
		translator.setMinFuzzyMatchLength(3);
	}

	private String translate(ComplexSearchCondition condition) {
		return translator.toQueryString(condition, policy, null);
	}

	@Test
	public void textIsAnalysedAndWildcardedByLength() {
		ComplexSearchCondition c = ComplexSearchCondition.createNewInstance();
		// The text is lower-cased and split on spaces and commas, and the repeated FOO is dropped.
		// foo and bar reach 3 and get *, while ab has only 2 and stays plain.
		c.addEQ("policyNo", "Foo  bar,ab FOO");
		assertEquals("policyno__s:(foo* AND bar* AND ab)", translate(c));

		// quote and dash are removed, Lucene special characters escaped
		c = ComplexSearchCondition.createNewInstance();
		c.addEQ("policyNo", "O'Neil-x c++");
		assertEquals("policyno__s:(oneilx* AND c\\+\\+*)", translate(c));

		// a CJK character counts as three
		translator.setMinFuzzyMatchLength(4);
		c = ComplexSearchCondition.createNewInstance();
		c.addEQ("policyNo", "\u4fdd \u4fdd\u5355 abc");
		// With length 4, the single CJK character counts 3 and gets no *. The two-character word
		// counts 6 and gets one. abc counts 3 and stays plain.
		assertEquals("policyno__s:(\u4fdd AND \u4fdd\u5355* AND abc)", translate(c));

		// no length given: the env.properties setting applies
		int envLength = Integer.parseInt(EnvPropertiesAPI.getEnvParameter("SEARCH_ENGINE_MIN_FUZZY_MATCH_LEGNTH"));
		String longEnough = StringUtils.repeat("a", envLength);
		String tooShort = StringUtils.repeat("b", envLength - 1);
		translator.setMinFuzzyMatchLength(null);
		c = ComplexSearchCondition.createNewInstance();
		c.addEQ("policyNo", longEnough + " " + tooShort);
		assertEquals("policyno__s:(" + longEnough + "* AND " + tooShort + ")", translate(c));
	}

	@Test
	public void exactValuesAreQuotedPhrasesOnTheExactField() {
		ComplexSearchCondition c = ComplexSearchCondition.createNewInstance();
		// Exact values become quoted phrases on the __s0 field, with the quote and backslash
		// escaped. status, a code-table field, is quoted whole although added with addEQ. IN on
		// the multi-valued field becomes an OR list. Numbers go on the typed field, with a leading
		// minus escaped.
		c.addEQExact("policyNo", "P-1 \"x\"\\");
		c.addEQ("status", "In Force");
		c.addIN("holders", "Ann", "Bob");
		c.addEQ("policyId", 5L);
		c.addEQ("premium", -12.5);
		assertEquals("policyno__s0:\"P-1 \\\"x\\\"\\\\\" AND status__s0:\"In Force\" AND holders__ms0:(\"Ann\" OR \"Bob\")"
				+ " AND policyid__l:5 AND premium__d:\\-12.5", translate(c));
	}

	@Test
	public void rangesAndGroups() {
		// The calendar is fixed in UTC, so the expected text ending in Z does not depend on the
		// machine's time zone.
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		cal.clear();
		cal.set(2024, Calendar.JANUARY, 2, 3, 4, 5);
		ComplexSearchCondition c = ComplexSearchCondition.createNewInstance();
		// A null upper bound gives an open end *, and square brackets mark included ends. GT uses
		// curly braces to leave 2.25 out, and LE runs from *.
		c.addBetween("premium", 1, null, true);
		c.addGT("premium", 2.25);
		c.addLE("issueDate", cal.getTime());
		ComplexSearchCondition a = ComplexSearchCondition.createNewInstance();
		a.addEQExact("status", "A");
		ComplexSearchCondition b = ComplexSearchCondition.createNewInstance();
		b.addEQExact("status", "B");
		b.addEQ("policyId", 7L);
		c.addORExpressionGroup(a, b);
		assertEquals("premium__d:[1 TO *] AND premium__d:{2.25 TO *} AND issuedate__dt:[* TO \"2024-01-02T03:04:05Z\"]"
				+ " AND ((status__s0:\"A\") OR (status__s0:\"B\" AND policyid__l:7))", translate(c));
	}

	@Test
	public void emptyValuesAreDroppedAndFiltersAddedPerEntityType() {
		ComplexSearchCondition c = ComplexSearchCondition.createNewInstance();
		// Values that clean to nothing are dropped; with no terms left the query matches every
		// document via *:*.
		c.addEQ("policyNo", " ; ?");
		c.addIN("holders", Arrays.asList(" ", ","));
		assertEquals("*:*", translate(c));

		Map<String, ComplexSearchCondition> filters = new LinkedHashMap<String, ComplexSearchCondition>();
		ComplexSearchCondition f = ComplexSearchCondition.createNewInstance();
		f.addEQExact("status", "A");
		filters.put("POLICY", f);
		// A filter is ANDed with an entity_type clause for its type; a null filter still keeps the
		// type clause, and the condition joins the filters with AND.
		assertEquals(" ( (entity_type:\"POLICY\" AND status__s0:\"A\"))", translator.toQueryString(c, policy, filters));

		c.addEQ("policyNo", "x");
		filters.put("POLICY", null);
		assertEquals("policyno__s:x AND ( (entity_type:\"POLICY\"))", translator.toQueryString(c, policy, filters));
	}
}
