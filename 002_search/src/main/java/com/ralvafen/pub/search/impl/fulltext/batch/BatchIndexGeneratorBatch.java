/*
 * Batch job that works through the open batch index requests. It fetches the IndexBatchHelper bean
 * from the application context and runs doBatchIndex with one thread and pages of 100 entities.
 * main does the same work outside the scheduler once initCurThread has set up the thread.
 */
package com.ralvafen.pub.search.impl.fulltext.batch;

import com.ralvafen.foundation.common.context.AppUserContext;
import com.ralvafen.pub.batch.job.BaseUnpieceableJob;

/**
 * 批量生成索引
 * <p>
 * 该批用于批量创建全文引擎的索引数据，会自动处理没有完成的索引请求。<br/>
 * <p/>
 */
public class BatchIndexGeneratorBatch extends BaseUnpieceableJob {
	private final static int BATCH_SIZE = 100;

	@Override
	public int mainProcess() throws Exception {
		doBatchIndex(1);
		return 107;
	}

	private void doBatchIndex(int threadCoun){
		IndexBatchHelper indexBatchHelper = (IndexBatchHelper)AppUserContext.getApplicationContext().getBean(IndexBatchHelper.SPRING_BEAN_NAME);
		indexBatchHelper.doBatchIndex(threadCoun, BATCH_SIZE);
	}
	
	//用于单独调试的代码
	public static void main(String[] args)  throws Exception {
		AbstractStandaloneApplication.initCurThread();
		BatchIndexGeneratorBatch batch = new BatchIndexGeneratorBatch();	
		batch.doBatchIndex(1);
	}
}
