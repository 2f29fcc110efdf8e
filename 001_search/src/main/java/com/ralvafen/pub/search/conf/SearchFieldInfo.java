/*
 * Describes one field of a search entity and derives the index field names used to store, match
 * exactly and sort it. The constructor parses the type name into SearchFieldDataType and then
 * computes every derived name from the field name, the multi-valued flag and the reserved flag, so
 * the getters only return precomputed strings. A static table holds the built-in reserved fields,
 * whose index names are their plain names. Static helpers classify a raw name as reserved,
 * auto-valued, or wrapped in underscores.
 */
package com.ralvafen.pub.search.conf;

import com.ralvafen.pub.search.api.SearchSetting;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

public class  SearchFieldInfo implements Serializable {

    private static final long serialVersionUID = 1l;

    public final static String FIELD__ID = "id";


    //column acts as content of a column
    public final static String FIELD__ALL_TEXT = "text";

    //column records search entity type
    public final static String FIELD__ENTITY_TYPE = "entity_type";

    //column records index time
    public final static String FIELD__INDEX_TIME = "index_time";

    public final static String FIELD__OWNED_AGENT_ID = "owned_agent_id";

    public final static String FIELD__OWNED_CUSTOMER_ID = "owned_customer_id";

    public final static String FIELD__OWNED_AGREEMENT_ID = "owned_agreement_id";

    public final static String FIELD__OWNED_ORG_ID = "owned_org_id";
    
    public final static String FIELD__OWNED_CREATOR_USER_ID = "owned_creator_user_id";

    public final static long FIELD__VALUE_NO_SECURITY_CONTROL = -1l;

    /**
     * Names that isReservedField(String) reports as reserved, in addition to any name that starts
     * and ends with an underscore.
     */
    private final static String[] RESERVED_FIELD_NAMES = new String[] {
        FIELD__ID
        , FIELD__ENTITY_TYPE
        , FIELD__INDEX_TIME
        , FIELD__OWNED_AGENT_ID
        , FIELD__OWNED_CUSTOMER_ID
        , FIELD__OWNED_AGREEMENT_ID
        , FIELD__OWNED_ORG_ID
        , FIELD__ALL_TEXT
        ,FIELD__OWNED_CREATOR_USER_ID
    };

    /**
     * Subset of the reserved names accepted by isAutoValuedField(String); the owned_* fields are
     * reserved but are not in this list.
     */
    private final static String[] AUTO_VALUED_FIELD_NAMES = new String[] {
        FIELD__ID, FIELD__ENTITY_TYPE, FIELD__INDEX_TIME, FIELD__ALL_TEXT,
    };

    /**
     * Built-in configuration for every name in RESERVED_FIELD_NAMES, keyed by that name and filled
     * once by the static block below.
     */
    public static Map<String, SearchFieldInfo> RESERVED_FIELD_CONF = null;

    static {
        RESERVED_FIELD_CONF = new HashMap<String, SearchFieldInfo>();
        // Each reserved entry passes reservedField true, so processDynamicFieldName keeps the
        // plain name: "id" stays "id" rather than becoming "id__s".
        SearchFieldInfo field = new SearchFieldInfo(FIELD__ID, "STRING", null, false, true);
        RESERVED_FIELD_CONF.put(FIELD__ID, field);
    	
        field = new SearchFieldInfo(FIELD__ALL_TEXT, "STRING", null, false, true);
        RESERVED_FIELD_CONF.put(FIELD__ALL_TEXT, field);
        
        // Only entity_type carries a code table name; the other entries pass null, which leaves
        // codeTableName null.
        field = new SearchFieldInfo(FIELD__ENTITY_TYPE, "STRING", "T_SEARCH_ENTITY", false, true);
        RESERVED_FIELD_CONF.put(FIELD__ENTITY_TYPE, field);

        field = new SearchFieldInfo(FIELD__INDEX_TIME, "DATE", null, false, true);
        RESERVED_FIELD_CONF.put(FIELD__INDEX_TIME, field);

        // The owned_* fields are multi-valued LONG, so besides keeping their plain dynamic name
        // they also get sort names, e.g. "owned_agent_id__ml_min" and "owned_agent_id__ml_max".
        field = new SearchFieldInfo(FIELD__OWNED_AGENT_ID, "LONG", null, true, true);
        RESERVED_FIELD_CONF.put(FIELD__OWNED_AGENT_ID, field);

        field = new SearchFieldInfo(FIELD__OWNED_CUSTOMER_ID, "LONG", null, true, true);
        RESERVED_FIELD_CONF.put(FIELD__OWNED_CUSTOMER_ID, field);

        field = new SearchFieldInfo(FIELD__OWNED_AGREEMENT_ID, "LONG", null, true, true);
        RESERVED_FIELD_CONF.put(FIELD__OWNED_AGREEMENT_ID, field);

        field = new SearchFieldInfo(FIELD__OWNED_ORG_ID, "LONG", null, true, true);
        RESERVED_FIELD_CONF.put(FIELD__OWNED_ORG_ID, field);

        field = new SearchFieldInfo(FIELD__OWNED_CREATOR_USER_ID, "LONG", null, true, true);
        RESERVED_FIELD_CONF.put(FIELD__OWNED_CREATOR_USER_ID, field);
    }

