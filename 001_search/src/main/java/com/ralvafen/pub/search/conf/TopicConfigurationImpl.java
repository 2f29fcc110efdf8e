/*
 * Loads search topic definitions from XML resources once at Spring startup and serves them by
 * topic name. Spring injects the resources through setConfigFiles and then calls
 * afterPropertiesSet. That call reads each resource in turn, parses it into one SearchTopicConfig
 * and stores it in a map keyed by the topic's name attribute. The text of each additionalFilter
 * element is run as a Groovy script that fills a ComplexSearchCondition for one entity type. Any
 * read, parse, validation or script error stops loading with an exception, and the lookup methods
 * read the map that afterPropertiesSet builds.
 */
package com.ralvafen.pub.search.conf;

import com.ralvafen.pub.search.impl.ComplexSearchCondition;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import org.apache.commons.collections.CollectionUtils;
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

/**
 * 全文搜索TOPIC配置管理API的实现类，目前只能从文件中读取配置
 */
public class TopicConfigurationImpl implements TopicConfigurationAPI, InitializingBean {

	private static Logger logger = LoggerFactory.getLogger(TopicConfigurationImpl.class);

	/** 存放全文搜索配置集合 */
	private Map<String, SearchTopicConfig> topicConfigs = null;

	/** 全文搜索配置文件集合，该属性由spring注入 */
	private Resource[] configFiles = null;

	/**
	 * 返回全文搜索配置文件集合
	 * 
	 * @return
	 */
	public Resource[] getConfigFiles() {
		return configFiles;
	}

	/**
	 * 设置全文搜索配置文件集合，该属性由spring注入
	 * 
	 * @param configFiles
	 */
	public void setConfigFiles(Resource[] configFiles) {
		this.configFiles = configFiles;
		// The injected resources are listed only when debug logging is on; a null array is
		// accepted here and later makes afterPropertiesSet skip loading.
		if (logger.isDebugEnabled() && configFiles != null) {
			logger.debug("SearchTopicConfig configuration files:");
			for (Resource res : configFiles) {
				logger.debug("     --" + res.toString());
			}
		}
	}

	/**
	 * Parses one topic XML document into a SearchTopicConfig. It checks that the root is topic,
	 * that name and entityTypes are non-blank, and that topicImplType is exactly "1" or "2", so
	 * the later parseInt cannot fail. Failed checks throw IllegalArgumentException from Spring's
	 * Assert, and read errors are wrapped in RuntimeException.
	 */
	private SearchTopicConfig loadSingleConfigurationFile(InputStream is) {
		SAXReader reader = new SAXReader();
		// 禁止解析外部实体
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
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
		Assert.isTrue("topic".equals(rootElement.getName()), "invalid xml file,the root element should be:topic");

		SearchTopicConfig topicConf = new SearchTopicConfig();
		String name = rootElement.attributeValue("name");
		Assert.hasText(name, "name can't be null!");
		topicConf.setTopicName(name);

		String topicImplType = rootElement.attributeValue("topicImplType");
		Assert.hasText(topicImplType, "topicImplType can't be null!");
		Assert.isTrue("1".equals(topicImplType) || "2".equals(topicImplType));
		topicConf.setTopicImplType(Integer.parseInt(topicImplType));

		// Optional attribute: a blank value leaves the config's default, while a non-numeric value
		// throws NumberFormatException.
		String minFuzzyMatchLength = rootElement.attributeValue("minFuzzyMatchLength");
		if (StringUtils.isNotBlank(minFuzzyMatchLength)) {
			topicConf.setMinFuzzyMatchLength(Integer.parseInt(minFuzzyMatchLength));
		}

		String entityTypes = rootElement.attributeValue("entityTypes");
		Assert.hasText(entityTypes, "entityTypes can't be null!");
		// 拆分并将支持的实体类型加入SearchTopicConfig实例
		String[] entityTypeArray = entityTypes.split(",");
		// Entries are split on commas without trimming, so "A,B" adds A and B, but "A, B" adds "
		// B" with its leading space.
		for (String entityType : entityTypeArray) {
			topicConf.getSearchEntityTypes().add(entityType);
		}

		// Only the complex-relation type needs a named implementation bean; SearchAPIImpl looks
		// that bean up by this name when the topic is searched.
		if (topicConf.getTopicImplType() == SearchTopicConfig.TOPIC_IMPL_TYPE__COMPLEX_RELATION_TABLES) {
			String topicImplBean = rootElement.attributeValue("topicImplBean");
			Assert.hasText(topicImplBean, "topicImplBean can't be null when topicImplType=2");
			topicConf.setTopicImplBean(topicImplBean);
		}

		// *******************************处理特定实体过滤条件*******************************
		List<Element> additionalFilterForSpecialEntityType = rootElement.elements("additionalFilter");
		if (CollectionUtils.isNotEmpty(additionalFilterForSpecialEntityType)) {
			for (Element element : additionalFilterForSpecialEntityType) {
				// 加载针对特定实体类型的过滤条件
				String entityType = element.attributeValue("entityType");
				Assert.hasText(entityType, "additionalFilter=>entityType can't be null!");

				String script = element.getText();
				// A blank script adds no filter for that entity type; a second additionalFilter
				// for the same entity type replaces the first in the map.
				if (StringUtils.isNotBlank(script)) {
					ComplexSearchCondition filter = convertGroovyScriptToFilterCondition(script);
					topicConf.getAdditionalFilter().put(entityType, filter);
				}
			}
		}
		return topicConf;
	}

