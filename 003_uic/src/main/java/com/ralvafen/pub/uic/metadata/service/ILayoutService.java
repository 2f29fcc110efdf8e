package com.ralvafen.pub.uic.metadata.service;

import com.ralvafen.pub.uic.metadata.model.Layout;
import com.ralvafen.pub.uic.metadata.model.LayoutCell;
import com.ralvafen.pub.uic.metadata.model.LayoutElement;

import java.util.List;

/**
 * Layouts, layout cells and layout elements each get add, save, delete and find, all keyed by Long
 * id.
 */
public interface ILayoutService {
	void addLayout(Layout layout);
	void saveLayout(Layout layout);
	void deleteLayout(Long id);
	Layout findLayout(Long id);
	List<Layout> findAllLayouts();
	
	/**
	 * Cell operations mirror the layout operations above, with the same add and save split.
	 */
	void addLayoutCell(LayoutCell layoutCell);
	void saveLayoutCell(LayoutCell layoutCell);
	/**
	 * delete layoutCell by id.
	 * @param id
	 */
	void deleteLayoutCell(Long id);
	LayoutCell findLayoutCell(Long id);
	List<LayoutCell> findAllLayoutCells();
	
	/**
	 * Element operations follow the same pattern as the cell operations.
	 */
	void addLayoutElement(LayoutElement model);
	
	void saveLayoutElement(LayoutElement layoutElement);
	
	/**
	 * delete layoutElement by id.
	 * @param id
	 */
	void deleteLayoutElement(Long id);
	LayoutElement findLayoutElement(Long id);
	List<LayoutElement> findAllLayoutElements();
	/**
	 * Get max order all the layoutcell under the layout of layoutid
	 * @param layoutId
	 * @return
	 */
	int getMaxLayoutCellOrder(Long layoutId); 
	/**
	 * Get max order all the layoutelement under the layout of layoutid
	 * @param layoutId
	 * @return
	 */
	int getMaxLayoutElementOrder(Long layoutId); 
	/**
	 * Get all the used section identity names of the page with pageid, 
	 * include the section used in layoutcell and layoutelement.
	 * @param pageId
	 * @return
	 */
	List<String> getAllUsedSectionIdenNames(Long pageId);
	/**
	 * Do the update, when change the section identity name, 
	 * the layout should be change also.
	 * @param pageId
	 * @param oldName
	 * @param newName
	 */
	void updateSectionIdenName(Long pageId, String oldName, String newName);
}
