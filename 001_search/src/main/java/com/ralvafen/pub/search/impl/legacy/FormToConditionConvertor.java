/*
 * Turns an AdvancedSearchInput's condition form into a flat list of SimpleExpression conditions
 * for the selected entity. Entity and field details come from the search configuration. Equality
 * conditions are added first from plain keys, then range conditions from keys with a "_from" or
 * "_to" suffix, all into one ComplexSearchCondition. The collected expressions are then cast, and
 * a JUnit assertion fails if any is not a SimpleExpression. Null form values are skipped, and an
 * unsupported value type throws a RuntimeException.
 */
package com.ralvafen.pub.search.impl.legacy;

import com.ralvafen.pub.search.api.criteria.BoolExpression;
import com.ralvafen.pub.search.api.criteria.SimpleExpression;
import com.ralvafen.pub.search.conf.SearchEntityInfo;
import com.ralvafen.pub.search.conf.SearchFieldInfo;
import com.ralvafen.pub.search.conf.SingleTableSearchConfigurationAPI;
import com.ralvafen.pub.search.impl.ComplexSearchCondition;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import junit.framework.Assert;

import org.apache.commons.lang.time.DateUtils;

public class FormToConditionConvertor{
	private SingleTableSearchConfigurationAPI fullTextSearchConfigurationAPI = null;
	
	/**
	 * The API resolves the selected entity name to its configuration, including per-field
	 * code-table data.
	 */
	public FormToConditionConvertor(SingleTableSearchConfigurationAPI fullTextSearchConfigurationAPI){
		this.fullTextSearchConfigurationAPI =  fullTextSearchConfigurationAPI;
	}
	
	public List<SimpleExpression> prepareQueryCondition(AdvancedSearchInput searchInput) {
		ComplexSearchCondition conditions = ComplexSearchCondition.createNewInstance();
		
		Map<String, Object> form = searchInput.getConditionForm();
		
		SearchEntityInfo searchEntity = fullTextSearchConfigurationAPI.getSearchEntityInfo(searchInput.getSelectedEntityName());
		
		// Equality conditions go in before range conditions, which sets their order in the
		// returned list.
		processEQCondition(searchInput, conditions, form, searchEntity);
		
		processBetweenCondition(conditions, form, searchEntity);

		List<SimpleExpression> list = new ArrayList<SimpleExpression>();
		for(BoolExpression exp : conditions.getExpressions()){
			// A failure here throws JUnit's AssertionFailedError rather than a RuntimeException.
			Assert.assertTrue(exp instanceof SimpleExpression);
			list.add((SimpleExpression)exp);
		}
		return list;
	}

	//prepare the between conditions
	private void processBetweenCondition(ComplexSearchCondition conditions,
            Map<String, Object> form, SearchEntityInfo searchEntity) {
	    //first, get the between fields from the form objects.
	    Set<String> betweenFieldNames = new HashSet<String>();
        // This collects base names from bound keys; for example, "amount_from" and "amount_to"
        // both yield "amount", and the set keeps one copy.
        for(Map.Entry<String, Object> entry : form.entrySet()){
            String name = entry.getKey();
            Object value = entry.getValue();
            
            // A null value adds no name here. If its partner is non-null, though, the loop below
            // still reads it back as null.
            if(value == null){
                continue;
            }
            if(name.endsWith("_from")){
                String orginalName = name.substring(0, name.length() - "_from".length());
                betweenFieldNames.add(orginalName);
            }else if(name.endsWith("_to")){
                String orginalName = name.substring(0, name.length() - "_to".length());
                betweenFieldNames.add(orginalName);
            }
        }
        

        // Either bound may be null or absent. At least one is non-null, because the name was only
        // added for a non-null value.
        for(String name : betweenFieldNames){
            String fromName = name + "_from";
            String toName = name + "_to";
            Object fromValue = form.get(fromName);
            Object toValue = form.get(toName);
            
            searchEntity.getFieldByName(name);
            
            // One numeric bound decides the type, so the other bound must be null or a Number too;
            // otherwise the cast throws ClassCastException.
            if((fromValue instanceof Number) || (toValue instanceof Number)){
                //process number
                conditions.addBetween(name, (Number)fromValue, (Number)toValue, true);
            }else if((fromValue instanceof Date) || (toValue instanceof Date)){
                // Both casts need the other bound to be null or a Date.
                Date fromDate = (Date)fromValue;
                Date toDate = (Date)toValue;
                //depends on hh$mm$ss, include end date or not.
                if(!hasTimeSet(fromDate) && !hasTimeSet(toDate)){
                    //add one day to the end date and use it as an exclusive bound.
                    if(toDate != null){
                        toDate = DateUtils.addDays(toDate, 1);
                    }
                    
                    conditions.addGE(name, fromDate);
                    conditions.addLT(name,  toDate);
                }else{
                    //not append date, include the end date.
                    conditions.addBetween(name, fromDate, toDate, true);
                }
            }else{
                // The message names the runtime class of whichever bound is non-null. Boolean or
                // String bounds end up here.
                String type = null;
                if(fromValue != null){
                    type = fromValue.getClass().toString();
                }else if(toValue != null){
                    type = toValue.getClass().toString();
                }
                throw new RuntimeException("Invalid data type:" + type + " for field name:" + name);
            }
        }		
    }

    /**
     * A date has a time set when truncating it to the start of its day (default time zone) changes
     * its milliseconds. Null returns false, so a missing bound does not stop day-based handling.
     */
    private boolean hasTimeSet(Date date){
	    if(date == null){
	        return false;
	    }
	    Date newDate = DateUtils.truncate(date, Calendar.DATE);

	    if(newDate.getTime() == date.getTime()){
	        return false;
	    }else{
	        return true;
	    }
	}

    //prepare the eq conditions.
    private void processEQCondition(AdvancedSearchInput searchInput,
            ComplexSearchCondition conditions, Map<String, Object> form,
            SearchEntityInfo searchEntity) {
        for(Map.Entry<String, Object> entry : form.entrySet()){
            String name = entry.getKey();
            Object value = entry.getValue();
            
            if(value == null){
                continue;
            }
            
            // Range keys are handled later by processBetweenCondition.
            if(name.endsWith("_from") || name.endsWith("_to")){
                continue;
            }
            
            // The field info matters only for String values, where a code-table field forces exact
            // matching.
            SearchFieldInfo field = searchEntity.getFieldByName(name);
        
            if(value instanceof Number){
                conditions.addEQ(name, (Number)value);
            }else if(value instanceof Date){
                conditions.addEQ(name, (Date)value);
            }else if(value instanceof String){
                // Precedence runs code-table field first, then the exact-match flag, then a normal
                // match.
                if(field.getCodeTableName() != null){
                    conditions.addEQExact(name, (String)value);
                }else if(Boolean.TRUE.equals(searchInput.getExactMatchFields().get(name))){
                    conditions.addEQExact(name, (String)value);
                }else{
                    conditions.addEQ(name, (String)value);
                }
            }else{
                // Any other value type, such as a Boolean, is rejected here.
                throw new RuntimeException("Invalid data type:" + value.getClass().toString() + " for field name:" + name);
            }
        }
    }
}
