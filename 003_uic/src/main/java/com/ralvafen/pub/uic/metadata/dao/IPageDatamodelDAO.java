/*
 * Declares save, update, delete and lookup for PageDatamodel records, plus a String query that
 * maps a package name to its master identity.
 */
package com.ralvafen.pub.uic.metadata.dao;

import com.ralvafen.pub.uic.metadata.model.PageDatamodel;

import java.util.List;

public interface IPageDatamodelDAO {
	
    public void save(PageDatamodel transientInstance);

    public void delete(PageDatamodel persistentInstance);

    public PageDatamodel findById(java.lang.Long id);

    public List findAll(); 
    
    public void update(PageDatamodel instance);
    
    /**
     * Both input and result are Strings; the result is not a model object.
     */
    public String getMasterIdentityInPackage(String packageName);
}
