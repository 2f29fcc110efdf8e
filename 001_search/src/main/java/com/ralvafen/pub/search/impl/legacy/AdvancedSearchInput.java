/*
 * Holds the input of a form-based search: the condition form mapping field names to values, the
 * fields flagged for exact matching, the selected entity name and the search setting.
 * FormToConditionConvertor reads it. Form keys ending in "_from" or "_to" become range bounds,
 * other keys become equality conditions, and a Boolean.TRUE entry in exactMatchFields asks for
 * exact matching of that string field.
 */
package com.ralvafen.pub.search.impl.legacy;

import com.ralvafen.pub.search.api.SearchSetting;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Define the advanced search info.
 * 
 */
public class AdvancedSearchInput implements SearchInputInterface, Serializable {
    /**
     * serial version UID
     */
    private static final long serialVersionUID = 1L;

    /**
     * The default instance keeps getSetting non-null unless a caller sets null.
     */
    private com.ralvafen.pub.search.api.SearchSetting setting = new com.ralvafen.pub.search.api.SearchSetting();

    @Override
    public com.ralvafen.pub.search.api.SearchSetting getSetting() {
        return setting;
    }

    @Override
    public void setSetting(com.ralvafen.pub.search.api.SearchSetting setting) {
        this.setting = setting;
    }

    /**
     * Only Boolean.TRUE counts; a false or missing entry means a normal string match.
     */
    private Map<String, Boolean> exactMatchFields = new HashMap<String, Boolean>();

    public Map<String, Boolean> getExactMatchFields() {
        return exactMatchFields;
    }

    public void setExactMatchFields(Map<String, Boolean> exactMatchFields) {
        this.exactMatchFields = exactMatchFields;
    }
   
    

    /**
     * The converter skips entries whose value is null.
     */
    private Map<String, Object> conditionForm = new HashMap<String, Object>();

    public Map<String, Object> getConditionForm() {
        return conditionForm;
    }

    public void setConditionForm(Map<String, Object> conditionForm) {
        this.conditionForm = conditionForm;
    }
    

	/**
	 * The entity name is kept in a field named selectedEntityType, and the converter uses it to
	 * look up the entity configuration.
	 */
	private String selectedEntityType;

	@Override
	public void setSelectedEntityName(String selectedEntityType) {
		this.selectedEntityType = selectedEntityType;
    }

	@Override
	public String getSelectedEntityName() {
		return selectedEntityType;
	}
	@Override
	public String toString() {
		// The selected entity name is not included in this text.
		return new StringBuilder("AdvancedSearchInput [exactMatchFields=")
				.append(exactMatchFields).append(", conditionForm=")
				.append(conditionForm).append(",setting=").append(getSetting())
				.append("]").toString();
	}
    
}
