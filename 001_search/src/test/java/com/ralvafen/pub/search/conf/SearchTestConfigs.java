/*
 * Supplies two sample entity definitions as XML strings and loads them into a
 * SingleTableSearchConfigurationImpl. POLICY lives in the full-text engine, with a short name, an
 * index generator bean, two security filters, a code-table field and a multi-valued field.
 * T_CUSTOMER lives in the database and allows keyword search on its name column. Tests pass any
 * mix of these, or their own XML, to load.
 */
package com.ralvafen.pub.search.conf;

import java.nio.charset.StandardCharsets;

import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.Resource;

/** Entity configurations shared by the tests, loaded the way Spring loads them (configFiles, then afterPropertiesSet). */
public class SearchTestConfigs {
	public static final String POLICY_XML = "<searchEntity entityType=\"POLICY\" shortName=\"P\" idField=\"policyId\""
			+ " entityLocation=\"FULLTEXT_ENGINE\" indexGeneratorBeanName=\"policyIndexGenerator\" indexSetName=\"main\""
			+ " securityFilters=\"ByOwnedAgent,ByOwnedOrg\" defaultSortField=\"issueDate\" defaultSortType=\"desc\">"
			+ "<field name=\"policyId\" type=\"LONG\"/>"
			+ "<field name=\"policyNo\" type=\"STRING\"/>"
			+ "<field name=\"status\" type=\"STRING\" codeTableName=\"T_POLICY_STATUS\"/>"
			+ "<field name=\"holders\" type=\"STRING\" multiValued=\"true\"/>"
			+ "<field name=\"premium\" type=\"DOUBLE\"/>"
			+ "<field name=\"issueDate\" type=\"DATE\"/>"
			+ "</searchEntity>";

	public static final String CUSTOMER_XML = "<searchEntity entityType=\"T_CUSTOMER\" idField=\"customer_id\""
			+ " entityLocation=\"DATABASE\" supportDBGlobalSearch=\"true\" fieldForDBGlobalSearch=\"name\">"
			+ "<field name=\"customer_id\" type=\"LONG\"/>"
			+ "<field name=\"name\" type=\"STRING\"/>"
			+ "<field name=\"gender\" type=\"STRING\" codeTableName=\"T_GENDER\"/>"
			+ "<field name=\"age\" type=\"INT\"/>"
			+ "<field name=\"birthday\" type=\"DATE\"/>"
			+ "</searchEntity>";

	/**
	 * Turns each string into an in-memory resource of its UTF-8 bytes, one per argument and in the
	 * same order, so no files are needed.
	 */
	public static Resource[] resources(String... xmls) {
		Resource[] resources = new Resource[xmls.length];
		for (int i = 0; i < xmls.length; i++) {
			resources[i] = new ByteArrayResource(xmls[i].getBytes(StandardCharsets.UTF_8));
		}
		return resources;
	}

	/**
	 * setConfigFiles must come before afterPropertiesSet, which parses the resources; parse and
	 * validation errors reach the caller as exceptions from this call.
	 */
	public static SingleTableSearchConfigurationImpl load(String... xmls) throws Exception {
		SingleTableSearchConfigurationImpl conf = new SingleTableSearchConfigurationImpl();
		conf.setConfigFiles(resources(xmls));
		conf.afterPropertiesSet();
		return conf;
	}
}
