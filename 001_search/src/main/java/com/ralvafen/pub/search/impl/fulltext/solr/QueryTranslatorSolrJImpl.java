/*
 * Translates search conditions into Lucene/Solr query strings for the entity configuration.
 * toQueryString combines the translated main condition with per-entity-type filters ORed together,
 * and falls back to *:* when both are blank. Conditions are walked recursively, and each equal, in
 * or between expression is rendered by field type. Non-exact string values pass through
 * execQueryAnalyzer, which imitates Solr's query-time tokenizing. Each token is then escaped and
 * gets a trailing * when it is long enough. The split and remove patterns live in static fields
 * shared by all instances. They are filled once under a lock by initSolrServerConfig, and the
 * pattern getters call it before use.
 */
package com.ralvafen.pub.search.impl.fulltext.solr;

import com.ralvafen.pub.search.api.criteria.BetweenExpression;
import com.ralvafen.pub.search.api.criteria.BoolExpression;
import com.ralvafen.pub.search.api.criteria.EqualExpression;
import com.ralvafen.pub.search.api.criteria.InExpression;
import com.ralvafen.pub.search.conf.SearchEngineConfiguration;
import com.ralvafen.pub.search.conf.SearchEntityInfo;
import com.ralvafen.pub.search.conf.SearchFieldDataType;
import com.ralvafen.pub.search.conf.SearchFieldInfo;
import com.ralvafen.pub.search.conf.SingleTableSearchConfigurationAPI;
import com.ralvafen.pub.search.impl.ComplexSearchCondition;
import com.ralvafen.pub.search.impl.Junction;
import com.ralvafen.pub.search.impl.fulltext.FullTextQueryTranslator;
import com.ralvafen.pub.search.impl.utils.CharsetUtils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.apache.solr.common.util.DateUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

public class QueryTranslatorSolrJImpl implements FullTextQueryTranslator {

	@Resource(name = "pub.search.SingleTableSearchConfigurationAPI")
	private SingleTableSearchConfigurationAPI configurationAPI = null;
	/**
	 * Defaults to 3. The global setting from SearchEngineConfiguration is used only after the
	 * setter sets this to null.
	 */
	private Integer minFuzzyMatchLength = 3;

	private static final Logger logger = LoggerFactory
			.getLogger(QueryTranslatorSolrJImpl.class);

	/**
	 * Matching uses exact, case-sensitive equality, so only these uppercase spellings count as
	 * keywords.
	 */
	private static String[] luceneKeywords = { "AND", "OR", "TO", "NOT" };

	private static String WORD_SPLIT_CHAR_PATTERN = null;

	private static char[] SPECIAL_CHAR_TO_ESCAPE = "?+-&|!(){}[]^\"~:\\*"
			.toCharArray();

	/**
	 * Token separators as a regex alternation: whitespace, comma, semicolon, quote, ?, :, !,
	 * backslash, slash, and full-width and other Unicode punctuation given by code point.
	 */
	private static String DEFAULT_WORD_SPLIT_CHAR_PATTERN = new StringBuilder(
			"\\s|,|;|\"|\\?|\\:|\\!|\\\\|\\/|\\u3000|\\uFF0C|\\uFF1B|\\u201D|\\u201C|\\uFF1F|\\uFF1A|\\uFF01|\\uFF3C|\\u2215|\\u3001|\\u3002")
			.toString();

	private static String SPECIAL_CHAR_TO_REMOVE_PATTERN = null;

	/**
	 * Removes apostrophes and hyphens inside a token, so o'neil becomes oneil.
	 */
	private static String DEFAULT_SPECIAL_CHAR_TO_REMOVE_PATTERN = new StringBuilder(
			"'|-").toString();

	/**
	 * Static, so the first instance to read a pattern fixes the patterns for every instance.
	 */
	private static boolean hasGetConfigFromSolrServer = false;

	public QueryTranslatorSolrJImpl() {
		super();
	}

	public void setConfigurationAPI(
			SingleTableSearchConfigurationAPI configurationAPI) {
		this.configurationAPI = configurationAPI;
	}

	public Integer getMinFuzzyMatchLength() {
		return minFuzzyMatchLength;
	}

	private int getFinalMinFuzzyMatchLength() {
		if (minFuzzyMatchLength != null) {
			return minFuzzyMatchLength;
		}
		return SearchEngineConfiguration.getMinFuzzyMatchLength();
	}

