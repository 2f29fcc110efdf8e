/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.foundation.web.faces.pagination;

import java.util.List;
import java.util.Map;

import org.apache.myfaces.component.html.ext.HtmlDataTable;

/** Supplies the rows of a data table page by page. */
public interface IDatasetProviderBase {
	Map buildConditions(HtmlDataTable dataTable);

	Object createBlankListObject(HtmlDataTable dataTable);

	DataSet getDataset(int startRow, int pageSize, Map conditions, String sortColumn, boolean sortAscending,
			HtmlDataTable dataTable);

	/** @return rows to show as selected when the table has no posted selection, or null */
	List getSelectedRows(HtmlDataTable dataTable);
}
