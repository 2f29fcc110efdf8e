/*
 * Runs a paged search against a single table named by the entity type. search validates the input,
 * loads the entity configuration, builds a WHERE clause from the main, security and additional
 * filters through QueryTranslatorFlatDatabaseTableImpl, plus a column list and an optional ORDER
 * BY. It then runs a count query and a select query that share the same parameter map, and pages
 * by skipping rows of the result set in Java. Facet and grouping results are filled from the
 * entity type alone. setDataSource must have been called before search, since it creates the
 * jdbcTemplate used for both queries.
 */
package com.ralvafen.pub.search.impl.db;

import com.ralvafen.pub.search.api.FacetResult;
import com.ralvafen.pub.search.api.GroupedResult;
import com.ralvafen.pub.search.api.GroupedResults;
import com.ralvafen.pub.search.api.SearchResult;
import com.ralvafen.pub.search.api.SearchSetting;
import com.ralvafen.pub.search.conf.SearchEntityInfo;
import com.ralvafen.pub.search.conf.SingleTableSearchConfigurationAPI;
import com.ralvafen.pub.search.impl.ComplexSearchCondition;
import com.ralvafen.pub.search.impl.singletable.SingleTableSearchAPI;
import com.ralvafen.pub.search.impl.singletable.SingleTableSearchInput;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ColumnMapRowMapper;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.util.Assert;

public class SingleDatabaseTableSearchImpl implements SingleTableSearchAPI{
    private static Logger logger = LoggerFactory.getLogger(SingleDatabaseTableSearchImpl.class);
    /**
     * Same rule as the translator's field check: letters, digits and underscores, because column
     * names are concatenated into the SQL.
     */
    private static final Pattern DB_FIELD_NAME_PATTERN = Pattern.compile("[a-zA-Z_0-9]*");
	@Resource(name="pub.search.SingleTableSearchConfigurationAPI")
	private SingleTableSearchConfigurationAPI configurationAPI=null;
	
	/**
	 * Created only in setDataSource; null until the data source is injected.
	 */
	private NamedParameterJdbcTemplate jdbcTemplate;
	
	@Resource(name="dataSource")
	public void setDataSource(DataSource dataSource){
		jdbcTemplate = new NamedParameterJdbcTemplate(dataSource);
	}

	/**
	 * The count query runs first; rows are fetched only when the page starts before that count,
	 * otherwise records are never set. pageNo is 1-based: pageNo 3 with pageSize 10 gives startRow
	 * 20, and with a count of 25 the loop reads rows 0 to 24 and keeps rows 20 to 24.
	 */
	@SuppressWarnings("unchecked")
	private SearchResult searchBySQL(String sqlForCount,final String sqlForPaging, Map<String, Object> sqlParams,final int pageSize,final int pageNo) {
		SearchResult result = new SearchResult();
		
		logger.debug("count sql:{}",sqlForCount);
		int count = jdbcTemplate.queryForObject(sqlForCount, sqlParams, Integer.class);
		result.setTotalCount(count);
		
		final int startRow = (pageNo-1)*pageSize;
		if(startRow < count){
	        logger.debug("paging sql:{}",sqlForPaging);
	        List<Map<String, Object>> records = (List<Map<String, Object>>) jdbcTemplate.query(sqlForPaging,sqlParams,new ResultSetExtractor(){
	            @Override
	            public Object extractData(ResultSet rs) throws SQLException,DataAccessException {
	                List<Map<String, Object>> pageItems = new ArrayList<Map<String, Object>>();
	                ColumnMapRowMapper map=new ColumnMapRowMapper();
	                int currentRow = 0;
	                // Reading stops after startRow + pageSize rows, so rows beyond the requested
	                // page are never mapped.
	                while (rs.next() && currentRow < startRow + pageSize){
	                    if (currentRow >= startRow){
	                        pageItems.add(map.mapRow(rs,currentRow));
	                    }
	                    currentRow++;
	                }
	                return pageItems;
	            }
	        });
	        result.setRecords(records);
		}
		return result;
	}

    /**
     * Only a single entity type per search is handled, because it becomes the one table name.
     */
    private void doValidate(SingleTableSearchInput input) {
        Assert.isTrue(input.getEntityTypes().size() == 1, "FlatDatabaseTableSearch only support one entityType per search");
    }
	
    @SuppressWarnings("unchecked")
	@Override
	public SearchResult search(SingleTableSearchInput input) {
		logger.debug("FlatDatabaseTable search,input:{}",input);
		doValidate(input);
		
		SearchSetting setting = input.getSetting();
		String entityType = input.getEntityTypes().get(0);
		
		SearchEntityInfo entityConf  = configurationAPI.getSearchEntityInfo(entityType);
		
		Map<String, Object> sqlParams = new HashMap<String, Object>();
		// The WHERE clause must be built first, since building it fills sqlParams, which both the
		// count and the paging query then bind.
		String whereClause = prepareWhereClause(input,entityConf, sqlParams);
		String returnFieldClause = prepareReturnFields(setting.getReturnFields()); 
		String sortClause = prepareSort(setting,entityConf);
		
		int pageNo = setting.getPageNo();
		int pageSize = setting.getPageSize();
		String sql = concatSql(entityType,whereClause,returnFieldClause,sortClause);
		
		String countSql = concatSqlForCount(entityType,whereClause);
		
		SearchResult result  = searchBySQL(countSql,sql,sqlParams,pageSize,pageNo);

		//TODO Implements Real Facet
		processFacetAndResultGrouping(setting, entityType, result);
		return result;
	}


