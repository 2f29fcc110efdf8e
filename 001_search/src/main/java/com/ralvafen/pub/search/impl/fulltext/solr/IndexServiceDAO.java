/*
 * Persistence contract for batch index requests and per-entity index history records: creating
 * requests, updating status, and reading pending or finished rows.
 */
package com.ralvafen.pub.search.impl.fulltext.solr;

import com.ralvafen.pub.search.impl.fulltext.index.TIndexBatchRequest;
import com.ralvafen.pub.search.impl.fulltext.index.TIndexHistory;

import java.util.Date;
import java.util.List;

public interface IndexServiceDAO {


    void updateBatchIndexRequestStatus(TIndexBatchRequest rec);

    void createBatchIndexRequestForSingleEntityType(String entityType, Date startRecordUpdateTime,
            String comments, boolean cancelPreviousRequests);


    List<TIndexBatchRequest> getNotCompletedBatchIndexRequest();

    /**
     * recentTopRecord caps how many finished requests are returned.
     */
    List<TIndexBatchRequest> getCompletedBatchIndexRequest(int recentTopRecord);

    List<TIndexHistory> getNotCompletedRecords(int maxRecords);

    void updateIndexHistoryStatus(TIndexHistory rec);

}
