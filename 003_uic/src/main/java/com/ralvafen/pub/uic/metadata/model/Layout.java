package com.ralvafen.pub.uic.metadata.model;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The grid layout of a Page: a number of columns and the LayoutCells laid out in them.
 */
public class Layout implements Serializable
{

    private static final long serialVersionUID = 1113379610131169798L;
    private Long layoutId; // PK
    private Integer columns;
    private Page page;
    private List<LayoutCell> layoutCells;

    public Layout() {
        super();
    }

    /**
     * Only the id is printed, so neither page nor layoutCells is visited.
     */
    public String toString() {
        return new ToStringBuilder(this).append("layoutId", getLayoutId()).toString();
    }

    public Long getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(Long layoutId) {
        this.layoutId = layoutId;
    }

    public Integer getColumns() {
        return columns;
    }

    public void setColumns(Integer columns) {
        this.columns = columns;
    }

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    public List<LayoutCell> getLayoutCells() {
        return layoutCells;
    }

    public void setLayoutCells(List<LayoutCell> layoutCells) {
        this.layoutCells = layoutCells;
    }
}
