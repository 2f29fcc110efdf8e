/*
 * Carries one backend search request built by the topic search: entity types, query conditions,
 * named extra filters, a security expression, the sort and facet setting, and a fuzzy-match
 * length. Most fields start as empty objects, so callers can add to them directly, and conditions
 * are created lazily on first read. doValidate and getEntityType read entityTypes, so call them
 * only once entityTypes holds the final list.
 */
package com.ralvafen.pub.search.impl.singletable;

import com.ralvafen.pub.search.api.SearchSetting;
import com.ralvafen.pub.search.api.criteria.SimpleExpression;
import com.ralvafen.pub.search.impl.ComplexSearchCondition;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.util.Assert;

public class SingleTableSearchInput implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private SearchSetting setting = new SearchSetting();
	
	public SearchSetting getSetting() {
		return setting;
	}
	
	public void setSetting(SearchSetting setting) {
		this.setting = setting;
	}
	
	/**
	 * Null means no minimum was given; the topic search copies the topic's configured value here
	 * for database fuzzy matching.
	 */
	private Integer minFuzzyMatchLength = null;
	
	private ComplexSearchCondition conditions;
	
	public Integer getMinFuzzyMatchLength() {
		return minFuzzyMatchLength;
	}
	
	public void setMinFuzzyMatchLength(Integer minFuzzyMatchLength) {
		this.minFuzzyMatchLength = minFuzzyMatchLength;
	}
	
	/**
	 * The topic search fills this map with the topic's configured entries first, then the caller's
	 * entries, which replace any entry with an equal key.
	 */
	private Map<String, ComplexSearchCondition> additionalFilters = new HashMap<String, ComplexSearchCondition>();
	
	private SimpleExpression securityFilters;
	
	public Map<String, ComplexSearchCondition> getAdditionalFilters() {
		return additionalFilters;
	}
	
	public void setAdditionalFilters(Map<String, ComplexSearchCondition> additionalFilters) {
		this.additionalFilters = additionalFilters;
	}
	
	public SimpleExpression getSecurityFilters() {
		return securityFilters;
	}
	
	public void setSecurityFilters(SimpleExpression securityFilters) {
		this.securityFilters = securityFilters;
	}
	
	public ComplexSearchCondition getConditions() {
		// Lazily created so callers can add expressions without null checks; this also replaces a
		// value set earlier by setConditions(null).
		if (this.conditions == null) {
			this.conditions = ComplexSearchCondition.createNewInstance();
		}
		return conditions;
	}
	
	public void setConditions(ComplexSearchCondition conditions) {
		this.conditions = conditions;
	}
	
	private List<String> entityTypes = new ArrayList<String>();
	
	public List<String> getEntityTypes() {
		return entityTypes;
	}
	
	public void setEntityTypes(List<String> entityTypes) {
		this.entityTypes = entityTypes;
	}
	
	public String getEntityType() {
		// Spring's Assert throws IllegalArgumentException unless exactly one type is set, so an
		// empty or multi-entity input fails here.
		Assert.isTrue(entityTypes.size() == 1, "The method only valid when isSingleEntitySearch()");
		return entityTypes.get(0);
	}
	
	/*
	 * 校验相关属性
	 */
	public void doValidate() {
		// 多实体search,则只能进行containetype facet
		if (entityTypes.size() != 1) {
			// With several entities, or with none, facets are limited to the single field
			// entity_type; for example, the facets [entity_type, status] fail.
			List<String> facetFields = this.setting.getFacetFields();
			if (facetFields.size() > 0) {
				Assert.isTrue(
						facetFields.size() == 1 && "entity_type".equals(facetFields.get(0)),
						"When search on multiple entities,only facet on EntityType field is allowed!");
			}
		}
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("SingleTableSearchInput [");
		if (setting != null) {
			builder.append("setting=").append(setting).append(", ");
		}
		if (minFuzzyMatchLength != null) {
			builder.append("minFuzzyMatchLength=").append(minFuzzyMatchLength).append(", ");
		}
		if (conditions != null) {
			builder.append("conditions=").append(conditions).append(", ");
		}
		if (additionalFilters != null) {
			builder.append("additionalFilters=").append(additionalFilters).append(", ");
		}
		if (securityFilters != null) {
			builder.append("securityFilters=").append(securityFilters).append(", ");
		}
		if (entityTypes != null) {
			builder.append("entityTypes=").append(entityTypes);
		}
		builder.append("]");
		return builder.toString();
	}

}
