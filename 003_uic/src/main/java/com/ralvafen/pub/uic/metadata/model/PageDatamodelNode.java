/*
 * Represents one node of a data model as a serializable bean: its id, name, description and class
 * name, a method class name with new, load, load-list, save and delete method names, creation and
 * update dates, and four Sets: pageDatamodelFields, methods, bomPackageRefBos and referenceList.
 * PageDatamodelField objects point at a node through setPageDatamodelNode while the node keeps its
 * own pageDatamodelFields Set, and no code here keeps the two in step. Accessors only store and
 * return values without checks.
 */
package com.ralvafen.pub.uic.metadata.model;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

import org.apache.commons.lang.builder.ToStringBuilder;

public class PageDatamodelNode implements Serializable {

	public Date getCreatedTime() {
		return this.createdTime;
	}

	/**
	 * Stores the Date reference as given; mutating that Date afterwards also changes this node's
	 * timestamp.
	 */
	public void setCreatedTime(Date createdTime) {
		this.createdTime = createdTime;
	}

	public Date getUpdatedTime() {
		return this.updatedTime;
	}

	public void setUpdatedTime(Date updatedTime) {
		this.updatedTime = updatedTime;
	}

	/**
	 * Fills every field except nodeId; all four Sets are kept by reference, so the caller's
	 * collections become this node's collections.
	 */
	public PageDatamodelNode(String nodeName, String description, String className, String methodClassName,
			String newMethod, String loadMethod, String loadListMethod, String saveMethod, String deleteMethod,
			Set pageDatamodelFields, Set methods, Set bomPackageRefBos, Set referenceList, Date createdTime,
			Date updatedTime) {
		this.nodeName = nodeName;
		this.description = description;
		this.className = className;
		this.methodClassName = methodClassName;
		this.newMethod = newMethod;
		this.loadMethod = loadMethod;
		this.loadListMethod = loadListMethod;
		this.saveMethod = saveMethod;
		this.deleteMethod = deleteMethod;
		this.pageDatamodelFields = pageDatamodelFields;
		this.methods = methods;
		this.bomPackageRefBos = bomPackageRefBos;
		this.referenceList = referenceList;
		this.createdTime = createdTime;
		this.updatedTime = updatedTime;
	}

	/** default constructor */
	public PageDatamodelNode() {
	}

	/**
	 * Sets only pageDatamodelFields; names, method names, the other three Sets and both dates stay
	 * null.
	 */
	public PageDatamodelNode(Set pageDatamodelFields) {
		this.pageDatamodelFields = pageDatamodelFields;
	}

	// Property accessors

	public Long getNodeId() {
		return this.nodeId;
	}

	/**
	 * nodeId is set only here, never by a constructor, and is the one value toString shows.
	 */
	public void setNodeId(Long nodeId) {
		this.nodeId = nodeId;
	}

	public String getNodeName() {
		return this.nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Set getPageDatamodelFields() {
		return this.pageDatamodelFields;
	}

	/**
	 * Replaces the whole Set; fields whose pageDatamodelNode points at this node are not updated
	 * to match.
	 */
	public void setPageDatamodelFields(Set pageDatamodelFields) {
		this.pageDatamodelFields = pageDatamodelFields;
	}

	/** persistent field */
	private Long nodeId;

	/** persistent field */
	private String nodeName;

	/** nullable persistent field */
	private String description;

	/** nullable persistent field */
	private String className;

	/** persistent field */
	private String methodClassName;

	/** persistent field */
	private String newMethod;

	/** persistent field */
	private String loadMethod;

	/** persistent field */
	private String loadListMethod;

	/** persistent field */
	private String saveMethod;

	/** persistent field */
	private String deleteMethod;

	/** persistent field */
	private Set pageDatamodelFields;

	/** persistent field */
	private Set methods;

	/** persistent field */
	private Set bomPackageRefBos;

	/** persistent field */
	private Set referenceList;

	/** persistent field */
	private Date createdTime;

	/** persistent field */
	private Date updatedTime;

	public Set getMethods() {
		return methods;
	}

	public void setMethods(Set methods) {
		this.methods = methods;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getDeleteMethod() {
		return deleteMethod;
	}

	public void setDeleteMethod(String deleteMethod) {
		this.deleteMethod = deleteMethod;
	}

	public String getLoadListMethod() {
		return loadListMethod;
	}

	public void setLoadListMethod(String loadListMethod) {
		this.loadListMethod = loadListMethod;
	}

	public String getLoadMethod() {
		return loadMethod;
	}

	public void setLoadMethod(String loadMethod) {
		this.loadMethod = loadMethod;
	}

	public String getMethodClassName() {
		return methodClassName;
	}

	public void setMethodClassName(String methodClassName) {
		this.methodClassName = methodClassName;
	}

	public String getNewMethod() {
		return newMethod;
	}

	public void setNewMethod(String newMethod) {
		this.newMethod = newMethod;
	}

	public String getSaveMethod() {
		return saveMethod;
	}

	public void setSaveMethod(String saveMethod) {
		this.saveMethod = saveMethod;
	}

	public Set getBomPackageRefBos() {
		return bomPackageRefBos;
	}

	public void setBomPackageRefBos(Set bomPackageRefBos) {
		this.bomPackageRefBos = bomPackageRefBos;
	}

	/**
	 * Returns the stored referenceList Set itself, which is null after the default or one-argument
	 * constructor.
	 */
	public Set getReferenceList() {
		return referenceList;
	}

	public void setReferenceList(Set referenceList) {
		this.referenceList = referenceList;
	}

	/**
	 * Prints only nodeId in ToStringBuilder's default style, ending in something like [nodeId=3],
	 * or [nodeId=<null>] before the id is set.
	 */
	public String toString() {
		return new ToStringBuilder(this).append("nodeId", getNodeId()).toString();
	}

}
