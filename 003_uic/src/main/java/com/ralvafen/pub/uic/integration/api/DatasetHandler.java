package com.ralvafen.pub.uic.integration.api;

import com.ralvafen.foundation.core.logging.Log;
import com.ralvafen.foundation.web.faces.pagination.DataSet;
import com.ralvafen.foundation.web.faces.pagination.IDatasetProviderBase;
import com.ralvafen.pub.uic.engine.ObjPage;
import com.ralvafen.pub.uic.engine.webflow.UIPageHolder;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.myfaces.component.html.ext.HtmlDataTable;

/**
 * This code is used to add adapter between expression and application for dataset.
 */
public class DatasetHandler implements IDatasetProviderBase {
	private final static Log logger = Log.getLogger(DatasetHandler.class);

	private IDatasetProvider datasetProvider;

	public DatasetHandler() {

	}

	/**
	 * @return the datasetProvider
	 */
	public IDatasetProvider getDatasetProvider() {
		return datasetProvider;
	}

	/**
	 * @param datasetProvider the datasetProvider to set
	 */
	public void setDatasetProvider(IDatasetProvider datasetProvider) {
		this.datasetProvider = datasetProvider;
	}

	/**
	 * call the build condition of datasetprovider to build condition for table
	 * 
	 * @see com.ralvafen.foundation.web.faces.pagination.IDatasetProviderBase#buildConditions(org.apache.myfaces.component.html.ext.HtmlDataTable)
	 */
	@Override
	public Map buildConditions(HtmlDataTable datatable) {
		ObjPage page = UIPageHolder.getInstance().getPage();
		String bopName = page.getDataModelName();
		String pageNodePath = page.getPageNodePath();
		String datasetNodePath = getDatasetNodePath(datatable);

		logger.debug("Build condition for: " + datasetNodePath);
		// do build condition for table
		Map condition = datasetProvider.buildConditions(bopName, pageNodePath, datasetNodePath);
		return condition;
	}

	/**
	 * call the method of createBlankListObject of datasetprovider to create blank table row
	 * 
	 * @see com.ralvafen.foundation.web.faces.pagination.IDatasetProviderBase#createBlankListObject(org.apache.myfaces.component.html.ext.HtmlDataTable)
	 */
	@Override
	public Object createBlankListObject(HtmlDataTable datatable) {
		ObjPage page = UIPageHolder.getInstance().getPage();
		String bopName = page.getDataModelName();
		String pageNodePath = page.getPageNodePath();
		String datasetNodePath = getDatasetNodePath(datatable);
		logger.debug("Create blank object for: " + datasetNodePath);
		Object blankObject = datasetProvider.createBlankListObject(bopName, pageNodePath, datasetNodePath);
		return blankObject;
	}

	/**
	 * Call the method get data set of datasetprovider to get dataset for table
	 * 
	 * @see com.ralvafen.foundation.web.faces.pagination.IDatasetProviderBase#getDataset(int, int, java.util.Map,
	 *      java.lang.String, boolean, org.apache.myfaces.component.html.ext.HtmlDataTable)
	 */
	@Override
	public DataSet getDataset(int startRow, int pageSize, Map condition, String sortColumn, boolean sortAscending,
			HtmlDataTable datatable) {
		ObjPage page = UIPageHolder.getInstance().getPage();
		String bopName = page.getDataModelName();
		String pageNodePath = page.getPageNodePath();
		String datasetNodePath = getDatasetNodePath(datatable);
		logger.debug("Get dataset for: " + datasetNodePath);
		// forPaging is always true here; sort and paging arguments are passed through unchanged.
		DataSet dataSet = datasetProvider.getDataset(bopName, pageNodePath, datasetNodePath, sortColumn, sortAscending,
				true, startRow, pageSize, condition);
		return dataSet;
	}

	/**
	 * Get the accessible node path ending with the id of the datatable
	 * 
	 * @param datatable
	 * @return the matching node path, or null if none matches
	 */
	private String getDatasetNodePath(HtmlDataTable datatable) {
		// Asserts run only when assertions are enabled; otherwise a null table fails at getId.
		assert (datatable != null);
		String id = datatable.getId();
		assert (StringUtils.isNotBlank(id));
		ObjPage page = UIPageHolder.getInstance().getPage();
		Set<String> accessibleNodePath = page.getAccessNodePath();
		if (accessibleNodePath != null) {
			for (Iterator iterator = accessibleNodePath.iterator(); iterator.hasNext();) {
				String nodePath = (String) iterator.next();

				// Matches on the last path segment. The leading dot keeps id "claims" from
				// matching "policy.myclaims", and a path equal to the bare id never matches. When
				// several paths end with the id, set iteration order picks one.
				if (nodePath.endsWith("." + id)) {
					return nodePath;
				}
			}
		}
		// Callers pass this null on to the provider as the dataset node path.
		return null;

	}

	/**
	 * @param dataTable the data table
	 * @return the selected rows for the data table
	 */
	public List getSelectedRows(HtmlDataTable dataTable) {
		ObjPage page = UIPageHolder.getInstance().getPage();
		String bopName = page.getDataModelName();
		String pageNodePath = page.getPageNodePath();
		String datasetNodePath = getDatasetNodePath(dataTable);

		return datasetProvider.getSelectedRows(bopName, pageNodePath, datasetNodePath);
	}

}