	/**
	 * 将全文搜索配置文件中的附加过滤条件(Groovy脚本)转换为通用查询条件形式.
	 * 
	 * @param groovyScriptForFilter
	 *            附加过滤条件的Groovy脚本
	 * @return 转换结果
	 */
	private ComplexSearchCondition convertGroovyScriptToFilterCondition(String groovyScriptForFilter) {
		// Runs the script with this new empty AND condition bound to the name filter, so the
		// script builds the condition by calling methods such as addEQ on it. The script's own
		// return value is ignored, and the filled condition is returned. A Groovy JSR-223 engine
		// must be available from the ScriptEngineManager.
		ComplexSearchCondition filter = ComplexSearchCondition.createNewInstance();
		ScriptEngineManager factory = new ScriptEngineManager();
		ScriptEngine engine = factory.getEngineByName("groovy");

		engine.put("filter", filter);
		try {
			engine.eval(groovyScriptForFilter);
		} catch (ScriptException e) {
			throw new RuntimeException(e);
		}
		return filter;
	}

	private void loadConfiguration() {
		// The map is replaced, not merged. Because it is assigned before any file is read, a
		// failure midway leaves the topics read so far in it.
		topicConfigs = new HashMap<String, SearchTopicConfig>();
		try {
			for (Resource res : configFiles) {
				try (InputStream is = res.getInputStream()) {
					SearchTopicConfig topicConf = loadSingleConfigurationFile(is);
					// Topics are keyed by their name attribute; if two files declare the same
					// name, the later resource in the array wins.
					topicConfigs.put(topicConf.getTopicName(), topicConf);
				}
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 该方法只会在容器初始化的时候执行一次，用于读取配置文件内容加载Topic配置
	 */
	public void afterPropertiesSet() throws Exception {
		if (configFiles != null) {
			loadConfiguration();
		}
	}

	/**
	 * 取得配置的所有的Topic列表
	 */
	@Override
	public Set<String> getAllTopics() {
		// Returns the map's live key view rather than a copy.
		return topicConfigs.keySet();
	}

	/**
	 * 根据topic名称，获取topic配置
	 */
	@Override
	public SearchTopicConfig getSearchTopicConf(String entityType) {
		// The argument is used as the topic-name key; an unknown name returns null, which
		// SearchAPIImpl turns into an assertion failure.
		return topicConfigs.get(entityType);
	}

}
