/*
 * Describes one page section that lays out a set of items. It adds a title, a column count, a
 * grid-layout flag, extra CSS and a title-rendering flag to the common section settings that
 * PageSection keeps. It holds data only; the items live in the raw fieldsSectionItems set, which
 * is stored and returned by reference.
 */
package com.ralvafen.pub.uic.metadata.model;

import java.io.Serializable;
import java.util.Set;

import org.apache.commons.lang.builder.ToStringBuilder;

public class FieldsSection extends PageSection implements Serializable {

	/**
	 * Fixed serialization version; altering it breaks deserialization of instances saved under the
	 * old value.
	 */
	private static final long serialVersionUID = -5536195889671782256L;

	private String title;

	private Long columns;

	/**
	 * Raw Set, so element types are not checked at compile time; the getter returns this same set,
	 * and changes made through it change the section.
	 */
	private Set fieldsSectionItems;

	private Long ioType;

	private Boolean isGridLayout;

	private String additionalCSS;

	private Boolean renderTitleAsHtml;

	/**
	 * identityName comes first here but is passed to PageSection after page, so the two parameter
	 * orders differ and must be kept in step. renderTitleAsHtml is not a parameter and stays null
	 * until its setter is called.
	 */
	public FieldsSection(final String identityName, final Long order,
			final Long width, final Long marginLeft, final Long marginTop,
			final Long marginBottom, final String description, 
			final Page page, final String title,
			final Long columns, final Long ioType, final Boolean isGridLayout, final String additionalCSS,
			final Set fieldsSectionItems, final Boolean collapsable, final Boolean separatorEnabled) {
		super(order, width, marginLeft, marginTop, marginBottom, description,
				page, identityName, collapsable, separatorEnabled);
		this.title = title;
		this.columns = columns;
		this.ioType = ioType;
		this.isGridLayout = isGridLayout;
		this.additionalCSS = additionalCSS;
		this.fieldsSectionItems = fieldsSectionItems;
	}

	/**
	 * Leaves all own fields null, including the item set, so getFieldsSectionItems returns null
	 * until a set is supplied.
	 */
	public FieldsSection() {

	}

	public FieldsSection(final Set fieldsSectionItems) {
		this.fieldsSectionItems = fieldsSectionItems;
	}

	public String getAdditionalCSS() {
		return this.additionalCSS;
	}

	public void setAdditionalCSS(String additionalCSS) {
		this.additionalCSS = additionalCSS;
	}

	public Boolean getIsGridLayout() {
		return this.isGridLayout;
	}

	public void setIsGridLayout(Boolean isGridLayout) {
		this.isGridLayout = isGridLayout;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Long getColumns() {
		return this.columns;
	}

	public void setColumns(Long columns) {
		this.columns = columns;
	}

	public Long getIoType() {
		return this.ioType;
	}

	public void setIoType(Long ioType) {
		this.ioType = ioType;
	}

	public Set getFieldsSectionItems() {
		return fieldsSectionItems;
	}

	public void setFieldsSectionItems(Set fieldsSectionItems) {
		this.fieldsSectionItems = fieldsSectionItems;
	}
	
	public Boolean getRenderTitleAsHtml() {
		return renderTitleAsHtml;
	}

	public void setRenderTitleAsHtml(Boolean renderTitleAsHtml) {
		this.renderTitleAsHtml = renderTitleAsHtml;
	}
	/**
	 * Prints only pageSectionId, taken from PageSection, so the title and items never appear in
	 * log output.
	 */
	public String toString() {
		return new ToStringBuilder(this).append("pageSectionId",
				getPageSectionId()).toString();
	}
}
