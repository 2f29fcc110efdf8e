package com.ralvafen.pub.uic.example;

import com.ralvafen.facesone.context.DataContext;
import com.ralvafen.foundation.web.faces.pagination.DataSet;
import com.ralvafen.pub.uic.integration.api.IDatasetProvider;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The rows of the related list "order.lines" of the example's order page: the lines of the order the page shows
 * (DataContext "order"), a page at a time. Its row objects are the objects of the line page (node path "line").
 */
public class ExampleDatasetProvider implements IDatasetProvider {

	private ExamplePageOperation pageOperation;

	public void setPageOperation(ExamplePageOperation pageOperation) {
		this.pageOperation = pageOperation;
	}

	public Map buildConditions(String boName, String pageNodePath, String datasetNodePath) {
		Map<String, Object> condition = new HashMap<String, Object>();
		Object order = DataContext.get("order");
		condition.put("orderId", order instanceof ExampleOrder ? ((ExampleOrder) order).getOrderId() : null);
		return condition;
	}

	public DataSet getDataset(String boName, String pageNodePath, String datasetNodePath, String sortColumns,
			boolean ascending, boolean forPaging, int startIndex, int pageSize, Map condition) {
		Long orderId = (Long) condition.get("orderId");
		DataSet dataSet = new DataSet();
		if (orderId == null) {
			dataSet.setResults(Collections.EMPTY_LIST);
			return dataSet;
		}
		dataSet.setCount(pageOperation.countLines(orderId));
		dataSet.setResults(pageOperation.findLines(orderId, startIndex, forPaging ? pageSize : Integer.MAX_VALUE));
		return dataSet;
	}

	public Object createBlankListObject(String boName, String pageNodePath, String datasetNodePath) {
		return new ExampleOrderLine();
	}

	/** The table's own posted selection is used. */
	public List getSelectedRows(String boName, String pageNodePath, String datasetNodePath) {
		return null;
	}

	public String getListObjectNodePath(String dataSetNodePath) {
		return dataSetNodePath != null && dataSetNodePath.endsWith(".lines") ? ExamplePageOperation.LINE_PATH
				: dataSetNodePath;
	}
}
