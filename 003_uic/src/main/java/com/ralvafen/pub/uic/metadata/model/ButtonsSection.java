/*
 * A PageSection that adds a Long button alignment code and a raw Set of items. ButtonsSectionItem
 * holds a matching buttonsSection back reference, and nothing here keeps the two sides in sync.
 * The layout values, page and identity name are passed up to PageSection.
 */
package com.ralvafen.pub.uic.metadata.model;

import java.io.Serializable;
import java.util.Set;

import org.apache.commons.lang.builder.ToStringBuilder;

public class ButtonsSection extends PageSection implements
		Serializable {
	private static final long serialVersionUID = -2081570467352213354L;
	private Long buttonAlign;

	private Set buttonsSectionItems;

	public ButtonsSection(String identityName, Long order, Long width,
			Long marginLeft, Long marginTop, Long marginBottom,
			String description, Page Page, Long buttonAlign,
            Set buttonsSectionItems, Boolean collapsable, Boolean separatorEnabled) {
		// The argument order differs from this constructor's own. identityName comes first here
		// but is passed eighth to PageSection, after Page.
		super(order, width, marginLeft, marginTop, marginBottom, description, Page,
				identityName, collapsable, separatorEnabled);
		this.buttonAlign = buttonAlign;
		this.buttonsSectionItems = buttonsSectionItems;
	}

	/**
	 * @return the buttonAlign
	 */
	public Long getButtonAlign() {
		return buttonAlign;
	}

	/**
	 * @param buttonAlign
	 *            the buttonAlign to set
	 */
	public void setButtonAlign(Long buttonAlign) {
		this.buttonAlign = buttonAlign;
	}

	/** default constructor */
	public ButtonsSection() {
	}

	/**
	 * Sets only the items, so the alignment and every inherited field keep their defaults.
	 */
	public ButtonsSection(Set buttonsSectionItems) {
		this.buttonsSectionItems = buttonsSectionItems;
	}

	public Set getButtonsSectionItems() {
		return this.buttonsSectionItems;
	}

	public void setButtonsSectionItems(Set buttonsSectionItems) {
		this.buttonsSectionItems = buttonsSectionItems;
	}

	public String toString() {
		return new ToStringBuilder(this).append("pageSectionId",
				getPageSectionId()).toString();
	}

}
