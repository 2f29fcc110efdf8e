/*
 * Runs a topic search across several configured entity types by splitting the work between a
 * full-text engine and a database backend, then merging what comes back. search validates the
 * input, resolves the entity list, and splits the entities by their configured location: all
 * full-text entities share one full-text call, while each database entity gets a call of its own.
 * internalSearch builds a SingleTableSearchInput for each call from the caller's conditions or
 * global keyword, the current user's record-level security filter, the topic and caller filters,
 * and a cloned setting with default sorting. mergeSearchResults then folds every result into the
 * first one.
 */
package com.ralvafen.pub.search.impl.singletable;

import com.ralvafen.pub.foundation.core.api.utils.Assert;
import com.ralvafen.pub.search.api.GroupedResult;
import com.ralvafen.pub.search.api.GroupedResults;
import com.ralvafen.pub.search.api.SearchResult;
import com.ralvafen.pub.search.api.SearchSetting;
import com.ralvafen.pub.search.api.criteria.InExpression;
import com.ralvafen.pub.search.api.criteria.SimpleExpression;
import com.ralvafen.pub.search.api.extension.SearchExtensionAPI;
import com.ralvafen.pub.search.api.extension.SearchInput;
import com.ralvafen.pub.search.api.extension.SearchSecurityFilter;
import com.ralvafen.pub.search.conf.SearchEntityInfo;
import com.ralvafen.pub.search.conf.SearchEntityInfo.EntityLocaltion;
import com.ralvafen.pub.search.conf.SearchFieldInfo;
import com.ralvafen.pub.search.conf.SearchTopicConfig;
import com.ralvafen.pub.search.conf.SingleTableSearchConfigurationAPI;
import com.ralvafen.pub.search.impl.ComplexSearchCondition;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SingleTableSearchTopicImpl implements SearchExtensionAPI {
    
    private static Logger logger = LoggerFactory
            .getLogger(SingleTableSearchTopicImpl.class);
    
    // 安全过滤器-filter
    @Resource(name = "pub.search.SearchSecurityFilter")
    private SearchSecurityFilter searchSecurityFilter;
    
    /**
     * fulltextSearch receives the full-text calls and databaseSearch the database calls; both
     * implement SingleTableSearchAPI under the bean names that interface declares.
     */
    @Resource(name = "pub.search.FullTextSearchAPI")
    private SingleTableSearchAPI fulltextSearch;
    
    @Resource(name = "pub.search.SingleDatabaseTableSearchAPI")
    private SingleTableSearchAPI databaseSearch;
    
    @Resource(name = "pub.search.SingleTableSearchConfigurationAPI")
    private SingleTableSearchConfigurationAPI singleTableSearchConfigurationAPI = null;
    
    /**
     * Keeps, in input order, the types whose configured location matches; doValidate and search
     * each call it twice to separate full-text entities from database entities.
     */
    private List<String> filterSearchEntityTypeByLocation(
            List<String> searchEntityTypes, EntityLocaltion location) {
        List<String> list = new ArrayList<String>();
        for (String entityType : searchEntityTypes) {
            SearchEntityInfo entityConf = singleTableSearchConfigurationAPI
                    .getSearchEntityInfo(entityType);
            if (entityConf.getEntityLocation() == location) {
                list.add(entityType);
            }
        }
        return list;
    }
    
    /**
     * Being final, this flow cannot be overridden; a subclass can change only the protected
     * doValidate.
     */
    @Override
    public final SearchResult search(SearchInput input,
            SearchTopicConfig topicConf,
            Map<String, ComplexSearchCondition> additionalFilters) {
        // 0.校验Search参数
        doValidate(input, topicConf);
        // A.确定查询实体列表
        List<String> searchEntityTypes = getRealSearchEntityTypes(input,
                topicConf);
        // B.根据权限配置，进行EntityType的过滤
        searchEntityTypes = filterEntityTypesForAccessControl(searchEntityTypes);
        // A selected type must survive the access-control step; when it does, it is the only type
        // searched, because getRealSearchEntityTypes builds a one-element list from it.
        if (StringUtils.isNotBlank(input.getSelectedEntityType())) {
            Assert.isTrue(searchEntityTypes.contains(input
                    .getSelectedEntityType()), new StringBuilder(
                    "Current user can't query on entity type:").append(
                    input.getSelectedEntityType()).toString());
        }
        // C.分类
        // 1.获取全文索引的实体列表
        List<String> fulltextBasedSearchEntityTypes = filterSearchEntityTypeByLocation(
                searchEntityTypes, EntityLocaltion.FULLTEXT_ENGINE);
        // A type whose location is neither FULLTEXT_ENGINE nor DATABASE lands in neither list and
        // is not searched.
        List<String> databaseBasedSearchEntityTypes = filterSearchEntityTypeByLocation(
                searchEntityTypes, EntityLocaltion.DATABASE);
        List<SearchResult> results = new ArrayList<SearchResult>();
        // D.针对两个部分，分别启动其相应的查询Search
        if (fulltextBasedSearchEntityTypes.size() > 0) {
            logger.debug("Fulltext search on entities:{}",
                    fulltextBasedSearchEntityTypes);
            // All full-text entities share this one call, so its result already spans them;
            // passing isDBSearch as false makes a global keyword match the text field.
            SearchResult result = internalSearch(input, topicConf,
                    fulltextBasedSearchEntityTypes, fulltextSearch, false,
                    additionalFilters);
            results.add(result);
        }
        
        // Each database entity is searched alone because the database path reads only the first
        // entity type, both for the global search field and for auto-sort; two database entities
        // therefore yield two results to merge.
        for (String entityType : databaseBasedSearchEntityTypes) {
            logger.debug("Database search on entity:{}", entityType);
            List<String> entityTypes = new ArrayList<String>();
            entityTypes.add(entityType);
            SearchResult result = internalSearch(input, topicConf, entityTypes,
                    databaseSearch, true, additionalFilters);
            results.add(result);
        }
        // E.合并结果
        SearchResult result = mergeSearchResults(results);
        return result;
    }
    
    /**
     * Builds and runs one backend request for the given entity types; input is only read here, so
     * search can reuse it across its calls.
     */
    private final SearchResult internalSearch(SearchInput input,
            SearchTopicConfig topicConf, List<String> searchEntityTypes,
            SingleTableSearchAPI singleTableSearchAPI, boolean isDBSearch,
            Map<String, ComplexSearchCondition> additionalFilters) {
        SingleTableSearchInput singleTableSearchInput = new SingleTableSearchInput();
        // 1.查询组装-实体组装
        singleTableSearchInput.setEntityTypes(searchEntityTypes);
        // 2.查询组装-查询条件组装
        ComplexSearchCondition condition = prepareQueryCondition(input,
                isDBSearch, searchEntityTypes);
        // 3.过滤组装-安全过滤器组装
        singleTableSearchInput
                .setSecurityFilters(getRecordLevelSecurityFilter(searchEntityTypes));
        // 4.组装ComplexSearchCondition
        singleTableSearchInput.setConditions(condition);
        // Topic filters go in first, so a caller filter with the same key replaces the topic's
        // entry in this HashMap.
        singleTableSearchInput.getAdditionalFilters().putAll(
                topicConf.getAdditionalFilter());
        // A null caller map adds nothing, which leaves only the topic filters.
        if (additionalFilters != null) {
            singleTableSearchInput.getAdditionalFilters().putAll(
                    additionalFilters);
        }
        // 5.处理排序字段，按照默认建立的规则进行排序
        SearchSetting singleTableSearchSetting = input.getSetting()
                .cloneInstance();
        // Sorting is applied to a clone, so a default sort chosen for one database entity does not
        // leak into the caller's setting or into later calls.
        processAutoSort(singleTableSearchSetting, searchEntityTypes);
        singleTableSearchInput.setSetting(singleTableSearchSetting);
        // 6.Fuzzy match for DB,parameter
        singleTableSearchInput.setMinFuzzyMatchLength(topicConf
                .getMinFuzzyMatchLength());
        // 7.启动Search查询
        SearchResult result = singleTableSearchAPI.search(singleTableSearchInput);
        return result;
    }
    
    /**
     * Folds every later result into the first one, which is changed in place and returned: totals
     * are summed, facet values appended and groups added. For example, totals of 12 and 5 give 17.
     */
    private SearchResult mergeSearchResults(List<SearchResult> results) {
        // An empty list reaches this assertion when none of the searched types has a full-text or
        // database location.
        Assert.isTrue(results.size() > 0);
        SearchResult result = results.get(0);
        for (int i = 1; i < results.size(); i++) {
            SearchResult newSearchResult = results.get(i);
            // 1.设定总数
            result.setTotalCount(result.getTotalCount()
                    + newSearchResult.getTotalCount());
            // 2.FacetList进行设定，主要是对于EntityType的合并
            if (CollectionUtils.isEmpty(result.getFacetResults())) {
                // Takes the other result's facets whenever the first has none, including when both
                // are empty.
                result.setFacetResults(newSearchResult.getFacetResults());
            } else {
                if (CollectionUtils.isNotEmpty(newSearchResult
                        .getFacetResults())) {
                    // 排序等操作交由客户端
                    Assert
                            .isTrue(result.getFacetResults().size() == 1,
                                    "When search on multiple entity,can only facet on entity type.");
                    Assert
                            .isTrue(newSearchResult.getFacetResults().size() == 1,
                                    "When search on multiple entity,can only facet on entity type.");
                    // Because multi-entity searches facet only on entity_type, each result holds a
                    // single facet list, and its values are concatenated, e.g. [typeA] followed by
                    // [typeB].
                    result.getFacetResults().get(0).getValues().addAll(
                            newSearchResult.getFacetResults().get(0)
                                    .getValues());
                }
            }
            // 3.GroupedResult
            GroupedResults groupedResults = newSearchResult.getGroupedResults();
            if (groupedResults != null) {
                // Later groups are appended in result order; when the first result has no groups,
                // the later result's container is adopted as is.
                if (result.getGroupedResults() != null) {
                    for (GroupedResult groupedResult : groupedResults
                            .getGroups()) {
                        result.getGroupedResults().addGroup(groupedResult);
                    }
                } else {
                    result.setGroupedResults(groupedResults);
                }
            }
        }
        return result;
    }
    
    // 指定了选中实体时只查该实体，否则使用主题配置的全部实体
    private List<String> getRealSearchEntityTypes(SearchInput input,
            SearchTopicConfig topicConf) {
        List<String> searchEntityTypes = null;
        // The test here is for null only, unlike search's isNotBlank test, so a blank selection is
        // searched as a type of its own.
        if (input.getSelectedEntityType() == null) {
            searchEntityTypes = topicConf.getSearchEntityTypes();
        } else {
            searchEntityTypes = new ArrayList<String>();
            searchEntityTypes.add(input.getSelectedEntityType());
        }
        return searchEntityTypes;
    }
    
    /**
     * Being protected, this can be overridden; it recomputes the entity list itself, so it sees
     * the selection before the access-control step.
     */
    protected void doValidate(SearchInput input, SearchTopicConfig topicConf) {
        SearchSetting setting = input.getSetting();
        // 1.参数校验
        // a.排序-字段是否存在
        // b.分面-字段是否存在
        // c.GroupBy-字段是否存在
        String groupByField = setting.getGroupByField();
        String sortField = setting.getSortField();
        List<String> realSearchEntityTypes = getRealSearchEntityTypes(input,
                topicConf);
        // An empty list would break the entity lookups below; for example, a topic configured with
        // no types fails here.
        Assert
                .isTrue(realSearchEntityTypes.size() > 0,
                        "entity types can't be empty!");
        // 获取全文索引的实体列表
        List<String> fulltextBasedSearchEntityTypes = filterSearchEntityTypeByLocation(
                realSearchEntityTypes, EntityLocaltion.FULLTEXT_ENGINE);
        // 获取数据库的实体列表
        List<String> databaseBasedSearchEntityTypes = filterSearchEntityTypeByLocation(
                realSearchEntityTypes, EntityLocaltion.DATABASE);
        // After the assertion above, this branch means exactly one entity, and that entity's own
        // fields must contain every sort, group and facet field.
        if (realSearchEntityTypes.size() <= 1) {
            String entityType = realSearchEntityTypes.get(0);
            SearchEntityInfo entityConf = singleTableSearchConfigurationAPI
                    .getSearchEntityInfo(entityType);
            // SortField
            if (StringUtils.isNotBlank(sortField)) {
                Assert.isTrue(entityConf.containsField(sortField),
                        new StringBuilder("Sort field(").append(sortField)
                                .append(") not exists under entity:").append(
                                entityType).toString());
            }
            // GroupedField
            if (StringUtils.isNotBlank(groupByField)) {
                Assert.isTrue(entityConf.containsField(groupByField),
                        new StringBuilder("Group field(").append(groupByField)
                                .append(") not exists under entity:").append(
                                entityType).toString());
            }
            // FacetField
            for (String facetField : setting.getFacetFields()) {
                Assert.isTrue(entityConf.containsField(facetField),
                        new StringBuilder("Facet field(").append(facetField)
                                .append(") not exists under entity:").append(
                                entityType).toString());
            }
        } else {
            // -----------------------分面查询----------------------------------
            // 多实体只能Facet EntityType
            Assert.isTrue(setting.getFacetFields().size() <= 1,
                    "When search on multi entities,can only facet on entity_type field,current:{}",
                    setting.getFacetFields());
            // 多实体的分面,固定分面在EntityType上进行
            if (setting.getFacetFields().size() == 1) {
                // Multi-entity facets are limited to entity_type because mergeSearchResults can
                // only concatenate a single facet list from each result.
                String facetField = setting.getFacetFields().get(0);
                Assert.isTrue("entity_type".equals(facetField),
                        new StringBuilder(
                                "When search on multi entities,can only facet on entity_type field,current:")
                                .append(facetField).toString());
            }
            // -----------------------GroupBy查询------------------------------
            // 多实体查询时只能使用EntityType作为Group-By字段
            if (StringUtils.isNotBlank(groupByField)) {
                // Group fields are not checked against each entity's configuration in this branch,
                // so entity_type is the only group field accepted.
                Assert.isTrue("entity_type".equals(groupByField),
                        new StringBuilder(
                                "When search on multi entities,can only group on entity_type field,current:")
                                .append(groupByField).toString());
            }
            // -----------------------排序查询----------------------------------
            // 在多实体的时候，只允许按照保留字段进行结果排序
            if (StringUtils.isNotBlank(sortField)) {
                // Only reserved fields may be sort keys across entities, and sorting is refused
                // outright once any database entity is involved, because each database entity is
                // searched and returned separately.
                Assert
                        .isTrue(SearchFieldInfo.isReservedField(sortField),
                                "When search one multi entities,can only sort on reserve fields");
                // 如果存在数据库实体，则不能用于排序操作
                Assert
                        .isTrue(
                                databaseBasedSearchEntityTypes.size() == 0,
                                "When multi entity search including database entity,can't use sort option");
            }
        }
        // -----------------------GroupBy约束------------------------------
        if (realSearchEntityTypes.size() > 1
                && databaseBasedSearchEntityTypes.size() >= 1) {
            // 如果包含数据库的多实体查询，一定是根据EntityType进行Group By
            Assert
                    .isTrue("entity_type".equals(groupByField),
                            "when search on multi entity & including database entity,must group on entity type");
        }
        // -----------------------分面查询-------------------------
        boolean isSingleDatabaseEntitySearch = fulltextBasedSearchEntityTypes
                .size() == 0
                && databaseBasedSearchEntityTypes.size() == 1;
        // Covers a search on one database entity only; facet and group are then limited to
        // entity_type even though the entity passed the field checks above, so a facet [status]
        // fails here.
        if (isSingleDatabaseEntitySearch) {
            // 单实体的数据库查询，只能对entity_type分面
            Assert.isTrue(setting.getFacetFields().size() <= 1,
                    "When search on database entities,can only facet on entity_type field,current:{}",
                    setting.getFacetFields());
            if (setting.getFacetFields().size() == 1) {
                Assert.isTrue("entity_type".equals(setting.getFacetFields()
                        .get(0)),
                        "When search on database entities,can only facet on entity_type field,current:{}",
                        setting.getFacetFields());
            }
            // -----------------------GroupBy查询------------------------------
            if (StringUtils.isNotBlank(groupByField)) {
                Assert
                        .isTrue("entity_type".equals(groupByField),
                                new StringBuilder(
                                        "When search on database entities,can only group on entity_type field,current:")
                                        .append(groupByField).toString());
            }
        }
        // -----------------------查询条件校验-------------------------
        if (input.isGlobalSearch() == false) {
            // A non-global search needs a configured selected type, and each condition field must
            // belong to that type.
            String selectedEntityType = input.getSelectedEntityType();
            Assert.isNotEmpty(selectedEntityType,
                    "Selected entityType can't be null.");
            SearchEntityInfo searchEntity = singleTableSearchConfigurationAPI
                    .getSearchEntityInfo(selectedEntityType);
            Assert.isNotNull(searchEntity,
                    "Selected entityType not exists:{}", selectedEntityType);
            // 根据FieldName的Operator条件参数，检查字段是否属于指定的实体
            for (SimpleExpression exp : input.getCondition()) {
                String name = exp.getFieldName();
                // 去掉范围查询字段的后缀_from 和 _to
                if (name.endsWith("_from")) {
                    // Range bounds are checked by their base name: price_from and price_to both
                    // look up price.
                    name = name.substring(0, name.length() - "_from".length());
                } else if (name.endsWith("_to")) {
                    name = name.substring(0, name.length() - "_to".length());
                }
                SearchFieldInfo field = searchEntity.getFieldByName(name);
                Assert
                        .isNotNull(field,
                                new StringBuilder("Field name:").append(name)
                                        .append(
                                                " not exists in entity type:")
                                        .append(selectedEntityType).toString());
            }
        } else {
            // Global searches take only the keyword, since prepareQueryCondition ignores
            // conditions for them.
            Assert.isTrue(CollectionUtils.isEmpty(input.getCondition()),
                    "condition can't be used when global search");
        }
    }
    
    /**
     * Turns the current user's filter map into one IN expression, or returns null when the map is
     * empty, in which case no record filter is set.
     */
    private SimpleExpression getRecordLevelSecurityFilter(
            List<String> searchEntityTypes) {
        Map<String, List<Long>> filters = searchSecurityFilter
                .getSecurityFilterForCurrentUser();
        if (filters.size() == 0) {
            return null;
        }
        SimpleExpression condition = null;
        // Only one field may be filtered at a time; a map with two keys fails here.
        Assert.isTrue(filters.size() <= 1,
                "The security filter's size should be <=1");
        String fieldName = filters.keySet().iterator().next();
        // Values are copied, so adding -1 leaves the provider's list untouched; for example,
        // {owned_org_id: [5, 7]} gives owned_org_id IN (5, 7, -1).
        List<Long> fieldValues = new ArrayList<Long>();
        fieldValues.addAll(filters.get(fieldName));
        // -1(不受安全控制的记录)总是可见；也使空的ID列表不会变成“无过滤”
        fieldValues.add(-1L);
        if (searchEntityTypes.size() == 1) {
            // 单实体查询，根据实体配置，判断是否对该实体进行相应的过滤
            String entityType = searchEntityTypes.get(0);
            SearchEntityInfo entityConf = singleTableSearchConfigurationAPI
                    .getSearchEntityInfo(entityType);
            // A single entity is filtered only when its configuration uses this field;
            // multi-entity searches apply the filter to every entity regardless.
            if (entityConf.isSecurityFieldUsed(fieldName)) {
                condition = new InExpression(fieldName, fieldValues);
            }
        } else {
            // 多实体查询,需要全部纳入过滤范围
            condition = new InExpression(fieldName, fieldValues);
        }
        return condition;
    }
    
    // 如果用户未定义相应的排序项，则按照实体配置设定排序项
    private void processAutoSort(SearchSetting setting, List<String> entityTypes) {
        // A sort field the user set always wins; otherwise, for a single entity, the configured
        // default field and default type are filled in independently, so a default type alone sets
        // just the sort type.
        if (StringUtils.isBlank(setting.getSortField())
                && entityTypes.size() == 1) {
            // 多实体配置，那么不指定排序项
            String entityType = entityTypes.get(0);
            SearchEntityInfo entityConf = singleTableSearchConfigurationAPI
                    .getSearchEntityInfo(entityType);
            if (StringUtils.isNotBlank(entityConf.getDefaultSortField())) {
                setting.setSortField(entityConf.getDefaultSortField());
            }
            if (entityConf.getDefaultSortType() != null) {
                setting.setSortType(entityConf.getDefaultSortType());
            }
        }
    }
    
    /**
     * Non-global searches copy the user's expressions as they are; a global search becomes one
     * equality between the keyword and a single field.
     */
    private ComplexSearchCondition prepareQueryCondition(SearchInput input,
            boolean isDBSearch, List<String> searchEntityTypes) {
        // 1.SearchCondition处理
        ComplexSearchCondition condition = ComplexSearchCondition
                .createNewInstance();
        if (input.isGlobalSearch() == false) {
            // a. 非全局Search
            for (SimpleExpression exp : input.getCondition()) {
                condition.addExpression(exp);
            }
            return condition;
        }
        String globalSearchField;
        // Database searches use the first type only, which search guarantees by sending database
        // entities one at a time; that entity must allow global search.
        if (isDBSearch == true) {
            // b.单数据库实体的全局Search
            String entityType = searchEntityTypes.get(0);
            SearchEntityInfo entityConf = singleTableSearchConfigurationAPI
                    .getSearchEntityInfo(entityType);
            Assert
                    .isTrue(entityConf.isSupportDBGlobalSearch(),
                            new StringBuilder("entityType:").append(
                                    entityType).append(
                                    " not support global search!").toString());
            globalSearchField = entityConf.getFieldForDBGlobalSearch();
        } else {
            // c.全文数据源的全局Search
            globalSearchField = "text";
        }
        // For example, the keyword foo on a full-text call gives text = foo.
        condition.addEQ(globalSearchField, input.getSearchKeyWords());
        return condition;
    }
    
    /**
     * Returns the given list itself, unchanged, so search keeps working on the same list object
     * that getRealSearchEntityTypes produced.
     */
    private List<String> filterEntityTypesForAccessControl(
            List<String> entityTypes) {
        // 当前不做过滤，直接返回
        return entityTypes;
    }

}
