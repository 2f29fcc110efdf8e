/*
 * Provides add, save, delete, lookup and listing of BomMethod records, forwarding each call to a
 * single DAO built with the service. The filtered listings select by a Bo id or a Bo package id
 * through their own DAO queries.
 */
package com.ralvafen.pub.uic.metadata.service.impl;

import com.ralvafen.pub.uic.metadata.dao.IBomMethodDAO;
import com.ralvafen.pub.uic.metadata.dao.impl.BomMethodDAO;
import com.ralvafen.pub.uic.metadata.model.BomMethod;
import com.ralvafen.pub.uic.metadata.service.IBomMethodService;

import java.util.List;

public class BomMethodServiceImpl implements IBomMethodService {

	/**
	 * Fixed at construction, because the class offers no setter to replace it.
	 */
	private IBomMethodDAO methodDao = new BomMethodDAO();
	
	/* (non-Javadoc)
	 * @see com.ralvafen.pub.uic.metadata.service.IBomMethodService#addBomMethod(com.ralvafen.pub.uic.metadata.model.BomMethod)
	 */
	public void addBomMethod(BomMethod method) {
		methodDao.save(method);
	}

	/* (non-Javadoc)
	 * @see com.ralvafen.pub.uic.metadata.service.IBomMethodService#deleteBomMethod(java.lang.Long)
	 */
	public void deleteBomMethod(Long methodId) {
		// Deletes the object that findById returns instead of building one from the id.
		methodDao.delete(methodDao.findById(methodId));
	}

	/* (non-Javadoc)
	 * @see com.ralvafen.pub.uic.metadata.service.IBomMethodService#saveBomMethod(com.ralvafen.pub.uic.metadata.model.BomMethod)
	 */
	public void saveBomMethod(BomMethod method) {
		// Makes the same DAO call as addBomMethod, so the two methods differ only in name.
		methodDao.save(method);
	}
	
	/* (non-Javadoc)
	 * @see com.ralvafen.pub.uic.metadata.service.IBomMethodService#findBomMethod(java.lang.Long)
	 */
	public BomMethod findBomMethod(Long methodId) {
		return methodDao.findById(methodId);
	}

	/* (non-Javadoc)
	 * @see com.ralvafen.pub.uic.metadata.service.IBomMethodService#getAllBomMethods()
	 */
	public List<BomMethod> getAllBomMethods() {
		return methodDao.findAll();
	}

	public List<BomMethod> findBomMethodsByBoId(Long boId) {
		return methodDao.findBomMethodsByBo(boId);
	}

	public List<BomMethod> findBomMethodsByBoPackageId(Long boPackageId) {
		return methodDao.findBomMethodsByBoPackage(boPackageId);
	}

}
