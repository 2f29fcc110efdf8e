/*
 * Records one hidden entry of a HiddenSection: which field it refers to by id, where that field
 * sits through parentNodePath, its position by itemOrder, and the section that owns it.
 */
package com.ralvafen.pub.uic.metadata.model;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

public class HiddenSectionItem implements Serializable{
    
    
    private Long itemId;    
    private Long itemOrder;    
    /**
     * Stored as a numeric id, not an object reference, so this class never loads the field itself.
     */
    private Long fieldId; 
    private String parentNodePath;
    /**
     * Back reference to the owning section; setting it here does not add this item to that
     * section's hiddenSectionItems set.
     */
    private HiddenSection hiddenSection;
    
    
    
    /**
     * Sets everything except itemId, which stays null until setItemId runs.
     */
    public HiddenSectionItem(Long itemOrder, Long fieldId,
        String parentNodePath, HiddenSection hiddenSection) {
        super();
        this.itemOrder = itemOrder;
        this.fieldId = fieldId;
        this.parentNodePath = parentNodePath;
        this.hiddenSection = hiddenSection;
    }
    
    public HiddenSectionItem() {        
    }

    public Long getFieldId() {
        return fieldId;
    }

    public void setFieldId(Long fieldId) {
        this.fieldId = fieldId;
    }
    
    
    public HiddenSection getHiddenSection() {
        return hiddenSection;
    }
    
    public void setHiddenSection(HiddenSection hiddenSection) {
        this.hiddenSection = hiddenSection;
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

    public String getParentNodePath() {
        return parentNodePath;
    }

    public void setParentNodePath(String parentNodePath) {
        this.parentNodePath = parentNodePath;
    }

    /**
     * Reports only itemId, so an item whose id was never set prints itemId=<null>.
     */
    public String toString() {
        return new ToStringBuilder(this).append("itemId", getItemId()).toString();
    }   

}
