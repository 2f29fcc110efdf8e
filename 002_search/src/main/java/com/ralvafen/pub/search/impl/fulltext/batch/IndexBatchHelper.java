/*
 * Runs the two batch indexing loops behind the batch jobs, reading work from IndexServiceDAO and
 * pushing it through IndexServiceAPI. redoFailedIndexRecord reads not-completed history records
 * page by page and returns how many it handed on. doBatchIndex pages through each open batch
 * request by entity id, saving a resume point after every page and marking the request complete at
 * the end. Neither method reads threadCount.
 */
package com.ralvafen.pub.search.impl.fulltext.batch;

import com.ralvafen.foundation.module.db.hibernate.HibernateSession3;
import com.ralvafen.pub.search.api.fulltext.index.IndexServiceAPI;
import com.ralvafen.pub.search.impl.fulltext.index.TIndexBatchRequest;
import com.ralvafen.pub.search.impl.fulltext.index.TIndexHistory;
import com.ralvafen.pub.search.impl.fulltext.solr.IndexServiceDAO;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.hibernate.FlushMode;
import org.hibernate.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IndexBatchHelper {
	public final static String SPRING_BEAN_NAME = "pub.search.IndexBatchHelper";
	
	@Resource(name="pub.search.IndexServiceAPI")
	private IndexServiceAPI indexService = null;
	
	@Resource(name="pub.search.IndexServiceDAO")
	private IndexServiceDAO indexServiceDAO;
	
	private static Logger logger = LoggerFactory.getLogger(IndexBatchHelper.class);	
	
	public int redoFailedIndexRecord(int threadCount, int batchSize){
		int totalCount = 0;
		// The loop ends only on an empty page, so it relies on redoFailedIndexRecords taking each
		// record out of the not-completed set; a count of 230 with batchSize 100 means pages of
		// 100, 100 and 30.
		while (true) {
			List<TIndexHistory> records = indexServiceDAO.getNotCompletedRecords(batchSize);
			if (records.size() == 0)
				break;
			
			indexService.redoFailedIndexRecords(records);
			totalCount += records.size();
		}
		
		return totalCount;
	}

	public void doBatchIndex(int threadCount, int batchSize) {
		List<TIndexBatchRequest> list = indexServiceDAO.getNotCompletedBatchIndexRequest();
		for (TIndexBatchRequest request : list) {
			long lastEntityId = request.getLastEntityId();
			Session session = HibernateSession3.currentSession();
			// MANUAL flush mode, together with the clear after each page, keeps the session from
			// flushing or holding the entities loaded by earlier pages.
			session.setFlushMode(FlushMode.MANUAL);

			long count = 0;
			while (true) {
				List<Long> ids = indexService.getEntityIdListForBatchIndex(request.getEntityType(), lastEntityId,
						request.getStartRecUpdTime(), batchSize);
				if (ids == null || ids.size() == 0) {
					break;
				}
				indexService.indexEntities(request.getEntityType(), ids, false, true);
				count += ids.size();
				// The last id of the page becomes the cursor for the next query and is saved on
				// the request, so a later run restarts from getLastEntityId instead of the
				// beginning.
				lastEntityId = ids.get(ids.size() - 1);
				request.setLastEntityId(lastEntityId);
				indexServiceDAO.updateBatchIndexRequestStatus(request);
				logger.info("Entity {} indexed,record count:{}", request.getEntityType(), count);
				session.clear();
			}
			request.setCompleteStatus("Y");
			request.setCompleteTime(new Date());
			indexServiceDAO.updateBatchIndexRequestStatus(request);
		}
		logger.info("Index Done");
	}
	
}
