/*
 * Describes one cell of a Layout grid: its span across rows and columns, height, width, order
 * within the layout, a direction type id, and the ordered list of LayoutElement entries placed in
 * it. A cell points back to its Layout, and each LayoutElement points back to its cell. Nothing
 * here keeps these links in step, so each side is set separately through constructors or setters.
 */
package com.ralvafen.pub.uic.metadata.model;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

public class LayoutCell implements Serializable
{

    private static final long serialVersionUID = 1113379610131169799L;
    private Long layoutCellId; // PK
    private Integer colSpan;    
    private Integer rowSpan;  
    private Integer height;
    private Integer width;
    private Integer layoutCellOrder;
    private Layout layout; 
    /**
     * A numeric code that this class does not interpret; it is stored and returned as given.
     */
    private Long directionTypeId;
    
    /**
     * A List keeps its elements in order and allows duplicates, unlike the Set collections used by
     * Page and HiddenSection.
     */
    private List<LayoutElement> layoutElements; 
    
    
    /**
     * Unlike the item classes, this constructor also takes the primary key, so a cell can be built
     * with its id already known.
     */
    public LayoutCell(Long layoutCellId, 
        Integer colSpan, Integer rowSpan, Integer height, 
                        Integer width,Integer layoutCellOrder, Long directionTypeId,
                        Layout layout,List<LayoutElement> layoutElements) {   
        this.layoutCellId = layoutCellId;   
        this.colSpan = colSpan;   
        this.rowSpan = rowSpan;   
        this.height = height;   
        this.width = width; 
        this.layoutCellOrder = layoutCellOrder;
        this.directionTypeId = directionTypeId;
        this.layout = layout;
        this.layoutElements = layoutElements;
    }   
       
    public LayoutCell() {
        super();
        
    }

    /**
     * Reports only layoutCellId, so the elements list is never walked and their back references do
     * not lead back into this method.
     */
    public String toString() {
        return new ToStringBuilder(this).append("layoutCellId", getLayoutCellId()).toString();
    }

    public Long getDirectionTypeId() {
        return directionTypeId;
    }

    public void setDirectionTypeId(Long directionTypeId) {
        this.directionTypeId = directionTypeId;
    }

    public Integer getLayoutCellOrder() {
        return layoutCellOrder;
    }

    public void setLayoutCellOrder(Integer layoutCellOrder) {
        this.layoutCellOrder = layoutCellOrder;
    }

    public Integer getColSpan() {
        return colSpan;
    }

    public void setColSpan(Integer colSpan) {
        this.colSpan = colSpan;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public Layout getLayout() {
        return layout;
    }

    public void setLayout(Layout layout) {
        this.layout = layout;
    }

    public Long getLayoutCellId() {
        return layoutCellId;
    }

    public void setLayoutCellId(Long layoutCellId) {
        this.layoutCellId = layoutCellId;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this cell's contents.
     */
    public List<LayoutElement> getLayoutElements() {
        return layoutElements;
    }

    public void setLayoutElements(List<LayoutElement> layoutElements) {
        this.layoutElements = layoutElements;
    }

    public Integer getRowSpan() {
        return rowSpan;
    }

    public void setRowSpan(Integer rowSpan) {
        this.rowSpan = rowSpan;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    
}