    /**
     * The facet is a single bucket keyed by the entity type holding the total count. Grouping
     * moves the fetched records into one group for the entity type and leaves the top-level record
     * list empty.
     */
    private void processFacetAndResultGrouping(SearchSetting setting, String entityType, SearchResult result) {
        if(CollectionUtils.isNotEmpty(setting.getFacetFields())){
            FacetResult facetResult = new FacetResult("entity_type");
            facetResult.add(entityType, result.getTotalCount());
            result.getFacetResults().add(facetResult);
        }
        //Do Result Grouping
        if(StringUtils.isNotBlank(setting.getGroupByField())){
            GroupedResults groupedResults = new GroupedResults("entity_type");
            GroupedResult groupedResult  = new GroupedResult();
            groupedResult.setGroupValue(entityType);
            groupedResult.setRecords(result.getRecords());
            groupedResult.setTotalCount(result.getTotalCount());
            groupedResults.addGroup(groupedResult);
            result.setGroupedResults(groupedResults);
            result.setRecords(new ArrayList<Map<String,Object>>());
        }
    }

    /**
     * Builds "SELECT fields from table", then appends the WHERE and ORDER BY parts only when they
     * are non-blank.
     */
    private String concatSql(String entityType, String whereClause,String returnFieldClause, String sortClause) {
        String sql="SELECT "+returnFieldClause+" from "+entityType;
        if(StringUtils.isNotBlank(whereClause)){
            sql = sql+" "+whereClause;
        }
        if(StringUtils.isNotBlank(sortClause)){
            sql = sql+" "+sortClause;
        }
        return sql;
    }

    /**
     * Uses the same WHERE clause as the select so the total matches the filtered rows.
     */
    private String concatSqlForCount(String entityType,String whereClause) {
        String sql="SELECT count(*) from "+entityType;
        if(StringUtils.isNotBlank(whereClause)){
            sql = sql+" "+whereClause;
        }
        return sql;
    }

	/**
	 * All three translations write into one sqlParams map, so a field used in several filters gets
	 * distinct names such as status and status2. The security filter is wrapped in a fresh
	 * condition before translation. The non-blank parts are joined with AND, and " WHERE " is
	 * prefixed only if something remains, otherwise "" is returned.
	 */
	private String prepareWhereClause(SingleTableSearchInput input, SearchEntityInfo entityConf,Map<String, Object> sqlParams) {
		DBQueryTranslator translator = new QueryTranslatorFlatDatabaseTableImpl();
		String mainQuery = translator.toQueryString(input.getConditions(),entityConf,sqlParams);
		String securityQuery = null;
		if(input.getSecurityFilters() != null){
			ComplexSearchCondition securityConditions = ComplexSearchCondition.createNewInstance();
			securityConditions.getExpressions().add(input.getSecurityFilters());
			securityQuery = translator.toQueryString(securityConditions,entityConf,sqlParams);
		}
		
		// Filters are looked up by the input's entity type; a null lookup makes the translator
		// return null, which then adds nothing.
		String additionalQuery = translator.toQueryString(input.getAdditionalFilters().get( input.getEntityType()),entityConf,sqlParams);
		
		String whereClause="";
		if(StringUtils.isNotBlank(mainQuery)){
			if(whereClause.length()>0){
				whereClause = whereClause + " AND ";
			}
			whereClause = whereClause + mainQuery;
		}
		
		if(StringUtils.isNotBlank(securityQuery)){
			if(whereClause.length()>0){
				whereClause = whereClause + " AND ";
			}
			whereClause = whereClause + securityQuery;
		}
		
		if(StringUtils.isNotBlank(additionalQuery)){
			if(whereClause.length()>0){
				whereClause = whereClause + " AND ";
			}
			whereClause = whereClause + additionalQuery;
		}
		
		if(whereClause.length()>0){
			whereClause = " WHERE "+whereClause;
		}
		
		return whereClause;
	}

	/**
	 * Returns null (no ORDER BY) when the sort field is blank or not part of the entity
	 * configuration; any sort type other than DESC, including null, sorts ascending.
	 */
	private String prepareSort(SearchSetting setting, SearchEntityInfo entityConf) {
		String sortField = null;
		SearchSetting.SortType sortType  = null;
		sortField = setting.getSortField();
		sortType = setting.getSortType();
		
		if(StringUtils.isBlank(sortField)){
			return null;
		}
		if(! entityConf.containsField(sortField)){
			return null;
		}
		
		String sortClause = "ORDER BY "+sortField;
		if(sortType == SearchSetting.SortType.DESC){
			sortClause = sortClause + " DESC";
		}else{
			sortClause = sortClause + " ASC";
		}
		return sortClause;
	}


	/**
	 * Each requested column must be non-null and match the name pattern, or the assertion throws;
	 * a null or empty list selects all columns with "*".
	 */
	private String prepareReturnFields(List<String> fields) {
		if(!CollectionUtils.isEmpty(fields)){
			StringBuffer sb = new StringBuffer();
			for(String fieldName:fields){
				Assert.isTrue(fieldName != null && DB_FIELD_NAME_PATTERN.matcher(fieldName).matches(),"Not a valid db field name:"+fieldName);
				if(sb.length()>0){
					sb.append(",");
				}
				sb.append(fieldName);
			}
			return sb.toString();
		}
		return "*";
	}

}
