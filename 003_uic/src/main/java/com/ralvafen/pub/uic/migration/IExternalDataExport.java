package com.ralvafen.pub.uic.migration;

import java.util.List;

/**
 * Exports UIC pages or models selected by numeric id, returning the result as one string.
 */
public interface IExternalDataExport {
	/**
	 * 
	 * Export pages of UIC with the given pageIds.
	 * @param pageIds
	 * @return the exported datas.
	 * @throws Exception
	 */
	public String exportUICPages(List<Long> pageIds) throws Exception;
	/**
	 * 
	 * Export Models of UIC with the given modelIds.
	 * @param modelIds
	 * @return the exported datas.
	 * @throws Exception
	 */
	public String exportUICModel(List<Long> modelIds) throws Exception;
}
