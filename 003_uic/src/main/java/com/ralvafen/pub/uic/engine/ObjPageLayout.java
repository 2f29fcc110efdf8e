package com.ralvafen.pub.uic.engine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Defines the object which describes the page layout
 * </p>
 * 
 */
public class ObjPageLayout implements Serializable {

	/**
	 * The number of columns the page is divided into
	 */
	private Integer columns;
	
	private List<ObjPageLayoutCell> pageLayoutCellList;
	
	/**
	 * ObjPage.setPageLayout does not fill this back reference in, so it stays null until
	 * setObjPage is called.
	 */
	private ObjPage objPage;
	
	
	/**
	 * columns stays null and the cell list is created on first read.
	 */
	public ObjPageLayout(){
		
	}
	
	/**
	 * @return Returns the columns.
	 */
	public Integer getColumns() {
		return columns;
	}

	/**
	 * @param columns
	 *            The columns to set.
	 */
	public void setColumns(Integer columns) {
		this.columns = columns;
	}

	/**
	 * @return Returns the pageLayoutCell List
	 */
	public List<ObjPageLayoutCell> getPageLayoutCellList() {
		if(this.pageLayoutCellList == null){
			this.pageLayoutCellList = new ArrayList<ObjPageLayoutCell>();
		}
		return pageLayoutCellList;
	}

	/**
	 * @param pageLayoutCellList The pageLayoutCellList to set.
	 */
	public void setPageLayoutCellList(List<ObjPageLayoutCell> pageLayoutCellList) {
		// This replaces the list rather than appending, unlike the section setters. Null is
		// accepted, and the next read creates an empty list.
		this.pageLayoutCellList = pageLayoutCellList;
	}
	public ObjPage getObjPage() {
		return objPage;
	}

	public void setObjPage(ObjPage objPage) {
		this.objPage = objPage;
	}
	
}
