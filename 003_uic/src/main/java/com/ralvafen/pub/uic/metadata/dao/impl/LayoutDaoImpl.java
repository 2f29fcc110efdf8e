/*
 * Persists and queries a three-level layout tree of layouts, their cells and the elements inside
 * those cells, using the Hibernate session supplied by BaseDAO. Each level has the same set of
 * operations: add inserts a new row, save merges a possibly detached object, and there are delete,
 * find-by-id and find-all. Page-scoped helpers find or delete the layouts of a page. The max-order
 * helpers let callers choose the next position for a new cell or element, and the section name
 * helpers list or rename the section identifiers carried by elements. None of these methods
 * flushes, so changes reach the database only when the session is flushed.
 */
package com.ralvafen.pub.uic.metadata.dao.impl;

import com.ralvafen.pub.uic.metadata.dao.ILayoutDao;
import com.ralvafen.pub.uic.metadata.model.Layout;
import com.ralvafen.pub.uic.metadata.model.LayoutCell;
import com.ralvafen.pub.uic.metadata.model.LayoutElement;

import java.util.List;

import org.hibernate.Query;

public class LayoutDaoImpl extends BaseDAO implements ILayoutDao {

    /**
     * Session.save inserts the object as new and assigns its identifier, so it is meant for
     * layouts that are not yet stored.
     */
    public void add(Layout layout) {
        getSession().save(layout);
    }

    /**
     * merge copies this object's state onto the session's managed instance, so a detached layout
     * can be passed in; the argument itself stays detached and the managed copy that merge returns
     * is not kept.
     */
    public void save(Layout layout) {
        getSession().merge(layout);
    }

    public void delete(Layout layout) {
        getSession().delete(layout);
    }

    /**
     * get returns null rather than throwing when no layout has this id.
     */
    public Layout findLayoutById(Long layoutId) {
        Layout instance = (Layout) getSession().get(Layout.class, layoutId);
        return instance;
    }

    public List<Layout> findAllLayouts() {
        String hql = "from Layout as o";
        return getSession().createQuery(hql).list();
    }

    public void add(LayoutCell layoutCell) {
        getSession().save(layoutCell);
    }

    public void save(LayoutCell layoutCell) {
        getSession().merge(layoutCell);
    }

    public void delete(LayoutCell layoutCell) {
        getSession().delete(layoutCell);
    }

    public LayoutCell findLayoutCellById(Long layoutCellId) {
        LayoutCell instance = (LayoutCell) getSession().get(LayoutCell.class,
                layoutCellId);
        return instance;
    }

    public List<LayoutCell> findAllLayoutCells() {
        String hql = "from LayoutCell as o";
        return getSession().createQuery(hql).list();
    }

    public void add(LayoutElement layoutElement) {
        getSession().save(layoutElement);
    }

    public void save(LayoutElement layoutElement) {
        getSession().merge(layoutElement);
    }

    public void delete(LayoutElement layoutElement) {
        getSession().delete(layoutElement);
    }

    public LayoutElement findLayoutElementById(Long layoutElementId) {
        LayoutElement instance = (LayoutElement) getSession().get(
                LayoutElement.class, layoutElementId);
        return instance;
    }

    public List<LayoutElement> findAllLayoutElements() {
        String hql = "from LayoutElement as o";
        return getSession().createQuery(hql).list();
    }

    /**
     * Each matching layout is loaded and deleted through the session one at a time, so any cascade
     * mapped on Layout applies to every row; if the page has no layouts, nothing happens.
     */
    public void deleteLayoutsByPageId(Long pageId) {
        String hql = "from Layout as o where o.parentPage is not null and o.parentPage.pageId = :pageId";
        Query query = getSession().createQuery(hql);
        query.setLong("pageId", pageId);
        List<Layout> list = query.list();
        if (list != null) {
            for (Layout layout : list) {
                delete(layout);
            }
        }
    }

    /**
     * The top layout is the one with no parent layout; if several match, the first row returned is
     * used, and null means the page has none.
     */
    public Layout findTopLayoutByPageId(Long pageId) {
        String hql = "from Layout as o where o.parentPage is not null and o.parentPage.pageId = :pageId and o.parentLayout is null";
        Query query = getSession().createQuery(hql);
        query.setLong("pageId", pageId);
        List<Layout> list = query.list();
        if (list != null && list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * Over no rows, max yields a single null, so both the null branch and the empty-list branch
     * give 0. For example, cells ordered 1, 2 and 5 give 5 and a layout with no cells gives 0, so
     * a caller can use the result plus one as the next order.
     */
    public int getMaxLayoutCellOrder(Long layoutId) {
        String hql = "select max(layoutCellOrder) from LayoutCell as o where o.layout is not null and o.layout.layoutId = :layoutId";
        Query query = getSession().createQuery(hql);
        query.setLong("layoutId", layoutId);
        List<Integer> order = query.list();
        if (order != null && order.size() > 0) {
            Integer maxOrder = order.get(0);
            if (maxOrder != null) {
                return maxOrder;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Works like the cell version one level down: elements ordered 3 and 4 in the cell give 4, and
     * an empty cell gives 0.
     */
    public int getMaxLayoutElementOrder(Long layoutCellId) {
        String hql = "select max(layoutElementOrder) from LayoutElement as o where o.layoutCell is not null and o.layoutCell.layoutCellId = :layoutCellId";
        Query query = getSession().createQuery(hql);
        query.setLong("layoutCellId", layoutCellId);
        List<Integer> order = query.list();
        if (order != null && order.size() > 0) {
            Integer maxOrder = order.get(0);
            if (maxOrder != null) {
                return maxOrder;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Returns the section name of every element in every cell of the layout, keeping duplicates
     * and any null names; no ordering is applied.
     */
    public List<String> getAllUsedSectionIdenNames(Long layoutId) {
        String hql = "select le.sectionIdenName from LayoutElement as le where le.layoutCell is not null and le.layoutCell.layout is not null and le.layoutCell.layout.layoutId = :layoutId";
        Query query = getSession().createQuery(hql);
        query.setLong("layoutId", layoutId);
        return (List<String>) query.list();
    }

    /**
     * Loads the page's elements that still carry the old name, then sets the new name on each and
     * passes it to save; if no element has the old name, nothing changes.
     */
    public void updateSectionIdenName(Long pageId, String oldSectionIdenName,
            String newSectionIdenName) {
        String hql = "from LayoutElement o where o.sectionIdenName = :sectionIdenName and o.layoutCell is "
                + "not null and o.layoutCell.layout is not null and o.layoutCell.layout.page is not null and o.layoutCell.layout.page.pageId = :pageId";
        Query query = getSession().createQuery(hql);
        query.setString("sectionIdenName", oldSectionIdenName);
        query.setLong("pageId", pageId);
        List<LayoutElement> list = query.list();
        if (list != null) {
            for (LayoutElement layoutElement : list) {
                layoutElement.setSectionIdenName(newSectionIdenName);
                save(layoutElement);
            }
        }
    }

}
