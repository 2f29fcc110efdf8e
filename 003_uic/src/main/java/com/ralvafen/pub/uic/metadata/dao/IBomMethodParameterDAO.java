/*
 * Declares storage operations for BomMethodParameter records: single-record save, delete and
 * lookup by Long id, and typed list queries by example, over all records, or by owning method id.
 */
package com.ralvafen.pub.uic.metadata.dao;

import com.ralvafen.pub.uic.metadata.model.BomMethodParameter;

import java.util.List;

public interface IBomMethodParameterDAO {
	
	public void save(BomMethodParameter transientInstance);

    public void delete(BomMethodParameter persistentInstance);

    public BomMethodParameter findById(java.lang.Long id);

    public List<BomMethodParameter> findByExample(BomMethodParameter instance);

    public List<BomMethodParameter> findAll();
    
    /**
     * Returns a primitive int, so an implementation must give a number even when the method has no
     * parameters; callers never receive null.
     */
    public int getMaxParameterOrderByMethodId(Long bomMethodId);
    
    public List<BomMethodParameter> findBomMethodParametersByMethod(Long method);

}