	public void setMinFuzzyMatchLength(Integer minFuzzyMatchLength) {
		this.minFuzzyMatchLength = minFuzzyMatchLength;
	}

	/**
	 * With main condition a:b and one filter type X, the result is a:b AND  ( (entity_type:... )).
	 * There is a double space, because the filter string starts with " (". If both parts are
	 * blank, the result is *:*, which matches everything.
	 */
	@Override
	public String toQueryString(ComplexSearchCondition condition,
			SearchEntityInfo entityConf,
			Map<String, ComplexSearchCondition> additionalFilter) {
		String query = "";
		String query1 = translateCondition(condition, entityConf);
		String query2 = translateAdditionalFilterCondition(additionalFilter);

		if (StringUtils.isNotBlank(query1)) {
			query = query1;
		}
		if (StringUtils.isNotBlank(query2)) {
			if (query.length() > 0) {
				query = new StringBuilder(query).append(" ")
						.append(translateJunction(Junction.AND)).toString();
			}
			query = new StringBuilder(query).append(" (").append(query2).append(
					")").toString();
		}
		if (StringUtils.isBlank(query)) {
			query = "*:*";
		}

		return query;
	}

	/**
	 * A sub-expression that yields null or blank, such as a value that empties under the analyzer,
	 * is dropped. The junction appears only between non-blank parts, so no dangling AND or OR
	 * remains. A nested condition is bracketed so that its own junction binds first. An unknown
	 * expression class throws.
	 */
	private String translateCondition(ComplexSearchCondition condition,
			SearchEntityInfo entityConf) {
		StringBuffer sb = new StringBuffer();
		List<BoolExpression> expressions = condition.getExpressions();
		for (int i = 0; i < expressions.size(); i++) {
			BoolExpression exp = expressions.get(i);
			String subQuery;
			if (exp instanceof EqualExpression) {
				subQuery = translateEqualExpression((EqualExpression) exp,
						entityConf);
			} else if (exp instanceof InExpression) {
				subQuery = translateInExpression((InExpression) exp, entityConf);
			} else if (exp instanceof BetweenExpression) {
				subQuery = translateBetweenExpression(
						(BetweenExpression) exp, entityConf);
			} else if (exp instanceof ComplexSearchCondition) {
				subQuery = translateCondition((ComplexSearchCondition) exp,
						entityConf);
				if (StringUtils.isNotBlank(subQuery)) {
					subQuery = new StringBuilder("(").append(subQuery).append(
							")").toString();
				}
			} else {
				throw new RuntimeException(new StringBuilder(
						"expression type not supported:").append(
						exp.getClass()).toString());
			}

			if (sb.length() > 0 && StringUtils.isNotBlank(subQuery)) {
				sb.append(new StringBuilder(" ").append(
						translateJunction(condition.getJunctionOperator()))
						.append(" ").toString());
			}
			if (StringUtils.isNotBlank(subQuery)) {
				sb.append(subQuery.trim());
			}
		}
		String query = sb.toString();

		return query;
	}

	/**
	 * Returns null only when every value is null or empties under the analyzer. Otherwise each
	 * value, including blank ones, is rendered as an exact phrase, giving for example <exact
	 * field>:("a" OR "b").
	 */
	private String translateInExpression(InExpression express,
			SearchEntityInfo entityConf) {
		if (isEmptyStringAtferQueryAnalyzerArray(express.getValues())) {
			return null;
		}
		SearchFieldInfo field = SearchEntityInfo.getFieldByName(entityConf,
				express.getFieldName());
		StringBuffer sb = new StringBuffer();

		String dynamicFieldName = field.getDynamicFieldNameForExactMatch();
		sb.append(new StringBuilder(dynamicFieldName).append(":(").toString());
		for (int i = 0; i < express.getValues().length; i++) {
			if (i > 0) {
				sb.append(" OR ");
			}
			sb.append(convertValueForSolr(express.getValues()[i], true, field));
		}
		sb.append(")");

		return sb.toString();
	}

