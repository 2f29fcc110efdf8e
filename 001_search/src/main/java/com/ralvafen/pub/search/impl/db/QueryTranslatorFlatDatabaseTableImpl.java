/*
 * Turns a tree of search conditions into the text of a SQL WHERE predicate that uses named
 * parameters. The public entry point delegates to translateCondition, which walks the condition's
 * expressions, dispatches each by type to an equal, in or between translator (or recurses for
 * nested conditions), and joins the non-blank pieces with the condition's junction. Every bound
 * value is put into the caller's sqlParams map under a name from generateParaName, so all
 * translations feeding one statement must share that map to keep names distinct. Null or blank
 * values drop their expression instead of producing a predicate.
 */
package com.ralvafen.pub.search.impl.db;

import com.ralvafen.pub.foundation.core.api.db.DBUtils;
import com.ralvafen.pub.search.api.criteria.BetweenExpression;
import com.ralvafen.pub.search.api.criteria.BoolExpression;
import com.ralvafen.pub.search.api.criteria.EqualExpression;
import com.ralvafen.pub.search.api.criteria.InExpression;
import com.ralvafen.pub.search.conf.SearchEntityInfo;
import com.ralvafen.pub.search.conf.SearchFieldDataType;
import com.ralvafen.pub.search.conf.SearchFieldInfo;
import com.ralvafen.pub.search.impl.ComplexSearchCondition;
import com.ralvafen.pub.search.impl.Junction;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

public class QueryTranslatorFlatDatabaseTableImpl implements DBQueryTranslator{
	private static Logger logger = LoggerFactory.getLogger(QueryTranslatorFlatDatabaseTableImpl.class);

	@Override
	public String toQueryString(ComplexSearchCondition condition,SearchEntityInfo entityConf, Map<String, Object> sqlParams) {
		String query = translateCondition(condition, entityConf, sqlParams);
		logger.trace("Query Translator result:{}",query);
		return query;
	}

	/**
	 * Returns the field name itself if unused, otherwise the first free name with a numeric suffix
	 * from 2 to 999; e.g. with "age" and "age2" already in the map it returns "age3", and it
	 * throws once all suffixes are taken.
	 */
	private String generateParaName(Map<String, Object> sqlParams,
			String fieldName) {
		if(!sqlParams.containsKey(fieldName)){
			return fieldName;
		}else{
			for(int i=2;i<1000;i++){
				String paraName = fieldName + i;
				if(!sqlParams.containsKey(paraName)){
					return paraName;
				}
			}
			throw new RuntimeException("Too many condition for same field name:"+fieldName);
		}
	}
	
	/**
	 * Only letters, digits and underscores are accepted, because the name is pasted directly into
	 * the SQL text rather than bound.
	 */
	private void checkValidDBFieldName(String fieldName){
		Pattern pattern = Pattern.compile("[a-zA-Z_0-9]*");
		Matcher matcher = pattern.matcher(fieldName);
		boolean matched=matcher.matches();
		Assert.isTrue(matched,"Not a valid db field name:"+fieldName);
	}

	/**
	 * A null condition yields null and an empty expression list yields "". A junction is only
	 * written between two non-blank pieces, so for OR over [a=:a, (nothing), b=:b] the result is
	 * "a=:a OR b=:b".
	 */
	private String translateCondition(ComplexSearchCondition condition,SearchEntityInfo entityConf, Map<String, Object> sqlParams) {
		if(condition == null){
			return null;
		}
		StringBuffer sb = new StringBuffer();
		List<BoolExpression> expressions = condition.getExpressions();
		for (int i = 0; i < expressions.size(); i++) {
			BoolExpression exp = expressions.get(i);
			String subQuery;
			if (exp instanceof EqualExpression) {
				subQuery = translateEqualExpression((EqualExpression) exp,entityConf,sqlParams);
			} else if (exp instanceof InExpression) {
				subQuery = translateInExpression((InExpression) exp,entityConf,sqlParams);
			} else if (exp instanceof BetweenExpression) {
				subQuery = translateBetweenExpression((BetweenExpression) exp,entityConf,sqlParams);
			} else if (exp instanceof ComplexSearchCondition) {
				subQuery = translateCondition((ComplexSearchCondition) exp,entityConf,sqlParams);
				// Nested groups are parenthesized only when they produced text, so an empty group
				// leaves no "()" behind.
				if(StringUtils.isNotBlank(subQuery)){
					subQuery = new StringBuilder("(").append(subQuery).append(")").toString();
				}
			} else {
				throw new RuntimeException("expression type not supported:" + exp.getClass());
			}
			if (sb.length()>0 && StringUtils.isNotBlank(subQuery)) {
				sb.append(new StringBuilder(" ").append(translateJunction(condition.getJunctionOperator())).append(" ").toString());
			}
			if (StringUtils.isNotBlank(subQuery)) {
				sb.append(subQuery.trim());
			}
		}
		String query = sb.toString();
		return query;
	}

