package com.ralvafen.pub.search.impl.fulltext.index;

import java.io.Serializable;

/**
 * A row of T_INDEX_HISTORY: one entity whose indexing is recorded. completeStatus 'N' marks a
 * record not yet (successfully) indexed, 'Y' a completed one. historyId comes from the
 * S_INDEX_HISTORY_ID sequence.
 */
public class TIndexHistory implements Serializable {
	private static final long serialVersionUID = 1L;

	private long historyId;
	private String entityType;
	private long entityId;
	private String completeStatus;

	public long getHistoryId() {
		return historyId;
	}

	public void setHistoryId(long historyId) {
		this.historyId = historyId;
	}

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public long getEntityId() {
		return entityId;
	}

	public void setEntityId(long entityId) {
		this.entityId = entityId;
	}

	public String getCompleteStatus() {
		return completeStatus;
	}

	public void setCompleteStatus(String completeStatus) {
		this.completeStatus = completeStatus;
	}
}
