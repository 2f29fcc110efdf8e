/*
 * Holds the layout settings of one section on a Page as a serializable bean: display order, width,
 * left, top and bottom margins, description, an identity name and collapsable and separator flags.
 * All numeric settings are nullable Long wrappers, and no code here checks ranges or fills
 * defaults, so nulls pass through to whatever reads them.
 */
package com.ralvafen.pub.uic.metadata.model;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

public class PageSection implements Serializable {

	// Fields

	private static final long serialVersionUID = -4050532613415370143L;

	/** default constructor */
	public PageSection() {
	}

	/**
	 * Fills every field except pageSectionId; the parameter named Page obscures the Page type name
	 * inside the body, which still compiles because Java resolves Page in an expression as the
	 * variable.
	 */
	public PageSection(Long order, Long width, Long marginLeft, Long marginTop, Long marginBottom, String description,
			Page Page, String identityName, Boolean collapsable, Boolean separatorEnabled) {
		this.order = order;
		this.width = width;
		this.marginLeft = marginLeft;
		this.marginTop = marginTop;
		this.marginBottom = marginBottom;
		this.description = description;
		this.Page = Page;
		this.identityName = identityName;
		this.collapsable = collapsable;
		this.separatorEnabled = separatorEnabled;
	}

	public Boolean getSeparatorEnabled() {
		return separatorEnabled;
	}

	public void setSeparatorEnabled(Boolean separatorEnabled) {
		this.separatorEnabled = separatorEnabled;
	}

	public Long getPageSectionId() {
		return this.pageSectionId;
	}

	public void setPageSectionId(Long pageSectionId) {
		this.pageSectionId = pageSectionId;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Page getPage() {
		return this.Page;
	}

	public void setPage(Page Page) {
		this.Page = Page;
	}

	/**
	 * order is a nullable Long; nothing here keeps it unique among the sections of one Page.
	 */
	public Long getOrder() {
		return this.order;
	}

	public void setOrder(Long order) {
		this.order = order;
	}

	public Long getMarginLeft() {
		return this.marginLeft;
	}

	public void setMarginLeft(Long marginLeft) {
		this.marginLeft = marginLeft;
	}

	public Long getMarginBottom() {
		return this.marginBottom;
	}

	public void setMarginBottom(Long marginBottom) {
		this.marginBottom = marginBottom;
	}

	public Long getMarginTop() {
		return this.marginTop;
	}

	public void setMarginTop(Long marginTop) {
		this.marginTop = marginTop;
	}

	public Long getWidth() {
		return width;
	}

	public void setWidth(Long width) {
		this.width = width;
	}

	// Fields

	/** persistent field */
	private Long pageSectionId;

	/** persistent field */
	private Long order;

	/** persistent field */
	private Long width;

	/** persistent field */
	private Long marginLeft;

	/** persistent field */
	private Long marginTop;

	/** persistent field */
	private Long marginBottom;

	/** nullable persistent field */
	private String description;

	/**
	 * The field name matches its type name Page; getPage and setPage are its accessors, so
	 * bean-style lookups see a property named page.
	 */
	private Page Page;

	private String identityName;

	private Boolean collapsable;

	private Boolean separatorEnabled;

	public String getIdentityName() {
		return identityName;
	}

	public void setIdentityName(String identityName) {
		this.identityName = identityName;
	}

	public Boolean getCollapsable() {
		return collapsable;
	}

	public void setCollapsable(Boolean collapsable) {
		this.collapsable = collapsable;
	}

	/**
	 * Prints only pageSectionId, ending in something like [pageSectionId=12], or <null> before an
	 * id is set.
	 */
	public String toString() {
		return new ToStringBuilder(this).append("pageSectionId", getPageSectionId()).toString();
	}

}
