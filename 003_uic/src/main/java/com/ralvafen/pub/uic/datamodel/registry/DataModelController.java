/*
 * Backs the JSF screens that list, edit, save and delete page data models, along with their five
 * standard method names and the business-object references attached to them. Action methods return
 * navigation outcome strings, or null to stay on the page with a message. The field dataModelId is
 * the shared key: most lookups, saves and deletes read it, and after a table delete it holds a
 * comma-separated id list instead of a single id. Writes run inside TransactionTemplate callbacks.
 * The class also supplies a paginated node search: search fills conditions, and the data table
 * then reads them back through buildConditions and getDataset.
 */
package com.ralvafen.pub.uic.datamodel.registry;

import com.ralvafen.foundation.module.GenericException;
import com.ralvafen.foundation.module.db.transaction.template.CallbackHandler;
import com.ralvafen.foundation.module.db.transaction.template.TransactionTemplate;
import com.ralvafen.foundation.web.faces.ajax.AjaxUtils;
import com.ralvafen.foundation.web.faces.ajax.OnBlurEvent;
import com.ralvafen.foundation.web.faces.pagination.DataSet;
import com.ralvafen.foundation.web.faces.pagination.IDatasetProviderBase;
import com.ralvafen.foundation.web.taglib.base.EBaoUIInputBase;
import com.ralvafen.foundation.web.taglib.base.FacesHelper;
import com.ralvafen.foundation.web.taglib.datatable.DataTable;
import com.ralvafen.foundation.web.taglib.dropdownlist.DataSourceItem;
import com.ralvafen.pub.uic.metadata.model.BomMethod;
import com.ralvafen.pub.uic.metadata.model.BomPackageRefBo;
import com.ralvafen.pub.uic.metadata.model.Page;
import com.ralvafen.pub.uic.metadata.model.PageDatamodel;
import com.ralvafen.pub.uic.metadata.model.PageDatamodelNode;
import com.ralvafen.pub.uic.metadata.service.IBomMethodService;
import com.ralvafen.pub.uic.metadata.service.IPageDataModelService;
import com.ralvafen.pub.uic.metadata.service.IPageService;
import com.ralvafen.pub.uic.metadata.service.impl.BomMethodServiceImpl;
import com.ralvafen.pub.uic.metadata.service.impl.PageDataModelServiceImpl;
import com.ralvafen.pub.uic.metadata.service.impl.PageServiceImpl;
import com.ralvafen.pub.uic.migration.DataMigrationController;
import com.ralvafen.pub.uic.migration.ISqlGenerator;
import com.ralvafen.pub.uic.migration.SqlGeneratorImpl;
import com.ralvafen.pub.uic.webflow.WebflowUtils;
import com.ralvafen.pub.uic.webtool.WorkshopController;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.faces.FacesException;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.event.ActionEvent;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.myfaces.component.html.ext.HtmlDataTable;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Property;

/**
 * Session-style controller whose fields carry state between requests, so the order of calls
 * matters: the id, selection and search name must be set before the actions that read them.
 */
public class DataModelController extends DataMigrationController implements IDatasetProviderBase, Serializable  {

	private static final long serialVersionUID = 1L;

	/**
	 * Holds one numeric id as text, blank for a new model, or a list such as "12,15," once
	 * deleteDataModelFromTable has staged a multi-row delete.
	 */
	private String dataModelId;
	private String boId;
	private String name;
	/**
	 * Starts as an empty PageDatamodel rather than null, so getDataModel lazily loads the stored
	 * model once dataModelId is set.
	 */
	private PageDatamodel dataModel;
	/**
	 * Cached on first read and never refreshed by this class, even if dataModelId changes later.
	 */
	private List<Page> pageList;
	private IPageDataModelService pageDataModelService;
	private IPageService pageService;
	private IBomMethodService methodService;
	/**
	 * Built lazily by getStandardMethods from the stored model; the blur handlers and
	 * saveStandardMethods read it directly.
	 */
	private StandardMethods standardMethods;	
	/**
	 * Form-bound reference being added or edited; toEditForSelectBoToBop replaces it with the
	 * selected table row.
	 */
	private BomPackageRefBo selectedBomPackageRefBo;
	
