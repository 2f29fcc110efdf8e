/*
 * Serves as the IndexDocGenerator for the tests over one database table, configured through its
 * setters, which must all be set before use. Batch ids come in pages ordered by id. Related entity
 * keys come from relatedSql with the current id as its only parameter. A document is built from
 * the row's columns, with numbers and dates turned into plain Java types.
 */
package com.ralvafen.pub.search.it;

import com.ralvafen.pub.search.api.fulltext.index.IndexDoc;
import com.ralvafen.pub.search.api.fulltext.index.IndexEntityKey;
import com.ralvafen.pub.search.api.fulltext.index.IndexDocGenerator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/** Test generator: one document per table row, each column a field; related ids from an optional query. */
public class TableIndexDocGenerator implements IndexDocGenerator {
	private JdbcTemplate jdbc;
	private String table;
	private String idColumn;
	private String relatedEntityType;
	private String relatedSql;

	public void setDataSource(DataSource dataSource) {
		jdbc = new JdbcTemplate(dataSource);
	}

	public void setTable(String table) {
		this.table = table;
	}

	public void setIdColumn(String idColumn) {
		this.idColumn = idColumn;
	}

	public void setRelatedEntityType(String relatedEntityType) {
		this.relatedEntityType = relatedEntityType;
	}

	public void setRelatedSql(String relatedSql) {
		this.relatedSql = relatedSql;
	}

	@Override
	public List<Long> getEntityIdListForBatchIndex(long startId, Date modifiedSince, int nextBatchSize) {
		// Keyset paging: ids strictly greater than startId, ascending, at most nextBatchSize of
		// them, so the last id of one page is the next page's startId. With startId 2 and a batch
		// size of 2, ids 3 and 4 come back. modifiedSince is not used.
		return jdbc.queryForList("select " + idColumn + " from " + table + " where " + idColumn + " > ? order by "
				+ idColumn + " fetch first ? rows only", Long.class, startId, nextBatchSize);
	}

	@Override
	public List<IndexEntityKey> getRelatedEntityToIndex(Long currentEntityId) {
		if (relatedSql == null) {
			// null, rather than an empty list, when no relatedSql is configured. An empty list
			// means the query found nothing.
			return null;
		}
		List<IndexEntityKey> keys = new ArrayList<IndexEntityKey>();
		for (Long id : jdbc.queryForList(relatedSql, Long.class, currentEntityId)) {
			keys.add(new IndexEntityKey(relatedEntityType, id));
		}
		return keys;
	}

	@Override
	public IndexDoc generateIndexDocument(Long entityId) {
		// Every column of the row becomes a field under its column name.
		List<Map<String, Object>> rows = jdbc.queryForList("select * from " + table + " where " + idColumn + " = ?", entityId);
		if (rows.isEmpty()) {
			return null; // no such row (deleted): no document
		}
		IndexDoc doc = new IndexDoc();
		for (Map.Entry<String, Object> column : rows.get(0).entrySet()) {
			Object value = column.getValue();
			if (value instanceof BigDecimal) {
				BigDecimal number = (BigDecimal) value;
				// A whole number becomes a long, and a number with a fraction becomes a double:
				// 1000 (scale 0) gives 1000L, and 450.75 (scale 2) gives 450.75.
				value = number.scale() <= 0 ? (Object) number.longValue() : (Object) number.doubleValue();
			} else if (value instanceof Date) {
				// Subclasses such as java.sql.Timestamp become a plain Date with the same
				// milliseconds.
				value = new Date(((Date) value).getTime());
			}
			doc.setField(column.getKey(), value);
		}
		return doc;
	}

	@Override
	public List<IndexDoc> generateIndexDocument(List<Long> entityIds) {
		List<IndexDoc> docs = new ArrayList<IndexDoc>();
		for (Long id : entityIds) {
			docs.add(generateIndexDocument(id));
		}
		return docs;
	}
}
