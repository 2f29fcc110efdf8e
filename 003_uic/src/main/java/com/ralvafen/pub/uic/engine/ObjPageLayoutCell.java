/*
 * Holds the settings of one cell in a page layout grid: its spans, size, a direction code, the
 * owning layout and the elements placed in it. The direction code becomes an HTML alignment hint
 * through getValign and getAlign, so a cell yields either a vertical "top" or a horizontal "left",
 * never both.
 */
package com.ralvafen.pub.uic.engine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ObjPageLayoutCell implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer colspan;

	private Integer rowspan;

	private Integer width;

	private Integer height;

	private String directionType;

	private ObjPageLayout pageLayout;

	private List<ObjPageLayoutElement> pageLayoutElementList;

	public Integer getColspan() {
		return colspan;
	}

	public void setColspan(Integer colspan) {
		this.colspan = colspan;
	}

	public ObjPageLayout getPageLayout() {
		return pageLayout;
	}

	public void setPageLayout(ObjPageLayout pageLayout) {
		this.pageLayout = pageLayout;
	}

	public Integer getRowspan() {
		return rowspan;
	}

	public void setRowspan(Integer rowspan) {
		this.rowspan = rowspan;
	}

	/**
	 * Creates the list lazily on first read, so callers can add to the returned list without a
	 * null check; if null is set later, the next read replaces it with a fresh empty list.
	 */
	public List<ObjPageLayoutElement> getPageLayoutElementList() {
		if (pageLayoutElementList == null) {
			pageLayoutElementList = new ArrayList<ObjPageLayoutElement>();
		}
		return pageLayoutElementList;
	}

	public void setPageLayoutElementList(
			List<ObjPageLayoutElement> pageLayoutElementList) {
		this.pageLayoutElementList = pageLayoutElementList;
	}

	public Integer getHeight() {
		return height;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}

	public Integer getWidth() {
		return width;
	}

	public void setWidth(Integer width) {
		this.width = width;
	}

	public String getDirectionType() {
		return directionType;
	}

	public void setDirectionType(String directionType) {
		this.directionType = directionType;
	}

	/**
	 * Only the exact code "1" gives "top"; any other value, including null, " 1" or "2", gives
	 * null, so the attribute can be left out.
	 */
	public String getValign() {
		if (StringUtils.isNotBlank(directionType)
				&& "1".equals(directionType)) {
			return "top";
		} else
			return null;
	}

	/**
	 * Same scheme as getValign, with only the exact code "2" mapped to "left".
	 */
	public String getAlign() {
		if (StringUtils.isNotBlank(directionType)
				&& "2".equals(directionType)) {
			return "left";
		} else
			return null;

	}

}
