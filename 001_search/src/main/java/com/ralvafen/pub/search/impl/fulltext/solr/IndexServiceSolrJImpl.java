/*
 * Turns generic index documents into SolrJ documents and writes them to, or deletes them from, the
 * Solr server that SolrServerFactory returns. Indexing enters through doIndexEntities, which
 * converts every IndexDoc with convertIndexDocs and convertIndexDoc, then sends the batch through
 * addDocsToSolrServer. Every delete method builds a Lucene query string and passes it to
 * clearIndexData, which deletes and commits. Field names and value rules come from the injected
 * single-table configuration, looked up by entity type.
 */
package com.ralvafen.pub.search.impl.fulltext.solr;

import com.ralvafen.pub.search.api.SearchSetting;
import com.ralvafen.pub.search.api.fulltext.index.IndexDoc;
import com.ralvafen.pub.search.api.fulltext.index.IndexServiceAPI;
import com.ralvafen.pub.search.conf.SearchEntityInfo;
import com.ralvafen.pub.search.conf.SearchFieldInfo;
import com.ralvafen.pub.search.conf.SingleTableSearchConfigurationAPI;
import com.ralvafen.pub.search.impl.fulltext.index.AbstractIndexServiceImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.solr.client.solrj.SolrServer;
import org.apache.solr.client.solrj.impl.HttpSolrServer;
import org.apache.solr.common.SolrInputDocument;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

public class IndexServiceSolrJImpl extends AbstractIndexServiceImpl implements
		IndexServiceAPI {

	/**
	 * Supplies the per-entity field configuration used for both conversion and single-entity
	 * deletion; it is only set through injection by the named resource.
	 */
	@Resource(name = "pub.search.SingleTableSearchConfigurationAPI")
	private SingleTableSearchConfigurationAPI configurationAPI = null;

	private static Logger logger = LoggerFactory
			.getLogger(IndexServiceSolrJImpl.class);

	public IndexServiceSolrJImpl() {
		super();
	}

	@Override
	public void deleteAllIndexData() {
		// The query *:* matches every document, so this empties the whole index, not only one
		// entity type.
		clearIndexData("*:*");
	}

	@Override
	public void deleteIndexDataForSingleEntityType(String entitytype) {
		// For entitytype X the query is entity_type:X, which removes every document of that type.
		clearIndexData(new StringBuilder("entity_type:").append(entitytype)
				.toString());
	}

	/**
	 * Deletes and then commits while waiting for flush and a new searcher, so the deletion is
	 * visible to searches once this returns. Any failure is logged and rethrown unchecked.
	 */
	private void clearIndexData(String query) {
		try {
			SolrServer server = SolrServerFactory.getSolrServer();
			server.deleteByQuery(query);
			server.commit(true, true);
		} catch (Exception e) {
			logger.error("Error when clear index data.", e);
			throw new RuntimeException(e);
		}
	}

	private List<SolrInputDocument> convertIndexDocs(
			List<IndexDoc> indexDocs) {
		List<SolrInputDocument> solrDocs = new ArrayList<SolrInputDocument>();
		for (IndexDoc indexDoc : indexDocs) {
			SolrInputDocument solrInputDocument = convertIndexDoc(indexDoc);
			solrDocs.add(solrInputDocument);
		}
		return solrDocs;
	}

	/**
	 * Each field is written under its dynamic field name, which comes from the entity's
	 * configuration. A field name with no configuration entry is not checked here.
	 */
	@SuppressWarnings("unchecked")
	private SolrInputDocument convertIndexDoc(IndexDoc indexDoc) {
		SearchEntityInfo entityConf = configurationAPI
				.getSearchEntityInfo(indexDoc.getEntityType());

		SolrInputDocument solrInputDocument = new SolrInputDocument();
		for (String fieldName : indexDoc.getFieldNames()) {
			SearchFieldInfo fieldConf = SearchEntityInfo.getFieldByName(
					entityConf, fieldName);
			Collection<Object> fieldValues = indexDoc.getFieldValues(fieldName);

			// A single-valued field may carry null or one value. Two or more values make Assert
			// throw IllegalArgumentException, and the whole batch then fails.
			if (!fieldConf.isMultiValued()) {
				Assert.isTrue(
						fieldValues == null || fieldValues.size() <= 1,
						new StringBuilder("Single valued field(")
								.append(fieldName)
								.append(
										") doesn't allow multiple field value:")
								.append(fieldValues).toString());
			}

			String dynamicFieldName = fieldConf.getDynamicFieldName();
			solrInputDocument.addField(dynamicFieldName, fieldValues);
			// For a multi-valued field the values are sorted on a copy, so the stored order stays
			// as given. The smallest value goes to the ASC sort field and the largest to the DESC
			// sort field. For example, values 5, 2, 9 give ASC 2 and DESC 9. The values must be
			// mutually Comparable, or the sort throws.
			if (fieldConf.isMultiValued()
					&& CollectionUtils.isNotEmpty(fieldValues)) {
				List list = new ArrayList();
				list.addAll(fieldValues);
				Collections.sort(list);
				solrInputDocument.addField(fieldConf
						.getDynamicFieldNameForSort(SearchSetting.SortType.ASC), list.get(0));
				solrInputDocument.addField(fieldConf
						.getDynamicFieldNameForSort(SearchSetting.SortType.DESC), list
						.get(list.size() - 1));
			}
		}
		return solrInputDocument;
	}

	/**
	 * Base-class hook that receives the batch to index. When the flag is set, the Solr socket
	 * timeout is raised for this batch.
	 */
	@Override
	protected void doIndexEntities(List<IndexDoc> docs,
			boolean useLongReposneTimeout) {
		List<SolrInputDocument> solrDocs = convertIndexDocs(docs);
		addDocsToSolrServer(solrDocs, useLongReposneTimeout);
	}

	private void addDocsToSolrServer(List<SolrInputDocument> docs,
			boolean useLongReposneTimeout) {
		try {
			SolrServer server = SolrServerFactory.getSolrServer();
			// An empty batch returns before any timeout change, add or commit.
			if (docs.size() == 0) {
				return;
			}
			// 5 * 60 * 1000 ms is five minutes. The timeout only changes on HTTP-based servers.
			if (useLongReposneTimeout && server instanceof HttpSolrServer) {
				((HttpSolrServer) server).setSoTimeout(5 * 60 * 1000);
			}
			server.add(docs);
			// When the server does not auto-commit, a soft commit is issued without waiting for
			// flush or a searcher.
			if (!SolrConfiguration.isSolrUseServerAutoCommit()) {
				server.commit(false, false, true);
			}
			// Sets the socket timeout to 10 seconds after a successful add, whether or not the
			// long timeout was applied.
			if (server instanceof HttpSolrServer) {
				((HttpSolrServer) server).setSoTimeout(10000);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void deleteIndexDataForSingleEntity(String entityType, long entityId) {
		SearchEntityInfo entityConf = configurationAPI
				.getSearchEntityInfo(entityType);
		// For type X, LONG id field "x_id" and entityId 7, the query is entity_type:X AND x_id__l:7.
		String query = new StringBuilder("entity_type:").append(entityType)
				.append(" AND ").append(entityConf.getFieldByName(entityConf.getIdField()).getDynamicFieldName()).append(":")
				.append(entityId).toString();
		clearIndexData(query);
	}

}
