/*
 * Declares add, save, delete and lookup operations for BomMethodParameter records, addressed by a
 * Long id or by the Long id of their method, plus an int query on parameter order per method.
 */
package com.ralvafen.pub.uic.metadata.service;

import com.ralvafen.pub.uic.metadata.model.BomMethodParameter;

import java.util.List;

public interface IBomMethodParameterService {
	void addBomMethodParameter(BomMethodParameter bomMethodParameter);
	void deleteBomMethodParameter(Long id);
	void saveBomMethodParameter(BomMethodParameter bomMethodParameter);
	BomMethodParameter findBomMethodParameter(Long id);
	int getMaxParameterOrderByMethod(Long methodId);
	List<BomMethodParameter> getAllBomMethodParameters();
	List<BomMethodParameter> findBomMethodParametersByMethodId(Long methodId);
}
