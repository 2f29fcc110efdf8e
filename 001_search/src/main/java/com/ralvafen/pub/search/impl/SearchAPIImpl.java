/*
 * Routes search requests for a named topic to the bean that performs them. The legacy form entry
 * points and both search variants each build a SearchInput and pass it to doSearch. Keyword
 * searches set globalSearch true with no condition list, and condition searches set it false with
 * no keywords. doSearch resolves the topic's configuration through the injected
 * TopicConfigurationAPI and takes an implementation bean from the Spring context: a fixed bean for
 * single-table topics, otherwise the bean named in the topic configuration. getSearchFeatures
 * reports capabilities from the same configuration, and every search needs the application context
 * set first.
 */
package com.ralvafen.pub.search.impl;

import com.ralvafen.pub.search.api.SearchAPI;
import com.ralvafen.pub.search.api.SearchFeatures;
import com.ralvafen.pub.search.api.SearchResult;
import com.ralvafen.pub.search.api.SearchSetting;
import com.ralvafen.pub.search.api.criteria.SimpleExpression;
import com.ralvafen.pub.search.api.extension.SearchExtensionAPI;
import com.ralvafen.pub.search.api.extension.SearchInput;
import com.ralvafen.pub.search.conf.SearchEngineConfiguration;
import com.ralvafen.pub.search.conf.SearchTopicConfig;
import com.ralvafen.pub.search.conf.SingleTableSearchConfigurationAPI;
import com.ralvafen.pub.search.conf.TopicConfigurationAPI;
import com.ralvafen.pub.search.impl.legacy.AdvancedSearchInput;
import com.ralvafen.pub.search.impl.legacy.FormToConditionConvertor;
import com.ralvafen.pub.search.impl.legacy.GlobalSearchInput;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.util.Assert;

/**
 * 全文搜索接口
 * 
 */
public class SearchAPIImpl implements SearchAPI, ApplicationContextAware {

    /**
	 * 从spring上下文中取得topic搜索实现类
	 */
    protected ApplicationContext applicationContext = null;

