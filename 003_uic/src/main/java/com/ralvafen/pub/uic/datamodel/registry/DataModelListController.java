/*
 * Backs a table of data models: getDataModelList supplies the rows, and while the table renders,
 * getStatus and getStatusAlt read its current row to pick a status icon path and the matching
 * alternate text. Both look up the component "dataModelList", so they give row-specific answers
 * only during that table's row iteration.
 */
package com.ralvafen.pub.uic.datamodel.registry;

import com.ralvafen.foundation.web.taglib.base.FacesHelper;
import com.ralvafen.foundation.web.taglib.datatable.DataTable;
import com.ralvafen.pub.uic.metadata.model.PageDatamodel;
import com.ralvafen.pub.uic.metadata.service.IPageDataModelService;
import com.ralvafen.pub.uic.metadata.service.impl.PageDataModelServiceImpl;

import java.util.List;
import java.util.Set;

public class DataModelListController {
	
	private IPageDataModelService pageDataModelService;
	
	public DataModelListController(){
		
		this.pageDataModelService = new PageDataModelServiceImpl();
	} 

	public List<PageDatamodel> getDataModelList() {
		
		// Fetched from the service on each call; nothing is cached here.
		List<PageDatamodel> pageDataModelList = pageDataModelService.getAllDataModels();
		
		return pageDataModelList;
	}
	
	
	public String getStatus(){

		DataTable employeeTable = (DataTable) FacesHelper.getCurrentInstance().findComponent("dataModelList");
		
		PageDatamodel pageDatamodel = (PageDatamodel) employeeTable.getRowData();
		
		if(pageDatamodel != null){
			
			Set pages = pageDatamodel.getPages();
			
			// A model with at least one page gets the work icon and "Active"; a null or empty page
			// set gets the unwork icon and "Passive", and no current row gives null.
			if(pages != null && pages.size() > 0){
				
				return "/skins/uic2/images/work.gif";
			}else{
				
				return "/skins/uic2/images/unwork.gif";
			}
		}
		
		return null;
	}
	
	public String getStatusAlt(){
		
		DataTable employeeTable = (DataTable) FacesHelper.getCurrentInstance().findComponent("dataModelList");
		
		PageDatamodel pageDatamodel = (PageDatamodel) employeeTable.getRowData();
		
		if(pageDatamodel != null){
			
			Set pages = pageDatamodel.getPages();
			
			if(pages != null && pages.size() > 0){
				
				return "Active";
			}else{
				
				return "Passive";
			}
		}
		
		return null;
		
	}

}