	private ISqlGenerator sqlGenerator;
	/**
	 * Search conditions keyed by property name; only the "nodeName" key has any effect in
	 * getCriteria.
	 */
	private Map<String, Object> conditions ;
	
	@SuppressWarnings("unchecked")
	public DataModelController() {
		super();
		this.conditions = new HashMap<String, Object>();
		this.pageDataModelService = new PageDataModelServiceImpl();
		this.pageService = new PageServiceImpl();
		this.dataModel = new PageDatamodel();
		
		this.methodService = new BomMethodServiceImpl();
		this.selectedBomPackageRefBo = new BomPackageRefBo();
		this.sqlGenerator = new SqlGeneratorImpl();
 	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBoId() {
		return boId;
	}

	public void setBoId(String boId) {
		this.boId = boId;
	}

	public BomPackageRefBo getSelectedBomPackageRefBo() {
		return selectedBomPackageRefBo;
	}

	/**
	 * Builds the holder once and caches it, copying the five method names from the stored model
	 * only if dataModelId is non-blank and the model exists; otherwise the names stay unset. Later
	 * changes to dataModelId do not reload it unless the setter clears or replaces the holder.
	 */
	public StandardMethods getStandardMethods() {
		if (standardMethods == null) {
			standardMethods = new StandardMethods();
			if (StringUtils.isNotBlank(dataModelId)) {
				PageDatamodel pageDataModel = this.pageDataModelService.getDataModelById(dataModelId);
				if (pageDataModel != null) {
					standardMethods.setNewMethod(pageDataModel.getNewMethod());
					standardMethods.setLoadMethod(pageDataModel.getLoadMethod());
					standardMethods.setLoadListMethod(pageDataModel.getLoadListMethod());
					standardMethods.setSaveMethod(pageDataModel.getSaveMethod());
					standardMethods.setDeleteMethod(pageDataModel.getDeleteMethod());
				}
			}			
		}		
		return standardMethods;
	}

	public void setStandardMethods(StandardMethods standardMethods) {
		this.standardMethods = standardMethods;
	}
	
	public String getDataModelId() {
		return dataModelId;
	}

	public void setDataModelId(String dataModelId) {
		this.dataModelId = dataModelId;
	}

	/**
	 * Reloads from the service when no model is held, or when the held model has no id while
	 * dataModelId names one. This covers the blank model created in the constructor; a model that
	 * already carries an id is returned as is.
	 */
	public PageDatamodel getDataModel() {
		if (this.dataModel == null || 
				(this.dataModel.getDataModelId() == null && StringUtils.isNotBlank(this.dataModelId)) ) {
			this.dataModel = this.pageDataModelService.getDataModelById(this.dataModelId);
		}
		return dataModel;
	}

	/**
	 * Keeps dataModelId in step with the assigned model, so later saves update that row instead of
	 * inserting a new one; a null model or a model without an id leaves dataModelId untouched.
	 */
	public void setDataModel(PageDatamodel dataModel) {
		this.dataModel = dataModel;
		if (dataModel != null && dataModel.getDataModelId() != null) {
			this.dataModelId = dataModel.getDataModelId().toString();
		}
	}

	public List<PageDatamodelNode> getRootObjectListNotBelongToBoPackage() {
		return this.pageDataModelService.getAllPageDatamodelNodes();
	}
	
	/**
	 * Requires dataModelId to hold a single numeric id; new Long throws NumberFormatException for
	 * a blank value or a comma list.
	 */
	public List<BomPackageRefBo> getRootObjectList() {
		return this.pageDataModelService.getBomPackageRefBoList(new Long(this.dataModelId));
	}

	public List<Page> getPageList() {
		if (this.pageList == null) {
			this.pageList = this.pageService.getPagesByDataModel(dataModelId);
		}
		return pageList;
	}
	
	public int getRootNodeInfoCount() {
		return this.pageDataModelService.getRootNodeInfoCount(dataModelId);
	}
	
	public int getPageInBopCount(){
		return this.pageService.getPageInBopCount(dataModelId);
	}

	/**
	 * When no id is set yet, exactly one row must be selected in the "dataModelList" table; zero
	 * or several selected rows add a message and keep the user on the page.
	 */
	public String editDataModel() {
	
		
		if (StringUtils.isBlank(this.dataModelId)) {
			
			List<String> pageInfo = this.getSelectedDataModelIds();
			if(pageInfo.size() != 1) {
				FacesContext.getCurrentInstance().addMessage(null, 
						new FacesMessage("Only one BOP can be edited at one time.","") );
				return null;
			}			
			// Reads the selection a second time; the list has exactly one entry here, because of
			// the size check above.
			this.dataModelId = getSelectedDataModelIds().get(0);
		}
		if (StringUtils.isNotBlank(this.dataModelId)) {
			// Replaces the held model with a fresh copy from the service before the edit screen
			// opens.
			this.dataModel = this.pageDataModelService.getDataModelById(this.dataModelId);
			return "editDataModel";
		}		
		return null;
	}
	
	public String displayDataModel() {
		return "displayDataModel";
	}
	
	/**
	 * A blank id means the user was creating a new model, so there is no display page to go back
	 * to and the list is shown.
	 */
	public String cancelEditDataModel() {
	
		if (StringUtils.isBlank(this.dataModelId)) {
			return "listAllDataModels";
		}	
		else {
			return "displayDataModel";
		}
	}
	
	@SuppressWarnings("unchecked")
	private List<String> getSelectedDataModelIds() {
		 DataTable uiData = (DataTable) FacesHelper.getCurrentInstance().findComponent("dataModelList");
		 List selectedRows = (List) uiData.getSelection();
		 List<String> selectedDatamodelIds = new ArrayList<String>();
		 if(selectedRows != null ){
			 for(Object row : selectedRows){
				 PageDatamodel model = (PageDatamodel)row;
				 selectedDatamodelIds.add(model.getDataModelId().toString());
			 }
			 return selectedDatamodelIds;			 
		 }
		 return selectedDatamodelIds;
	}
	
	/**
	 * Same lookup as getSelectedDataModelIds, but returns the row objects themselves so callers
	 * can use both the id and the name.
	 */
	private List<PageDatamodel> getSelectedDataModel() {
		 DataTable uiData = (DataTable) FacesHelper.getCurrentInstance().findComponent("dataModelList");
		 List selectedRows = (List) uiData.getSelection();
		 List<PageDatamodel> selectedDatamodels = new ArrayList<PageDatamodel>();
		 if(selectedRows != null ){
			 for(Object row : selectedRows){
				 PageDatamodel model = (PageDatamodel)row;
				 selectedDatamodels.add(model);
			 }
			 return selectedDatamodels;			 
		 }
		 return selectedDatamodels;
	}
	
	/**
	 * Updates when dataModelId is set and inserts when it is blank; after an insert, the generated
	 * id is copied back into dataModelId so the display page and later saves point at the new row.
	 */
	public String saveDataModel() {

		try {
			new TransactionTemplate().doInTransaction(new CallbackHandler() {
				public Object execute() throws GenericException {
			
					if (StringUtils.isNotBlank(dataModelId)) {
						// The id is forced from dataModelId onto the bound model, because the
						// form-bound object may not carry its key.
						dataModel.setDataModelId(Long.parseLong(dataModelId));
						pageDataModelService.updateDataModel(dataModel);
					}
					else {
						pageDataModelService.saveDataModel(dataModel);
						dataModelId = dataModel.getDataModelId().toString(); 
					}
					return null;
				}
			});
			return "displayDataModel";
		}
		catch (Exception ex) {
			
			FacesContext.getCurrentInstance().addMessage("saveFailed", 
					new FacesMessage("This object saves failed."));
			return null;
		}	
	}
	
	/**
	 * Only checks the rule and moves to the confirm page; the delete itself happens later in
	 * deleteDataModel, using the same dataModelId.
	 */
	public String deleteDataModelFromDataModelInfo() {
		try {
			//a BOP that is used by any page can not be deleted
			//until no page uses it any more.
			if(!checkIfCanDeletingDataModel(this.dataModelId)) {
				throw createAppException("Can not delete the BOP , " 
						+ "because the BOP has been used by one Page at least. "
						+ "If you want to delete the BOP, please "
						+ "make sure all related Pages have been removed first.");
				
			}
			return "confirmDeleteDataModel";			
		} catch (Exception e) {
			e.printStackTrace();
			showErrorMsg(e.getMessage());
			return null;
		}
	}
	
	/**
	 * Stages a multi-row delete. It checks every selected model, collects the names of any that
	 * are still used by pages, and refuses the whole batch if even one is in use. For example, ids
	 * 12 and 15 with no pages give dataModelId "12,15,", and that value is then read by
	 * deleteDataModel and returnToPage.
	 */
	public String deleteDataModelFromTable() {
		try {
			List<PageDatamodel> dataModels = this.getSelectedDataModel();
			if(dataModels == null || dataModels.size() == 0 ) {
				throw createAppException("Before deleting package, no package is selected.");				
			}
			String modelIds = "";
			String modelNames = "";
			for(PageDatamodel dataModel : dataModels) {
				if(!checkIfCanDeletingDataModel(dataModel.getDataModelId().toString())) {
					// Names are gathered instead of stopping at the first hit, so the message
					// lists every blocking model at once.
					modelNames += dataModel.getDataModelName() + ",";
				}	
				modelIds += dataModel.getDataModelId().toString() + ",";
			}
			if(StringUtils.isNotBlank(modelNames)) {
				throw createAppException("Can not delete BOP : " + modelNames + "  " 
						+ "because these BOPs have been used by one Page at least. "
						+ "If you want to delete the BOP, please "
						+ "make sure all related Pages have been removed .");
				
			}
			// The trailing comma is kept; even a single selection yields "12,", which makes
			// returnToPage go back to the list.
			this.dataModelId = modelIds;
			return "confirmDeleteDataModel";			
		} catch (Exception e) {
			e.printStackTrace();
			showErrorMsg(e.getMessage());
			return null;
		}
	}
	
	/**
	 * a dataModel used by any page can not be deleted.
	 * if it canbe deleted, return true; else, false;
	 * */
	@SuppressWarnings("unchecked")
	private boolean checkIfCanDeletingDataModel(String dataModelId) throws Exception{
		List pageList = this.pageService.getPagesByDataModel(dataModelId);
		if (pageList != null && !pageList.isEmpty()) {
			return false;
		}
		return true;
	}
	
	
	/**
	 * Final step of both delete flows. It validates the id list and the optional SQL file name
	 * first, then deletes every id in one transaction, then writes the SQL script. Any failure
	 * along the way is shown as an error message and the method returns null.
	 */
	public String deleteDataModel() {
		try {
			
			String[] ids = null;
			if (!StringUtils.isNotBlank(dataModelId)) {
				throw createAppException("Before deleting package, give deleted package.");
			}
			// String.split drops trailing empty strings, so "12,15," becomes ["12","15"] and a
			// single "12" becomes ["12"].
			ids = dataModelId.split(",");
			if(ids == null || ids.length == 0) {
				throw createAppException("Before deleting package, give deleted package.");
			}
			// These checks run before the transaction, so a missing or out-of-folder file name
			// stops the delete before any row is removed.
			if(this.ifExportFile && StringUtils.isBlank(this.sqlFileName)){
				throw createAppException("Give a file name for sql script file.");
			}
			if(this.ifExportFile && !isInsideSqlStoredpath(this.sqlFileName)){
				throw createAppException("Give a valid file name for sql script file.");
			}
			
			try {
				final String[] dataModelIds = ids;
				// All ids are removed in a single transaction, so one failing delete is meant to
				// stop the whole batch.
				new TransactionTemplate().doInTransaction(new CallbackHandler() {
					public Object execute() throws GenericException {
						
						for(int i = 0; i < dataModelIds.length; i++) {
							pageDataModelService.deleteDataModel(dataModelIds[i]);
						}
						return null;
					}
				});
			}
			catch (Exception e) {
				
				// Wrapped with the full stack trace so that the outer catch shows the details
				// through showErrorMsg.
				throw createAppException("This BOP delete failed." + ExceptionUtils.getFullStackTrace(e));
			}
			
			//if need to generate the sql sentences for deleting package, run the following code.
			try {
				// The script is generated only after the delete transaction has finished; if
				// generation fails, the deletions are not rolled back, and the error message is
				// all the user sees.
				if(this.ifExportFile) {
					String fileName = this.fileManager.formatFilePathSpliter(this.getSqlStoredpath() + "/" + this.sqlFileName);
					this.sqlGenerator.generateDeletingPackageSqlById(ids, fileName);
				}
				return "listAllDataModels";
			}catch(Exception e){
				throw createAppException("Errors occur in generating Deleting Package SQL" + ExceptionUtils.getFullStackTrace(e));
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			showErrorMsg(e.getMessage());
			return null;
		}
	}
	
	/**
	 * Resolves both the storage folder and the folder-plus-name to canonical paths. It accepts the
	 * name only if the resolved target starts with the folder followed by a separator and is
	 * longer than that prefix. A name such as "../x.sql" resolves outside the folder and is
	 * rejected, and an empty name resolves to the folder itself and fails the length test.
	 */
	private boolean isInsideSqlStoredpath(String fileName) throws IOException {
		String base = new File(this.fileManager.formatFilePathSpliter(this.getSqlStoredpath() + "/")).getCanonicalPath();
		String target = new File(this.fileManager.formatFilePathSpliter(this.getSqlStoredpath() + "/" + fileName)).getCanonicalPath();
		// The separator is appended so that a sibling folder whose name merely begins with the
		// same text does not pass the prefix test.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.startsWith(prefix) && target.length() > prefix.length();
	}
	
	public String deletePage() {
		return null;
	}
	
	/**
	 * Takes the selected row of the "pageList" table and hands its id to the workshop controller,
	 * then uses that controller's navigation outcome; with no selection, a null page id is passed.
	 */
	public String toDesignPage() {
		String pageId = null;
		DataTable table = (DataTable) FacesHelper.getCurrentInstance().findComponent("pageList");
		Page row = (Page) table.getSelection();
		if (row != null) {
			pageId = row.getPageId().toString();
		}
		
		WorkshopController controller = (WorkshopController) WebflowUtils.getCurrentController("workshopBean");	
		controller.setPageId(pageId);
		return controller.toWorkshop();
	}
	
	/**
	 * remove all empty characters between the method name
	 * */
	public void checkNewMethodName(OnBlurEvent event) {
		String label = this.standardMethods.getNewMethod();
		if (StringUtils.isNotBlank(label)) {
			EBaoUIInputBase input = (EBaoUIInputBase) event.getComponent();
			label = StringUtils.deleteWhitespace(label);
			input.setValue(label);
		}
	}
	
	public void checkLoadMethodName(OnBlurEvent event) {
		String label = this.standardMethods.getLoadMethod();
		if (StringUtils.isNotBlank(label)) {
			EBaoUIInputBase input = (EBaoUIInputBase) event.getComponent();
			label = StringUtils.deleteWhitespace(label);
			input.setValue(label);
		}
	}
	
	public void checkLoadListMethodName(OnBlurEvent event) {
		String label = this.standardMethods.getLoadListMethod();
		if (StringUtils.isNotBlank(label)) {
			EBaoUIInputBase input = (EBaoUIInputBase) event.getComponent();
			label = StringUtils.deleteWhitespace(label);
			input.setValue(label);
		}
	}
	
	public void checkSaveMethodName(OnBlurEvent event) {
		String label = this.standardMethods.getSaveMethod();
		if (StringUtils.isNotBlank(label)) {
			EBaoUIInputBase input = (EBaoUIInputBase) event.getComponent();
			label = StringUtils.deleteWhitespace(label);
			input.setValue(label);
		}
	}
	
	public void checkDeleteMethodName(OnBlurEvent event) {
		String label = this.standardMethods.getDeleteMethod();
		if (StringUtils.isNotBlank(label)) {
			EBaoUIInputBase input = (EBaoUIInputBase) event.getComponent();
			label = StringUtils.deleteWhitespace(label);
			input.setValue(label);
		}
	}
	
	/**
	 * Loads the stored model, copies all five method names from the holder onto it, and updates
	 * it. When dataModelId is blank nothing is written, yet the success message and outcome are
	 * still returned.
	 */
	public String saveStandardMethods() {

		try {
			new TransactionTemplate().doInTransaction(new CallbackHandler() {
				public Object execute() throws GenericException {
			
					if (StringUtils.isNotBlank(dataModelId)) {
						PageDatamodel dataModel = pageDataModelService.getDataModelById(dataModelId);
						dataModel.setNewMethod(standardMethods.getNewMethod());
						dataModel.setLoadMethod(standardMethods.getLoadMethod());
						dataModel.setLoadListMethod(standardMethods.getLoadListMethod());
						dataModel.setSaveMethod(standardMethods.getSaveMethod());
						dataModel.setDeleteMethod(standardMethods.getDeleteMethod());
						
						pageDataModelService.updateDataModel(dataModel);
					}
					
					return null;
				}
			});
			FacesContext.getCurrentInstance().addMessage("", 
					new FacesMessage("standard methods saves success."));
			return "resultPageSaveStandardMethods";
		}
		catch (Exception ex) {
			
			FacesContext.getCurrentInstance().addMessage("saveFailed", 
					new FacesMessage("standard methods saves failed.",
							ExceptionUtils.getFullStackTrace(ex)));
			return null;
		}	
	}
	
	@SuppressWarnings("unchecked")
	public List getMethodListForBOP() {
		List<BomMethod> list = methodService.findBomMethodsByBoPackageId(new Long(this.dataModelId));
		return list;
	}
	
	@SuppressWarnings("unchecked")
	public String toSelectBoToBop() {
		return "toSelectBoToBop";
	}
	
	/**
	 * Adds a new reference from the stored model to the node named by boId. A reference marked as
	 * master is refused, with a message, if the model already has any master reference, so each
	 * model keeps at most one master.
	 */
	@SuppressWarnings("unchecked")
	public String saveForSelectBoToBop() {
		if (Boolean.TRUE.equals(selectedBomPackageRefBo.getMasterBoInPackage())) {
			List<BomPackageRefBo> list = this.pageDataModelService.getBomPackageRefBoList(new Long(this.dataModelId));
			if (list != null) {
				for (BomPackageRefBo bpr : list) {
					if (Boolean.TRUE.equals(bpr.getMasterBoInPackage())) {
						FacesContext.getCurrentInstance().addMessage("Select Bo To Bop Failed", 
								new FacesMessage("Select Bo To Bop Failed.", 
								" There have been other Master BO, current BO can not be Master BO"));
						return null;
					}
				}
			}
		}
		try {
			new TransactionTemplate().doInTransaction(new CallbackHandler() {
				@SuppressWarnings("unchecked")
				public Object execute() throws GenericException {
			
					PageDatamodel pageDataModel = pageDataModelService.getDataModelById(dataModelId);
					PageDatamodelNode dataModelNode = pageDataModelService.getPageDataModelNode(boId);					
					// A new reference object is built from the form values so that the persisted
					// entity is linked to freshly loaded model and node objects.
					BomPackageRefBo bomPackageRefBo = new BomPackageRefBo(
							selectedBomPackageRefBo.getCardinalityType(),
							selectedBomPackageRefBo.getAliasName(),
							selectedBomPackageRefBo.getDisplayName(),
							selectedBomPackageRefBo.getMasterBoInPackage(),
							pageDataModel, dataModelNode);
					
					pageDataModelService.saveBomPackageRefBo(bomPackageRefBo);
					
					return null;
				}
			});
		}
		catch (Exception ex) {
			
			FacesContext.getCurrentInstance().addMessage("Select Bo To Bop Failed", 
					new FacesMessage("Select Bo To Bop Failed.", ExceptionUtils.getFullStackTrace(ex)));
			return null;
		}	
		
		return this.displayDataModel();
	}
	
	@SuppressWarnings("unchecked")
	public String toEditForSelectBoToBop() {
		DataTable table = (DataTable) FacesHelper.getCurrentInstance().findComponent("rootObjectList");
		if (table != null) {
			this.selectedBomPackageRefBo = (BomPackageRefBo) table.getSelection();
			if (selectedBomPackageRefBo != null) {
				this.boId = selectedBomPackageRefBo.getBo().getNodeId().toString();
			}
		}
		
		return "toEditForSelectBoToBop";
	}
	
	@SuppressWarnings("unchecked")
	public String saveForEditForSelectBoToBop() {
		// Read before the checks; the value is final so the transaction callback can use it.
		final Long packageRefBoId = this.selectedBomPackageRefBo.getPackageRefBoId();
	
		if (Boolean.TRUE.equals(selectedBomPackageRefBo.getMasterBoInPackage())) {
			List<BomPackageRefBo> list = this.pageDataModelService.getBomPackageRefBoList(new Long(this.dataModelId));
			if (list != null) {
				for (BomPackageRefBo bpr : list) {
					if (Boolean.TRUE.equals(bpr.getMasterBoInPackage())) {
						if (!bpr.getPackageRefBoId().equals(packageRefBoId)) {
							FacesContext.getCurrentInstance().addMessage("Select Bo To Bop Failed", 
									new FacesMessage("Select Bo To Bop Failed.", 
									" There have been other Master BO, current BO can not be Master BO"));
							return null;
						}
					}
				}
			}
		}
		
		try {
			new TransactionTemplate().doInTransaction(new CallbackHandler() {
				@SuppressWarnings("unchecked")
				public Object execute() throws GenericException {
			
					BomPackageRefBo pkgRefBo = pageDataModelService.getBomPackageRefBoById(packageRefBoId.toString());					
					PageDatamodelNode dataModelNode = pageDataModelService.getPageDataModelNode(boId);					
					// Every editable field is copied onto the freshly loaded entity, including a
					// possibly changed node from boId, before the update.
					pkgRefBo.setBo(dataModelNode);					
					pkgRefBo.setCardinalityType(selectedBomPackageRefBo.getCardinalityType());
					pkgRefBo.setAliasName(selectedBomPackageRefBo.getAliasName());
					pkgRefBo.setDisplayName(selectedBomPackageRefBo.getDisplayName());
					pkgRefBo.setMasterBoInPackage(selectedBomPackageRefBo.getMasterBoInPackage());
					
					pageDataModelService.updateBomPackageRefBo(pkgRefBo);
					
					return null;
				}
			});
		}
		catch (Exception ex) {
			
			FacesContext.getCurrentInstance().addMessage("Select Bo To Bop Failed", 
					new FacesMessage("Select Bo To Bop Failed.", ExceptionUtils.getFullStackTrace(ex)));
			return null;
		}	
		
		return this.displayDataModel();
	}
	
	@SuppressWarnings("unchecked")
	public String romoveBoFromBop() {
		DataTable table = (DataTable) FacesHelper.getCurrentInstance().findComponent("rootObjectList");
		if (table != null) {
			final BomPackageRefBo row = (BomPackageRefBo) table.getSelection();
			if (row != null) {
				try {
					new TransactionTemplate().doInTransaction(new CallbackHandler() {
						public Object execute() throws GenericException {
					
							pageDataModelService.deleteBomPackageRefBo(row.getPackageRefBoId().toString());							
							return null;
						}
					});
				}
				catch (Exception ex) {
					throw new FacesException("an error occurred while deleting BomPackageRefBo", ex);
				}	
			}
		}
		
		return this.displayDataModel();
	}
	
	/**
	 * Builds dropdown items of node id and node name for every node; a null result from the
	 * service gives an empty list.
	 */
	public List<DataSourceItem> getAllBoNames() {
		List<DataSourceItem> names = new ArrayList<DataSourceItem>();
		List<PageDatamodelNode> list = this.pageDataModelService.getAllPageDatamodelNodes();
		if (list != null) {
			for (PageDatamodelNode node : list) {
				names.add(new DataSourceItem(node.getNodeId().toString(), node.getNodeName()));
			}
			return names;
		}
		else {
			return names;
		}
	}

	/**
	 * Render hook that writes a "Master BO" image only when the component value is Boolean.TRUE;
	 * it always returns false.
	 */
	public Boolean displayMasterBOInfoPic(FacesContext context, EBaoUIInputBase component, ResponseWriter writer) throws IOException {
		String imgPath = null;
		String contextPath = context.getExternalContext().getRequestContextPath();
		Boolean masterBoInPackage = (Boolean) component.getValue();
		if (Boolean.TRUE.equals(masterBoInPackage)) {
			imgPath = contextPath + "/skins/uic2/css/images/identity_field.gif";
			writer.startElement("img", component);
			writer.writeAttribute("src", imgPath, null);
			writer.writeAttribute("border", "0", null);
			writer.writeAttribute("title", "Master BO", null);
			writer.endElement("img");
		}
		
		return false;
	}
	
	/**
	 * build the detached criteria according to the search conditions
	 */
	private DetachedCriteria getCriteria(Map conditions) {
		DetachedCriteria searchCondition = DetachedCriteria.forClass(PageDatamodelNode.class);
		
		Set<Map.Entry<String, Object>> entrySet = conditions.entrySet();
		for (Iterator<Map.Entry<String, Object>> iterator = entrySet.iterator(); iterator
				.hasNext();) {
			Map.Entry<String, Object> entry = iterator.next();
			String key = entry.getKey();
			Object value = entry.getValue();
			if("nodeName".equals(key)) {
				searchCondition.add(Property.forName(key)
						.like(value.toString(), MatchMode.ANYWHERE).ignoreCase());
				continue;
			}
		}
		
		return searchCondition;
	}
	
	public Map<String, Object> buildConditions(HtmlDataTable dataTable) {
		return this.conditions;
	}

	public Object createBlankListObject(HtmlDataTable dataTable) {
		return null;
	}

	@SuppressWarnings("unchecked")
	public DataSet getDataset(int startRow, int pageSize, Map conditions,
			String sortColumn, boolean sortAscending, HtmlDataTable dataTable) {
		
		DetachedCriteria criteria1 = this.getCriteria(conditions);
		DetachedCriteria criteria2 = this.getCriteria(conditions);
		
		
		//add the sorting result to the search result
		if (StringUtils.isNotBlank(sortColumn)) {
			criteria1.addOrder(sortAscending ? Order.asc(sortColumn) : Order.desc(sortColumn));
		}	
		
		List list = this.pageDataModelService.findPages(criteria1, startRow, pageSize);
		int count = this.pageDataModelService.countPages(criteria2);
		
		DataSet ds = new DataSet();
		ds.setCount(count);
		ds.setResults(list);

		return ds;
	}

	/**
	 * Clears old conditions first so that a blank name removes the previous filter; the new name
	 * is added and the table refreshed only when the table exists, and the table's update panel is
	 * then redrawn through Ajax.
	 */
	public void search(ActionEvent event) {
		FacesHelper facesHelper = FacesHelper.getCurrentInstance();
		DataTable dataTable = (DataTable) facesHelper.findComponent("rootObjectListNotBelongToBoPackage");
		this.conditions.clear();
		if (dataTable != null) {
			this.buildConditions();
			dataTable.refresh();
			AjaxUtils.addPartialUpdateTarget("rootObjectListNotBelongToBoPackage_updatePanel");
		}
	}
	
	@SuppressWarnings("unchecked")
	public List getSelectedRows(HtmlDataTable dataTable) {
		return null;
	}
	
	/**
	 * A comma means a multi-row delete staged from the table, so the user returns to the list; a
	 * single id goes back to that model's display page.
	 */
	public String returnToPage() {
		if (this.dataModelId.contains(",")) {
			return "listAllDataModels";
		}
		else {
			return "displayDataModel";
		}
	}
	
	/**
	 * build customized search conditions
	 */
	public void buildConditions() {
		if (StringUtils.isNotBlank(this.name)) {
			this.conditions.put("nodeName", this.name);
		}
	}

	public Map<String, Object> getConditions() {
		return conditions;
	}

	public void setConditions(Map<String, Object> conditions) {
		this.conditions = conditions;
	}

	public ISqlGenerator getSqlGenerator() {
		return sqlGenerator;
	}

	public void setSqlGenerator(ISqlGenerator sqlGenerator) {
		this.sqlGenerator = sqlGenerator;
	}

}
