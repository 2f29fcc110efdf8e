/*
 * Declares storage operations for BomMethod records: save, delete and lookup of one record by Long
 * id, plus list queries by example, over all records, and by a bo or bo package id.
 */
package com.ralvafen.pub.uic.metadata.dao;

import com.ralvafen.pub.uic.metadata.model.BomMethod;

import java.util.List;

public interface IBomMethodDAO {
	
	public void save(BomMethod transientInstance);

    public void delete(BomMethod persistentInstance);

    public BomMethod findById(java.lang.Long id);

    /**
     * Unlike the typed list queries below, this returns a raw List, so callers must cast each
     * element to BomMethod.
     */
    public List findByExample(BomMethod instance);

    public List<BomMethod> findAll();
    
    public List<BomMethod> findBomMethodsByBo(Long boId);
    
    public List<BomMethod> findBomMethodsByBoPackage(Long boPackageId);
}
