/*
 * Service for system parameters that passes each call to a DAO created in the constructor. Saving,
 * deleting and looking up by id, by parameter type or for all rows are plain hand-offs with no
 * input checks, so null or unknown ids reach the DAO unchanged.
 */
package com.ralvafen.pub.uic.metadata.service.impl;

import com.ralvafen.pub.uic.metadata.dao.ISystemParameterDAO;
import com.ralvafen.pub.uic.metadata.dao.impl.SystemParameterDAO;
import com.ralvafen.pub.uic.metadata.model.SystemParameter;
import com.ralvafen.pub.uic.metadata.service.ISystemParameterService;

import java.util.List;

public class SystemParameterServiceImpl implements ISystemParameterService {

  /**
   * Attribute systemParameterDao, service interacts with database through DAO.
   * DAO layer encapsulates persistence layer implementation details
   */
  private ISystemParameterDAO systemParameterDao;

  /**
   * noArgs constructor
   */
  public SystemParameterServiceImpl() {
    systemParameterDao = new SystemParameterDAO();
  }

  public void addSystemParameter(SystemParameter systemParameter) {
    systemParameterDao.save(systemParameter);
  }

  /**
   * The parameter is loaded by id first, and the loaded entity is then passed to delete.
   */
  public void deleteSystemParameter(Long flowId) {
    systemParameterDao.delete(systemParameterDao.findById(flowId));
  }

  /**
   * Makes the same DAO save call as addSystemParameter, so the two methods behave identically.
   */
  public void saveSystemParameter(SystemParameter systemParameter) {
    systemParameterDao.save(systemParameter);
  }

  /**
   * parameterType is passed through as given, and the DAO decides what happens when no parameter
   * has that type.
   */
  public SystemParameter findByParameterType(Long parameterType) {
    return systemParameterDao.findByParameterType(parameterType);
  }

  public SystemParameter findSystemParameter(Long flowId) {
    return systemParameterDao.findById(flowId);
  }

  public List<SystemParameter> getAllSystemParameters() {
    return systemParameterDao.findAll();
  }

}
