/*
 * Places one page section inside a layout cell, linking the cell it belongs to with the section it
 * shows and keeping that section's identity name. It also carries four optional pixel margins,
 * which getStyle turns into inline CSS text each time it is called, so the text always reflects
 * the current margin values.
 */
package com.ralvafen.pub.uic.engine;

import java.io.Serializable;

public class ObjPageLayoutElement implements Serializable {

	private static final long serialVersionUID = 7816322390160905219L;

	private Integer marginTop;

	private Integer marginBottom;

	private Integer marginLeft;

	private Integer marginRight;

	private ObjPageSection pageSection;

	private ObjPageLayoutCell pageLayoutCell;

	private String style;

	private String sectionIdentityName;

	public String getSectionIdentityName() {
		return sectionIdentityName;
	}

	public void setSectionIdentityName(String sectionIdentityName) {
		this.sectionIdentityName = sectionIdentityName;
	}

	public Integer getMarginBottom() {
		return marginBottom;
	}

	public void setMarginBottom(Integer marginBottom) {
		this.marginBottom = marginBottom;
	}

	public Integer getMarginLeft() {
		return marginLeft;
	}

	public void setMarginLeft(Integer marginLeft) {
		this.marginLeft = marginLeft;
	}

	public Integer getMarginRight() {
		return marginRight;
	}

	public void setMarginRight(Integer marginRight) {
		this.marginRight = marginRight;
	}

	public Integer getMarginTop() {
		return marginTop;
	}

	public void setMarginTop(Integer marginTop) {
		this.marginTop = marginTop;
	}

	public ObjPageSection getPageSection() {
		return pageSection;
	}

	public void setPageSection(ObjPageSection pageSection) {
		this.pageSection = pageSection;
	}

	public ObjPageLayoutCell getPageLayoutCell() {
		return pageLayoutCell;
	}

	public void setPageLayoutCell(ObjPageLayoutCell pageLayoutCell) {
		this.pageLayoutCell = pageLayoutCell;
	}

	/**
	 * Appends a declaration only for each margin that is set, in the fixed order top, bottom,
	 * left, right, each in px. Example: marginTop 5 and marginRight 10 give
	 * "margin-top:5px;margin-right:10px;". With no margins set, the result is the empty string,
	 * not null.
	 */
	public String getStyle() {
		// 100 is only the starting capacity; the buffer still grows if the text runs longer.
		final StringBuffer style = new StringBuffer(100);
		if (this.marginTop != null) {
			style.append("margin-top:").append(this.marginTop.toString())
					.append("px;");
		}

		if (this.marginBottom != null) {
			style.append("margin-bottom:").append(this.marginBottom.toString())
					.append("px;");
		}

		if (this.marginLeft != null) {
			style.append("margin-left:").append(this.marginLeft.toString())
					.append("px;");
		}

		if (this.marginRight != null) {
			style.append("margin-right:").append(this.marginRight.toString())
					.append("px;");
		}

		return style.toString();

	}

}