	/**
	 * Each non-empty value gets its own parameter; with an empty map, values {"x", "", "y"} on
	 * field c give "c in (:c,:c2)". If every value is empty it returns null so the expression
	 * vanishes.
	 */
	private String translateInExpression(InExpression express,SearchEntityInfo entityConf, Map<String, Object> sqlParams) {
		String fieldName = express.getFieldName();
		checkValidDBFieldName(fieldName);
		boolean hasValue=false;
		StringBuffer sb = new StringBuffer();
		sb.append(fieldName + " in (");
		for(int i=0;i<express.getValues().length;i++){
			Object value = express.getValues()[i];
			if(isEmptyParaValue(value)){
				continue;
			}
			if(hasValue){
				sb.append(",");
			}
			hasValue=true;
			
			String paraName = generateParaName(sqlParams,fieldName);
			sqlParams.put(paraName, value);
			sb.append(":"+paraName);
		}
		sb.append(")");
		if(hasValue){
			return sb.toString();
		}else{
			return null;
		}
	}

	/**
	 * Only null and whitespace-only strings count as empty; any other object, including a numeric
	 * zero, is kept.
	 */
	private boolean isEmptyParaValue(Object value) {
		if(value == null){
			return true;
		}else if(value instanceof String){
			if(StringUtils.isBlank((String)value)){
				return true;
			}
		}
		return false;
	}

	/**
	 * Non-string fields bind the value as is. String fields compare upper-cased: exact matches and
	 * fields with a code table bind the value, while the other branch escapes it with
	 * DBUtils.escapeSql and writes it into a like '%...%' literal, so no parameter is stored
	 * there.
	 */
	private String translateEqualExpression(EqualExpression express,SearchEntityInfo entityConf, Map<String, Object> sqlParams) {
		String fieldName = express.getFieldName();
		checkValidDBFieldName(fieldName);
		SearchFieldInfo field = SearchEntityInfo.getFieldByName(entityConf, fieldName);
		Object value = express.getValue();
		if(isEmptyParaValue(value)){
			return null;
		}
		String paraName = generateParaName(sqlParams,fieldName);
		
		String queryString;
		if(field.getType() != SearchFieldDataType.STRING){
			queryString = fieldName + "=:" + paraName;
			sqlParams.put(paraName,value);
		}else{
			queryString = "upper("+fieldName+")";
			// The cast requires the value to be a String whenever the configured field type is
			// STRING.
			String sValue = ((String)value).toUpperCase();
			if (express.isExactMatch() || StringUtils.isNotBlank(field.getCodeTableName())){
				queryString = queryString + "=:"+paraName;
				sqlParams.put(paraName, sValue);
			}else{
				sValue = DBUtils.escapeSql(sValue);
				queryString = queryString+" like '%"+sValue+"%'";
			}
		}
		return queryString;
	}
	
	/**
	 * Each bound is optional and isIncludeBound applies to both; with both set on field d and an
	 * empty map this gives "d>=:d AND d<=:d2", and with neither it returns "", which the caller
	 * skips as blank.
	 */
	private String translateBetweenExpression(BetweenExpression express,SearchEntityInfo entityConf, Map<String, Object> sqlParams) {
		String fieldName = express.getFieldName();
		checkValidDBFieldName(fieldName);
		String queryString="";
		Object lowValue = express.getLowerBound();
		if(!isEmptyParaValue(lowValue)){
			String paraName = generateParaName(sqlParams,fieldName);
			String op;
			if(express.isIncludeBound()){
				op = ">=";
			}else{
				op=">";
			}
			queryString = fieldName + op + ":" + paraName;
			sqlParams.put(paraName,lowValue);
		}
		Object upperValue = express.getUpperBound();
		if(!isEmptyParaValue(upperValue)){
			String paraName = generateParaName(sqlParams,fieldName);
			String op;
			if(express.isIncludeBound()){
				op = "<=";
			}else{
				op="<";
			}
			if(StringUtils.isNotBlank(queryString)){
				queryString = queryString+" AND ";
			}
			queryString = queryString + fieldName + op + ":"+paraName;
			sqlParams.put(paraName, upperValue);
		}
		return queryString;
	}

	/**
	 * Any junction other than AND or OR throws.
	 */
	private String translateJunction(Junction junction) {
		switch (junction) {
		case AND:
			return "AND";
		case OR:
			return "OR";
		default:
			throw new RuntimeException("not implemented!");
		}
	}
}
