/*
 * Base index service that builds index documents from entities through per-entity-type generator
 * beans looked up in the Spring context. It fills in engine fields and hands the documents to a
 * subclass through doIndexEntities. Every indexEntities overload ends in
 * indexEntities(List<IndexDoc>, boolean), which validates and post-processes each document before
 * the subclass writes any. Cascade mode first widens the key set with related keys reported by
 * each generator. The class also reruns failed history records and creates batch index requests,
 * optionally deleting existing index data first.
 */
package com.ralvafen.pub.search.impl.fulltext.index;

import com.ralvafen.pub.search.api.fulltext.index.IndexDoc;
import com.ralvafen.pub.search.api.fulltext.index.IndexDocGenerator;
import com.ralvafen.pub.search.api.fulltext.index.IndexEntityKey;
import com.ralvafen.pub.search.api.fulltext.index.IndexServiceAPI;
import com.ralvafen.pub.search.conf.SearchEngineConfiguration;
import com.ralvafen.pub.search.conf.SearchEntityInfo;
import com.ralvafen.pub.search.conf.SearchFieldDataType;
import com.ralvafen.pub.search.conf.SearchFieldInfo;
import com.ralvafen.pub.search.conf.SingleTableSearchConfigurationAPI;
import com.ralvafen.pub.search.impl.fulltext.solr.IndexServiceDAO;
import com.ralvafen.pub.search.impl.security.RecordLevelDataFilterType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.util.Assert;

