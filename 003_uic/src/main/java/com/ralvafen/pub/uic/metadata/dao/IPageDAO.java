/*
 * Declares storage and queries for Page records. Pages are found by id, by data model node and
 * name (with or without a version), by data model, or through paged DetachedCriteria search with a
 * matching count. There are also item lists for a page's sections, page lists by area, and the
 * PageNameSpace list.
 */
package com.ralvafen.pub.uic.metadata.dao;

import com.ralvafen.pub.uic.metadata.model.Page;
import com.ralvafen.pub.uic.metadata.model.PageNameSpace;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;

public interface IPageDAO {

    public void save(Page page);

    public void delete(Page page);

    public Page findById(java.lang.Long id);

    public List findAll();

    public List findAllPagesByLatestVersion();

    /**
     * Returns a raw List; findPageAllVersion, with the same parameters, returns a typed
     * List<Page>.
     */
    public List findPages(Long nodeId, String pageName);
    
    public List<Page> findPageAllVersion(Long nodeId, String pageName); 
    
    public Page findPage(Long datamodelNodeId, String pageName); 

    /**
     * The three-argument overload adds a Long version to choose one page among versions sharing
     * the same node and name.
     */
    public Page findPage(Long datamodelNodeId, String pageName, Long version);

    public List getPagesByDataModel(Long nodeId);

    public List getFieldsSectionItemsOfPage(Long pageId);

    public List getListSectionItemsOfPage(Long pageId);

    /**
     * Returns a primitive int count for a bo id, never null.
     */
    public int getPageInBopCount(Long boId);
    
    /**
     * Paged search; use countPages with the same DetachedCriteria to get the total.
     */
    public List<Page> findPages(DetachedCriteria dc, int startPage, int pageSize);
    
    public int countPages(DetachedCriteria dc);
    
    public List getAllPagesInProtectedArea();
    
    public List getAllPagesInFreeArea();
    
    public List<PageNameSpace> getAllPageNameSpace();
}
