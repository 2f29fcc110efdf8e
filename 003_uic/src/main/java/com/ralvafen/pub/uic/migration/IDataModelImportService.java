package com.ralvafen.pub.uic.migration;

import com.ralvafen.foundation.commons.exceptions.AppException;

/**
 * Each method takes a JSON array of one kind of record and adds it or updates the existing record.
 * Failures are reported as AppException.
 */
public interface IDataModelImportService {
	public void addOrUpdatePageDatamodelNode(net.sf.json.JSONArray datamodelNodes) throws AppException;
	public void addOrUpdatePageDatamodelField(net.sf.json.JSONArray datamodelFields) throws AppException;
	public void addOrUpdatePageDatamodelNodeInfo(net.sf.json.JSONArray nodeInfos) throws AppException;
	public void addOrUpdateBomPackageRefBo(net.sf.json.JSONArray packageRefBos) throws AppException;
	public void addOrUpdatePageDatamodel(net.sf.json.JSONArray datamodels) throws AppException;
}
