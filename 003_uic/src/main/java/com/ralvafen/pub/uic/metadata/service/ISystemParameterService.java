/*
 * Declares add, save, delete and lookup operations for SystemParameter records; a single record is
 * found by its Long id or by a Long parameter type.
 */
package com.ralvafen.pub.uic.metadata.service;

import com.ralvafen.pub.uic.metadata.model.SystemParameter;

import java.util.List;

/**
 * Service interface of SystemParameter.
 *  
 *
 */
public interface ISystemParameterService {

	public void addSystemParameter(SystemParameter model);

	public void deleteSystemParameter(Long id);

	public void saveSystemParameter(SystemParameter systemParameter);

	public SystemParameter findByParameterType(Long parameterType);

	public SystemParameter findSystemParameter(Long id);

	public List<SystemParameter> getAllSystemParameters();
}
