/*
 * Sends a Solr field-analysis request for exactly one of a field type or a field name, analyzing
 * exactly one of an index-time value or a query-time value, and returns the token texts from one
 * analysis stage. The response is walked down by the same two choices: first "field_types" or
 * "field_names", then "index" or "query". Within that, it takes the stage named by
 * analyzerClassName, or the last stage when no name is given. The Solr client is the shared
 * instance from SolrServerFactory.
 */
package com.ralvafen.pub.search.impl.fulltext.solr;

import java.util.ArrayList;
import java.util.List;

import org.apache.solr.client.solrj.SolrServer;
import org.apache.solr.client.solrj.request.FieldAnalysisRequest;
import org.apache.solr.common.util.NamedList;
import org.springframework.util.Assert;

/**
 * Utility to provide field analyzer related operation from solr.
 *
 */
public class SolrAnalyzerUtils{
	/**
	 * Get analyze result from solr server.<br>
	 *  
	 * @param fieldType
	 * @param fieldName
	 * @param indexFieldValue
	 * @param queryFieldValue
	 * @param analyzerClassName class short name.
	 * @return
	 */
	  public static List<String> getFieldAnalyzeResult(String fieldType, String fieldName, String indexFieldValue, String queryFieldValue, String analyzerClassName){
			// These four checks make each pair mutually exclusive. Exactly one of
			// fieldType/fieldName and exactly one of indexFieldValue/queryFieldValue must be
			// non-null. They sit outside the try, so they throw IllegalArgumentException
			// unwrapped.
			Assert.isTrue(fieldType != null || fieldName != null, "Must have one field been used between fieldType & fieldName.");
			Assert.isTrue(fieldType == null || fieldName == null, "Only one field can be used between fieldType & fieldName.");
			Assert.isTrue(indexFieldValue != null || queryFieldValue != null, "Must have one field been used between indexFieldValue & queryFieldValue.");
			Assert.isTrue(indexFieldValue == null || queryFieldValue == null, "Only one field can be used between indexFieldValue & queryFieldValue.");

			FieldAnalysisRequest request = new FieldAnalysisRequest();
			if(fieldType != null){
				request.addFieldType(fieldType);
			}else{
				request.addFieldName(fieldName);
			}
			// An index value goes in as the field value, which asks for index-time analysis. A
			// query value goes in as the query, which asks for query-time analysis.
			if(indexFieldValue != null){
				request.setFieldValue(indexFieldValue);
			}else{
				request.setQuery(queryFieldValue);
			}

			// On the first call anywhere, this creates the shared CloudSolrServer.
			SolrServer server = SolrServerFactory.getSolrServer();	
			try {
				NamedList<Object> response = server.request(request);
				@SuppressWarnings("unchecked")
				NamedList<Object> analysis = (NamedList<Object>)response.get("analysis");
					
				NamedList<Object> fieldResult;
				// The lookup key mirrors how the request was built, because Solr groups results
				// under field_types or field_names keyed by the requested name.
				if(fieldType != null){
					@SuppressWarnings("unchecked")
					NamedList<Object> fieldTypes = (NamedList<Object>)analysis.get("field_types");
					fieldResult = (NamedList<Object>)fieldTypes.get(fieldType);				
				}else{
					@SuppressWarnings("unchecked")
					NamedList<Object> fieldNames = (NamedList<Object>)analysis.get("field_names");
					fieldResult = (NamedList<Object>)fieldNames.get(fieldName);				
				}

				NamedList<Object> valueResult;
				if(indexFieldValue != null){
					valueResult = (NamedList<Object>)fieldResult.get("index");
				}else{
					valueResult = (NamedList<Object>)fieldResult.get("query");
				}

				// This check is inside the try, so its failure surfaces wrapped in a
				// RuntimeException.
				Assert.isTrue(valueResult.size() > 0, "Not field analyze result!");
				List<NamedList<Object>> tokenInfos;
				// A named stage must be a key in the stage list, or the call fails. With no name,
				// the last entry is used; for a tokenizer followed by two filters, that is the
				// second filter's output.
				if(analyzerClassName != null){
					tokenInfos = (List<NamedList<Object>>)valueResult.get(analyzerClassName);
					if(tokenInfos == null){
						throw new RuntimeException("Analyzer not exists:" + analyzerClassName);
					}
				}else{
					tokenInfos = (List<NamedList<Object>>)valueResult.getVal(valueResult.size()-1);
				}
				List<String> tokens = new ArrayList<String>();
				// Token order is kept as Solr returned it, and each token's text is read from its
				// "text" entry.
				for(NamedList<Object> token : tokenInfos){
					tokens.add((String)token.get("text"));
				}
				return tokens;
			}catch(Exception ex){
				throw new RuntimeException(ex);
			}
		}
}
