/*
 * Holds the placement and sizing settings of one item inside a FieldsSection: its order, row and
 * column span, width, horizontal and vertical alignment codes, and a style class. The item keeps a
 * reference to its owning section. FieldsSectionText extends this class with text content, so both
 * share these layout fields through the inherited accessors. Nothing here is computed; every value
 * is stored as given and returned unchanged.
 */
package com.ralvafen.pub.uic.metadata.model;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

public class FieldsSectionItem implements Serializable
{

    private static final long serialVersionUID = -1670342521043537149L;
    
    /**
     * Both constructors leave this null; only setItemId assigns it, and it is the one value
     * toString reports.
     */
    private Long itemId;    
    private Long itemOrder;  
    private FieldsSection fieldsSection;    
    private Integer colSpan;    
    private Integer rowSpan; 
    private Integer itemWidth;
    private Long alignment;
    private Long valignment;  
    private String itemStyleClass;
    
    /**
     * Sets every field except itemId and itemStyleClass, which stay null until their setters run.
     */
    public FieldsSectionItem(Long itemOrder, FieldsSection fieldsSection,
        Integer colSpan, Integer rowSpan, Integer itemWidth,Long alignment,Long valignment) {
        super();
        this.itemOrder = itemOrder;
        this.fieldsSection = fieldsSection;
        this.colSpan = colSpan;
        this.rowSpan = rowSpan;
        this.itemWidth = itemWidth;
        this.alignment = alignment;
        this.valignment = valignment;
    }
    
    public FieldsSectionItem() {
        super();
    }    

    

    public Long getAlignment() {
        return alignment;
    }

    public void setAlignment(Long alignment) {
        this.alignment = alignment;
    }

    public Long getValignment() {
        return valignment;
    }

    public void setValignment(Long valignment) {
        this.valignment = valignment;
    }

    public Integer getItemWidth() {
        return itemWidth;
    }

    public void setItemWidth(Integer itemWidth) {
        this.itemWidth = itemWidth;
    }

    public Long getItemId() {
        return itemId;
    }
    
    public void setItemId(Long itemId) {
        this.itemId = itemId;
    } 
    
    public Long getItemOrder() {
        return itemOrder;
    }

    public void setItemOrder(Long itemOrder) {
        this.itemOrder = itemOrder;
    }

    public FieldsSection getFieldsSection() {
        return fieldsSection;
    }

    public void setFieldsSection(FieldsSection fieldsSection) {
        this.fieldsSection = fieldsSection;
    }

    public Integer getColSpan() {
        return colSpan;
    }

    public void setColSpan(Integer colSpan) {
        this.colSpan = colSpan;
    }

    public Integer getRowSpan() {
        return rowSpan;
    }

    public void setRowSpan(Integer rowSpan) {
        this.rowSpan = rowSpan;
    }

    public String getItemStyleClass() {
        return itemStyleClass;
    }

    public void setItemStyleClass(String itemStyleClass) {
        this.itemStyleClass = itemStyleClass;
    }

    /**
     * Prints only the id, so two items with different layouts but the same id look alike, e.g.
     * ...FieldsSectionItem@hash[itemId=7].
     */
    public String toString() {
        return new ToStringBuilder(this).append("itemId", getItemId()).toString();
    }

}
