/*
 * Carries one row of the batch request table between the database and the indexing code, with a
 * getter and setter per column and no logic of its own. The Date and String fields are null on a
 * new object until set. The long fields read 0 until set.
 */
package com.ralvafen.pub.search.impl.fulltext.index;

import java.io.Serializable;
import java.util.Date;

/**
 * A row of T_INDEX_BATCH_REQUEST: a request to (re)index one entity type in batch.
 * completeStatus is 'N' pending, 'Y' done or 'C' cancelled; lastEntityId is the batch cursor.
 */
public class TIndexBatchRequest implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Identifies the request row; callers set it from the table, since nothing here assigns it.
	 */
	private long requestId;
	private String entityType;
	private Date startRecUpdTime;
	/**
	 * Holds one of the one-letter codes from the class comment; it is null on a new object, which
	 * matches none of them.
	 */
	private String completeStatus;
	/**
	 * Reads 0 on a new object, the same start id the example passes to get the first batch of ids.
	 */
	private long lastEntityId;
	private Date createTime;
	private String comments;
	private Date completeTime;
	private Date updateTime;

	public long getRequestId() {
		return requestId;
	}

	public void setRequestId(long requestId) {
		this.requestId = requestId;
	}

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public Date getStartRecUpdTime() {
		return startRecUpdTime;
	}

	public void setStartRecUpdTime(Date startRecUpdTime) {
		this.startRecUpdTime = startRecUpdTime;
	}

	public String getCompleteStatus() {
		return completeStatus;
	}

	public void setCompleteStatus(String completeStatus) {
		this.completeStatus = completeStatus;
	}

	public long getLastEntityId() {
		return lastEntityId;
	}

	public void setLastEntityId(long lastEntityId) {
		this.lastEntityId = lastEntityId;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public Date getCompleteTime() {
		return completeTime;
	}

	public void setCompleteTime(Date completeTime) {
		this.completeTime = completeTime;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
}
