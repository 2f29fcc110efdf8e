/*
 * Declares write operations for importing data-model records given as net.sf.json values, covering
 * datamodel nodes, fields, node infos, datamodels and BOM package references. Every method can
 * throw AppException.
 */
package com.ralvafen.pub.uic.migration;

import com.ralvafen.foundation.commons.exceptions.AppException;

public interface IDataModelImportService {
	/**
	 * Batch forms take a JSONArray of records of one kind; there is one such method for each of
	 * the five kinds.
	 */
	public void addOrUpdatePageDatamodelNode(net.sf.json.JSONArray datamodelNodes) throws AppException;
	public void addOrUpdatePageDatamodelField(net.sf.json.JSONArray datamodelFields) throws AppException;
	public void addOrUpdatePageDatamodelNodeInfo(net.sf.json.JSONArray nodeInfos) throws AppException;
	public void addOrUpdateBomPackageRefBo(net.sf.json.JSONArray packageRefBos) throws AppException;
	public void addOrUpdatePageDatamodel(net.sf.json.JSONArray datamodels) throws AppException;
	/**
	 * Single-record forms take one JSONObject; each kind has separate add and update methods, and
	 * every kind except the BOM package reference also has a combined addOrUpdate.
	 */
	public void addPageDatamodelNode(net.sf.json.JSONObject jsonObject) throws AppException;
	public void updatePageDatamodelNode(net.sf.json.JSONObject jsonObject) throws AppException;
	public void addOrUpdatePageDatamodelNode(net.sf.json.JSONObject jsonObject) throws AppException;
	public void addPageDatamodelField(net.sf.json.JSONObject jsonObject) throws AppException;
	public void updatePageDatamodelField(net.sf.json.JSONObject jsonObject) throws AppException;
	public void addOrUpdatePageDatamodelField(net.sf.json.JSONObject jsonObject) throws AppException;
	public void addPageDatamodelNodeInfo(net.sf.json.JSONObject jsonObject) throws AppException;
	public void updatePageDatamodelNodeInfo(net.sf.json.JSONObject jsonObject) throws AppException;
	public void addOrUpdatePageDatamodelNodeInfo(net.sf.json.JSONObject jsonObject) throws AppException;
	public void addPageDatamodel(net.sf.json.JSONObject jsonObject) throws AppException;
	public void updatePageDatamodel(net.sf.json.JSONObject jsonObject) throws AppException;
	public void addOrUpdatePageDatamodel(net.sf.json.JSONObject jsonObject) throws AppException;
	public void addBomPackageRefBo(net.sf.json.JSONObject jsonObject) throws AppException;
	public void updateBomPackageRefBo(net.sf.json.JSONObject jsonObject) throws AppException;
}
