/*
 * Turns layout metadata into the engine's page layout tree: a Layout becomes an ObjPageLayout,
 * each of its LayoutCells an ObjPageLayoutCell, and each cell's LayoutElements
 * ObjPageLayoutElements. The public build method starts the walk, buildObjPageLayout makes the
 * cells, and buildObjPageLayoutCell makes the elements of each cell. Each new child is given a
 * link to its parent, so the tree can be walked upward as well as down. Null metadata lists become
 * empty lists, not null.
 */
package com.ralvafen.pub.uic.engine.builder;

import com.ralvafen.pub.uic.engine.ObjPageLayout;
import com.ralvafen.pub.uic.engine.ObjPageLayoutCell;
import com.ralvafen.pub.uic.engine.ObjPageLayoutElement;
import com.ralvafen.pub.uic.metadata.model.Layout;
import com.ralvafen.pub.uic.metadata.model.LayoutCell;
import com.ralvafen.pub.uic.metadata.model.LayoutElement;

import java.util.ArrayList;
import java.util.List;

/**
 * This builder is a util used to build {@link ObjPageLayout}
 */
public class PageLayoutBuilder {

	/**
	 * The one shared builder, made on the first getInstance call and returned after that; it has
	 * no other fields, so all callers can use the same one.
	 */
	private static PageLayoutBuilder instance;

	public static PageLayoutBuilder getInstance() {
		if (instance == null) {
			instance = new PageLayoutBuilder();
		}
		return instance;
	}

	/**
	 * Copies margins and section name from the layout element metadata.
	 * 
	 * @param objPageLayoutElement
	 * @param layoutElement
	 */
	private void buildObjPageLayoutElement(
				ObjPageLayoutElement objPageLayoutElement,
				LayoutElement layoutElement) {
		objPageLayoutElement.setMarginTop(layoutElement.getMarginTop());
		objPageLayoutElement.setMarginBottom(layoutElement.getMarginBottom());
		objPageLayoutElement.setMarginLeft(layoutElement.getMarginLeft());
		objPageLayoutElement.setMarginRight(layoutElement.getMarginRight());
		objPageLayoutElement.setSectionIdentityName(
			layoutElement.getSectionIdenName());
	}

	/**
	 * Builds a layout cell and its elements from the layout cell metadata.
	 * 
	 * @param objPageLayoutCell
	 * @param layoutCell
	 */
	private void buildObjPageLayoutCell(
				ObjPageLayoutCell objPageLayoutCell, LayoutCell layoutCell) {

		objPageLayoutCell.setColspan(layoutCell.getColSpan());

		objPageLayoutCell.setRowspan(layoutCell.getRowSpan());

		objPageLayoutCell.setWidth(layoutCell.getWidth());
		objPageLayoutCell.setHeight(layoutCell.getHeight());

		// The direction type id is stored as its decimal string, so 2L becomes "2"; a null id
		// leaves the cell's direction type unset.
		Long directionType = layoutCell.getDirectionTypeId();
		if (directionType != null) {
			objPageLayoutCell.setDirectionType(directionType.toString());
		}

		// Always created, so a cell whose metadata has no element list gets an empty list rather
		// than null.
		List<ObjPageLayoutElement> pageLayoutElementList = new ArrayList<ObjPageLayoutElement>();
		List<LayoutElement> layoutElements = layoutCell.getLayoutElements();
		if (layoutElements != null) {
			ObjPageLayoutElement objPageLayoutElement = null;
			for (LayoutElement layoutElement : layoutElements) {
				objPageLayoutElement = new ObjPageLayoutElement();
				this.buildObjPageLayoutElement(objPageLayoutElement,
						layoutElement);
				// The element's link back to the cell that holds it.
				objPageLayoutElement.setPageLayoutCell(objPageLayoutCell);
				pageLayoutElementList.add(objPageLayoutElement);
			}

		}

		objPageLayoutCell.setPageLayoutElementList(pageLayoutElementList);

	}

	/**
	 * Builds the page layout and its cells from the layout metadata.
	 * 
	 * @param objPageLayout
	 * @param layout
	 */
	private void buildObjPageLayout(ObjPageLayout objPageLayout, Layout layout) {
		objPageLayout.setColumns(layout.getColumns());
		List<LayoutCell> layoutCells = layout.getLayoutCells();

		// As with elements, a layout with no cell list still gets an empty list.
		List<ObjPageLayoutCell> objPageLayoutCellList = new ArrayList<ObjPageLayoutCell>();
		if (layoutCells != null) {
			ObjPageLayoutCell objPageLayoutCell = null;
			for (LayoutCell layoutCell : layoutCells) {
				objPageLayoutCell = new ObjPageLayoutCell();
				this.buildObjPageLayoutCell(objPageLayoutCell, layoutCell);
				objPageLayoutCellList.add(objPageLayoutCell);
				// The parent link is set after the cell is built, but buildObjPageLayoutCell never
				// reads it, so this order has no effect.
				objPageLayoutCell.setPageLayout(objPageLayout);
			}
		}

		objPageLayout.setPageLayoutCellList(objPageLayoutCellList);
	}

	public ObjPageLayout build(Layout layout) {
		ObjPageLayout objPageLayout = new  ObjPageLayout();

		// A null layout returns a new, unfilled ObjPageLayout, so callers never get null back.
		if (layout != null) {
			buildObjPageLayout(objPageLayout, layout);
		}

		return objPageLayout;
	}
}
