package com.ralvafen.pub.uic.integration.api;

import com.ralvafen.foundation.web.faces.pagination.DataSet;

import java.util.List;
import java.util.Map;

/**
 * DatasetHandler fills boName and pageNodePath from the current page, and datasetNodePath may be
 * null when no accessible path ends with the table id. The delete and edit handlers call
 * getListObjectNodePath to get the path under which node ids are loaded and deleted.
 */
public interface IDatasetProvider {

	/**
	 * build the query condition of a dataset.
	 * 
	 * @param boName
	 * @param pageNodePath
	 * @param datasetNodePath
	 * @return the condition
	 */
	public Map buildConditions(String boName, String pageNodePath, String datasetNodePath);

	/**
	 * get the data of a dataset.
	 * 
	 * @param boName
	 * @param pageNodePath
	 * @param datasetNodePath
	 * @return the dataset
	 */
	public DataSet getDataset(String boName, String pageNodePath, String datasetNodePath, String sortColumns,
			boolean ascending, boolean forPaging, int startIndex, int pageSize, Map condition);

	/**
	 * create a blank row object of a dataset.
	 * 
	 * @param boName
	 * @param pageNodePath
	 * @param datasetNodePath
	 * @return the blank object
	 */
	public Object createBlankListObject(String boName, String pageNodePath, String datasetNodePath);

	/**
	 * get selected rows of a table.
	 * 
	 * @param String boName
	 * @param String pageNodePath
	 * @param String datasetNodePath
	 * 
	 * @return List
	 */
	public List getSelectedRows(String boName, String pageNodePath, String datasetNodePath);

	/**
	 * get the object node path specified by datagrid node path.
	 * 
	 * @param String dataSetNodePath
	 * 
	 * @return String
	 */
	public String getListObjectNodePath(String dataSetNodePath);

}
