package com.ralvafen.pub.uic.metadata.model;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Persistent link between two nodes, fromBo and toBo, carrying a relationshipType, an alias and a
 * display name.
 */
public class PageDatamodelNodeInfo implements Serializable {

	/**
	 * @param relationshipType
	 * @param aliasName
	 * @param displayName
	 * @param masterBoInPackage
	 * @param toBo
	 * @param fromBo
	 */
	public PageDatamodelNodeInfo(Long relationshipType, String aliasName, String displayName,
			Boolean masterBoInPackage, PageDatamodelNode toBo, PageDatamodelNode fromBo) {
		this.relationshipType = relationshipType;
		this.aliasName = aliasName;
		this.displayName = displayName;
		// toBo precedes fromBo in the parameter list. Both have the same type, so passing them in
		// reading order compiles but reverses the link. dataModelNodeInfoId stays null here.
		this.toBo = toBo;
		this.fromBo = fromBo;
	}

	/**
	 * Leaves every property null, including both linked nodes.
	 */
	public PageDatamodelNodeInfo() {
	}

	/**
	 * @return Returns the dataModelNodeInfoId.
	 */
	public Long getDataModelNodeInfoId() {
		return this.dataModelNodeInfoId;
	}

	/**
	 * @param dataModelNodeInfoId
	 *            The dataModelNodeInfoId to set.
	 */
	public void setDataModelNodeInfoId(Long dataModelNodeInfoId) {
		this.dataModelNodeInfoId = dataModelNodeInfoId;
	}

	/**
	 * @return Returns the relationshipType.
	 */
	public Long getRelationshipType() {
		return this.relationshipType;
	}

	/**
	 * @param relationshipType
	 *            The relationshipType to set.
	 */
	public void setRelationshipType(Long relationshipType) {
		this.relationshipType = relationshipType;
	}

	/**
	 * @return Returns the aliasName.
	 */
	public String getAliasName() {
		return this.aliasName;
	}

	/**
	 * @param aliasName
	 *            The aliasName to set.
	 */
	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}

	/**
	 * @return Returns the fromBo.
	 */
	public PageDatamodelNode getFromBo() {
		return this.fromBo;
	}

	/**
	 * @param fromBo
	 *            The fromBo to set.
	 */
	public void setFromBo(PageDatamodelNode fromBo) {
		this.fromBo = fromBo;
	}

	/**
	 * @return Returns the toBo.
	 */
	public PageDatamodelNode getToBo() {
		return this.toBo;
	}

	/**
	 * @param toBo
	 *            The toBo to set.
	 */
	public void setToBo(PageDatamodelNode toBo) {
		this.toBo = toBo;
	}

	/**
	 * @return Returns the displayName.
	 */

	public String getDisplayName() {
		return this.displayName;
	}

	/**
	 * @param displayName
	 *            The displayName to set.
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getStatus() {
		// TODO 这里需要返回一个图标
		return "(...)";
	}

	/** persistent field */
	private Long dataModelNodeInfoId;

	/** persistent field */
	private Long relationshipType;

	/** persistent field */
	private String aliasName;

	/** persistent field */
	private String displayName;

	/** persistent field */
	private PageDatamodelNode toBo;

	/** persistent field */
	private PageDatamodelNode fromBo;

	/**
	 * Prints only the id, so it never reads either linked node.
	 */
	public String toString() {
		return new ToStringBuilder(this).append("dataModelNodeInfoId", getDataModelNodeInfoId()).toString();
	}

}
