/*
 * Holds one data model's descriptive metadata as a serializable bean: its id, name and
 * description, a method class name with the names of its new, load, load-list, save and delete
 * methods, an on-the-fly flag, and three Sets for pages, bomPackageRefBos and methods. Each getter
 * returns exactly the field it names and each setter overwrites it without checks, so nothing here
 * enforces which values must be filled. The id is set by no constructor and stays null until
 * setDataModelId is called, which also decides what toString prints.
 */
package com.ralvafen.pub.uic.metadata.model;

import java.io.Serializable;
import java.util.Set;

import org.apache.commons.lang.builder.ToStringBuilder;

public class PageDatamodel implements Serializable {

	/**
	 * Fills every field except dataModelId; the three Set arguments are stored by reference, so
	 * the caller and this object share the same collections.
	 */
	public PageDatamodel(String dataModelName, String description, String methodClassName, String newMethod,
			String loadMethod, String loadListMethod, String saveMethod, String deleteMethod, Boolean onTheFly,
			Set pages, Set bomPackageRefBos, Set methods) {
		this.dataModelName = dataModelName;
		this.description = description;
		this.methodClassName = methodClassName;
		this.newMethod = newMethod;
		this.loadMethod = loadMethod;
		this.loadListMethod = loadListMethod;
		this.saveMethod = saveMethod;
		this.deleteMethod = deleteMethod;
		this.onTheFly = onTheFly;
		this.pages = pages;
		this.bomPackageRefBos = bomPackageRefBos;
		this.methods = methods;
	}

	/** default constructor */
	public PageDatamodel() {
	}

	/**
	 * Sets only the two collections; every name, method name, the methods Set and the flag stay
	 * null until a setter runs.
	 */
	public PageDatamodel(Set pages, Set bomPackageRefBos) {
		this.pages = pages;
		this.bomPackageRefBos = bomPackageRefBos;
	}

	// Property accessors

	public Long getDataModelId() {
		return this.dataModelId;
	}

	public void setDataModelId(Long dataModelId) {
		this.dataModelId = dataModelId;
	}

	public String getDataModelName() {
		return this.dataModelName;
	}

	public void setDataModelName(String dataModelName) {
		this.dataModelName = dataModelName;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Set getPages() {
		return this.pages;
	}

	public void setPages(Set pages) {
		this.pages = pages;
	}

	public Set getBomPackageRefBos() {
		return this.bomPackageRefBos;
	}

	public void setBomPackageRefBos(Set bomPackageRefBos) {
		this.bomPackageRefBos = bomPackageRefBos;
	}

	/** persistent field */
	private Long dataModelId;

	/** persistent field */
	private String dataModelName;

	/** nullable persistent field */
	private String description;

	/** nullable persistent field */
	private String methodClassName;

	/** nullable persistent field */
	private String newMethod;

	/** nullable persistent field */
	private String loadMethod;

	/** nullable persistent field */
	private String loadListMethod;

	/** nullable persistent field */
	private String saveMethod;

	/** nullable persistent field */
	private String deleteMethod;

	/** nullable persistent field */
	private Boolean onTheFly;

	/** persistent field */
	private Set pages;

	/** persistent field */
	private Set bomPackageRefBos;

	/** persistent field */
	private Set methods;

	public Set getMethods() {
		return methods;
	}

	public void setMethods(Set methods) {
		this.methods = methods;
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

	/**
	 * Returns the Boolean wrapper, which is null unless it was set; unboxing that null straight
	 * into a boolean throws NullPointerException.
	 */
	public Boolean getOnTheFly() {
		return onTheFly;
	}

	public void setOnTheFly(Boolean onTheFly) {
		this.onTheFly = onTheFly;
	}

	/**
	 * Prints only dataModelId in ToStringBuilder's default style, the class name and identity hash
	 * followed by something like [dataModelId=7]; before the id is set the value shows as <null>.
	 */
	public String toString() {
		return new ToStringBuilder(this).append("dataModelId", getDataModelId()).toString();
	}

}