    private String name = null;

    private SearchFieldDataType type = null;

    /**
     * Index field name computed once in processDynamicFieldName: the plain name for reserved
     * fields, otherwise the name plus a type suffix such as "__l" or "__ms".
     */
    private String dynamicFieldName;

    /**
     * Stays null unless the constructor receives a non-blank value.
     */
    private String codeTableName = null;

    private boolean multiValued = false;

    /**
     * Suffix appended by getNameConcatTo, e.g. "amount" becomes "amount_to".
     */
    public static final String TO_POSTFIX = "_to";

    /**
     * Suffix appended by getNameConcatFrom, e.g. "amount" becomes "amount_from".
     */
    public static final String FROM_POSTFIX = "_from";

    //if name is a reserved field, then the flag is true, otherwise false
    private boolean reservedField = false;

    /**
     * only make meaning for multi-value field, it represents the field name used to sort
     * asc
     */
    private String dynamicFieldNameForMultiValueSortAsc = null;

    /**
     * only make meaning for multi-value field, it represents the field name used to sort
     * desc
     */
    private String dynamicFieldNameForMultiValueSortDesc = null;

    /**
     * typeName is upper-cased before the enum lookup, so "long" and "LONG" both give LONG; a null
     * typeName throws NullPointerException and an unknown one throws IllegalArgumentException from
     * Enum.valueOf.
     */
    public SearchFieldInfo(String name, String typeName, String codeTableName,
            boolean multiValued, boolean reservedField) {
        super();
        this.name = name;
        this.type = Enum.valueOf(SearchFieldDataType.class, typeName.toUpperCase());

        // Blank input such as "" or "  " is treated like null and leaves codeTableName null.
        if (StringUtils.isNotBlank(codeTableName)) {
            this.codeTableName = codeTableName;
        }

        this.multiValued = multiValued;
        this.reservedField = reservedField;

        // The derived names depend on name, type, multiValued and reservedField, so this call must
        // come after all four are assigned.
        postProcess();
    }

    /**
     * if name is a reserved field, then the flag is true, otherwise false
     * @return Returns the reservedField.
     */
    public boolean isReservedField() {
        return reservedField;
    }

    public String getDynamicFieldName() {
        return dynamicFieldName;
    }

    /**
     * the field name used for exact match search
     */
    public String getDynamicFieldNameForExactMatch() {
        // Reserved fields match on their plain name and non-string fields reuse the dynamic name.
        // String fields use a separate suffix: a single-valued "title" gives "title__s0" and a
        // multi-valued one gives "title__ms0", not "title__s" or "title__ms".
        if (this.isReservedField()) {
            return this.getName();
        } else {
            if (type != SearchFieldDataType.STRING) {
                return this.getDynamicFieldName();
            } else {
                if (multiValued) {
                    return name + "__ms0";
                } else {
                    return name + "__s0";
                }
            }
        }
    }

    /**
     * Multi-valued fields sort on the precomputed min name for ASC and on the max name for any
     * other sortType, including null. For example, a multi-valued INT "score" sorts ascending on
     * "score__mi_min" and descending on "score__mi_max". Single-valued fields sort on the
     * exact-match name.
     */
    public String getDynamicFieldNameForSort(SearchSetting.SortType sortType) {
    	if(this.isMultiValued()) {
	        if (sortType == SearchSetting.SortType.ASC) {
	            return this.dynamicFieldNameForMultiValueSortAsc;
	        } else {
	            return this.dynamicFieldNameForMultiValueSortDesc;
	        }
    	} else {
    		return this.getDynamicFieldNameForExactMatch();
    	}
    }

    public String getName() {
        return name;
    }

    public String getNameConcatFrom() {
        return getName().concat(FROM_POSTFIX);
    }

    public String getNameConcatTo() {
        return getName().concat(TO_POSTFIX);
    }

    public SearchFieldDataType getType() {
        return type;
    }

    /**
     * Called only from the constructor; it computes every derived name before the object is handed
     * out.
     */
    private void postProcess() {
        valid();
        processDynamicFieldName();
    }

