/*
 * Exports data models from JSF actions as a downloadable JSON text file. Each action listener
 * picks its ids: all models, nodes selected in the "rootObjectListNotBelongToBoPackage" table, or
 * packages selected in "dataModelList". It asks the injected assistant for the JSON string and
 * streams it back as an attachment. No default assistant is created, so the setter must run before
 * any action.
 */
package com.ralvafen.pub.uic.migration;

import com.ralvafen.foundation.web.taglib.base.FacesHelper;
import com.ralvafen.foundation.web.taglib.datatable.DataTable;
import com.ralvafen.pub.uic.metadata.model.PageDatamodel;
import com.ralvafen.pub.uic.metadata.model.PageDatamodelNode;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>Description: Responsible for datamodel & bo export.</p>
 */

public class DataModelMigrationController {
	
	private IDataMigrationAssistant dataMigrationAssistant;

	public IDataMigrationAssistant getDataMigrationAssistant() {
		return dataMigrationAssistant;
	}

	public void setDataMigrationAssistant(IDataMigrationAssistant dataMigrationAssistant) {
		this.dataMigrationAssistant = dataMigrationAssistant;
	}
	
	
	public void exportAllDatamodelsToFile(ActionEvent event){
		String json = dataMigrationAssistant.exportAllDataModels();
		generateDumpFile(json);
	}
	
	public void exportSelectedObjectsToFile(ActionEvent event){
		List<String> selectedNodeIds = getSelectedNodeIds();
		String json = dataMigrationAssistant.exportDataModelsByNodeId(selectedNodeIds);
		generateDumpFile(json);	
	}
	
	public void exportSelectedPackagesToFile(ActionEvent event){
		List<String> selectedBopIds = getSelectedBopIds();
		String json = dataMigrationAssistant.exportDataModelsByDatamodelId(selectedBopIds);
		generateDumpFile(json);	
	}
	
	/**
	 * Generate dump file
	 * @param json Json data model string
	 */
	private void generateDumpFile(String json){
		// Writes straight to the servlet response and calls responseComplete so JSF renders no
		// page; json.getBytes uses the platform default charset. An IOException is only printed,
		// and responseComplete still runs.
		FacesContext ctx = FacesContext.getCurrentInstance();
		HttpServletResponse response = (HttpServletResponse)ctx.getExternalContext().getResponse();
        response.setContentType("text/plain");
        response.setHeader("Content-disposition", "attachment; filename=datamodel-export.txt");
        OutputStream os;
		try {
			os = response.getOutputStream();
			os.write(json.getBytes());
	        os.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
        ctx.responseComplete();
	}
	
	/**
	 * Returns an empty list when the table is not found; every selected row is cast to
	 * PageDatamodelNode and contributes its nodeId as a string.
	 */
	private List<String> getSelectedNodeIds(){
		DataTable uiData = 
			(DataTable) FacesHelper.getCurrentInstance().findComponent("rootObjectListNotBelongToBoPackage");
		List<String> nodeIds = new ArrayList<String>();
        if(uiData != null){
            List selectedRows = (List) uiData.getSelection();
            for(Object row : selectedRows){
            	PageDatamodelNode node = (PageDatamodelNode) row;
                nodeIds.add(node.getNodeId().toString());
            }
            return nodeIds;
        }else{
        	return nodeIds;
        }
	}
	
	/**
	 * Same as getSelectedNodeIds, but rows are PageDatamodel and their dataModelId is collected.
	 */
	private List<String> getSelectedBopIds(){
		DataTable uiData = 
			(DataTable) FacesHelper.getCurrentInstance().findComponent("dataModelList");
		List<String> bopIds = new ArrayList<String>();
        if(uiData != null){
            List selectedRows = (List) uiData.getSelection();
            for(Object row : selectedRows){
            	PageDatamodel datamodel = (PageDatamodel) row;
                bopIds.add(datamodel.getDataModelId().toString());
            }
            return bopIds;
        }else{
        	return bopIds;
        }
	}

}
