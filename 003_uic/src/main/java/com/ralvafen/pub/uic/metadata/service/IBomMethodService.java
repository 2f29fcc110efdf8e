/*
 * Declares add, save, delete and lookup operations for BomMethod records. Single lookups by Long
 * id return one BomMethod, and the other lookups return Lists.
 */
package com.ralvafen.pub.uic.metadata.service;

import com.ralvafen.pub.uic.metadata.model.BomMethod;

import java.util.List;

/**
 * Service interface of BomMethod.
 *
 */
public interface IBomMethodService {
	public void addBomMethod(BomMethod model);
	public void deleteBomMethod(Long id);
	public void saveBomMethod(BomMethod bomMethod);
	public BomMethod findBomMethod(Long id);
	public List<BomMethod> getAllBomMethods();
	public List<BomMethod> findBomMethodsByBoId(Long bomId);
	public List<BomMethod> findBomMethodsByBoPackageId(Long bomId);
}
