/*
 * Defines one column of a RelatedListSection: the field it shows by id and parentNodePath, its
 * order, an ioType code, whether a value is required, and widths for the item and its input. It
 * also records whether sorting is enabled and how the title and the column are aligned. Values are
 * only stored and returned, and the item keeps a back reference to its owning list section.
 */
package com.ralvafen.pub.uic.metadata.model;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

public class ListSectionItem implements Serializable{
    
    private Long itemId;    
    private Long itemOrder;    
    private Long fieldId;    
    private RelatedListSection relatedListSection;    
    private String parentNodePath;  
    /**
     * A numeric code stored as given; this class defines none of its values.
     */
    private Long ioType;
    private Boolean required;  
    /**
     * Two widths are kept, itemWidth for the item and inputWidth for its input, and the main
     * constructor sets both.
     */
    private Integer itemWidth;  
    private Integer inputWidth;  
    /**
     * Not set by any constructor, so it stays null until setSortEnabled runs; unboxing that null
     * to boolean throws NullPointerException.
     */
    private Boolean sortEnabled;  
    /**
     * Like columnAlignment below, this is set only through its setter, so both are null after
     * construction.
     */
    private Long titleAlignment;
    private Long columnAlignment; 
    
    /**
     * Sets eight fields; itemId, sortEnabled, titleAlignment and columnAlignment are left null.
     */
    public ListSectionItem(Long itemOrder, Long fieldId,
                            RelatedListSection relatedListSection, String parentNodePath, 
                            Long ioType, Boolean required, Integer itemWidth, Integer inputWidth) {
        super();
        this.itemOrder = itemOrder;
        this.fieldId = fieldId;
        this.relatedListSection = relatedListSection;
        this.parentNodePath = parentNodePath;
        this.ioType = ioType;
        this.required = required;
        this.itemWidth = itemWidth;
        this.inputWidth = inputWidth;
        
    }
    
    public ListSectionItem() {   
        super();
    }    
   
    
    public Long getItemId() {
        return itemId;
    }

    public Integer getInputWidth() {
        return inputWidth;
    }

    public void setInputWidth(Integer inputWidth) {
        this.inputWidth = inputWidth;
    }

    public Integer getItemWidth() {
        return itemWidth;
    }

    public void setItemWidth(Integer itemWidth) {
        this.itemWidth = itemWidth;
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

    public Long getFieldId() {
        return fieldId;
    }

    public void setFieldId(Long fieldId) {
        this.fieldId = fieldId;
    }

    public RelatedListSection getRelatedListSection() {
        return relatedListSection;
    }

    public void setRelatedListSection(RelatedListSection relatedListSection) {
        this.relatedListSection = relatedListSection;
    }

    public String getParentNodePath() {
        return parentNodePath;
    }

    public void setParentNodePath(String parentNodePath) {
        this.parentNodePath = parentNodePath;
    }

    public Long getIoType() {
        return ioType;
    }

    public void setIoType(Long ioType) {
        this.ioType = ioType;
    }

    public Boolean getRequired() {
        return required;
    }

    public void setRequired(Boolean required) {
        this.required = required;
    }

    public Boolean getSortEnabled() {
        return sortEnabled;
    }

    public void setSortEnabled(Boolean sortEnabled) {
        this.sortEnabled = sortEnabled;
    }

    public Long getColumnAlignment() {
        return columnAlignment;
    }

    public void setColumnAlignment(Long columnAlignment) {
        this.columnAlignment = columnAlignment;
    }

    public Long getTitleAlignment() {
        return titleAlignment;
    }

    public void setTitleAlignment(Long titleAlignment) {
        this.titleAlignment = titleAlignment;
    }

    /**
     * Shows only itemId, e.g. ...ListSectionItem@hash[itemId=12].
     */
    public String toString() {
        return new ToStringBuilder(this).append("itemId", getItemId()).toString();
    }   

}
