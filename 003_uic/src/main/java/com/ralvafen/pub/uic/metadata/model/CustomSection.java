/*
 * A PageSection that adds only a custom section name. Order, sizes, margins, description, page and
 * identity name are passed up to PageSection.
 */
package com.ralvafen.pub.uic.metadata.model;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

public class CustomSection extends PageSection implements
        Serializable {
   
    private static final long serialVersionUID = -1165811962722059460L;

    private String customSectionName;

    public CustomSection(String identityName, Long order,
      Long width, Long marginLeft, Long marginTop,
      Long marginBottom, String description, Page Page,
      String customSectionName, Boolean collapsable, Boolean separatorEnabled) {
        // identityName comes first in this parameter list but is passed eighth to PageSection,
        // after Page.
        super(order, width, marginLeft, marginTop, marginBottom, description, Page, identityName, collapsable, separatorEnabled);
        this.customSectionName = customSectionName;
    }

    /** default constructor */
    public CustomSection() {
    }

    /**
     * Sets only the name, so every inherited field keeps its default value.
     */
    public CustomSection(String customSectionName) {
        this.customSectionName = customSectionName;
    }

    public String getCustomSectionName() {
        return this.customSectionName;
    }

    public void setCustomSectionName(String customSectionName) {
        this.customSectionName = customSectionName;
    }

    public String toString() {
        return new ToStringBuilder(this).append("pageSectionId",
                getPageSectionId()).toString();
    }
}