    /**
     * DATE and DATETIME get the same suffix ("__dt", or "__mdt" when multi-valued), so both types
     * map to one index field name.
     */
    private void processDynamicFieldName() {
        if (this.reservedField) {
            this.dynamicFieldName = name;
        } else {
            if (multiValued) {
                switch (type) {
                    case INT: {
                        this.dynamicFieldName = name + "__mi";
                        break;
                    }
                    case LONG: {
                        this.dynamicFieldName = name + "__ml";
                        break;
                    }
                    case DATE: {
                        this.dynamicFieldName = name + "__mdt";
                        break;
                    }
                    case DATETIME: {
                        this.dynamicFieldName = name + "__mdt";
                        break;
                    }
                    case STRING: {
                        this.dynamicFieldName = name + "__ms";
                        break;
                    }
                    case DOUBLE: {
                        this.dynamicFieldName = name + "__md";
                        break;
                    }
                    // A multi-valued field whose type is none of the six listed here stops
                    // construction with a RuntimeException.
                    default: {
                        throw new RuntimeException(
                                "MultiValued field is not allowed for data type:" + type);
                    }
                }
            } else {
                switch (type) {
                    case INT: {
                        this.dynamicFieldName = name + "__i";
                        break;
                    }
                    case LONG: {
                        this.dynamicFieldName = name + "__l";
                        break;
                    }
                    case DATE: {
                        this.dynamicFieldName = name + "__dt";
                        break;
                    }
                    case DATETIME: {
                        this.dynamicFieldName = name + "__dt";
                        break;
                    }
                    case STRING: {
                        this.dynamicFieldName = name + "__s";
                        break;
                    }
                    case DOUBLE: {
                        this.dynamicFieldName = name + "__d";
                        break;
                    }
                }
            }
        }

        // This runs for reserved fields too, so a reserved multi-valued field gets sort names
        // built from its plain name.
        if (multiValued) {
            switch (type) {
                case INT: {
                    this.dynamicFieldNameForMultiValueSortAsc = name + "__mi_min";
                    this.dynamicFieldNameForMultiValueSortDesc = name + "__mi_max";
                    break;
                }
                case LONG: {
                    this.dynamicFieldNameForMultiValueSortAsc = name + "__ml_min";
                    this.dynamicFieldNameForMultiValueSortDesc = name + "__ml_max";
                    break;
                }
                case DATE: {
                    this.dynamicFieldNameForMultiValueSortAsc = name + "__mdt_min";
                    this.dynamicFieldNameForMultiValueSortDesc = name + "__mdt_max";
                    break;
                }
                case DATETIME: {
                    this.dynamicFieldNameForMultiValueSortAsc = name + "__mdt_min";
                    this.dynamicFieldNameForMultiValueSortDesc = name + "__mdt_max";
                    break;
                }
                case STRING: {
                    this.dynamicFieldNameForMultiValueSortAsc = name + "__ms_min";
                    this.dynamicFieldNameForMultiValueSortDesc = name + "__ms_max";
                    break;
                }
                case DOUBLE: {
                    this.dynamicFieldNameForMultiValueSortAsc = name + "__md_min";
                    this.dynamicFieldNameForMultiValueSortDesc = name + "__md_max";
                    break;
                }
                default: {
                    throw new RuntimeException(
                            "MultiValued field is not allowed for data type:" + type);
                }
            }
        }
    }

    public String getCodeTableName() {
        return codeTableName;
    }

    public boolean isMultiValued() {
        return multiValued;
    }

    private void valid() {

    }

    /**
     * Matching against RESERVED_FIELD_NAMES is exact and case-sensitive, so "ID" is not reserved
     * here. A null name is not in the array and then throws NullPointerException inside
     * isSolrReservedField.
     */
    public static boolean isReservedField(String name) {
        if (ArrayUtils.contains(RESERVED_FIELD_NAMES, name)
                || isSolrReservedField(name)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true for id, entity_type, index_time, text and underscore-wrapped names. It returns
     * false for the owned_* fields, although isReservedField accepts them.
     */
    public static boolean isAutoValuedField(String name) {
        if (ArrayUtils.contains(AUTO_VALUED_FIELD_NAMES, name)
                || isSolrReservedField(name)) {
            return true;
        } else {
            return false;
        }
    }

    //if the name starts and end with underline "_" , it's solr reserved field 
    public static boolean isSolrReservedField(String name) {
        // Both checks must hold: "_version_" passes and "_name" does not, while a lone "_" passes
        // because its only character is both first and last.
        if (name.startsWith("_") && name.endsWith("_")) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        // Output leaves out reservedField and the two sort names.
        return "SearchFieldConf [name=" + name + ", type=" + type + ", dynamicFieldName="
                + dynamicFieldName + ", codeTableName=" + codeTableName
                + ", multiValued=" + multiValued + "]";
    }
}
