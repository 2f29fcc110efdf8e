package example;

import com.ralvafen.pub.search.api.fulltext.index.IndexDoc;
import com.ralvafen.pub.search.api.fulltext.index.IndexDocGenerator;
import com.ralvafen.pub.search.api.fulltext.index.IndexEntityKey;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/** Index documents of the POLICY entity, one per row of the sample table T_EXAMPLE_POLICY. */
public class PolicyIndexDocGenerator implements IndexDocGenerator {
	private JdbcTemplate jdbc;

	public void setDataSource(DataSource dataSource) {
		jdbc = new JdbcTemplate(dataSource);
	}

	/** Ids after startId, ascending; the sample table keeps no update time, so modifiedSince is not used. */
	@Override
	public List<Long> getEntityIdListForBatchIndex(long startId, Date modifiedSince, int nextBatchSize) {
		return jdbc.queryForList("select policy_id from T_EXAMPLE_POLICY where policy_id > ? order by policy_id"
				+ " fetch first ? rows only", Long.class, startId, nextBatchSize);
	}

	/** No other indexed entity depends on a policy. */
	@Override
	public List<IndexEntityKey> getRelatedEntityToIndex(Long currentEntityId) {
		return null;
	}

	/** null for a policy that is no longer in the table: the library leaves it out. */
	@Override
	public IndexDoc generateIndexDocument(Long entityId) {
		List<Map<String, Object>> rows = jdbc.queryForList("select * from T_EXAMPLE_POLICY where policy_id = ?", entityId);
		if (rows.isEmpty()) {
			return null;
		}
		Map<String, Object> row = rows.get(0);
		IndexDoc doc = new IndexDoc();
		doc.setField("policy_id", entityId);
		doc.setField("policy_no", row.get("policy_no"));
		doc.setField("holder_name", row.get("holder_name"));
		doc.setField("status", row.get("status"));
		doc.setField("premium", ((BigDecimal) row.get("premium")).doubleValue());
		doc.setField("issue_date", row.get("issue_date"));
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