	/**
	 * Returns null for a null value or a string with no tokens, such as " ,; ", so
	 * translateCondition drops the clause.
	 */
	private String translateEqualExpression(EqualExpression express,
			SearchEntityInfo entityConf) {
		SearchFieldInfo field = SearchEntityInfo.getFieldByName(entityConf,
				express.getFieldName());
		if (isEmptyStringAtferQueryAnalyzer(express.getValue())) {
			return null;
		}
		String sValue = convertValueForSolr(express.getValue(), express
				.isExactMatch(), field);
		String dynamicFieldName;
		// A field tied to a code table always uses the exact-match field name, even for a
		// non-exact expression. This matches convertStringValueForSolr, which quotes such values.
		if (express.isExactMatch()
				|| StringUtils.isNotBlank(field.getCodeTableName())) {
			dynamicFieldName = field.getDynamicFieldNameForExactMatch();
		} else {
			dynamicFieldName = field.getDynamicFieldName();
		}
		return new StringBuilder(dynamicFieldName).append(":").append(sValue)
				.toString();
	}

	/**
	 * A missing bound becomes *, which leaves that side open. One flag governs both ends: [a TO b]
	 * includes them and {a TO b} excludes them. Bounds are rendered as exact values but matched
	 * against the normal dynamic field name.
	 */
	private String translateBetweenExpression(BetweenExpression express,
			SearchEntityInfo entityConf) {
		SearchFieldInfo field = SearchEntityInfo.getFieldByName(entityConf,
				express.getFieldName());
		String sLowerBound;
		if (express.getLowerBound() != null) {
			sLowerBound = convertValueForSolr(express.getLowerBound(), true,
					field);
		} else {
			sLowerBound = "*";
		}

		String sUpperBound;
		if (express.getUpperBound() != null) {
			sUpperBound = convertValueForSolr(express.getUpperBound(), true,
					field);
		} else {
			sUpperBound = "*";
		}

		String dynamicFieldName = field.getDynamicFieldName();
		if (express.isIncludeBound()) {
			return new StringBuilder(dynamicFieldName).append(":[").append(
					sLowerBound).append(" TO ").append(sUpperBound).append("]")
					.toString();
		} else {
			return new StringBuilder(dynamicFieldName).append(":{").append(
					sLowerBound).append(" TO ").append(sUpperBound).append("}")
					.toString();
		}
	}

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

	/**
	 * The value is cast to the type the field's configuration declares, so a value of the wrong
	 * Java class raises ClassCastException. A null value fails the Assert.
	 */
	private String convertValueForSolr(Object obj, boolean exactMatch,
			SearchFieldInfo field) {
		Assert.notNull(obj, "field value can't be null!");

		SearchFieldDataType type = field.getType();
		if (type == SearchFieldDataType.STRING) {
			return convertStringValueForSolr((String) obj, exactMatch, field);
		} else if (type == SearchFieldDataType.DOUBLE
				|| type == SearchFieldDataType.INT
				|| type == SearchFieldDataType.LONG) {
			return convertNumberValueForSolr((Number) obj, field);
		} else if (type == SearchFieldDataType.DATE
				|| type == SearchFieldDataType.DATETIME) {
			return convertDateValueForSolr((Date) obj);
		} else {
			throw new RuntimeException(new StringBuilder(
					"invalid data type:").append(type).toString());
		}
	}

	/**
	 * Non-string values are never empty here. A string is empty only when the analyzer leaves no
	 * tokens.
	 */
	private boolean isEmptyStringAtferQueryAnalyzer(Object value) {
		if (value == null) {
			return true;
		}
		if (value instanceof String) {
			List<String> list = execQueryAnalyzer((String) value);
			if (list.size() == 0) {
				return true;
			}
			return false;
		} else {
			return false;
		}
	}

