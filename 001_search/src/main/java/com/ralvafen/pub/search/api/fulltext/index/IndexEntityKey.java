/*
 * Names one entity to index by its type and id, and cannot change once built. equals and hashCode
 * both use the two parts and treat two nulls as equal, so keys work as HashSet or HashMap keys.
 */
package com.ralvafen.pub.search.api.fulltext.index;

import java.io.Serializable;

/**
 * Identifies one entity to index: its entity type and id. Equal keys name the same entity.
 */
public class IndexEntityKey implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String entityType;

	private final Long id;

	public IndexEntityKey(String entityType, Long id) {
		this.entityType = entityType;
		this.id = id;
	}

	public String getEntityType() {
		return entityType;
	}

	public Long getId() {
		return id;
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof IndexEntityKey)) {
			return false;
		}
		IndexEntityKey other = (IndexEntityKey) obj;
		return (entityType == null ? other.entityType == null : entityType.equals(other.entityType))
				&& (id == null ? other.id == null : id.equals(other.id));
	}

	/**
	 * For example, type "POLICY" with id 7 hashes to 31 times the string's hash plus 7.
	 */
	public int hashCode() {
		return 31 * (entityType == null ? 0 : entityType.hashCode()) + (id == null ? 0 : id.hashCode());
	}
}
