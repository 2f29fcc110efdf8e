/*
 * Places one named section inside a LayoutCell, with margins on four sides and an order among the
 * cell's elements. sectionIdenName links the element to a section by name rather than by
 * reference, and layoutCell points back to the owning cell. hashCode combines most fields,
 * including the cell, while toString shows only the id.
 */
package com.ralvafen.pub.uic.metadata.model;

import java.io.Serializable;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class LayoutElement implements Serializable
{
    private static final long serialVersionUID = 1233379610131169799L;
    private Long layoutElementId; // PK   
    private Integer marginTop;      
    private Integer marginBottom;      
    private Integer marginLeft;      
    private Integer marginRight;
    /**
     * Links to a section through this name string; nothing here checks that such a section exists.
     */
    private String sectionIdenName;
    /**
     * Not part of hashCode, so two elements that differ only in order hash alike.
     */
    private Integer layoutElementOrder;
    private LayoutCell layoutCell;
    
    /**
     * Takes the primary key along with every other field, so nothing is left null unless a null is
     * passed.
     */
    public LayoutElement(Long layoutElementId, Integer marginTop,      
                            Integer marginBottom, Integer marginLeft, Integer marginRight,
                             String sectionIdenName, Integer layoutElementOrder,LayoutCell layoutCell) {   
        this.layoutElementId = layoutElementId;    
        this.marginTop = marginTop;   
        this.marginBottom = marginBottom;   
        this.marginLeft = marginLeft;   
        this.marginRight = marginRight;   
        this.sectionIdenName = sectionIdenName;
        this.layoutElementOrder = layoutElementOrder;
        this.layoutCell = layoutCell;
    }   
       
    public LayoutElement(){   
        super();   
    }

   public LayoutCell getLayoutCell() {
        return layoutCell;
    }

    public void setLayoutCell(LayoutCell layoutCell) {
        this.layoutCell = layoutCell;
   }

    public Integer getLayoutElementOrder() {
        return layoutElementOrder;
    }

    public void setLayoutElementOrder(Integer layoutElementOrder) {
        this.layoutElementOrder = layoutElementOrder;
   }
    
    public Long getLayoutElementId() {   
        return layoutElementId;   
    }   
    public Integer getMarginTop() {   
        return marginTop;   
    }   
       
    public Integer getMarginBottom() {   
        return marginBottom;   
    }   
       
    public Integer getMarginLeft() {   
        return marginLeft;   
    }   
       
    public Integer getMarginRight() {   
        return marginRight;   
    }   
    public String getSectionIdenName() {   
        return sectionIdenName;   
    } 
        
    public void setLayoutElementId(Long layoutElementId) {   
        this.layoutElementId = layoutElementId;   
    }   
    public void setMarginTop(Integer marginTop) {   
        this.marginTop = marginTop;   
    }   
    public void setMarginBottom(Integer marginBottom) {   
        this.marginBottom = marginBottom;   
    }   
    public void setMarginLeft(Integer marginLeft) {   
        this.marginLeft = marginLeft;   
    }   
    public void setMarginRight(Integer marginRight) {   
        this.marginRight = marginRight;   
    }     
    public void setSectionIdenName(String sectionIdenName) {   
        this.sectionIdenName = sectionIdenName;   
    }     
       
    /**
     * Folds the id, the four margins, the section name and the cell into one value through
     * HashCodeBuilder, which accepts null fields. LayoutCell defines no hashCode of its own, so
     * the cell contributes its identity hash. Two elements with equal values but different cell
     * objects therefore usually hash differently, while layoutElementOrder has no effect. Changing
     * any included field after an element is placed in a hash-based collection changes its hash.
     */
    public int hashCode() {   
        return new HashCodeBuilder().append(getLayoutElementId())   
                                            .append(getMarginTop())   
                                            .append(getMarginBottom())   
                                            .append(getMarginLeft())   
                                            .append(getMarginRight())   
                                            .append(getSectionIdenName())     
                                            .append(getLayoutCell())                             
                                            .toHashCode();   
    }   

    public String toString() {   
       return new ToStringBuilder(this).append("layoutElementId", getLayoutElementId()).toString();   
    } 
    
}
