package com.ralvafen.pub.uic.migration;

import com.ralvafen.pub.uic.metadata.model.Page;

import java.util.List;

/**
 * Converts UIC pages to and from JSON and moves or copies them between the free and protected
 * areas.
 */
public interface IDataMigrationAssistant {
	/**
	 * 
	 * Convert pages to JSON datas.
	 * @param pages
	 * @return List of Strings which are json format datas.
	 */
	public List pagesToJsonDatas(List pages);
	
	/**
	 * The import controller joins these strings with FileManager.jsonPageSpliter. Each element
	 * must therefore come back as a page through jsonDatasToPages when re-uploaded.
	 */
	public List<String> getAllVersionPagesWithJsonFormation(List<String> pageIds);
	public List<String> getAllVersionPagesWithJsonFormation(String pageId);
	
	public String pageToJsonData(String pageId);
	/**
	 * 
	 * Convert JSON datas to pages.
	 * @param datas
	 * @return
	 */
	public List jsonDatasToPages(List datas);
	/**
	 * 
	 * Convert one JSON data to one page.
	 * @param data
	 * @return
	 */
	public Page jsonDataToPage(String data);
	/**
	 * 
	 * Move page data between the free area and the protected area.
	 * @param pages
	 */
	public void movePagesFromFreeAreaToProtectedArea(List pages);
	public void moveAllPagesFromFreeAreaToProtectedArea();
	public void copyPagesFromFreeAreaToProtectedArea(List pages,Long freeAreaPageId);
	public void copyAllPagesFromFreeAreaToProtectedArea(Long freeAreaPageId);
	public void movePagesFromProtectedAreaToFreeArea(List pages);
	public void moveAllPagesFromProtectedAreaToPreeArea();
	public void copyPagesFromProtectedAreaToFreeArea(List pages,Long freeAreaPageId);
	public void copyAllPagesFromProtectedAreaToFreeArea(Long freeAreaPageId);
	/**
	 * 
	 * Import pages into system.
	 * @param pages
	 */
	public void batchImportPages(List pages);
	
	/**
	 * Each export returns all selected data models as one string.
	 */
	public String exportAllDataModels();	
	public String exportDataModelsByNodeId(List<String> nodeIds);
	public String exportDataModelsByDatamodelId(List<String> dataModelIds);
}
