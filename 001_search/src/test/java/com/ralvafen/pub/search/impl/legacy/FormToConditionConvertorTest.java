/*
 * Checks how FormToConditionConvertor turns the condition form of an AdvancedSearchInput for
 * entity POLICY, configured from SearchTestConfigs.POLICY_XML, into SimpleExpression conditions.
 * Each test fills the form, runs prepareQueryCondition through convert(), and inspects the result
 * grouped by field name, so the order of fields does not matter. Plain keys are expected to become
 * EqualExpression, keys ending in _from or _to to become BetweenExpression, and values of the
 * wrong type to raise a RuntimeException.
 */
package com.ralvafen.pub.search.impl.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralvafen.pub.search.api.criteria.BetweenExpression;
import com.ralvafen.pub.search.api.criteria.EqualExpression;
import com.ralvafen.pub.search.api.criteria.SimpleExpression;
import com.ralvafen.pub.search.conf.SearchTestConfigs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class FormToConditionConvertorTest {
	private FormToConditionConvertor convertor;
	private AdvancedSearchInput input;

	@Before
	public void setUp() throws Exception {
		// A new convertor and input for each test, so form entries and exact-match flags never
		// carry over between tests.
		convertor = new FormToConditionConvertor(SearchTestConfigs.load(SearchTestConfigs.POLICY_XML));
		input = new AdvancedSearchInput();
		input.setSelectedEntityName("POLICY");
	}

	/**
	 * cal.clear() zeroes minutes, seconds and milliseconds, so equal arguments give equal Dates.
	 * Calendar is lenient by default, so date(32, 0) rolls over to February 1.
	 */
	private static Date date(int day, int hour) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(2024, Calendar.JANUARY, day, hour, 0, 0);
		return cal.getTime();
	}

	/**
	 * Expressions for one field stay in the order prepareQueryCondition returned them, which the
	 * two-part issueDate range check relies on.
	 */
	private Map<String, List<SimpleExpression>> convert() {
		Map<String, List<SimpleExpression>> byField = new HashMap<String, List<SimpleExpression>>();
		for (SimpleExpression exp : convertor.prepareQueryCondition(input)) {
			if (!byField.containsKey(exp.getFieldName())) {
				byField.put(exp.getFieldName(), new ArrayList<SimpleExpression>());
			}
			byField.get(exp.getFieldName()).add(exp);
		}
		return byField;
	}

	@Test
	public void valuesBecomeEqualConditions() {
		input.getConditionForm().put("policyId", 5L);
		input.getConditionForm().put("issueDate", date(3, 0));
		input.getConditionForm().put("policyNo", "abc");
		input.getConditionForm().put("holders", "Ann");
		input.getConditionForm().put("status", "A");
		// A null value yields no condition, so only five of these six entries appear in the
		// result.
		input.getConditionForm().put("premium", null);
		// policyNo has no flag and is expected to match fuzzily; holders is flagged and is
		// expected to match exactly.
		input.getExactMatchFields().put("holders", Boolean.TRUE);
		input.getExactMatchFields().put("status", Boolean.FALSE);

		Map<String, List<SimpleExpression>> exps = convert();
		assertEquals(5, exps.size());
		assertEquals(5L, ((EqualExpression) exps.get("policyId").get(0)).getValue());
		assertEquals(date(3, 0), ((EqualExpression) exps.get("issueDate").get(0)).getValue());
		assertFalse(((EqualExpression) exps.get("policyNo").get(0)).isExactMatch());
		assertTrue(((EqualExpression) exps.get("holders").get(0)).isExactMatch());
		// a code-table field always matches exactly
		assertTrue(((EqualExpression) exps.get("status").get(0)).isExactMatch());
	}

	@Test
	public void fromToPairsBecomeRanges() {
		// Both ends given: one range with both bounds and includeBound true.
		input.getConditionForm().put("premium_from", 1.5);
		input.getConditionForm().put("premium_to", 2.5);
		// Only the upper end given: the lower bound is expected to stay null.
		input.getConditionForm().put("policyId_to", 9L);
		// whole days: the end day is included by a "less than the next day" bound
		input.getConditionForm().put("issueDate_from", date(1, 0));
		input.getConditionForm().put("issueDate_to", date(31, 0));

		Map<String, List<SimpleExpression>> exps = convert();
		assertRange(exps.get("premium").get(0), 1.5, 2.5, true);
		assertRange(exps.get("policyId").get(0), null, 9L, true);
		// Both dates are at midnight, so the range is split: an inclusive lower bound on January
		// 1, and a separate exclusive upper bound on date(32, 0), which is February 1.
		assertEquals(2, exps.get("issueDate").size());
		assertRange(exps.get("issueDate").get(0), date(1, 0), null, true);
		assertRange(exps.get("issueDate").get(1), null, date(32, 0), false);

		// with a time of day the bounds are kept as given
		input.getConditionForm().clear();
		// A lower bound at 08:00 is not a whole day, so no split happens and both bounds stay as
		// given.
		input.getConditionForm().put("issueDate_from", date(1, 8));
		input.getConditionForm().put("issueDate_to", date(31, 0));
		exps = convert();
		assertEquals(1, exps.get("issueDate").size());
		assertRange(exps.get("issueDate").get(0), date(1, 8), date(31, 0), true);
	}

	@Test
	public void badFormsAreRejected() {
		// A Boolean for the code-table field status and a String for the range key premium_from
		// are both expected to fail.
		assertRejected("status", Boolean.TRUE, "Invalid data type");
		assertRejected("premium_from", "1", "Invalid data type");
	}

	/**
	 * The form is cleared first, so only the one entry is converted. fail() throws an
	 * AssertionError, which is an Error and not a RuntimeException, so the catch below does not
	 * swallow it.
	 */
	private void assertRejected(String name, Object value, String messagePart) {
		input.getConditionForm().clear();
		input.getConditionForm().put(name, value);
		try {
			convertor.prepareQueryCondition(input);
			fail("accepted " + name + "=" + value);
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(messagePart));
		}
	}

	/**
	 * An expected null lower bound is checked with assertNull; the upper bound goes through
	 * assertEquals, which also accepts null on both sides.
	 */
	private static void assertRange(SimpleExpression exp, Object lower, Object upper, boolean includeBound) {
		BetweenExpression between = (BetweenExpression) exp;
		if (lower == null) {
			assertNull(between.getLowerBound());
		} else {
			assertEquals(lower, between.getLowerBound());
		}
		assertEquals(upper, between.getUpperBound());
		assertEquals(includeBound, between.isIncludeBound());
	}
}
