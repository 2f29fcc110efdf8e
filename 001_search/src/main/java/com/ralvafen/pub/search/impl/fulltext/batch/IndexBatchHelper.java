/*
 * Works through the batch index requests that are not completed. For each one it fetches entity
 * ids after the stored last id in pages of batchSize and indexes each page with cascading. It
 * saves the last id after every page, so a later run starts from there. An empty or null page ends
 * the request, which is then marked completed with 'Y'.
 */
package com.ralvafen.pub.search.impl.fulltext.batch;

import com.ralvafen.pub.foundation.core.api.spring.SpringContextUtils;
import com.ralvafen.pub.search.api.fulltext.index.IndexServiceAPI;
import com.ralvafen.pub.search.impl.fulltext.index.TIndexBatchRequest;
import com.ralvafen.pub.search.impl.fulltext.solr.IndexServiceDAO;

import java.util.List;

import javax.annotation.Resource;

import org.hibernate.FlushMode;
import org.hibernate.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IndexBatchHelper {
	public static final String SPRING_BEAN_NAME = "pub.search.IndexBatchHelper";

	@Resource(name = "pub.search.IndexServiceAPI")
	private IndexServiceAPI indexService = null;

	@Resource(name = "pub.search.IndexServiceDAO")
	private IndexServiceDAO indexServiceDAO = null;
	private static Logger logger = LoggerFactory.getLogger(IndexBatchHelper.class);

	public void doBatchIndex(int threadCount, int batchSize) {
		List<TIndexBatchRequest> list = indexServiceDAO.getNotCompletedBatchIndexRequest();
		for (TIndexBatchRequest request : list) {
			long lastEntityId = request.getLastEntityId();
			Session session = SpringContextUtils.getSession();
			// Manual flush, together with clearing the session after each page, keeps a long run
			// from piling loaded entities into one session.
			session.setFlushMode(FlushMode.MANUAL);

			long count = 0L;
			while (true) {
				List<Long> ids = indexService.getEntityIdListForBatchIndex(request.getEntityType(), lastEntityId, request.getStartRecUpdTime(), batchSize);
				if ((ids == null) || (ids.size() == 0)) {
					break;
				}

				indexService.indexEntities(request.getEntityType(), ids, true);
				count += ids.size();
				// The page's last id becomes the starting point for the next fetch and is stored
				// on the request before the status update.
				lastEntityId = ids.get(ids.size() - 1).longValue();
				request.setLastEntityId(lastEntityId);
				indexServiceDAO.updateBatchIndexRequestStatus(request);

				logger.info("Entity {} indexed,record count:{}", request.getEntityType(), Long.valueOf(count));

				// Drops the entities loaded for this page so that memory does not grow with the
				// number of pages.
				session.clear();
			}

			request.setCompleteStatus("Y");
			indexServiceDAO.updateBatchIndexRequestStatus(request);
		}

		logger.info("Index Done");
	}
}
