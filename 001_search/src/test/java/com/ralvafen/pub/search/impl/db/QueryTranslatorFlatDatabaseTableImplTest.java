/*
 * Checks the SQL condition text that QueryTranslatorFlatDatabaseTableImpl builds for T_CUSTOMER,
 * and the named parameters it puts into the map. Conditions are joined with AND, and OR groups are
 * wrapped in parentheses. A parameter name that is used again gets a number after it.
 */
package com.ralvafen.pub.search.impl.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralvafen.pub.search.api.criteria.EqualExpression;
import com.ralvafen.pub.search.conf.SearchEntityInfo;
import com.ralvafen.pub.search.conf.SearchTestConfigs;
import com.ralvafen.pub.search.impl.ComplexSearchCondition;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class QueryTranslatorFlatDatabaseTableImplTest {
	private SearchEntityInfo customer;
	private final DBQueryTranslator translator = new QueryTranslatorFlatDatabaseTableImpl();
	/**
	 * The translator writes bound values into this map; JUnit creates a new test object for each
	 * test, so no names carry over between tests.
	 */
	private final Map<String, Object> params = new HashMap<String, Object>();

	@Before
	public void setUp() throws Exception {
		customer = SearchTestConfigs.load(SearchTestConfigs.CUSTOMER_XML).getSearchEntityInfo("T_CUSTOMER");
	}

	@Test
	public void equalsBecomeUpperCaseMatchesWithParameters() {
		// The fuzzy name match becomes an upper-cased like with % on both sides. The exact name
		// match compares upper(name) to an upper-cased parameter. gender, though added with addEQ,
		// compares the same way. The number binds as given.
		ComplexSearchCondition c = ComplexSearchCondition.createNewInstance();
		c.addEQ("name", "o'brien");
		c.addEQExact("name", "Smith");
		c.addEQ("gender", "m");
		c.addEQ("age", 30);
		// a fuzzy value is inlined with its quote doubled; the others are parameters
		assertEquals("upper(name) like '%O''BRIEN%' AND upper(name)=:name AND upper(gender)=:gender AND age=:age",
				translator.toQueryString(c, customer, params));
		Map<String, Object> expected = new HashMap<String, Object>();
		expected.put("name", "SMITH");
		expected.put("gender", "M");
		expected.put("age", 30);
		assertEquals(expected, params);
	}

	@Test
	public void inRangesAndGroups() {
		ComplexSearchCondition c = ComplexSearchCondition.createNewInstance();
		// A blank value is dropped from an IN list. gender keeps M and F, and an IN holding only a
		// blank adds nothing.
		c.addIN("gender", "M", " ", "F");
		c.addIN("name", " ");
		// With true, the between becomes the pair >= and <=, both ends included.
		c.addBetween("age", 18, 60, true);
		c.addGT("age", 20);
		c.addLT("customer_id", 100L);
		ComplexSearchCondition a = ComplexSearchCondition.createNewInstance();
		a.addEQExact("name", "A");
		ComplexSearchCondition b = ComplexSearchCondition.createNewInstance();
		b.addEQExact("name", "B");
		c.addORExpressionGroup(a, b);
		assertEquals("gender in (:gender,:gender2) AND age>=:age AND age<=:age2 AND age>:age3 AND customer_id<:customer_id"
				+ " AND ((upper(name)=:name) OR (upper(name)=:name2))", translator.toQueryString(c, customer, params));
		// Parameter names repeat with numbers: age for the first use, then age2 and age3; OR
		// groups follow the same pattern, with name and name2.
		assertEquals(Arrays.<Object>asList("M", "F", 18, 60, 20, 100L, "A", "B"), Arrays.asList(params.get("gender"),
				params.get("gender2"), params.get("age"), params.get("age2"), params.get("age3"),
				params.get("customer_id"), params.get("name"), params.get("name2")));

		// A null condition gives null rather than an empty string.
		assertNull(translator.toQueryString(null, customer, params));
	}

	@Test
	public void fieldNamesMustBePlainIdentifiers() {
		ComplexSearchCondition c = ComplexSearchCondition.createNewInstance();
		// A field name holding spaces and an operator is refused with IllegalArgumentException.
		c.addExpression(new EqualExpression("name=name or 1", "x", false));
		try {
			translator.toQueryString(c, customer, params);
			fail();
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().contains("Not a valid db field name"));
		}
	}
}
