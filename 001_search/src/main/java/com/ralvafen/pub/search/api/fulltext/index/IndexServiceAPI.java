package com.ralvafen.pub.search.api.fulltext.index;

import com.ralvafen.pub.search.impl.fulltext.index.TIndexHistory;

import java.util.Date;
import java.util.List;

/**
 * 
 * <p>
 * <p>Title:IndexServiceAPI.java</p>
 * <p>Description: this is the core api to generate and update index data </p>
 */
public interface IndexServiceAPI {
	
	/**
	 * @param entityname entity1
	 * @param entityid entity1 id
	 * update both entity1 and related entities  
	 */
	void indexEntityCascade(String entityname, Long entityId);
	
	/**
	 * @param entityname
	 * @param entityIds
	 */
	void indexEntities(String entityname, List<Long> entityIds);
	
	/**
	 * @param entityname
	 * @param entityids
	 * @param cascade whether to update related entity
	 */
	void indexEntities(String entityname, List<Long> entityids, boolean cascade);
	
	/**
	 * @param entityname
	 * @param entityids
	 * @param cascade whether to update related entity
	 * @param useLongResponseTimeout whether to wait longer for the engine (batch use)
	 */
	void indexEntities(String entityname, List<Long> entityids, boolean cascade, boolean useLongResponseTimeout);
	
	/**
	 * index again the entities of not completed history records, and mark the records completed
	 * @param records
	 */
	void redoFailedIndexRecords(List<TIndexHistory> records);
	
	/**
	 * @param entityname
	 * @param startId
	 * @param modifiedSince
	 * @param nextBatchSize
	 * @return next batch size of ids
	 */
	List<Long> getEntityIdListForBatchIndex(String entityname, long startId, Date modifiedSince, int nextBatchSize);
	
	/**
	 *  clear existing index data
	 *  
	 */
	void deleteAllIndexData();
	
	/**
	 * clear existing index data for the entity
	 * 
	 * @param entityname
	 */
	void deleteIndexDataForSingleEntityType(String entityname);
	
	/**
	 * @param entityname
	 * @param entityid
	 */
	void deleteIndexDataForSingleEntity(String entityname, long entityid);
	
	/**
	 * @param entityName
	 * @param lastModifyTime
	 * @param indexSetName
	 * @param cascade
	 * @param createReqNow
	 */
	void createBatchIndexRequestForSingleEntity(String entityName, Date lastModifyTime, String indexSetName, boolean cascade, boolean createReqNow);
	
	
	/**
	 * @param lastModifyTime
	 * @param indexSetName
	 * @param cascade
	 * @param createReqNow
	 */
	void createBatchIndexRequestForAllEntity(Date lastModifyTime, String indexSetName, boolean cascade, boolean createReqNow);
	

}
