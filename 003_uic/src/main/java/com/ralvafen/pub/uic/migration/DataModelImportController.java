/*
 * A JSF backing bean that runs a two-step import wizard for data models uploaded as a JSON text
 * file. An import step copies the upload into fileContent. The bean keeps those bytes between
 * requests, and each later step reparses them through DataModelJsonDataSource. Bo import
 * classifies uploaded nodes, then fields, as existing or new by id lookup, and then writes nodes,
 * fields and node infos in one transaction callback. Bop import classifies packages, checks that
 * every package reference points at an existing node, and then writes packages and references.
 * Methods return JSF navigation outcomes; null stays on the page with an error message.
 */
package com.ralvafen.pub.uic.migration;

import com.ralvafen.foundation.commons.exceptions.AppException;
import com.ralvafen.foundation.module.GenericException;
import com.ralvafen.foundation.module.db.transaction.template.CallbackHandler;
import com.ralvafen.foundation.module.db.transaction.template.TransactionTemplate;
import com.ralvafen.pub.uic.metadata.service.IPageDataModelService;
import com.ralvafen.pub.uic.metadata.service.impl.PageDataModelServiceImpl;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.myfaces.custom.fileupload.UploadedFile;

/**
 * <p>
 * Description :Import bo and bop in jsf ui
 * </p>
 */
