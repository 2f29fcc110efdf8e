/*
 * Batch job that reindexes index history records that are not yet completed. It delegates to
 * IndexBatchHelper, which pulls the records 100 at a time until the DAO returns none. main does
 * the same work standalone after initCurThread, and the thread count of 1 is passed through
 * without being used.
 */
package com.ralvafen.pub.search.impl.fulltext.batch;

import com.ralvafen.foundation.common.context.AppUserContext;
import com.ralvafen.pub.batch.job.BaseUnpieceableJob;

/**
 * 重做失败的索引
 * <p>
 * 该批会重做没有完成的索引记录，直到没有剩余记录为止。<br/>
 * <p/>
 */
public class FailedIndexRedoBatch extends BaseUnpieceableJob {
	private final static int BATCH_SIZE = 100;

	@Override
	public int mainProcess() throws Exception {
		redoFailedIndexRecord(1);
		return 107;
	}

	private void redoFailedIndexRecord(int threadCount){
		IndexBatchHelper indexBatchHelper = (IndexBatchHelper)AppUserContext.getApplicationContext().getBean(IndexBatchHelper.SPRING_BEAN_NAME);
		indexBatchHelper.redoFailedIndexRecord(threadCount, BATCH_SIZE);
	}
	
	//用于单独调试的代码
	public static void main(String[] args) throws Exception {
		AbstractStandaloneApplication.initCurThread();
		
		FailedIndexRedoBatch batch = new FailedIndexRedoBatch();
		batch.redoFailedIndexRecord(1);

	}

}
