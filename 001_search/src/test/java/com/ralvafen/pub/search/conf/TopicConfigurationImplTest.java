/*
 * Checks TopicConfigurationImpl's reading of topic XML: names, implementation type, entity types
 * and fuzzy length. It also covers the additionalFilter Groovy scripts, which run at load time
 * against an object named filter to build a ComplexSearchCondition per entity type. Further cases
 * cover which topic definitions fail the load, and show that an external XML entity pointing at a
 * file is not expanded into a script.
 */
package com.ralvafen.pub.search.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralvafen.pub.search.api.criteria.EqualExpression;
import com.ralvafen.pub.search.api.criteria.InExpression;
import com.ralvafen.pub.search.impl.ComplexSearchCondition;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TopicConfigurationImplTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Mirrors SearchTestConfigs.load for topics; afterPropertiesSet parses the XML and runs the
	 * filter scripts.
	 */
	private static TopicConfigurationImpl load(String... xmls) throws Exception {
		TopicConfigurationImpl conf = new TopicConfigurationImpl();
		conf.setConfigFiles(SearchTestConfigs.resources(xmls));
		conf.afterPropertiesSet();
		return conf;
	}

	@Test
	public void parsesTopicsWithGroovyFilters() throws Exception {
		TopicConfigurationImpl conf = load(
				"<topic name=\"all\" topicImplType=\"1\" entityTypes=\"POLICY,T_CUSTOMER\" minFuzzyMatchLength=\"4\">"
						+ "<additionalFilter entityType=\"POLICY\">filter.addEQExact('status', 'A'); filter.addIN('holders', 'x', 'y')"
						+ "</additionalFilter><additionalFilter entityType=\"T_CUSTOMER\">  </additionalFilter></topic>",
				"<topic name=\"custom\" topicImplType=\"2\" topicImplBean=\"myTopicBean\" entityTypes=\"POLICY\"/>");
		assertEquals(new HashSet<String>(Arrays.asList("all", "custom")), conf.getAllTopics());
		// An unknown topic name gives null, while the entity configuration throws for an unknown
		// type.
		assertNull(conf.getSearchTopicConf("none"));

		SearchTopicConfig all = conf.getSearchTopicConf("all");
		assertEquals(1, all.getTopicImplType());
		// entityTypes is split on commas into a list in the order written.
		assertEquals(Arrays.asList("POLICY", "T_CUSTOMER"), all.getSearchEntityTypes());
		assertEquals(Integer.valueOf(4), all.getMinFuzzyMatchLength());
		// a blank script adds no filter
		assertEquals(1, all.getAdditionalFilter().size());
		// The POLICY script's two calls become two expressions, in call order.
		ComplexSearchCondition filter = all.getAdditionalFilter().get("POLICY");
		assertEquals(2, filter.getExpressions().size());
		EqualExpression eq = (EqualExpression) filter.getExpressions().get(0);
		assertEquals("status", eq.getFieldName());
		assertEquals("A", eq.getValue());
		assertTrue(eq.isExactMatch());
		assertEquals(Arrays.asList("x", "y"),
				Arrays.asList(((InExpression) filter.getExpressions().get(1)).getValues()));

		SearchTopicConfig custom = conf.getSearchTopicConf("custom");
		assertEquals(2, custom.getTopicImplType());
		assertEquals("myTopicBean", custom.getTopicImplBean());
		// A topic without additionalFilter elements gets an empty map, not null.
		assertTrue(custom.getAdditionalFilter().isEmpty());
	}

	@Test
	public void invalidFilesFailTheLoad() {
		// In order, these cases have a wrong root element, no name, no topicImplType, the unknown
		// type 3, type 2 without topicImplBean, and no entityTypes.
		assertRejected("<searchEntity name=\"t\"/>", IllegalArgumentException.class);
		assertRejected("<topic topicImplType=\"1\" entityTypes=\"A\"/>", IllegalArgumentException.class);
		assertRejected("<topic name=\"t\" entityTypes=\"A\"/>", IllegalArgumentException.class);
		assertRejected("<topic name=\"t\" topicImplType=\"3\" entityTypes=\"A\"/>", IllegalArgumentException.class);
		assertRejected("<topic name=\"t\" topicImplType=\"2\" entityTypes=\"A\"/>", IllegalArgumentException.class);
		assertRejected("<topic name=\"t\" topicImplType=\"1\"/>", IllegalArgumentException.class);
		// A non-numeric minFuzzyMatchLength fails with NumberFormatException.
		assertRejected("<topic name=\"t\" topicImplType=\"1\" entityTypes=\"A\" minFuzzyMatchLength=\"x\"/>",
				NumberFormatException.class);
		// A filter without an entityType attribute is refused.
		assertRejected("<topic name=\"t\" topicImplType=\"1\" entityTypes=\"A\"><additionalFilter>filter.addEQ('a','b')"
				+ "</additionalFilter></topic>", IllegalArgumentException.class);
		// a script that does not run fails the load
		assertRejected("<topic name=\"t\" topicImplType=\"1\" entityTypes=\"A\"><additionalFilter entityType=\"A\">"
				+ "filter.noSuchMethod()</additionalFilter></topic>", RuntimeException.class);
		// Unclosed XML only has to raise some RuntimeException.
		assertRejected("<topic name=\"t\"", RuntimeException.class);
	}

	@Test
	public void externalEntitiesAreNotRead() throws Exception {
		// The file holds a script that would add one filter if its text reached the element. The
		// empty map after loading shows the entity was not read.
		File script = tmp.newFile("filter.groovy");
		Files.write(script.toPath(), "filter.addEQ('a', 'b')".getBytes(StandardCharsets.UTF_8));
		TopicConfigurationImpl conf = load("<?xml version=\"1.0\"?><!DOCTYPE topic [<!ENTITY ext SYSTEM \""
				+ script.toURI() + "\">]><topic name=\"t\" topicImplType=\"1\" entityTypes=\"A\">"
				+ "<additionalFilter entityType=\"A\">&ext;</additionalFilter></topic>");
		assertTrue(conf.getSearchTopicConf("t").getAdditionalFilter().isEmpty());
	}

	/**
	 * isInstance lets subclasses pass, so RuntimeException as the expected type accepts any
	 * unchecked exception.
	 */
	private static void assertRejected(String xml, Class<? extends Exception> expected) {
		try {
			load(xml);
		} catch (Exception e) {
			assertTrue(xml + " gave " + e, expected.isInstance(e));
			return;
		}
		fail("accepted: " + xml);
	}
}
