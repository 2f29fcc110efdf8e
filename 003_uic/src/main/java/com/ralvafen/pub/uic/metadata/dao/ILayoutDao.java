/*
 * Declares storage for a three-level layout model: Layout, LayoutCell and LayoutElement each get
 * add, save, delete, find-by-id and find-all. Page-scoped operations remove a page's layouts, find
 * its top layout, and list or rename the section identifier names it uses. Two int queries return
 * the highest cell order within a layout and the highest element order within a cell.
 */
package com.ralvafen.pub.uic.metadata.dao;

import com.ralvafen.pub.uic.metadata.model.Layout;
import com.ralvafen.pub.uic.metadata.model.LayoutCell;
import com.ralvafen.pub.uic.metadata.model.LayoutElement;

import java.util.List;

public interface ILayoutDao { 
    /**
     * add and save are both declared for each layout type and overloaded by argument type, so the
     * compile-time type of the argument picks which one runs.
     */
    public void add(Layout layout);
    
    public void save(Layout layout);
    
    public void delete(Layout layout);
    
    public Layout findLayoutById(Long id);
    
    public List<Layout> findAllLayouts();
    
    public void add(LayoutCell layoutCell);
    
    public void save(LayoutCell layoutCell);
    
    public void delete(LayoutCell layoutCell);
    
    public LayoutCell findLayoutCellById(Long id);
    
    public List<LayoutCell> findAllLayoutCells();
    
    public void add(LayoutElement layoutElement);
    
    public void save(LayoutElement layoutElement);
    
    public void delete(LayoutElement layoutElement);
    
    public LayoutElement findLayoutElementById(Long id); 
    
    public List<LayoutElement> findAllLayoutElements();
    
    public void deleteLayoutsByPageId(Long pageId);
    
    public Layout findTopLayoutByPageId(Long pageId);
    
    /**
     * Returns a primitive int, so an empty layout or cell must still give a number; callers
     * appending a new item can base its order on this value.
     */
    public int getMaxLayoutCellOrder(Long layoutId);
    
    public int getMaxLayoutElementOrder(Long cellId);
    
    public List<String> getAllUsedSectionIdenNames(Long pageId);
    
    /**
     * Takes both the old and the new name together with the page id, so the rename is scoped to
     * one page.
     */
    public void updateSectionIdenName(Long pageId, String oldSectionIdenName, String newSectionIdenName);
}
