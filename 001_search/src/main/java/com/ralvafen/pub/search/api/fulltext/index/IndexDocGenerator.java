/*
 * Contract for turning entities into index documents, one or many ids at a time, and for listing
 * ids and related entities to index.
 */
package com.ralvafen.pub.search.api.fulltext.index;

import java.util.Date;
import java.util.List;

/**
 * generate index document from a single entity
 * 
 *
 */
public interface IndexDocGenerator {
	
	List<Long> getEntityIdListForBatchIndex(long startId,Date modifiedSince, int nextBatchSize);
	
	List<IndexEntityKey> getRelatedEntityToIndex(Long currentEntityId);
	
	IndexDoc generateIndexDocument(Long entityId);
	
	List<IndexDoc> generateIndexDocument(List<Long> entityIds);
	

}
