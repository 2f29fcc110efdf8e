/*
 * Describes one searchable entity type: its names, id field, index set, record-level security
 * filters, default sort and the list of field definitions. After the fields are set, postProcess
 * builds three lookups keyed by field name, dynamic field name and exact-match dynamic name. The
 * lookup methods read those maps, so lookups of non-reserved names fail with a
 * NullPointerException until postProcess has run. Reserved fields from SearchFieldInfo are
 * answered before any configured field, and the lookups lowercase the requested name.
 */
package com.ralvafen.pub.search.conf;

import com.ralvafen.pub.search.api.SearchSetting;
import com.ralvafen.pub.search.impl.security.RecordLevelDataFilterType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.util.Assert;

/**
 * 
 * <p>
 * <p>Title:SearchEntityInfo.java</p>
 * <p>Description: search entity definition </p>
 */
public class SearchEntityInfo implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Where the entity's data lives: the database or the full-text engine.
	 */
	public static enum EntityLocaltion{
		DATABASE,FULLTEXT_ENGINE
	}
	

	/**
	 * Entity unique type name, can be mapped to the topic instance runtime type
	 */
	private String entityType = null;
	
	/**
	 * short name used to display in UI
	 */
	private String shortName = null;
	
	/**
	 * the Spring bean name of the IndexDocGenerator
	 */
	private String indexGeneratorBeanName = null;
	
	/**
	 * the id field name
	 */
	private String idField = null;

	/**
	 * Starts empty; setSecurityFiltersAsString appends to this list, and setSecurityFilters
	 * replaces it.
	 */
	private List<RecordLevelDataFilterType>  securityFilters= new ArrayList<RecordLevelDataFilterType>(4);
	
	/**
	 * the index set name in database
	 */
	private String indexSetName = null;	
	
	/**
	 * field definition list
	 */
	private List<SearchFieldInfo> fields = new ArrayList<SearchFieldInfo>();	
	
	

	//////////////////// indexed field's name
	private Map<String,SearchFieldInfo> fieldsIndexByName = null;
	/**
	 * Filled by postProcess and keyed by each field's dynamic name; a later field with the same
	 * key replaces an earlier one.
	 */
	private Map<String,SearchFieldInfo> fieldsIndexByDynamicFieldName = null;
	/**
	 * Same as the map above, but keyed by the exact-match dynamic name.
	 */
	private Map<String,SearchFieldInfo> fieldsIndexByDynamicFieldNameForExactMatch = null;
	
	
		
	/**
	 * the field name for sorting
	 */
	private String defaultSortField=null;
	
	/**
	 * sort type
	 */
	private SearchSetting.SortType defaultSortType = SearchSetting.SortType.ASC;
	
	
	/**
	 * Null until set; no default location is chosen here.
	 */
	private EntityLocaltion entityLocation=null;
	
	private boolean supportDBGlobalSearch = false;
	
	/**
	 * the field name for database global search
	 */
	private String fieldForDBGlobalSearch = null;

	public boolean isSupportDBGlobalSearch() {
		return supportDBGlobalSearch;
	}

	public void setSupportDBGlobalSearch(boolean supportDBGlobalSearch) {
		this.supportDBGlobalSearch = supportDBGlobalSearch;
	}

	public String getFieldForDBGlobalSearch() {
		return fieldForDBGlobalSearch;
	}

	public void setFieldForDBGlobalSearch(String fieldForDBGlobalSearch) {
		this.fieldForDBGlobalSearch = fieldForDBGlobalSearch;
	}

	public EntityLocaltion getEntityLocation() {
		return entityLocation;
	}

	public void setEntityLocation(EntityLocaltion entityLocation) {
		this.entityLocation = entityLocation;
	}

	public String getDefaultSortField() {
		return defaultSortField;
	}

	public void setDefaultSortField(String defaultSortField) {
		this.defaultSortField = defaultSortField;
	}

	public SearchSetting.SortType getDefaultSortType() {
		return defaultSortType;
	}

	public void setDefaultSortType(SearchSetting.SortType defaultSortType) {
		this.defaultSortType = defaultSortType;
	}

	public String getEntityType() {
		return entityType;
	}

	/**
	 * Blank or null input is ignored, so the previous value stays; the idField and indexSetName
	 * setters behave the same way.
	 */
	public void setEntityType(String entityType) {
		if(StringUtils.isNotBlank(entityType)) {
			this.entityType = entityType;
		}
	}
	
	/**
	 * @return the shortName
	 */
	public String getShortName() {
		return shortName;
	}

	/**
	 * @param shortName the shortName to set
	 */
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getIndexGeneratorBeanName() {
		return indexGeneratorBeanName;
	}

	public void setIndexGeneratorBeanName(String indexGeneratorBeanName) {
		this.indexGeneratorBeanName = indexGeneratorBeanName;
	}

	public String getIdField() {
		return idField;
	}

	public void setIdField(String idField) {
		if(StringUtils.isNotBlank(idField)) {
			this.idField = idField;
		}
		
	}
	

	public List<RecordLevelDataFilterType> getSecurityFilters() {
		return securityFilters;
	}

	/**
	 * Splits on commas without trimming and adds to the current list, so repeated calls
	 * accumulate. Enum.valueOf throws IllegalArgumentException for an unknown name, and a name
	 * with a leading space after a comma counts as unknown.
	 */
	public void setSecurityFiltersAsString(String securityFiltersString) {
		if(StringUtils.isNotBlank(securityFiltersString)){
			String[] typeNames= securityFiltersString.split(",");
			for(String typeName:typeNames){
				this.securityFilters.add(  Enum.valueOf(RecordLevelDataFilterType.class, typeName));
			}
		}
	}
	
	public void setSecurityFilters(List<RecordLevelDataFilterType> securityFilters) {
		this.securityFilters=securityFilters;
	}


	public List<SearchFieldInfo> getFields() {
		return fields;
	}
	
	public List<String> getFieldNames(){
		List<String> list = new ArrayList<String>();
		for(SearchFieldInfo field : fields){
			list.add(field.getName());
		}
		
		return list;
	}
	
	/**
	 * Configured names come first, followed by every key of the reserved-field map.
	 */
	public List<String> getFieldNamesPlusReservedFieldNames(){
		List<String> list = new ArrayList<String>();
		for(SearchFieldInfo field : fields){
			list.add(field.getName());
		}
		list.addAll(SearchFieldInfo.RESERVED_FIELD_CONF.keySet());
		return list;
	}
	
	public boolean containsField(String fieldName) {	
		// Both checks use the lowercased name, so the name map only matches keys stored in
		// lowercase.
		if(SearchFieldInfo.isReservedField(fieldName.toLowerCase()) || fieldsIndexByName.containsKey(fieldName.toLowerCase()))
			return true;
		else 
			return false;	
	}
	
	/**
	 * Unlike the dynamic-name lookups below, an unknown name is an error: Spring's Assert.notNull
	 * throws IllegalArgumentException.
	 */
	public SearchFieldInfo getFieldByName(String fieldName){
		fieldName = fieldName.toLowerCase();
		if(SearchFieldInfo.isReservedField(fieldName)){
			return SearchFieldInfo.RESERVED_FIELD_CONF.get(fieldName);
		}
		
		SearchFieldInfo field = fieldsIndexByName.get(fieldName);
		Assert.notNull(field, "Field:" + fieldName + " not found under entity type:" + this.getEntityType());
		return field;
	}
	
	/**
	 * Static form that lets a reserved field be resolved without an entity definition; a null
	 * entityInfo only fails once the name is not reserved.
	 */
	public static SearchFieldInfo getFieldByName(SearchEntityInfo entityInfo, String fieldName){
		fieldName = fieldName.toLowerCase();
		if(SearchFieldInfo.isReservedField(fieldName)){
			return SearchFieldInfo.RESERVED_FIELD_CONF.get(fieldName);
		}
		
		Assert.notNull(entityInfo, "entityInfo can't be null when fieldName("+ fieldName+") is not reserved field!");
		
		SearchFieldInfo field = entityInfo.fieldsIndexByName.get(fieldName);
		Assert.notNull(field, "Field:" + fieldName + " not found under entity type:" + entityInfo.getEntityType());
		return field;
	}
	
	
	/**
	 * Returns null for an unknown dynamic name rather than throwing.
	 */
	public SearchFieldInfo getFieldByDynamicName(String fieldName){
		fieldName = fieldName.toLowerCase();
		if(SearchFieldInfo.isReservedField(fieldName)){
			return SearchFieldInfo.RESERVED_FIELD_CONF.get(fieldName);
		}
		return fieldsIndexByDynamicFieldName.get(fieldName);
	}
	
	public SearchFieldInfo getFieldByDynamicNameForExactMatch(String fieldName){
		fieldName = fieldName.toLowerCase();
		if(SearchFieldInfo.isReservedField(fieldName)){
			return SearchFieldInfo.RESERVED_FIELD_CONF.get(fieldName);
		}
		return fieldsIndexByDynamicFieldNameForExactMatch.get(fieldName);
	}
	
	
	/**
	 * The lookup maps are not rebuilt here, so postProcess must run again after the list is
	 * replaced.
	 */
	public void setFields(List<SearchFieldInfo> fields) {
		
		this.fields = fields;
	}

	public String getIndexSetName() {
		return indexSetName;
	}

	public void setIndexSetName(String indexName) {
		if(StringUtils.isNotBlank(indexName)) {
			this.indexSetName = indexName;
		}
	}	
	
	/**
	 * Keys are the names exactly as each SearchFieldInfo returns them, while the lookups lowercase
	 * their input.
	 */
	protected void postProcess(){
		fieldsIndexByName=new HashMap<String,SearchFieldInfo> (fields.size());
		fieldsIndexByDynamicFieldName = new HashMap<String,SearchFieldInfo>(fields.size());
		fieldsIndexByDynamicFieldNameForExactMatch = new HashMap<String,SearchFieldInfo>(fields.size());
		
		for(SearchFieldInfo field:fields){
			fieldsIndexByName.put(field.getName(), field);
			fieldsIndexByDynamicFieldName.put(field.getDynamicFieldName(), field);
			fieldsIndexByDynamicFieldNameForExactMatch.put(field.getDynamicFieldNameForExactMatch(), field);
		}
		
		// Checked after indexing so that every field is present; an id field that is not among the
		// field names makes Assert.isTrue throw IllegalArgumentException.
		Assert.isTrue(fieldsIndexByName.containsKey(idField),"Id Field:" + idField + " not defined!");
	}

	
	/**
	 * Compares with equals, so unlike the field lookups this match is case-sensitive; it stops at
	 * the first filter whose field name matches.
	 */
	public boolean isSecurityFieldUsed(String fieldName) {
		boolean result = false;
		for(RecordLevelDataFilterType filterType:getSecurityFilters()){
			if(RecordLevelDataFilterType.getFieldNameForSecurityFilter(filterType).equals(fieldName)){
				result=true;
				break;
			}
		}
		return result;
	}


    
	
}
