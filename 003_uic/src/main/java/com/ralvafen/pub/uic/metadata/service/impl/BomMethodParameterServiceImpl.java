/*
 * Handles persistence of BomMethodParameter records by passing each call to one DAO created with
 * the service, adding no checks or changes of its own. Lookups by id, listing and per-method
 * queries return whatever the DAO returns. The add and save paths both go through the same DAO
 * save call.
 */
package com.ralvafen.pub.uic.metadata.service.impl;

import com.ralvafen.pub.uic.metadata.dao.IBomMethodParameterDAO;
import com.ralvafen.pub.uic.metadata.dao.impl.BomMethodParameterDAO;
import com.ralvafen.pub.uic.metadata.model.BomMethodParameter;
import com.ralvafen.pub.uic.metadata.service.IBomMethodParameterService;

import java.util.List;

public class BomMethodParameterServiceImpl implements
		IBomMethodParameterService {

	/**
	 * Created with the service and never replaced, since the class has no setter; every method
	 * shares this one instance.
	 */
	private IBomMethodParameterDAO parameterDao = new BomMethodParameterDAO();
	
	/* (non-Javadoc)
	 * @see com.ralvafen.pub.uic.metadata.service.IBomMethodParameterService#addBomMethodParameter(com.ralvafen.pub.uic.metadata.model.BomMethodParameter)
	 */
	public void addBomMethodParameter(BomMethodParameter method) {
		// Behaves the same as saveBomMethodParameter, because both hand the object to the DAO
		// save.
		parameterDao.save(method);
	}

	/* (non-Javadoc)
	 * @see com.ralvafen.pub.uic.metadata.service.IBomMethodParameterService#deleteBomMethodParameter(java.lang.Long)
	 */
	public void deleteBomMethodParameter(Long parameterId) {
		// The parameter is loaded by id first, and the DAO deletes that loaded object rather than
		// the id itself.
		parameterDao.delete(parameterDao.findById(parameterId));
	}

	/* (non-Javadoc)
	 * @see com.ralvafen.pub.uic.metadata.service.IBomMethodParameterService#saveBomMethodParameter(com.ralvafen.pub.uic.metadata.model.BomMethodParameter)
	 */
	public void saveBomMethodParameter(BomMethodParameter parameter) {
		parameterDao.save(parameter);
	}
	
	/* (non-Javadoc)
	 * @see com.ralvafen.pub.uic.metadata.service.IBomMethodParameterService#findBomMethodParameter(java.lang.Long)
	 */
	public BomMethodParameter findBomMethodParameter(Long parameterId) {
		return parameterDao.findById(parameterId);
	}

	/* (non-Javadoc)
	 * @see com.ralvafen.pub.uic.metadata.service.IBomMethodParameterService#getAllBomMethodParameters()
	 */
	public List<BomMethodParameter> getAllBomMethodParameters() {
		return parameterDao.findAll();
	}

	/* (non-Javadoc)
	 * @see com.ralvafen.pub.uic.metadata.service.IBomMethodParameterService#getMaxParameterOrderByMethod(java.lang.Long)
	 */
	public int getMaxParameterOrderByMethod(Long methodId) {
		return parameterDao.getMaxParameterOrderByMethodId(methodId);
	}

	public List<BomMethodParameter> findBomMethodParametersByMethodId(Long methodId) {
		return parameterDao.findBomMethodParametersByMethod(methodId);
	}
}