	/**
	 * A null array, an empty array, or an array of only empty values counts as empty.
	 */
	private boolean isEmptyStringAtferQueryAnalyzerArray(Object[] values) {
		if (values == null) {
			return true;
		}
		for (Object value : values) {
			if (!isEmptyStringAtferQueryAnalyzer(value)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 模拟Solr查询的Query Analyzer。多步骤处理后返回唯一的分词。
	 */
	private List<String> execQueryAnalyzer(String str) {
		// Lowercasing and delimiter removal run before deduplication, so "Foo foo" and "o'neil
		// oneil" each collapse to a single token.
		List<String> list = execSplitWordsTokenizer(str);
		list = execToLowerCaseFilter(list);
		list = execRemoveRemainWordDelimiterFilter(list);
		list = execRemoveDuplicatesWordFilter(list);
		return list;
	}

	/**
	 * 模拟Solr的WhitespaceTokenizerFactory和
	 * StandardTokenizerFactory的功能，按特定的分词符分词
	 */

	private List<String> execSplitWordsTokenizer(String str) {
		List<String> list = new ArrayList<String>();
		if (str != null) {
			// Consecutive separators yield empty tokens, so "a,,b" gives a, "", b. The blank check
			// in execRemoveRemainWordDelimiterFilter drops the empty ones.
			String[] tokens = str.split(getWordSplitCharPattern());
			if (tokens != null) {
				for (String token : tokens) {
					list.add(token);
				}
				return list;
			}
		}
		return list;
	}

	/**
	 * 模拟Solr的LowerCaseFilterFactory的功能
	 */
	private List<String> execToLowerCaseFilter(List<String> list) {
		List<String> lowerCased = new ArrayList<String>();
		for (String str : list) {
			lowerCased.add(str.toLowerCase());
		}
		return lowerCased;
	}

	/**
	 * 模拟Solr的WordDelimiterFilterFactory的功能，去除特殊字符
	 */
	private List<String> execRemoveRemainWordDelimiterFilter(List<String> list) {
		List<String> fileterList = new ArrayList<String>();
		for (String str : list) {
			// A token made only of removable characters, such as "-", becomes blank here and is
			// discarded.
			str = str.replaceAll(getSpecialCharToRemoveEscape(), "");
			if (StringUtils.isNotBlank(str)) {
				fileterList.add(str);
			}
		}
		return fileterList;
	}

	/**
	 * 模拟Solr的RemoveDuplicatesTokenFilterFactory的功能
	 */
	private List<String> execRemoveDuplicatesWordFilter(List<String> list) {
		List<String> fileterList = new ArrayList<String>();
		for (String str : list) {
			if (!fileterList.contains(str))
				fileterList.add(str);
		}
		return fileterList;
	}

	/**
	 * A keyword is escaped as a whole with one leading backslash. Otherwise every character from
	 * SPECIAL_CHAR_TO_ESCAPE gets its own backslash, so a+b becomes a\+b.
	 */
	private String escapeLuceneKeywordAndSpecialChar(String str) {
		if (isLuceneKeyword(str)) {
			return new StringBuilder("\\").append(str).toString();
		}

		StringBuffer sb = new StringBuffer();
		char[] charArray = str.toCharArray();
		for (int i = 0; i < charArray.length; i++) {
			boolean isSpecialChar = false;

			for (int j = 0; j < SPECIAL_CHAR_TO_ESCAPE.length; j++) {
				if (charArray[i] == SPECIAL_CHAR_TO_ESCAPE[j]) {
					isSpecialChar = true;
					break;
				}
			}

			if (isSpecialChar) {
				sb.append('\\');
			}
			sb.append(charArray[i]);
		}
		return sb.toString();
	}

	private boolean isLuceneKeyword(String str) {
		for (String keyword : luceneKeywords) {
			if (keyword.equals(str)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * An exact-match or code-table value becomes one quoted phrase. Any other value is analyzed,
	 * and its tokens are escaped and joined with AND. For example, with the default minimum 3,
	 * "Hello World" gives (hello* AND world*), while "to" gives to with no wildcard.
	 */
	private String convertStringValueForSolr(String str, boolean exactMatch,
			SearchFieldInfo field) {
		if (exactMatch || StringUtils.isNotBlank(field.getCodeTableName())) {
			// Escape backslashes and quotes so the value stays inside the phrase
			String phrase = str.replace("\\", "\\\\").replace("\"", "\\\"");
			return new StringBuilder("\"").append(phrase).append("\"").toString();
		}
		List<String> listToken = execQueryAnalyzer(str);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < listToken.size(); i++) {
			String token = listToken.get(i);
			token = escapeLuceneKeywordAndSpecialChar(token);
			if (i > 0) {
				sb.append(" AND ");
			}
			if (token.equals("")) {
				logger.warn("empty token");
			}
			sb.append(token);
			// Length of the token in single-byte characters
			int tokenLength = token.length();
			for (char ch : token.toCharArray()) {
				if (CharsetUtils.isCJKChar(ch)) { // a CJK char counts as three
													// single-byte characters
					tokenLength += 2;
				}
			}
			if (tokenLength >= getFinalMinFuzzyMatchLength()) {
				sb.append("*");
			}
		}

		// A value that analyzes to no tokens raises IllegalArgumentException. Equal expressions
		// filter such values out first, but between bounds do not.
		Assert.isTrue(listToken.size() > 0, new StringBuilder(
				"invalid field value:").append(str).toString());
		// A single token needs no parentheses, because no AND has to be grouped.
		if (listToken.size() == 1) {
			return sb.toString();
		}
		return new StringBuilder("(").append(sb.toString()).append(")")
				.toString();
	}

	/**
	 * Solr's DateUtil writes the date in its query format. The quotes keep characters such as ':'
	 * from being read as query syntax.
	 */
	private String convertDateValueForSolr(Date date) {
		StringBuffer sb = new StringBuffer();
		sb.append("\"");
		try {
			DateUtil.formatDate(date, null, sb);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		sb.append("\"");
		return sb.toString();
	}

	/**
	 * The pattern has no grouping and up to nine fraction digits, so 1.5 gives 1.5 and 3.0 gives
	 * 3.
	 */
	private String convertNumberValueForSolr(Number number,
			SearchFieldInfo field) {
		DecimalFormat formatter = new DecimalFormat(
				"#######################.#########");
		String s = formatter.format(number);
		if (s.startsWith("-")) {
			// A leading minus is escaped so that Lucene reads it as part of the number rather than
			// as a prohibit operator, for example -5 becomes \-5.
			s = new StringBuilder("\\").append(s).toString();
		}
		return s;
	}

	/**
	 * Calls the initializer first, so the static pattern is set before it is read.
	 */
	private String getWordSplitCharPattern() {
		initSolrServerConfig();
		if (hasGetConfigFromSolrServer) {
			return WORD_SPLIT_CHAR_PATTERN;
		} else {
			return DEFAULT_WORD_SPLIT_CHAR_PATTERN;
		}
	}

	private String getSpecialCharToRemoveEscape() {
		initSolrServerConfig();
		if (hasGetConfigFromSolrServer) {
			return SPECIAL_CHAR_TO_REMOVE_PATTERN;
		} else {
			return DEFAULT_SPECIAL_CHAR_TO_REMOVE_PATTERN;
		}
	}

	/**
	 * Synchronized so that only one thread fills the patterns. In this code it always copies the
	 * defaults, so the default and configured patterns are the same text.
	 */
	private synchronized void initSolrServerConfig() {
		if (hasGetConfigFromSolrServer) {
			return;
		}

		WORD_SPLIT_CHAR_PATTERN = DEFAULT_WORD_SPLIT_CHAR_PATTERN;
		SPECIAL_CHAR_TO_REMOVE_PATTERN = DEFAULT_SPECIAL_CHAR_TO_REMOVE_PATTERN;

		// Print the final pattern for check
		logger.info("WORD_SPLIT_CHAR_PATTERN:{}", WORD_SPLIT_CHAR_PATTERN);
		logger.info("SPECIAL_CHAR_TO_REMOVE_PATTERN:{}",
				SPECIAL_CHAR_TO_REMOVE_PATTERN);
		hasGetConfigFromSolrServer = true;

	}

	/**
	 * Each entity type gets its own group: entity_type must equal the type, plus that type's own
	 * filter expressions. The groups are joined with OR, so a document passes if it satisfies any
	 * one type's filter.
	 */
	private String translateAdditionalFilterCondition(
			Map<String, ComplexSearchCondition> additionalFilter) {
		if (additionalFilter == null || additionalFilter.size() == 0) {
			return null;
		}
		String query = "";
		for (String entityType : additionalFilter.keySet()) {
			ComplexSearchCondition entityLevelFilterCondition = additionalFilter
					.get(entityType);
			SearchEntityInfo entityConf = this.configurationAPI
					.getSearchEntityInfo(entityType);

			ComplexSearchCondition filterCondition = ComplexSearchCondition
					.createNewInstance();
			// Added first so that, even with a null per-type condition, the group still limits
			// results to that entity type.
			filterCondition.addEQExact("entity_type", entityType);
			if (entityLevelFilterCondition != null) {
				filterCondition.addExpressionList(entityLevelFilterCondition
						.getExpressions());
			}

			String query0 = translateCondition(filterCondition, entityConf);
			if (StringUtils.isNotBlank(query0)) {
				if (query.length() > 0) {
					query = new StringBuilder(query).append(" ").append(
							translateJunction(Junction.OR)).toString();
				}
				query = new StringBuilder(query).append(" (").append(query0)
						.append(")").toString();
			}
		}

		return query;
	}

}
