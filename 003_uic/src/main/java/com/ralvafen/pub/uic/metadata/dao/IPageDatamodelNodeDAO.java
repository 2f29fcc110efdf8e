/*
 * Declares storage for PageDatamodelNode records: save, update, delete, lookup by id or name, two
 * boolean existence checks, findAll, and paged DetachedCriteria search with a matching count.
 */
package com.ralvafen.pub.uic.metadata.dao;

import com.ralvafen.pub.uic.metadata.model.PageDatamodelNode;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;

public interface IPageDatamodelNodeDAO {
	
    public void save(PageDatamodelNode transientInstance); 
    
    public void update(PageDatamodelNode transientInstance);

    public void delete(PageDatamodelNode persistentInstance);

    public PageDatamodelNode findById(java.lang.Long id);
    
    public PageDatamodelNode getPageDataModelNodeByName(String name);
    
    /**
     * Both existence checks return only a boolean; one takes a generic string, the other a class
     * name.
     */
    public boolean existsBo(String string);
    
    public boolean existsBoWithClassName(String className);
    
    public List findAll();  
    
    /**
     * Pairs with findPages, which takes the same DetachedCriteria together with startPage and
     * pageSize.
     */
    public int countPages(DetachedCriteria dc);
    
    public List<PageDatamodelNode> findPages(DetachedCriteria dc, int startPage, int pageSize);

}
