/*
 * Declares save, delete and lookups for SystemParameter records by id, by parameter type, by
 * example, and over all records.
 */
package com.ralvafen.pub.uic.metadata.dao;

import com.ralvafen.pub.uic.metadata.model.SystemParameter;

import java.util.List;

public interface ISystemParameterDAO {
	
	public void save(SystemParameter transientInstance);

    public void delete(SystemParameter persistentInstance);

    /**
     * Returns one SystemParameter for a Long parameter type, not a list, unlike findByExample.
     */
    public SystemParameter findByParameterType(java.lang.Long parameterType);

    public SystemParameter findById(java.lang.Long id);

    public List findByExample(SystemParameter instance);

    public List findAll();

}
