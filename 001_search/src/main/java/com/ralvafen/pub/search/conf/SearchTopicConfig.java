package com.ralvafen.pub.search.conf;

import com.ralvafen.pub.search.impl.ComplexSearchCondition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Configuration of one search topic. Getters return the stored collections themselves, so changes
 * made by a caller alter this config. Setters keep the reference they are given, and passing null
 * replaces the default empty collection.
 */
public class SearchTopicConfig {

    /**
     * topicImplType is expected to hold one of these two constants and defaults to single table.
     * The setter accepts any int.
     */
    public static final int TOPIC_IMPL_TYPE__SINGLE_TABLE = 1;

    public static final int TOPIC_IMPL_TYPE__COMPLEX_RELATION_TABLES = 2;

    private int topicImplType = TOPIC_IMPL_TYPE__SINGLE_TABLE;

    private String topicImplBean = null;

    private String topicName = null;

    /**
     * 检索topic涉及的实体
     */
    private List<String> searchEntityTypes = new ArrayList<String>();

    /**
     * 模糊匹配时如果检索短语的长度没有达到这个值则不使用全文检索,null表示没有限制
     */
    private Integer minFuzzyMatchLength = null;

    /**
     * 实体上的附加过滤,key为实体类型，值为检索条件
     */
    private Map<String, ComplexSearchCondition> additionalFilter = new HashMap<String, ComplexSearchCondition>();

    /**
     * @return the topicImplBean
     */
    public String getTopicImplBean() {
        return topicImplBean;
    }

    /**
     * @param topicImplBean the topicImplBean to set
     */
    public void setTopicImplBean(String topicImplBean) {
        this.topicImplBean = topicImplBean;
    }

    /**
     * @return the topicImplType
     */
    public int getTopicImplType() {
        return topicImplType;
    }

    /**
     * @param topicImplType the topicImplType to set
     */
    public void setTopicImplType(int topicImplType) {
        this.topicImplType = topicImplType;
    }

    /**
     * @return the searchEntityTypes
     */
    public List<String> getSearchEntityTypes() {
        return searchEntityTypes;
    }

    /**
     * @param searchEntityTypes the searchEntityTypes to set
     */
    public void setSearchEntityTypes(List<String> searchEntityTypes) {
        this.searchEntityTypes = searchEntityTypes;
    }

    /**
     * @return the minFuzzyMatchLength
     */
    public Integer getMinFuzzyMatchLength() {
        return minFuzzyMatchLength;
    }

    /**
     * @param minFuzzyMatchLength the minFuzzyMatchLength to set
     */
    public void setMinFuzzyMatchLength(Integer minFuzzyMatchLength) {
        this.minFuzzyMatchLength = minFuzzyMatchLength;
    }

    /**
     * @return the additionalFilter
     */
    public Map<String, ComplexSearchCondition> getAdditionalFilter() {
        return additionalFilter;
    }

    /**
     * @param additionalFilterForSpecialEntityType the additionalFilterForSpecialEntityType to set
     */
    public void setAdditionalFilter(
            Map<String, ComplexSearchCondition> additionalFilterForSpecialEntityType) {
        this.additionalFilter = additionalFilterForSpecialEntityType;
    }

    /**
     * @return the topicName
     */
    public String getTopicName() {
        return topicName;
    }

    /**
     * @param topicName the topicName to set
     */
    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

}