    /**
	 * Spring会将ApplicationContext赋值给这个属性
	 */
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        // Called by Spring; doSearch reads this field to resolve implementation beans by name, so
        // searches depend on it being set.
        this.applicationContext = context;
    }

    /** 单表搜索查询配置API,Spring注入 */
    @Resource(name = "pub.search.SingleTableSearchConfigurationAPI")
    private SingleTableSearchConfigurationAPI singleTableSearchConfigurationAPI = null;

    /** 搜索TOPIC API,Spring注入 */
    @Resource(name = "pub.search.TopicConfigurationAPI")
    private TopicConfigurationAPI topicConfigurationAPI = null;

    /**
	 * 全局搜索接口<BR>
	 * 用于对多个实体进行搜索。
	 * 
	 * @param topic
	 *            Topic名称
	 * @param input
	 *            用于全局搜索的输入参数
	 * @param additionalFilters
	 *            附加的过滤条件，在原始查询（即input或者condition提供的查询条件）的基础上，增加附加条件，系统只会返回满足原始查询和附加条件的集合。key为实体类型，value为针对该实体类型的过滤条件
	 * @return 搜索结果
	 */
    public SearchResult globalSearch(String topic, GlobalSearchInput input, Map<String, ComplexSearchCondition> additionalFilters) {
        // Delegates to the keyword search, so the same rule on return fields for an unselected
        // entity applies here.
        return search(topic, input.getSelectedEntityName(), input.getSearchKeyWords(), input.getSetting(),
                additionalFilters);
    }

    /**
	 * 高级搜索<BR>
	 * 至少选择一个实体，指定具体查询条件，进行搜索。
	 * 
	 * @param topic
	 *            Topic名称
	 * @param input
	 *            搜索输入参数
	 * @param additionalFilters
	 *            附加的过滤条件，在原始查询的基础上，增加附加条件，系统只会返回满足原始查询和附加条件的集合。key为实体类型，value为针对该实体类型的过滤条件
	 * @return 搜索结果
	 */
    public SearchResult advancedSearch(String topic, AdvancedSearchInput input, Map<String, ComplexSearchCondition> additionalFilters) {
        // Turns the form input into simple field expressions using the single-table configuration,
        // then runs the condition search, which requires a selected entity.
        FormToConditionConvertor convertor = new FormToConditionConvertor(singleTableSearchConfigurationAPI);
        List<SimpleExpression> advancedSearchCondition = convertor.prepareQueryCondition(input);

        return search(topic, input.getSelectedEntityName(), advancedSearchCondition, input.getSetting(),
                additionalFilters);
    }

    /**
	 * 通过topic获取搜索功能控制参数<BR>
	 * （注意：高级接口可能不需要关注该功能)
	 * 
	 * @param topic
	 *            topic名称
	 * @return 控制参数
	 */
    @Override
    public SearchFeatures getSearchFeatures(String topic) {
        // A blank or unknown topic throws IllegalArgumentException through getSearchTopicConf.
        SearchTopicConfig topicConf = getSearchTopicConf(topic);
        SearchFeaturesImpl features = new SearchFeaturesImpl();
        features.setEntityTypes(topicConf.getSearchEntityTypes());

        // Only single-table topics get global search, result grouping and facet counting; every
        // other implementation type gets all three switched off.
        if (topicConf.getTopicImplType() == SearchTopicConfig.TOPIC_IMPL_TYPE__SINGLE_TABLE) {
            // 适用于单表搜索
            features.setSupportGlobalSearch(true);
            features.setSupportResultGrouping(true);
            features.setSupportFacetCounting(true);
        } else {
            features.setSupportGlobalSearch(false);
            features.setSupportResultGrouping(false);
            features.setSupportFacetCounting(false);
        }

        // 设置模糊匹配的最小长度
        features.setMinFuzzyMatchLength(getMinFuzzyMatchLength());

        return features;
    }

    /**
	 * 获取模糊匹配的最小长度
	 * 
	 * @return
	 */
    protected int getMinFuzzyMatchLength() {
        // Reads the engine-wide value from SearchEngineConfiguration; the topic's own
        // minFuzzyMatchLength read by the loader is not consulted here. Subclasses can override
        // this method to supply another value.
        return SearchEngineConfiguration.getMinFuzzyMatchLength();
    }

    /**
	 * 全局搜索接口<BR>
	 * 用于对多个实体进行搜索。
	 * 
	 * @param topic
	 *            Topic名称
	 * @param selectedEntityName
	 *            选中的实体名称，若不指定，则在所有实体中搜索
	 * @param keywords
	 *            搜索关键字，多个关键字之间用空格分隔
	 * @param setting
	 *            搜索设置。在多个实体中搜索时不能指定返回字段
	 * @param additionalFilters
	 *            附加的过滤条件，在原始查询（即input或者condition提供的查询条件）的基础上，增加附加条件，系统只会返回满足原始查询和附加条件的集合。key为实体类型，value为针对该实体类型的过滤条件
	 * @return 搜索结果
	 */
    @Override
    public SearchResult search(String topic, String selectedEntityName, String keywords, SearchSetting setting,
            Map<String, ComplexSearchCondition> additionalFilters) {
        // 在多个实体中搜索时不能指定返回字段
        if (selectedEntityName == null) {
            // Only a null entity name means searching all entities; an empty string skips this
            // check. In that case any requested return fields cause IllegalArgumentException, and
            // setting must be non-null.
            Assert.isTrue(CollectionUtils.isEmpty(setting.getReturnFields()),
                    "When search on multiple entities,can't specify return fields!");
        }
        SearchInput input = new SearchInput();
        // Keyword mode marks the input as global and carries keywords but no condition list.
        input.setGlobalSearch(true);
        input.setCondition(null);
        input.setSearchKeyWords(keywords);
        input.setSelectedEntityName(selectedEntityName);
        input.setSetting(setting);

        return doSearch(topic, input, additionalFilters);
    }

    /**
	 * 高级搜索<BR>
	 * 至少选择一个实体，指定具体查询条件，进行搜索。
	 * 
	 * @param topic
	 *            topic名称
	 * @param selectedEntityName
	 *            实体名称
	 * @param condition
	 *            查询条件
	 * @param setting
	 *            搜索设置
	 * @param additionalFilters
	 *            附加的过滤条件，在原始查询（即input或者condition提供的查询条件）的基础上，增加附加条件，系统只会返回满足原始查询和附加条件的集合。key为实体类型，value为针对该实体类型的过滤条件
	 * @return 搜索结果
	 */
    @Override
    public SearchResult search(String topic, String selectedEntityName, List<SimpleExpression> condition, SearchSetting setting,
            Map<String, ComplexSearchCondition> additionalFilters) {
        SearchInput input = new SearchInput();
        // A condition search must name one entity; a null or blank name throws
        // IllegalArgumentException before the input is used.
        Assert.hasText(selectedEntityName, "entity type can't be null!");
        input.setGlobalSearch(false);
        input.setCondition(condition);
        input.setSearchKeyWords(null);
        input.setSelectedEntityName(selectedEntityName);
        input.setSetting(setting);

        return doSearch(topic, input, additionalFilters);
    }

    private SearchResult doSearch(String topic, SearchInput input, Map<String, ComplexSearchCondition> additionalFilters) {
        // Resolves the topic first, so a blank or unknown topic fails before any bean lookup.
        SearchTopicConfig topicConf = getSearchTopicConf(topic);
        SearchExtensionAPI api;
        // Single-table topics always use the bean named pub.search.SingleTableSearchTopic; other
        // topics use the topicImplBean that the loader requires for complex-relation topics.
        if (topicConf.getTopicImplType() == SearchTopicConfig.TOPIC_IMPL_TYPE__SINGLE_TABLE) {
            // 单表搜索
            api = getTopicImpl("pub.search.SingleTableSearchTopic");
        } else {
            // 使用配置的实现Bean
            api = getTopicImpl(topicConf.getTopicImplBean());
        }

        // The topic config and the caller's additionalFilters are handed to the implementation
        // unchanged; the filters defined in the topic's XML travel inside topicConf.
        return api.search(input, topicConf, additionalFilters);
    }

    /**
	 * 获取搜索topic实现类
	 * 
	 * @param topic
	 *            实现类的Bean名称
	 * @return 搜索topic实现类
	 */
    private SearchExtensionAPI getTopicImpl(String topic) {
        // getBean throws if no bean has this name, and the cast throws ClassCastException if the
        // bean is not a SearchExtensionAPI.
        return (SearchExtensionAPI) this.applicationContext.getBean(topic);
    }

    /**
	 * 根据topic名称，获取Topic配置
	 * 
	 * @param topicName
	 *            topic名称
	 * @return Topic配置
	 */
    private SearchTopicConfig getSearchTopicConf(String topicName) {
        // Blank names are rejected before the lookup, and a missing topic raises
        // IllegalArgumentException naming it, so callers never receive null.
        Assert.hasText(topicName, "Topic can't be null!");
        SearchTopicConfig topic = this.topicConfigurationAPI.getSearchTopicConf(topicName);
        Assert.notNull(topic, "Topic not found:" + topicName);
        return topic;
    }
}
