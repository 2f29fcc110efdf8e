/*
 * Runs a single-table search against Solr through SolrJ. search validates the input and resolves
 * the entity configuration, which is null when more than one entity type is requested. It then
 * fills one SolrQuery with facets, grouping, query and filter strings, return fields, sort and
 * paging before sending it. The response is mapped back from Solr dynamic field names to
 * configured field names, and its records, facet counts and groups go into a SearchResult. A null
 * entity configuration limits facets, grouping and field translation to reserved fields.
 */
package com.ralvafen.pub.search.impl.fulltext.solr;

import com.ralvafen.pub.search.api.FacetResult;
import com.ralvafen.pub.search.api.GroupedResult;
import com.ralvafen.pub.search.api.GroupedResults;
import com.ralvafen.pub.search.api.SearchResult;
import com.ralvafen.pub.search.api.SearchSetting;
import com.ralvafen.pub.search.api.SearchSetting.SortType;
import com.ralvafen.pub.search.api.criteria.SimpleExpression;
import com.ralvafen.pub.search.conf.SearchEntityInfo;
import com.ralvafen.pub.search.conf.SearchFieldDataType;
import com.ralvafen.pub.search.conf.SearchFieldInfo;
import com.ralvafen.pub.search.conf.SingleTableSearchConfigurationAPI;
import com.ralvafen.pub.search.impl.ComplexSearchCondition;
import com.ralvafen.pub.search.impl.singletable.SingleTableSearchAPI;
import com.ralvafen.pub.search.impl.singletable.SingleTableSearchInput;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.SolrQuery.ORDER;
import org.apache.solr.client.solrj.SolrServer;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.response.FacetField;
import org.apache.solr.client.solrj.response.Group;
import org.apache.solr.client.solrj.response.GroupCommand;
import org.apache.solr.client.solrj.response.GroupResponse;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrDocumentList;
import org.apache.solr.common.params.FacetParams;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

