/*
 * Loads search entity definitions from XML resources into a map keyed by entity type and answers
 * lookups on that map. After setConfigFiles, Spring calls afterPropertiesSet, which parses each
 * resource in order. The root element supplies the entity-level settings, and each field child
 * becomes a non-reserved SearchFieldInfo. SearchEntityInfo.postProcess runs once every field has
 * been added. A later file with the same entityType replaces an earlier one. The query methods
 * read the map built during loading.
 */
package com.ralvafen.pub.search.conf;

import com.ralvafen.pub.search.api.SearchSetting;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.core.io.Resource;
import org.springframework.util.Assert;
import org.xml.sax.SAXException;

public class SingleTableSearchConfigurationImpl implements
		SingleTableSearchConfigurationAPI, InitializingBean {

	private static Logger logger = LoggerFactory
			.getLogger(SingleTableSearchConfigurationImpl.class);

	/**
	 * Rebuilt from scratch by loadConfiguration; maps entity type to its parsed configuration.
	 */
	private Map<String, SearchEntityInfo> searchEntities = null;

	private Resource[] configFiles = null;

	public Resource[] getConfigFiles() {
		return configFiles;
	}

	public void setConfigFiles(Resource[] configFiles) {
		this.configFiles = configFiles;
		if (logger.isDebugEnabled()) {
			if (configFiles != null) {
				logger.debug("Fulltext Search configuration files:");
				for (Resource res : configFiles) {
					logger.debug("     --" + res.toString());
				}
			}
		}
	}

	/**
	 * The root element must be named searchEntity. Entity attributes are read first, so that field
	 * entries can be appended to the returned SearchEntityInfo before postProcess runs.
	 */
	private SearchEntityInfo loadSingleConfigurationFile(InputStream is) {
		SAXReader reader = new SAXReader();
		// external entities and DTDs are not resolved
		try {
			// Disables external general entities, external parameter entities and external DTD
			// loading, so parsing does not fetch referenced resources. If the parser rejects a
			// feature, loading stops with a RuntimeException.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			throw new RuntimeException(e);
		}
		Document document;
		try {
			document = reader.read(is);
		} catch (DocumentException e) {
			throw new RuntimeException(e);
		}

		Element rootElement = document.getRootElement();
		Assert.isTrue("searchEntity".equals(rootElement.getName()),
				"invalid xml file,the root element should be:searchEntity");

		SearchEntityInfo entityConf = this.getEntityLevelConf(rootElement);

		// Only direct field children are read, in document order; other child elements are
		// ignored.
		List<Element> fieldElements = rootElement.elements("field");
		for (Element fieldElement : fieldElements) {
			SearchFieldInfo fieldConf = this.getFieldLevelConf(fieldElement);
			entityConf.getFields().add(fieldConf);
		}

		// Runs after the loop so it sees the complete field list.
		entityConf.postProcess();

		return entityConf;
	}

	/**
	 * Rejects "id" and "entity_type" in any letter case (e.g. "ID") and requires word characters
	 * only. The name is lower-cased, so "Amount" is stored as "amount". multiValued is true only
	 * for the attribute value "true", ignoring case, and a missing attribute gives false.
	 */
	private SearchFieldInfo getFieldLevelConf(Element fieldElement) {
		String name = fieldElement.attributeValue("name");
		String typeName = fieldElement.attributeValue("type");
		String codeTableName = fieldElement.attributeValue("codeTableName");

		boolean multiValued = "true".equalsIgnoreCase(fieldElement
				.attributeValue("multiValued"));

		Assert.hasLength(name, "name can't be null");
		if (SearchFieldInfo.FIELD__ID.equalsIgnoreCase(name)) {
			throw new RuntimeException("field name:" + SearchFieldInfo.FIELD__ID
					+ " is reserved!");
		}

		if (SearchFieldInfo.FIELD__ENTITY_TYPE.equalsIgnoreCase(name)) {
			throw new RuntimeException("field name:EntityType is reserved!");
		}

		Assert.isTrue(this.isValidName(name), "invalid name:" + name);

		SearchFieldInfo fieldConf = new SearchFieldInfo(name.toLowerCase(),
				typeName, codeTableName, multiValued, false);
		return fieldConf;
	}

	/**
	 * entityLocation must exactly match an enum constant name because it is not case-converted,
	 * unlike defaultSortType, which is upper-cased.
	 */
	private SearchEntityInfo getEntityLevelConf(Element rootElement) {
		SearchEntityInfo entityConf = new SearchEntityInfo();

		String name = rootElement.attributeValue("entityType");

		Assert.hasText(name, "name can't be null!");

		Assert.isTrue(this.isValidName(name), "invalid name:" + name);
		entityConf.setEntityType(name);

		String idField = rootElement.attributeValue("idField");
		Assert.hasText(idField, "idField can't be null!");
		entityConf.setIdField(idField.toLowerCase());

		String entityLocation = rootElement.attributeValue("entityLocation");
		Assert.hasText(entityLocation, "entityLocation can't be null!");
		entityConf.setEntityLocation(Enum.valueOf(
				SearchEntityInfo.EntityLocaltion.class, entityLocation));

		String securityFilters = rootElement.attributeValue("securityFilters");
		entityConf.setSecurityFiltersAsString(securityFilters);

		// Full-text entities require shortName and indexGeneratorBeanName, while indexSetName may
		// be absent. Other entities require fieldForDBGlobalSearch only when supportDBGlobalSearch
		// is "true".
		if (entityConf.getEntityLocation() == SearchEntityInfo.EntityLocaltion.FULLTEXT_ENGINE) {
			String shortName = rootElement.attributeValue("shortName");
			Assert.hasText(shortName, "shortName can't be null!");
			Assert.isTrue(this.isValidName(shortName), "invalid name:" + shortName);
			entityConf.setShortName(shortName);

			String indexSetName = rootElement.attributeValue("indexSetName");
			entityConf.setIndexSetName(indexSetName);

			String indexGeneratorBeanName = rootElement
					.attributeValue("indexGeneratorBeanName");
			Assert.hasText(indexGeneratorBeanName,
					"indexGenerator can't be null!");
			entityConf.setIndexGeneratorBeanName(indexGeneratorBeanName);
		} else {
			String supportDBGlobalSearch = rootElement
					.attributeValue("supportDBGlobalSearch");
			entityConf.setSupportDBGlobalSearch("true"
					.equalsIgnoreCase(supportDBGlobalSearch));

			if (entityConf.isSupportDBGlobalSearch()) {
				String fieldForDBGlobalSearch = rootElement
						.attributeValue("fieldForDBGlobalSearch");
				Assert.hasText(fieldForDBGlobalSearch,
						"fieldForDBGlobalSearch can't be null!");
				entityConf.setFieldForDBGlobalSearch(fieldForDBGlobalSearch);
			}
		}


		String defaultSortField = rootElement.attributeValue("defaultSortField");
		String defaultSortType = rootElement.attributeValue("defaultSortType");
		// The sort type is read only when defaultSortField is non-blank, e.g. "asc" becomes ASC.
		if (StringUtils.isNotBlank(defaultSortField)) {
			entityConf.setDefaultSortField(defaultSortField.toLowerCase());
			entityConf.setDefaultSortType(Enum.valueOf(SearchSetting.SortType.class,
					defaultSortType.toUpperCase()));
		}

		return entityConf;
	}

	/**
	 * Each stream is closed in the finally block even when parsing throws, and an IOException is
	 * rethrown wrapped in a RuntimeException.
	 */
	private void loadConfiguration() {
		searchEntities = new HashMap<String, SearchEntityInfo>();
		try {
			for (Resource res : configFiles) {
				InputStream is = res.getInputStream();
				try {
					SearchEntityInfo entityConf = loadSingleConfigurationFile(is);
					searchEntities.put(entityConf.getEntityType(), entityConf);
				} finally {
					is.close();
				}
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

	}

	@Override
	public void afterPropertiesSet() throws Exception {
		// With no files set, nothing is loaded.
		if (this.configFiles != null) {
			loadConfiguration();
		}
	}

	@Override
	public Set<String> getAllSearchEntityTypes() {
		// Returns the map's key set view, not a copy.
		return this.searchEntities.keySet();
	}

	@Override
	public Set<String> getAllSearchEntityTypesByIndexSet(String indexSetName) {
		Set<String> names = new HashSet<String>();
		for (Map.Entry<String, SearchEntityInfo> entry : searchEntities.entrySet()) {
			if (indexSetName.equals(entry.getValue().getIndexSetName())) {
				names.add(entry.getKey());
			}
		}
		return names;
	}

	@Override
	public SearchEntityInfo getSearchEntityInfo(String entityType) {
		SearchEntityInfo entityConf = this.searchEntities.get(entityType);
		// An unknown type fails with IllegalArgumentException instead of returning null.
		Assert.notNull(entityConf, "Entity type not found:" + entityType);
		return entityConf;
	}

	/**
	 * The ^ and $ anchors make find() succeed only when the whole string consists of word
	 * characters: "order_item1" passes, while "order-item" and "" fail.
	 */
	private boolean isValidName(String name) {
		// \\w Matches a word character: [a-zA-Z0-9_]
		Pattern p = Pattern.compile("^\\w+$");
		Matcher m = p.matcher(name);
		return m.find();
	}

}
