package com.ralvafen.pub.search.impl.fulltext.batch;

import static org.junit.Assert.assertEquals;

import com.ralvafen.foundation.common.context.AppUserContext;
import com.ralvafen.pub.search.api.fulltext.index.IndexServiceAPI;

import org.junit.Test;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/** The batch that redoes not-completed index-history records, in the standalone context its main runs with. */
public class FailedIndexRedoBatchTest {
	/** A record the redo does not mark would keep the batch looping: the timeout turns that into a failure. */
	@Test(timeout = 120000)
	public void mainReindexesNotCompletedRecordsAndMarksThem() throws Exception {
		ApplicationContext context = AppUserContext.getApplicationContext();
		JdbcTemplate jdbc = new JdbcTemplate(context.getBean("dataSource", javax.sql.DataSource.class));
		((IndexServiceAPI) context.getBean("pub.search.IndexServiceAPI")).deleteIndexDataForSingleEntityType("POLICY");
		jdbc.update("delete from T_INDEX_HISTORY");
		String insert = "insert into T_INDEX_HISTORY(history_id,entity_type,entity_id,complete_status,create_time)"
				+ " values(S_INDEX_HISTORY_ID.nextval,'POLICY',?,?,sysdate)";
		jdbc.update(insert, 1, "Y");
		jdbc.update(insert, 3, "N");
		jdbc.update(insert, 5, "N");
		jdbc.update(insert, 99, "N"); // no such policy: left out, but marked

		FailedIndexRedoBatch.main(new String[0]);

		assertEquals(Integer.valueOf(0), jdbc.queryForObject(
				"select count(*) from T_INDEX_HISTORY where complete_status<>'Y'", Integer.class));
		assertEquals("[P3, P5]", BatchIndexGeneratorBatchTest.policyIds().toString());
	}
}