public class FullTextSearchSolrJImpl implements
        SingleTableSearchAPI {

    private static Logger logger = LoggerFactory
        .getLogger(FullTextSearchSolrJImpl.class);

    /**
     * Source of entity and field definitions. It is also passed to each query translator and used
     * to look up the entity of every returned document.
     */
    @Resource(name = "pub.search.SingleTableSearchConfigurationAPI")
    private SingleTableSearchConfigurationAPI configurationAPI = null;


    /**
     * Returns the entity configuration only when exactly one entity type is requested, and fails
     * the assertion if that type is not configured. With two or more types it returns null, and
     * later steps treat null as a multi-entity search.
     */
    private SearchEntityInfo getSearchEntityConf(SingleTableSearchInput input) {
        SearchEntityInfo entityConf = null;
        if (input.getEntityTypes().size() == 1) {
            String entityType = input.getEntityType();
            entityConf = configurationAPI.getSearchEntityInfo(entityType);
            Assert.notNull(entityConf, "EntityType not defined:" + entityType);
        }
        return entityConf;
    }

    @Override
    public SearchResult search(SingleTableSearchInput input) {
        logger.debug("fulltext search,input:{}", input);
        input.doValidate();
        SolrQuery query = new SolrQuery();

        SearchEntityInfo entityConf = getSearchEntityConf(input);

        processFacet(input, query, entityConf);

        processResultGrouping(input, query, entityConf);

        processQueryStringAndFilter(input, query, entityConf);

        processReturnFields(input, query, entityConf);

        processSort(input, query);

        processPage(input, query);

        QueryResponse rsp = executeQuery(query);

        SearchResult result = processSearchResult(input, rsp, entityConf);
        return result;

    }

    /**
     * Gets the server from SolrServerFactory on every call and wraps the checked
     * SolrServerException in an unchecked RuntimeException. The decoded query text is built only
     * when debug logging is on.
     */
    private QueryResponse executeQuery(SolrQuery query) {
        try {
            SolrServer server = SolrServerFactory.getSolrServer();
            if(logger.isDebugEnabled()){
                logger.debug(getQueryAsString(query));
            }
            QueryResponse rsp = server.query(query);
            return rsp;
        } catch (SolrServerException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * SolrQuery.toString yields URL-encoded parameters, and decoding makes the log readable, e.g.
     * a space sent as + or %20 shows as a space. UTF-8 is a charset every JVM supports, so the
     * catch is not reached in practice.
     */
    private String getQueryAsString(SolrQuery query) {
        try {
            return URLDecoder.decode(query.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Grouping is turned on only for a non-blank group field. That field must be reserved when
     * several entity types are searched, and must be a single-valued STRING field tied to a code
     * table. Any broken rule makes Spring's Assert throw IllegalArgumentException before any group
     * parameter is set.
     */
    private void processResultGrouping(SingleTableSearchInput input,
            SolrQuery query, SearchEntityInfo entityConf) {

        if (StringUtils.isNotBlank(input.getSetting().getGroupByField())) {
            String groupField = input.getSetting().getGroupByField();
            Assert.isTrue(entityConf != null
                    || SearchFieldInfo.isReservedField(groupField),
                    "When search on multiple entity,can only do result grouping on reserved fields");
            SearchFieldInfo fieldConf = SearchEntityInfo.getFieldByName(
                    entityConf, groupField);
            String dynamicFieldName = fieldConf
                .getDynamicFieldNameForExactMatch();
            Assert.isTrue(!fieldConf.isMultiValued(),
                    "Group on multiValued field[" + groupField
                            + "] is not allowed! ");
            Assert.isTrue(fieldConf.getType() == SearchFieldDataType.STRING,
                    "Group on field type[" + fieldConf.getType()
                            + "] is not allowed! Field name:" + groupField);
            Assert.notNull(fieldConf.getCodeTableName(),
                    "Group on non-codeTable field[" + groupField
                            + "] is not allowed! ");

            // Groups on the exact-match dynamic field, so the grouped response reports that
            // dynamic name, which the result maps back to the configured name.
            query.setParam("group", true);
            query.setParam("group.field", new String[] { dynamicFieldName });
        }

    }

    /**
     * Adds one facet per requested field on its exact-match dynamic name. Each field must be
     * single-valued, INT or STRING, backed by a code table, and reserved when several entity types
     * are searched. With no facet fields the loop adds nothing and facet parameters stay unset.
     */
    private void processFacet(SingleTableSearchInput input, SolrQuery query,
            SearchEntityInfo entityConf) {
        for (String facetField : input.getSetting().getFacetFields()) {

            Assert.isTrue(entityConf != null
                    || SearchFieldInfo.isReservedField(facetField),
                    "When search on multiple entity,can only do facet on reserved fields");
            SearchFieldInfo fieldConf = SearchEntityInfo.getFieldByName(
                    entityConf, facetField);
            String dynamicFieldName = fieldConf
                .getDynamicFieldNameForExactMatch();
            Assert.isTrue(!fieldConf.isMultiValued(),
                    "Faced on multiValued field[" + facetField
                            + "] is not allowed! ");
            Assert
                .isTrue(fieldConf.getType() == SearchFieldDataType.INT
                        || fieldConf.getType() == SearchFieldDataType.STRING,
                        "Faced on field type[" + fieldConf.getType()
                                + "] is not allowed! Field name:" + facetField);
            Assert.notNull(fieldConf.getCodeTableName(),
                    "Faced on non-codeTable field[" + facetField
                            + "] is not allowed! ");

            query.addFacetField(new String[] { dynamicFieldName });
            // Index order lists facet values by term value instead of by count. Setting it inside
            // the loop only repeats the same query-wide value.
            query.setFacetSort(FacetParams.FACET_SORT_INDEX);
        }
    }

    /**
     * Turns the conditions into Solr syntax. The security filter goes into a filter query only
     * when its field is flagged for filter-query use, and the entity-type restriction and per-type
     * additional filters go with it. Otherwise all of these are merged into the main query string.
     */
    private void processQueryStringAndFilter(SingleTableSearchInput input,
            SolrQuery query, SearchEntityInfo entityConf) {
        QueryTranslatorSolrJImpl queryTranslator = new QueryTranslatorSolrJImpl();

        queryTranslator.setConfigurationAPI(configurationAPI);
        queryTranslator
            .setMinFuzzyMatchLength(input.getMinFuzzyMatchLength());

        boolean useFilter = canFilterBeUsed(input.getSecurityFilters());

        ComplexSearchCondition queryConditions = input.getConditions();
        // Keyed by each requested entity type. A type with no entry in the input's additional
        // filters maps to null.
        Map<String, ComplexSearchCondition> additionFilters = new HashMap<String, ComplexSearchCondition>();
        if (input.getAdditionalFilters() != null) {
            for (String entityType : input.getEntityTypes()) {
                additionFilters.put(entityType, input.getAdditionalFilters()
                    .get(entityType));
            }
        }

        if (useFilter) {// use filter
            // The filter query combines the security filter, the entity-type IN clause and the
            // per-type additional filters. The main query below is translated with no additional
            // filters because they already apply through the filter query.
            ComplexSearchCondition filterCondition = ComplexSearchCondition
                .createNewInstance();
            filterCondition.getExpressions().add(input.getSecurityFilters());
            filterCondition.addIN("entity_type", input.getEntityTypes());
            String filterQueryString = queryTranslator.toQueryString(
                    filterCondition, entityConf, additionFilters);
            query.setFilterQueries(new String[] { filterQueryString });

            // query condition
            String queryString = queryTranslator.toQueryString(queryConditions,
                    entityConf, null);
            query.setQuery(queryString);
        } else {// not use filter
            // With no usable filter query, the security filter and entity-type clause are appended
            // to the input's condition object itself, so the input's conditions are modified by
            // this call.
            if (input.getSecurityFilters() != null) {
                queryConditions.getExpressions()
                    .add(input.getSecurityFilters());
            }
            queryConditions.addIN("entity_type", input.getEntityTypes());
            String queryString = queryTranslator.toQueryString(queryConditions,
                    entityConf, additionFilters);
            query.setQuery(queryString);

        }

    }

    /**
     * offset = (pageNo - 1) * pageSize, e.g. page 3 of size 20 gives offset 40. Unboxing requires
     * both values to be set. With grouping the values go to group.limit and group.offset, which
     * Solr applies to the documents inside each group; without grouping they go to rows and start.
     */
    private void processPage(SingleTableSearchInput input, SolrQuery query) {
        Integer pageNo = input.getSetting().getPageNo();
        Integer pageSize = input.getSetting().getPageSize();
        int offset = (pageNo - 1) * pageSize;

        if (StringUtils.isNotBlank(input.getSetting().getGroupByField())) {

            query.setParam("group.limit",
                    new String[] { (pageSize) + "" });
            query.setParam("group.offset", new String[] { offset + ""
                    });

        } else {
            query.setRows(pageSize);
            query.setStart(offset);
        }

    }

    /**
     * Plain records and the total count come from the main document list when the response has
     * one. Facets and groups are read afterwards, and grouping replaces the total count with the
     * group command's match count.
     */
    private SearchResult processSearchResult(SingleTableSearchInput input,
            QueryResponse rsp, SearchEntityInfo entityConf) {
        SearchResult result = new SearchResult();

        // add records
        SolrDocumentList docs = rsp.getResults();
        if (docs != null) {
            result.setRecords(convertResultDocs(docs));
            result.setTotalCount(docs.getNumFound());
        }

        processSearchResultFaceted(input, rsp, entityConf, result);

        processSearchResultGrouped(input, rsp, entityConf, result);

        return result;
    }

    /**
     * Only the first group command is read, which matches the single group.field set by
     * processResultGrouping. Its name is the exact-match dynamic field, translated back to label
     * the GroupedResults. Each group keeps its own found count, value and converted records.
     */
    private void processSearchResultGrouped(SingleTableSearchInput input,
            QueryResponse rsp, SearchEntityInfo entityConf,
            SearchResult result) {
        GroupResponse groupResponse = rsp.getGroupResponse();
        if (groupResponse != null && groupResponse.getValues().size() > 0) {
            GroupCommand groupCommand = groupResponse.getValues().get(0);
            GroupedResults groupedResults = new GroupedResults(fromDynamicFieldName(
                    groupCommand.getName(), entityConf, true));
            result.setTotalCount(groupCommand.getMatches());

            for (Group group : groupCommand.getValues()) {
                GroupedResult groupedResult = new GroupedResult();
                groupedResult.setTotalCount(group.getResult().getNumFound());
                groupedResult.setGroupValue(group.getGroupValue());
                groupedResult.setRecords(convertResultDocs(group.getResult()));

                groupedResults.addGroup(groupedResult);
            }

            result.setGroupedResults(groupedResults);
        }
    }

    /**
     * Each facet name is translated back from its exact-match dynamic name. A single-entity search
     * reports the code table configured on that field. A multi-entity search, where only reserved
     * fields can be faceted, labels it T_SEARCH_ENTITY. Every value and count is copied in the
     * order Solr returned them.
     */
    private void processSearchResultFaceted(SingleTableSearchInput input,
            QueryResponse rsp, SearchEntityInfo entityConf,
            SearchResult result) {
        List<FacetField> solrFacets = rsp.getFacetFields();
        if (solrFacets != null) {
            for (FacetField ff : solrFacets) {
                String dynamicFieldName = ff.getName();
                String orgFieldName = fromDynamicFieldName(dynamicFieldName,
                        entityConf, true);
                FacetResult facetResult = new FacetResult(orgFieldName);
                if (input.getEntityTypes().size() == 1) {
                    facetResult.setCodeTableName(entityConf.getFieldByName(
                            orgFieldName).getCodeTableName());
                } else {
                    facetResult
                        .setCodeTableName("T_SEARCH_ENTITY");
                }

                if (ff.getValues() != null) {
                    for (FacetField.Count count : ff.getValues()) {
                        facetResult.add(count.getName(), count.getCount());
                    }
                }
                result.getFacetResults().add(facetResult);
            }
        }
    }

    /**
     * Keeps document order; convertResultDoc maps each document on its own.
     */
    private List<Map<String, Object>> convertResultDocs(SolrDocumentList docs) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (SolrDocument doc : docs) {
            Map<String, Object> rec = convertResultDoc(doc);
            list.add(rec);
        }
        return list;
    }

    /**
     * Adds at most one sort clause. The field is looked up in every requested entity type, and
     * when several define it, the last one in iteration order supplies the dynamic name. A blank
     * field, or one that no type defines, leaves the query unsorted. Any sort type other than ASC,
     * including null, sorts descending.
     */
    private void processSort(SingleTableSearchInput input, SolrQuery query) {
        SearchSetting setting = input.getSetting();
        String sortField = null;
        SortType sortType = null;
        sortField = setting.getSortField();
        sortType = setting.getSortType();
        if (StringUtils.isBlank(sortField)) {
            return;
        }
        // find the sort field;
        boolean isSortFieldExists = false;
        String dynamicFieldName = null;
        for (String entityType : input.getEntityTypes()) {
            SearchEntityInfo entityConf = configurationAPI
                .getSearchEntityInfo(entityType);
            if (entityConf.containsField(sortField)) {
                SearchFieldInfo fieldConf = SearchEntityInfo.getFieldByName(
                        entityConf, sortField);
                dynamicFieldName = fieldConf.getDynamicFieldNameForSort(sortType);
                isSortFieldExists = true;
            }
        }

        if (!isSortFieldExists) {
            return;
        }
        ORDER sortOrder = null;
        if (sortType == SortType.ASC) {
            sortOrder = ORDER.asc;
        } else {
            sortOrder = ORDER.desc;
        }
        query.addSortField(dynamicFieldName, sortOrder);

    }

    /**
     * Return fields can be limited only when one entity type is searched. Each requested name is
     * translated to its dynamic field name. entity_type is added when absent, because
     * convertResultDoc needs it to find each document's configuration, and the id field is added
     * when absent too.
     */
    private void processReturnFields(SingleTableSearchInput input,
            SolrQuery query, SearchEntityInfo entityConf) {
        List<String> fields = input.getSetting().getReturnFields();
        if (!CollectionUtils.isEmpty(fields)) {
            Assert.notNull(entityConf,
                    "When search on multiple entity,can't specify return fields");
            for (String fieldName : fields) {
                SearchFieldInfo fieldConf = SearchEntityInfo.getFieldByName(
                        entityConf, fieldName);
                String dynamicFieldName = fieldConf.getDynamicFieldName();
                query.addField(dynamicFieldName);
            }
            if (!fields.contains("entity_type")) {
                query.addField("entity_type");
            }
            if (!fields.contains(entityConf.getIdField())) {
                query.addField(entityConf.getFieldByName(entityConf.getIdField()).getDynamicFieldName());
            }
        }
    }

    /**
     * Looks up the configuration for each document from its entity_type value, so results of mixed
     * types each translate with their own entity. Solr reserved fields are skipped, and other keys
     * map to configured names. DOUBLE values become BigDecimal, and multi-valued fields keep the
     * whole value collection, e.g. a multi-valued DOUBLE holding 1.5 and 2.0 yields BigDecimal 1.5
     * and 2.0.
     */
    private Map<String, Object> convertResultDoc(SolrDocument doc) {
        Map<String, Object> rec = new HashMap<String, Object>();
        String entityType = (String) doc
            .get("entity_type");
        SearchEntityInfo entityConf = configurationAPI
            .getSearchEntityInfo(entityType);
        for (String key : doc.getFieldNames()) {
            if (SearchFieldInfo.isSolrReservedField(key)) {
                continue;
            }
            String orgFieldName = fromDynamicFieldName(key, entityConf, false);
            SearchFieldInfo fieldConf = entityConf.getFieldByDynamicName(key);
            if (fieldConf.isMultiValued()) {
                if (fieldConf.getType() == SearchFieldDataType.DOUBLE) {
                    rec.put(orgFieldName, double2BigDecimal(doc
                        .getFieldValues(key)));
                } else {
                    rec.put(orgFieldName, doc.getFieldValues(key));
                }
            } else {
                if (fieldConf.getType() == SearchFieldDataType.DOUBLE) {
                    rec.put(orgFieldName,
                            double2BigDecimal((Double) doc.getFirstValue(key)));
                } else {
                    rec.put(orgFieldName, doc.getFirstValue(key));
                }
            }
        }
        return rec;
    }

    /**
     * BigDecimal.valueOf uses the double's canonical string, so 0.1 becomes 0.1 rather than the
     * long binary expansion that new BigDecimal(0.1) gives. null stays null.
     */
    private BigDecimal double2BigDecimal(Double d) {
        if (d == null) {
            return null;
        }
        return BigDecimal.valueOf(d);
    }

    /**
     * Converts each element in order, casting it to Double. A null collection returns null, and
     * null elements become null.
     */
    private Collection<BigDecimal> double2BigDecimal(Collection<Object> values) {
        if (values == null) {
            return null;
        }
        Collection<BigDecimal> results = new ArrayList<BigDecimal>(values
            .size());
        for (Object d : values) {
            results.add(double2BigDecimal((Double)d));
        }
        return results;
    }

    /**
     * Reserved field names come back as they are, even with no entity configuration. Any other
     * name needs a configuration. exactMatch picks the exact-match lookup used for facet and group
     * names, or the plain dynamic lookup used for stored document fields. An unknown name fails
     * the assertion.
     */
    private String fromDynamicFieldName(String dynamicFieldName,
            SearchEntityInfo entityConf, boolean exactMatch) {
        if (SearchFieldInfo.isReservedField(dynamicFieldName)) {
            return dynamicFieldName;
        }
        Assert.notNull(entityConf, "Can't translate field:" + dynamicFieldName
                + " when entity type not specified or using multiple entity types!");
        SearchFieldInfo field;
        if (exactMatch) {
            field = entityConf.getFieldByDynamicNameForExactMatch(dynamicFieldName);
        }else{
            field = entityConf.getFieldByDynamicName(dynamicFieldName);
        }
        Assert.notNull(field, "Field:" + dynamicFieldName
                + " is not defined in entity:" + entityConf.getEntityType());
        return field.getName();
    }

    /**
     * A filter query is used only for a non-null security filter whose field SolrConfiguration
     * marks for filter-query use. A false result sends everything through the main query.
     */
    private boolean canFilterBeUsed(SimpleExpression securityFilter) {
        if (securityFilter == null) {
            return false;
        }
        String fieldName = securityFilter.getFieldName();
        return SolrConfiguration.isFieldUsedForFilterQuery(fieldName);
    }

}
