/*
 * Models a folder that groups web flows and can nest inside a parent folder, forming a tree
 * through parentFlowFolder and a raw childFlowFolders list. It only stores and returns values; no
 * method keeps the parent link and the child list in step, so each side is set on its own. The
 * minimal constructor sets the id, name, description, creation time and flows, and leaves the
 * update time and parent null.
 */
package com.ralvafen.pub.uic.webflow.model;

import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

public class WfFlowFolder implements java.io.Serializable {
	private static final long serialVersionUID = 3512379610132269711L;

	/**
	 * Sets every field except childFlowFolders, which no constructor assigns; it stays null until
	 * setChildFlowFolders is called.
	 */
	public WfFlowFolder(Long flowFolderId, String flowFolderName,
			String description, java.util.Date createdTm,
			java.util.Date updatedTm, WfFlowFolder parentFlowFolder,
			List flows) {
		this.flowFolderId = flowFolderId;
		this.flowFolderName = flowFolderName;
		this.description = description;
		this.createdTm = createdTm;
		this.updatedTm = updatedTm;
		this.parentFlowFolder = parentFlowFolder;
		this.flows = flows;

	}

	/** default constructor */
	public WfFlowFolder() {
	}

	/** minimal constructor */
	public WfFlowFolder(Long flowFolderId, String flowFolderName,
			String description, java.util.Date createdTm,List flows) {
		this.flowFolderId = flowFolderId;
		this.flowFolderName = flowFolderName;
		this.description = description;
		this.createdTm = createdTm;
		this.flows=flows;

	}

	private Long flowFolderId;

	private String flowFolderName;

	private String description;

	private java.util.Date createdTm;

	private java.util.Date updatedTm;

	private WfFlowFolder parentFlowFolder;

	private java.util.List childFlowFolders;

	/**
	 * Raw list of the flows in this folder. WfFlow points back through its folder field, but
	 * nothing here updates that back-reference.
	 */
	private java.util.List flows;

	// Property accessors
	public java.util.Date getCreatedTm() {
		return this.createdTm;
	}

	public void setCreatedTm(java.util.Date createdTm) {
		this.createdTm = createdTm;
	}

	public java.util.Date getUpdatedTm() {
		return this.updatedTm;
	}

	public void setUpdatedTm(java.util.Date updatedTm) {
		this.updatedTm = updatedTm;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Long getFlowFolderId() {
		return this.flowFolderId;
	}

	public void setFlowFolderId(Long flowFolderId) {
		this.flowFolderId = flowFolderId;
	}

	public String getFlowFolderName() {
		return this.flowFolderName;
	}

	public void setFlowFolderName(String flowFolderName) {
		this.flowFolderName = flowFolderName;
	}

	public WfFlowFolder getParentFlowFolder() {
		return this.parentFlowFolder;
	}

	public java.util.List getChildFlowFolders() {
		return this.childFlowFolders;
	}

	public void setChildFlowFolders(java.util.List childFlowFolders) {
		this.childFlowFolders = childFlowFolders;
	}

	public void setParentFlowFolder(WfFlowFolder parentFlowFolder) {
		this.parentFlowFolder = parentFlowFolder;
	}

	public java.util.List getFlows() {
		return this.flows;
	}

	public void setFlows(java.util.List flows) {
		this.flows = flows;
	}
	


	/**
	 * Prints only the folder's own scalar fields, not the parent, children or flows, so printing
	 * one folder does not walk the tree.
	 */
	public String toString() {
		return new ToStringBuilder(this)
				.append("flowFolderId", getFlowFolderId()).append(
						"flowFolderName", getFlowFolderName()).append(
						"description", getDescription()).append("createdTm",
						getCreatedTm()).append("updatedTm", getUpdatedTm())
				.toString();
	}
}