public class DataModelImportController implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Bound by the upload form; set to null once its bytes are copied into fileContent.
	 */
	private UploadedFile upFile;

	/**
	 * Context path with every slash removed, for example "/app" becomes "app".
	 */
	private String webRootPath;

	private IDataModelImportService dataModelImportService;

	private DataModelJsonDataSource dataModelJsonDataSource;

	private IPageDataModelService pageDataModelService;

	/**
	 * Names of uploaded entries whose id already exists (same*) or does not (new*). The import
	 * steps replace these lists, and the get*Count methods read them.
	 */
	List<String> sameNodes = null;

	List<String> newNodes = null;

	List<String> sameFields = null;

	List<String> newFields = null;
	
	List<String> samePackages = null;

	List<String> newPackages = null;


	/**
	 * aliasName of each BOM_PACKAGE_REF_BO entry whose "bo" id has no node; rebuilt by findIfNoBo.
	 */
	List<String> notFoundNodes = null;

	/**
	 * Raw upload kept across wizard steps, so confirm steps must follow an import step on the same
	 * bean instance. When it is null, loadJsonData(byte[]) does nothing and the previously parsed
	 * objects stay in the data source.
	 */
	byte[] fileContent = null;

	/**
	 * Needs a current FacesContext, because the request is read here; the default services it
	 * creates can be replaced through the setters.
	 */
	public DataModelImportController() {
		this.dataModelImportService = new DataModelImportService();
		this.dataModelJsonDataSource = new DataModelJsonDataSource();
		this.pageDataModelService = new PageDataModelServiceImpl();
		if (this.webRootPath == null || "".equals(this.webRootPath)) {
			HttpServletRequest request = (HttpServletRequest) FacesContext
					.getCurrentInstance().getExternalContext().getRequest();
			this.webRootPath = request.getContextPath();
			this.webRootPath = this.webRootPath.replace("/", "");
		}
	}

	/**
	 * Closes the upload stream and drops the reference; any failure is only printed, and the
	 * method returns normally.
	 */
	private void clearUpFile() {
		try {
			if (upFile != null) {
				if (upFile.getInputStream() != null)
					upFile.getInputStream().close();
				upFile = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			createAppException(e.getMessage());
		}
	}

	/**
	 * Load the content of the upload file into byte array.
	 */
	private void loadFileContent() {
		// Precondition for both import steps; the thrown exception reaches the caller's catch and
		// becomes a faces message.
		if (getUpFile() == null) {
			throw createAppException("There is no file for uploading!");
		}
		// Case-insensitive substring test, so "text/plain" or "TEXT/JSON" pass while
		// "application/json" is rejected.
		if (getUpFile().getContentType().toLowerCase().indexOf("text") == -1) {
			throw createAppException("File content type must be plain text!");
		}
		try {
			// Bytes are copied before clearUpFile closes the stream they come from.
			this.fileContent = getUpFile().getBytes();
			clearUpFile();
		} catch (IOException e) {
			e.printStackTrace();
			throw createAppException(e.getMessage());
		}
	}

	/**
	 * Load the uploaded bo file and sort its nodes into existing and new ones.
	 * 
	 * @return Return null for jsf ui , and return any other string not null for
	 *         navigation.
	 */
	public String importBo() {
		// Any failure, including a missing nodeId or nodeName key, which json-lib reports by
		// throwing, becomes a faces message and a null outcome.
		try {
			loadFileContent();
			dataModelJsonDataSource.loadJsonData(this.fileContent);
			this.sameNodes = new ArrayList<String>();
			this.newNodes = new ArrayList<String>();
			// Each node is looked up by its nodeId; a hit puts its nodeName in sameNodes, a miss
			// in newNodes.
			JSONArray jsonArray = this.getDataModelJsonDataSource()
					.getObjectsByTypeName("PAGE_DATAMODEL_NODE");
			// With no PAGE_DATAMODEL_NODE key both lists stay empty, and the wizard still
			// advances.
			if (jsonArray != null) {
				JSONObject jsonObject = null;
				for (int i = 0; i < jsonArray.size(); i++) {
					jsonObject = jsonArray.getJSONObject(i);
					if (this.pageDataModelService
							.getPageDataModelNode(jsonObject
									.getString("nodeId")) != null) {
						this.sameNodes.add(jsonObject.getString("nodeName"));
					} else {
						this.newNodes.add(jsonObject.getString("nodeName"));
					}
				}
				return "toConfirmImportBo";
			} else {
				return "toConfirmImportBo";
			}
		} catch (Exception e) {
			this.showErrorMsg(e.getMessage());
			return null;
		}
	}

	/**
	 * Second bo step: reparses the saved bytes and classifies fields by their numeric fieldId; a
	 * missing or non-numeric fieldId throws into the catch.
	 */
	public String confirmImportBo() {
		try {
			this.dataModelJsonDataSource.loadJsonData(this.fileContent);
			this.sameFields = new ArrayList<String>();
			this.newFields = new ArrayList<String>();
			JSONArray jsonArray = this.getDataModelJsonDataSource()
					.getObjectsByTypeName("PAGE_DATAMODEL_FIELD");
			if (jsonArray != null) {
				JSONObject jsonObject = null;
				for (int i = 0; i < jsonArray.size(); i++) {
					jsonObject = jsonArray.getJSONObject(i);
					if (this.pageDataModelService
							.getPageDatamodelField(jsonObject
									.getLong("fieldId")) != null) {
						this.sameFields.add(jsonObject
								.getString("fieldName"));
					} else {
						this.newFields.add(jsonObject
								.getString("fieldName"));
					}
				}
				return "toConfirmImportField";
			} else {
				return "toConfirmImportField";
			}
		} catch (Exception e) {
			this.showErrorMsg(e.getMessage());
			return null;
		}
	}

	/**
	 * Tag bo import finished.
	 * 
	 * @return Return null for jsf ui , and return any other string not null for
	 *         navigation.
	 */
	public String confirmImportField() {
		try {
			// The three writes run inside a single doInTransaction callback, in the order nodes,
			// fields, node infos, each fed the array stored under its type key.
			this.dataModelJsonDataSource.loadJsonData(this.fileContent);
			TransactionTemplate transactionTemplate = new TransactionTemplate();
			transactionTemplate.doInTransaction(new CallbackHandler() {
				@Override
				public Object execute() throws GenericException {
					dataModelImportService
							.addOrUpdatePageDatamodelNode(getDataModelJsonDataSource()
									.getObjectsByTypeName("PAGE_DATAMODEL_NODE"));
					dataModelImportService
							.addOrUpdatePageDatamodelField(getDataModelJsonDataSource()
									.getObjectsByTypeName("PAGE_DATAMODEL_FIELD"));
					dataModelImportService
							.addOrUpdatePageDatamodelNodeInfo(getDataModelJsonDataSource()
									.getObjectsByTypeName(
											"PAGE_DATAMODEL_NODE_INFO"));
					return null;
				}
			});
		} catch (Exception e) {
			this.showErrorMsg(e.getMessage());
			return null;
		} finally {
			this.fileContent = null;
		}
		return "completeImport";
	}

	/**
	 * Abandons the wizard by discarding the saved bytes.
	 */
	public String returnToImportBo() throws AppException {
		this.fileContent = null;
		return "returnToImportBo";
	}

	/**
	 * First bop step: packages in PAGE_DATAMODEL are classified by dataModelId and reported by
	 * dataModelName.
	 */
	public String importBop() {
		try {
			loadFileContent();
			dataModelJsonDataSource.loadJsonData(this.fileContent);
			this.samePackages = new ArrayList<String>();
			this.newPackages = new ArrayList<String>();
			JSONArray jsonArray = this.getDataModelJsonDataSource()
					.getObjectsByTypeName("PAGE_DATAMODEL");
			if (jsonArray != null) {
				JSONObject jsonObject = null;
				for (int i = 0; i < jsonArray.size(); i++) {
					jsonObject = jsonArray.getJSONObject(i);
					if (this.pageDataModelService.getDataModelById(jsonObject
							.getString("dataModelId")) != null) {
						this.samePackages.add(jsonObject
								.getString("dataModelName"));
					} else {
						this.newPackages.add(jsonObject
								.getString("dataModelName"));
					}
				}
				return "toConfirmImportBop";
			} else {
				return "toConfirmImportBop";
			}
		} catch (Exception e) {
			this.showErrorMsg(e.getMessage());
			return null;
		}
	}

	/**
	 * Tag bop import finished.
	 * 
	 * @return Return null for jsf ui , and return any other string not null for
	 *         navigation.
	 */
	public String confirmImportBop() {
		try {
			this.dataModelJsonDataSource.loadJsonData(this.fileContent);
			// Every package reference must point at an existing node before anything is written;
			// the early return below still passes through finally and clears fileContent.
			findIfNoBo();
			if (this.notFoundNodes != null && this.notFoundNodes.size() > 0) {
				return "returnToImportBopFailed";
			}
			TransactionTemplate transactionTemplate = new TransactionTemplate();
			// Packages are written before their node references, both in one callback.
			transactionTemplate.doInTransaction(new CallbackHandler() {
				@Override
				public Object execute() throws GenericException {
					dataModelImportService
							.addOrUpdatePageDatamodel(getDataModelJsonDataSource()
									.getObjectsByTypeName("PAGE_DATAMODEL"));
					dataModelImportService
							.addOrUpdateBomPackageRefBo(getDataModelJsonDataSource()
									.getObjectsByTypeName(
											"BOM_PACKAGE_REF_BO"));
					return null;
				}
			});
		} catch (Exception e) {
			this.showErrorMsg(e.getMessage());
			return null;
		} finally {
			this.fileContent = null;
		}
		return "completeImport";
	}
	
	/**
	 * Resets notFoundNodes on each call. For example, with two references of which one names a
	 * missing "bo" id, the list ends with that one aliasName.
	 */
	private void findIfNoBo(){
		JSONArray jsonArray = this.getDataModelJsonDataSource()
				.getObjectsByTypeName("BOM_PACKAGE_REF_BO");
		this.notFoundNodes = new ArrayList<String>();
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.size(); i++) {					
				if (pageDataModelService.getPageDataModelNode(jsonArray.getJSONObject(i).getString("bo")) == null) {
					this.notFoundNodes.add(jsonArray.getJSONObject(i).getString(
							"aliasName"));
				}
			}
		}
	}

	public String returnToImportBop() throws AppException {
		this.fileContent = null;
		return "returnToImportBop";
	}

	/**
	 * The count getters return 0 before the matching step has filled its list.
	 */
	public int getSameFieldsCount() {
		if (sameFields == null) {
			return 0;
		}
		return sameFields.size();
	}

	public int getNewFieldsCount() {
		if (newFields == null) {
			return 0;
		}
		return newFields.size();
	}

	public int getSameNodesCount() {
		if (sameNodes == null) {
			return 0;
		}
		return sameNodes.size();
	}

	public int getNewNodesCount() {
		if (newNodes == null) {
			return 0;
		}
		return newNodes.size();
	}
	
	public int getSameBopCount() {
		if (samePackages == null) {
			return 0;
		}
		return samePackages.size();
	}

	public int getNewBopCount() {
		if (newPackages == null) {
			return 0;
		}
		return newPackages.size();
	}

	/**
	 * Builds an exception with code -1 carrying the given text; callers decide whether to throw
	 * it.
	 */
	private AppException createAppException(String errorMsg) {
		AppException appException = new AppException(-1L);
		appException.setLocalizedErrorMessage(errorMsg);
		return appException;
	}

	/**
	 * The message uses errorMsg as summary with an empty detail, and is added under the client id
	 * "".
	 */
	private void showErrorMsg(String errorMsg) {
		FacesMessage message = new FacesMessage(errorMsg, "");
		FacesContext facesContext = FacesContext.getCurrentInstance();
		facesContext.addMessage("", message);
	}

	public UploadedFile getUpFile() {
		return upFile;
	}

	public void setUpFile(UploadedFile upFile) {
		this.upFile = upFile;
	}

	public String getWebRootPath() {
		return webRootPath;
	}

	public void setWebRootPath(String webRootPath) {
		this.webRootPath = webRootPath;
	}

	public IDataModelImportService getDataModelImportService() {
		return dataModelImportService;
	}

	public void setDataModelImportService(
			IDataModelImportService dataModelImportService) {
		this.dataModelImportService = dataModelImportService;
	}

	public DataModelJsonDataSource getDataModelJsonDataSource() {
		return dataModelJsonDataSource;
	}

	public void setDataModelJsonDataSource(
			DataModelJsonDataSource dataModelJsonDataSource) {
		this.dataModelJsonDataSource = dataModelJsonDataSource;
	}

	public IPageDataModelService getPageDataModelService() {
		return pageDataModelService;
	}

	public void setPageDataModelService(
			IPageDataModelService pageDataModelService) {
		this.pageDataModelService = pageDataModelService;
	}

	public List<String> getNewFields() {
		return newFields;
	}

	public void setNewFields(List<String> newFields) {
		this.newFields = newFields;
	}

	public List<String> getNewNodes() {
		return newNodes;
	}

	public void setNewNodes(List<String> newNodes) {
		this.newNodes = newNodes;
	}

	public List<String> getSameFields() {
		return sameFields;
	}

	public void setSameFields(List<String> sameFields) {
		this.sameFields = sameFields;
	}

	public List<String> getSameNodes() {
		return sameNodes;
	}

	public void setSameNodes(List<String> sameNodes) {
		this.sameNodes = sameNodes;
	}

	public byte[] getFileContent() {
		return fileContent;
	}

	public void setFileContent(byte[] fileContent) {
		this.fileContent = fileContent;
	}

	public List<String> getNotFoundNodes() {
		return notFoundNodes;
	}

	public void setNotFoundNodes(List<String> notFoundNodes) {
		this.notFoundNodes = notFoundNodes;
	}

	public List<String> getNewPackages() {
		return newPackages;
	}

	public void setNewPackages(List<String> newPackages) {
		this.newPackages = newPackages;
	}

	public List<String> getSamePackages() {
		return samePackages;
	}

	public void setSamePackages(List<String> samePackages) {
		this.samePackages = samePackages;
	}
}