public abstract class AbstractIndexServiceImpl implements IndexServiceAPI,
		ApplicationContextAware {
	protected ApplicationContext applicationContext = null;

	@Resource(name = "pub.search.IndexServiceDAO")
	private IndexServiceDAO indexServiceDAO = null;

	public void setApplicationContext(ApplicationContext context)
			throws BeansException {
		this.applicationContext = context;
	}

	public IndexServiceDAO getIndexServiceDAO() {
		return this.indexServiceDAO;
	}

	public void setIndexServiceDAO(IndexServiceDAO indexServiceDAO) {
		this.indexServiceDAO = indexServiceDAO;
	}

	@Resource(name = "pub.search.SingleTableSearchConfigurationAPI")
	protected SingleTableSearchConfigurationAPI configurationAPI = null;

	/**
	 * Collects the given keys plus the related keys each key's generator reports, one level deep:
	 * related keys' own relations are not followed. The HashSet drops duplicates by IndexEntityKey
	 * equality, so documents come out in set order, not input order.
	 */
	private List<IndexDoc> generateIndexDocumentCascade(
			Collection<IndexEntityKey> entityKeys) {
		List<IndexDoc> docs = new ArrayList<IndexDoc>();
		Set<IndexEntityKey> allEntityKeys = new HashSet<IndexEntityKey>();
		allEntityKeys.addAll(entityKeys);

		for (IndexEntityKey entityKey : entityKeys) {
			SearchEntityInfo entityConf = this.configurationAPI
					.getSearchEntityInfo(entityKey.getEntityType());
			IndexDocGenerator indexer = (IndexDocGenerator) this.applicationContext
					.getBean(entityConf.getIndexGeneratorBeanName());
			List<IndexEntityKey> relatedEntityKeys = indexer
					.getRelatedEntityToIndex(entityKey.getId());
			if (relatedEntityKeys != null) {
				allEntityKeys.addAll(relatedEntityKeys);
			}
		}

		for (IndexEntityKey entityKey : allEntityKeys) {
			SearchEntityInfo entityConf = this.configurationAPI
					.getSearchEntityInfo(entityKey.getEntityType());
			IndexDocGenerator indexer = (IndexDocGenerator) this.applicationContext
					.getBean(entityConf.getIndexGeneratorBeanName());

			IndexDoc doc = indexer.generateIndexDocument(entityKey.getId());
			// A generator gives null for an entity it no longer finds: nothing to index.
			if (doc == null)
				continue;
			doc.setEntityType(entityKey.getEntityType());
			docs.add(doc);
		}

		return docs;
	}

	@Override
	public void indexEntityCascade(String entityType, Long entityid) {
		Collection<IndexEntityKey> entityKeys = new ArrayList<IndexEntityKey>();
		IndexEntityKey key = new IndexEntityKey(entityType, entityid);
		entityKeys.add(key);

		List<IndexDoc> docs = generateIndexDocumentCascade(entityKeys);
		indexEntities(docs, false);
	}

	/**
	 * Each document is post-processed before any is sent, so a document failing validation throws
	 * and keeps the whole list from reaching doIndexEntities.
	 */
	public void indexEntities(List<IndexDoc> docs,
			boolean useLongReposneTimeout) {
		for (IndexDoc doc : docs) {
			SearchEntityInfo entityConf = this.configurationAPI
					.getSearchEntityInfo(doc.getEntityType());
			postProcessIndexDoc(doc, entityConf);
		}

		doIndexEntities(docs, useLongReposneTimeout);
	}

	protected abstract void doIndexEntities(List<IndexDoc> docs,
			boolean useLongReposneTimeout);

	@Override
	public void indexEntities(String entityType, List<Long> ids) {
		indexEntities(entityType, ids, false);
	}

	@Override
	public void indexEntities(String entityType, List<Long> ids,
			boolean cascade) {
		indexEntities(entityType, ids, cascade, false);
	}

	@Override
	public void indexEntities(String entityType, List<Long> ids,
			boolean cascade, boolean useLongReposneTimeout) {
		// Cascade takes entity types from each key, so related documents may belong to other
		// entity types than the one passed in.
		if (cascade) {
			Collection<IndexEntityKey> entityKeys = new ArrayList<IndexEntityKey>();
			for (Long id : ids) {
				entityKeys.add(new IndexEntityKey(entityType, id));
			}
			indexEntities(generateIndexDocumentCascade(entityKeys),
					useLongReposneTimeout);
			return;
		}
		SearchEntityInfo entityConf = this.configurationAPI
				.getSearchEntityInfo(entityType);
		IndexDocGenerator indexer = (IndexDocGenerator) this.applicationContext
				.getBean(entityConf.getIndexGeneratorBeanName());
		// The generator is asked once for all ids. Its result is copied into a new list so that
		// null entries can be removed.
		List<IndexDoc> docs = new ArrayList<IndexDoc>(indexer.generateIndexDocument(ids));
		// null documents (entities the generator no longer finds) are left out
		docs.removeAll(Collections.singleton(null));
		for (IndexDoc doc : docs) {
			doc.setEntityType(entityType);
		}
		indexEntities(docs, useLongReposneTimeout);
	}

	/**
	 * Indexes each record's entity again and marks the record completed ('Y'). A failure stops
	 * the call and leaves that record and the ones after it not completed.
	 */
	@Override
	public void redoFailedIndexRecords(List<TIndexHistory> records) {
		for (TIndexHistory record : records) {
			List<Long> ids = new ArrayList<Long>();
			ids.add(record.getEntityId());
			// Each record is indexed alone, without cascade and with the long response timeout.
			indexEntities(record.getEntityType(), ids, false, true);
			record.setCompleteStatus("Y");
			getIndexServiceDAO().updateIndexHistoryStatus(record);
		}
	}

	/**
	 * Delegates to the entity type's generator, which decides the order of the ids and which
	 * records the start time selects.
	 */
	@Override
	public List<Long> getEntityIdListForBatchIndex(String entityType,
			long lastIndexedEntityId, Date startRecordUpdateTime, int maxRecords) {
		SearchEntityInfo entityConf = this.configurationAPI
				.getSearchEntityInfo(entityType);
		IndexDocGenerator indexer = (IndexDocGenerator) this.applicationContext
				.getBean(entityConf.getIndexGeneratorBeanName());

		List<Long> ids = indexer.getEntityIdListForBatchIndex(
				lastIndexedEntityId, startRecordUpdateTime, maxRecords);

		return ids;
	}

	/**
	 * Validates first, then derives engine fields. id is the entity short name followed by the id
	 * value: short name "ord" and id 42 give "ord42". entity_type and the current time as
	 * index_time are also added.
	 */
	protected void postProcessIndexDoc(IndexDoc doc,
			SearchEntityInfo entityConf) {
		validIndexDoc(doc, entityConf);
		String entityType = entityConf.getEntityType();
		// The id field's first value must be a Number, or this cast throws.
		Number idFieldValue = (Number) doc.getFirstFieldValue(entityConf
				.getIdField());
		doc.setEntityId(idFieldValue.longValue());

		String idValue = new StringBuilder()
				.append(entityConf.getShortName()).append(idFieldValue)
				.toString();
		doc.addField("id", idValue);
		doc.addField("entity_type", entityType);

		doc.addField("index_time", new Date());

		// When configured, the catch-all text field is built by hand from the document's string
		// fields.
		if (SearchEngineConfiguration.isManualConcatAllStringField()) {
			String allText = concatAllStringField(doc, entityConf);
			doc.addField("text", allText);
		}

		// security filters not used by this entity get the placeholder value -1
		for (RecordLevelDataFilterType securityFilter : RecordLevelDataFilterType
				.values())
			if (!entityConf.getSecurityFilters().contains(securityFilter))
				doc.setField(
						RecordLevelDataFilterType
								.getFieldNameForSecurityFilter(securityFilter),
						Long.valueOf(SearchFieldInfo.FIELD__VALUE_NO_SECURITY_CONTROL));
	}

	/**
	 * Joins every non-null value of non-reserved STRING fields, each prefixed by a space, so a
	 * non-empty result starts with a space: values "red" and "big box" give " red big box".
	 */
	private String concatAllStringField(IndexDoc doc,
			SearchEntityInfo entityConf) {
		StringBuffer sb = new StringBuffer();
		for (String fieldName : doc.getFieldNames()) {
			// The names looked up here include the fields postProcessIndexDoc added just before
			// this call.
			SearchFieldInfo field = entityConf.getFieldByName(fieldName);
			if (field.isReservedField())
				continue;
			if (field.getType() != SearchFieldDataType.STRING) {
				continue;
			}
			for (Object item : doc.getFieldValues(fieldName)) {
				if (item == null) {
					continue;
				}
				// For fields with a code table, a value of four characters or fewer is dropped:
				// "ABCD" is skipped and "ABCDE" is kept.
				String value = item.toString();
				// short code table values are skipped
				if ((StringUtils.isNotBlank(field.getCodeTableName()))
						&& (value.length() <= 4)) {
					continue;
				}
				sb.append(new StringBuilder().append(" ").append(value)
						.toString());
			}
		}
		String allText = sb.toString();
		return allText;
	}

	/**
	 * Each check throws IllegalArgumentException through Spring's Assert. The field of every
	 * security filter the entity uses and the id field must be present. Every field must be
	 * defined in the entity configuration and must not be one the engine fills automatically.
	 */
	private void validIndexDoc(IndexDoc doc, SearchEntityInfo entityConf) {
		for (RecordLevelDataFilterType securityFilter : entityConf
				.getSecurityFilters()) {
			String fieldName = RecordLevelDataFilterType
					.getFieldNameForSecurityFilter(securityFilter);
			Assert.isTrue(doc.containsField(fieldName), new StringBuilder()
					.append(fieldName)
					.append(" field is required for security filter type:")
					.append(securityFilter).toString());
		}
		Assert.isTrue(
				doc.containsField(entityConf.getIdField()),
				new StringBuilder()
						.append("The value of ")
						.append(entityConf.getIdField())
						.append(" is required!")
						.toString());

		for (String fieldName : doc.getFieldNames()) {
			Assert.notNull(entityConf.getFieldByName(fieldName),
					new StringBuilder().append("Field name:").append(fieldName)
							.append(" not defined!").toString());

			Assert.isTrue(!SearchFieldInfo.isAutoValuedField(fieldName),
					new StringBuilder()
							.append("Can't set value for field:")
							.append(fieldName)
							.append(",it should be set by the engine automatically.")
							.toString());
		}
	}

	@Override
	public abstract void deleteAllIndexData();

	@Override
	public abstract void deleteIndexDataForSingleEntityType(String entityType);

	@Override
	public void createBatchIndexRequestForSingleEntity(String entityType,
			Date startRecordUpdateTime, String comments,
			boolean cancelPreviousRequests, boolean clearOldIndexDataFirst) {
		// Deletion happens only when clearOldIndexDataFirst is set and startRecordUpdateTime is
		// null; with a start time given, existing data is kept even if the flag is set.
		if ((clearOldIndexDataFirst) && (startRecordUpdateTime == null)) {
			deleteIndexDataForSingleEntityType(entityType);
		}

		getIndexServiceDAO().createBatchIndexRequestForSingleEntityType(
				entityType, startRecordUpdateTime, comments,
				cancelPreviousRequests);
	}

	@Override
	public void createBatchIndexRequestForAllEntity(Date startRecordUpdateTime,
			String comments, boolean cancelPreviousRequests,
			boolean clearOldIndexDataFirst) {
		// All index data is deleted at most once, up front, under the same rule; each per-type
		// request below then passes false so no type is cleared again.
		if ((clearOldIndexDataFirst) && (startRecordUpdateTime == null)) {
			deleteAllIndexData();
		}

		Set<String> entityTypes = this.configurationAPI
				.getAllSearchEntityTypes();
		for (String entityType : entityTypes) {
			SearchEntityInfo entityInfo = this.configurationAPI
					.getSearchEntityInfo(entityType);
			// Only entity types stored in the full-text engine get a request; all others are
			// skipped.
			if (entityInfo.getEntityLocation() == SearchEntityInfo.EntityLocaltion.FULLTEXT_ENGINE)
				createBatchIndexRequestForSingleEntity(entityType,
						startRecordUpdateTime, comments,
						cancelPreviousRequests, false);
		}
	}
}
