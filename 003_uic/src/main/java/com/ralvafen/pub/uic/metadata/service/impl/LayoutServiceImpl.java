/*
 * Passes layout, layout cell and layout element operations straight to one LayoutDaoImpl created
 * with the service. Each of the three types has add, save, delete by id, find by id and find all,
 * and there are extra queries for the highest cell or element order number and for section names.
 * A delete first loads the record by id and then passes that object to the DAO's delete. The
 * service adds no checks or conversions of its own.
 */
package com.ralvafen.pub.uic.metadata.service.impl;

import com.ralvafen.pub.uic.metadata.dao.ILayoutDao;
import com.ralvafen.pub.uic.metadata.dao.impl.LayoutDaoImpl;
import com.ralvafen.pub.uic.metadata.model.Layout;
import com.ralvafen.pub.uic.metadata.model.LayoutCell;
import com.ralvafen.pub.uic.metadata.model.LayoutElement;
import com.ralvafen.pub.uic.metadata.service.ILayoutService;

import java.util.List;

public class LayoutServiceImpl implements ILayoutService {
	
	/**
	 * The single DAO instance shared by every method; it is created with the service and never
	 * replaced.
	 */
	private ILayoutDao iLayoutDao = new LayoutDaoImpl();
	
	/**
	 * 新增一条Layout记录
	 */
	public void addLayout(Layout layout) {
    iLayoutDao.add(layout);
	}
  
  /**
   * 保存更改后的Layout记录
   */
  public void saveLayout(Layout layout) {
    iLayoutDao.save(layout);
  }
  
  /**
   * 根据Id删除一条Layout记录
   */
  public void deleteLayout(Long layoutId) {
    // This is a two-step delete: find by id, then delete the object found. The cell and element
    // deletes below follow the same pattern.
    iLayoutDao.delete(iLayoutDao.findLayoutById(layoutId));
  }
  
  /**
   * 根据Id查找一条Layout记录
   */
  public Layout findLayout(Long layoutId) {
    return iLayoutDao.findLayoutById(layoutId);
  }
  
  /**
   * 查找所有的Layout记录
   */
  public List<Layout> findAllLayouts() {
    return iLayoutDao.findAllLayouts();
  }
  
  /**
   * 新增一条LayoutCell记录
   */
  public void addLayoutCell(LayoutCell layoutCell) {
    iLayoutDao.add(layoutCell);
  }
  
  /**
   * 保存更改后的LayoutCell记录
   */
  public void saveLayoutCell(LayoutCell layoutCell) {
    iLayoutDao.save(layoutCell);
  }
  
  /**
   * 根据Id删除一条LayoutCell记录
   */
  public void deleteLayoutCell(Long layoutCellId) {
    iLayoutDao.delete(iLayoutDao.findLayoutCellById(layoutCellId));
  }
  
  /**
   * 根据Id查找一条LayoutCell记录
   */
  public LayoutCell findLayoutCell(Long layoutCellId) {
    return iLayoutDao.findLayoutCellById(layoutCellId);
  }
  
  /**
   * 查找所有的LayoutCell记录
   */
  public List<LayoutCell> findAllLayoutCells() {
    return iLayoutDao.findAllLayoutCells();
  }
  
  /**
   * 新增一条LayoutElement记录
   */
  public void addLayoutElement(LayoutElement layoutElement) {
    iLayoutDao.add(layoutElement);
  }
  
  /**
   * 保存更改后的LayoutElement记录
   */
  public void saveLayoutElement(LayoutElement layoutElement) {
    iLayoutDao.save(layoutElement);
  }
  
  /**
   * 根据Id删除一条LayoutElement记录
   */
  public void deleteLayoutElement(Long layoutElementId) {
    iLayoutDao.delete(iLayoutDao.findLayoutElementById(layoutElementId));
  }
  
  /**
   * 根据Id查找一条LayoutElement记录
   */
  public LayoutElement findLayoutElement(Long layoutElementId) {
    return iLayoutDao.findLayoutElementById(layoutElementId);
  }
  
  /**
   * 查找所有的LayoutElement记录
   */
  public List<LayoutElement> findAllLayoutElements() {
    return iLayoutDao.findAllLayoutElements();
  }
  
  /**
   * 获取Layout中最大的LayoutCell的Order号
   */
  public int getMaxLayoutCellOrder(Long layoutId) {
    // The two max-order queries return the DAO's int result as is.
    return iLayoutDao.getMaxLayoutCellOrder(layoutId);
  }
  
  /**
   * 获取LayoutCell中最大的LayoutElement的Order号
   */
  public int getMaxLayoutElementOrder(Long layoutCellId) {
    return iLayoutDao.getMaxLayoutElementOrder(layoutCellId);
  }

  /**
   * @see com.ralvafen.pub.uic.metadata.service.ILayoutService#getAllUsedSectionIdenNames(java.lang.Long)
   */
  public List<String> getAllUsedSectionIdenNames(Long layoutId) {
    return iLayoutDao.getAllUsedSectionIdenNames(layoutId);
  }

  /**
   * @see com.ralvafen.pub.uic.metadata.service.ILayoutService#updateSectionIdenName(java.lang.Long, java.lang.String, java.lang.String)
   */
  public void updateSectionIdenName(Long pageId, String oldSectionIdenName, String newSectionIdenName) {
    // This method is keyed by page id, while getAllUsedSectionIdenNames takes a layout id; both
    // arguments are passed straight through.
    iLayoutDao.updateSectionIdenName(pageId,oldSectionIdenName,newSectionIdenName);
  }

}
