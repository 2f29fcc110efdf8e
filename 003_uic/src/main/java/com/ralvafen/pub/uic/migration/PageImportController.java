/*
 * Backs the JSF pages that import and export page definitions as JSON text. Import spans two
 * actions: importFile parses the uploaded text file into Page objects kept in pageObjs and counts
 * which already exist, then confirmImport saves that list inside a transaction and clears it.
 * exportFile takes the rows selected in the table with id "data", fetches every version of those
 * pages as JSON, joins them with FileManager.jsonPageSpliter, the separator the import splits on,
 * and sends them as a download.
 */
package com.ralvafen.pub.uic.migration;

import com.ralvafen.foundation.commons.exceptions.AppException;
import com.ralvafen.foundation.module.GenericException;
import com.ralvafen.foundation.module.db.transaction.template.CallbackHandler;
import com.ralvafen.foundation.module.db.transaction.template.TransactionTemplate;
import com.ralvafen.foundation.web.taglib.JSFHelper;
import com.ralvafen.foundation.web.taglib.base.FacesHelper;
import com.ralvafen.foundation.web.taglib.datatable.DataTable;
import com.ralvafen.pub.uic.metadata.model.Page;
import com.ralvafen.pub.uic.metadata.service.IPageService;
import com.ralvafen.pub.uic.metadata.service.impl.PageServiceImpl;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.myfaces.custom.fileupload.UploadedFile;

public class PageImportController implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Must run while a FacesContext with an HTTP request is current. webRootPath becomes the
	 * context path with every slash removed, e.g. "/uic" gives "uic".
	 */
	public PageImportController() {
		dataMigrationAssistant = new DataMigrationAssistant();
		iPageService = new PageServiceImpl();
		fileManager = new FileManager();  
		if(webRootPath == null || "".equals(webRootPath)) {
			HttpServletRequest request = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest(); 
			webRootPath = request.getContextPath();
			webRootPath = webRootPath.replace("/","");
		}
	}

	private IDataMigrationAssistant dataMigrationAssistant;
	private IPageService iPageService;
	private UploadedFile upFile;
	private FileManager fileManager;
	/**
	 * Pages parsed by importFile and kept until confirmImport saves them; its finally block sets
	 * this back to null.
	 */
	private List<Page> pageObjs = null;
	private String resultMsg = "";
	private String fileName;
	/**
	 * Filled by surveyPageObjsInSys: newCount counts uploaded pages with no match in the system,
	 * updatedCount those matched by namespace, name and version.
	 */
	private int newCount = 0;
	private int updatedCount = 0; 
	private String webRootPath; 
	
	/**
	 * Closes the upload stream and drops the upload; a failure is printed and shown as a faces
	 * message rather than thrown.
	 */
	private void clearUpFile() {
		try {
			if (upFile != null) {
				if (upFile.getInputStream() != null) {
					upFile.getInputStream().close();
				}
				upFile = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			showErrorMsg(e.getMessage());
		}
	}
	
	private void resetDefault() {
		pageObjs = null;
		setResultMsg("");
		fileName = "";
		newCount = 0;
		updatedCount = 0;
	}

	@SuppressWarnings("unchecked")
	public String importFile() {
		// Clearing the previous state first keeps counts from an earlier upload from adding up.
		resetDefault();
		try {
			if (getUpFile() == null) {
				throw createAppException("There is no file for uploading!");
			} else if (getUpFile().getContentType().toLowerCase().indexOf("text") == -1) {
				throw createAppException("File content type must be plain text!");
			}
			setFileName(getUpFile().getName());
			try {
				List<String> pagesObjInJson = getFileManager().readTextFileToStrList(
						getUpFile().getBytes(),FileManager.jsonPageSpliter);
				pageObjs = getDataMigrationAssistant().jsonDatasToPages(
						pagesObjInJson);
			} catch (Exception e) {
				// Any read or parse failure is replaced by this fixed message, so the cause is not
				// shown.
				throw createAppException("In uploaded file,page object structure is invalid json format!");
			}
			setResultMsg("Upload file successfully.");
			surveyPageObjsInSys();
		} catch (Exception e) {
			setResultMsg("");
			showErrorMsg(e.getMessage());
			return null;
		} finally {
			// Runs on success and failure alike, so the uploaded file is not kept past this
			// request.
			clearUpFile();
		}
		return "confirmImport";
	}
	
	// Counts the uploaded pages that already exist in the system and the new ones.
	private void surveyPageObjsInSys() {		
		try {			
			if (pageObjs != null && pageObjs.size() > 0) {
				for(Page page : pageObjs) {
					// Calling toString on the namespace and version means a page missing either
					// one throws, which the catch reports as an invalid-format file.
					if(iPageService.findPage(page.getPageNameSpace().toString(),page.getPageName(),page.getPageVersion().toString()) != null) {
						updatedCount++;
					} else {
						newCount++;
					}
				}
			}
		} catch (Exception e) {
			throw createAppException("In uploaded file,page object structure is invalid json format!");
		}
	}

	public String confirmImport() {
		setResultMsg("");
		try {
			// batchImportPages runs inside the callback; a failure there leaves it as an
			// AppException, and the outer catch shows its message.
			new TransactionTemplate().doInTransaction(new CallbackHandler() {
				public Object execute() throws GenericException {
					try {						
						if (pageObjs != null && pageObjs.size() > 0) {
							getDataMigrationAssistant().batchImportPages(pageObjs);
						}
					} catch (Exception e) {
						throw createAppException("Save or update page objects failed.");
					}
					return null;
				}
			});
			setResultMsg("Save or update page objects successfully.");
		} catch (Exception e) {
			setResultMsg("");
			showErrorMsg(e.getMessage());
			return null;
		} finally {
			// Clearing the list here means a repeated confirm finds pageObjs null and imports
			// nothing.
			pageObjs = null;
		}
		return "completeImport";
	}
	
	public String returnToImportPage() throws AppException {
		clearUpFile();
		resetDefault();
		return "returnToImportPage";
	}	

	@SuppressWarnings("unchecked")
	public void exportFile(ActionEvent event) throws AppException {
		setResultMsg("");
		try {
			DataTable pageUICom = getUIDataTable("data");
			List<Page> pages = (List<Page>) pageUICom.getSelection();
			List<String> pageIdsListStr = new ArrayList<String>();
			if (pages != null) {
				Page page = null;
				for (int i = 0; i < pages.size(); i++) {
					page = pages.get(i);
					pageIdsListStr.add(page.getPageId().toString());
				}
				List<String> pageObjsInJson = this.dataMigrationAssistant.getAllVersionPagesWithJsonFormation(pageIdsListStr);
				ByteArrayOutputStream baos = changePagesObjBeforeExportingContent(pageObjsInJson,FileManager.jsonPageSpliter);
				exportContentAsFile(baos);
				baos.reset();
				baos.close();
				pageObjsInJson = null;
				pageIdsListStr = null;
				pages = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			showErrorMsg(e.getMessage());
		}
	}

	/**
	 * Writes the bytes only when there are any, setting the length from them. responseComplete in
	 * the finally block tells JSF the response is already written, so it skips rendering the view.
	 */
	private void exportContentAsFile(ByteArrayOutputStream baos) {
		try {
			HttpServletResponse response = JSFHelper.getResponse();
			response.setCharacterEncoding("UTF-8");
			response.setHeader("Content-disposition", "attachment; filename="
					+ "yourdownloadpages" + ".html");
			response.setContentType("application/x-download");
			ServletOutputStream OutputStream;
			OutputStream = response.getOutputStream();
			if (baos != null && baos.size() > 0) {
				response.setContentLength(baos.size());
				OutputStream.write(baos.toByteArray());
				OutputStream.flush();
			}
		} catch (Exception e) {
			throw createAppException(e.getMessage());
		} finally {
			FacesContext.getCurrentInstance().responseComplete();
		}
	}	
	
	/**
	 * Writes the separator between items but not after the last, e.g. ["A", "B"] gives A,
	 * separator, B, which readTextFileToStrList splits back into the same two items; a null list
	 * gives an empty stream. Bytes use the platform default charset.
	 */
	private ByteArrayOutputStream changePagesObjBeforeExportingContent(List<String> stringList,String spliter) throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if (stringList != null) {
			for (int i = 0; i < stringList.size(); i++) {				
				baos.write(stringList.get(i).getBytes());
				if (i != stringList.size() - 1)
					baos.write(spliter.getBytes());
			}
			return baos;
		}
		return baos;
	}	
	
	/**
	 * Finds the DataTable that contains the component which fired the event.
	 */
	DataTable getUIDataTable(ActionEvent event) {
		UIComponent btnComponent = event.getComponent();
		DataTable table = (DataTable) FacesHelper.getCurrentInstance().findUIData(btnComponent);
		return table;

	}

	/**
	 * Returns null when no FacesHelper is current.
	 */
	DataTable getUIDataTable(String tableName) {
		FacesHelper facesHelper = FacesHelper.getCurrentInstance();
		if (facesHelper != null) {
			DataTable table = (DataTable) facesHelper.findComponent(tableName);
			return table;
		} else {
			return null;
		}
	}	

	private AppException createAppException(String errorMsg) {
		AppException appException = new AppException(-1L);
		appException.setLocalizedErrorMessage(errorMsg);
		return appException;
	}
	
	private void showErrorMsg(String errorMsg) {
		FacesMessage message = new FacesMessage(errorMsg, "");
		FacesContext facesContext = FacesContext.getCurrentInstance();
		facesContext.addMessage("", message);
	}
	
	public IDataMigrationAssistant getDataMigrationAssistant() {
		return dataMigrationAssistant;
	}

	public void setDataMigrationAssistant(IDataMigrationAssistant dataMigrationAssistant) {
		this.dataMigrationAssistant = dataMigrationAssistant;
	}

	public FileManager getFileManager() {
		return fileManager;
	}

	public void setFileManager(FileManager fileManager) {
		this.fileManager = fileManager;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	public List<Page> getPageObjs() {
		return pageObjs;
	}

	public void setPageObjs(List<Page> pageObjs) {
		this.pageObjs = pageObjs;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getNewCount() {
		return newCount;
	}

	public void setNewCount(int newCount) {
		this.newCount = newCount;
	}

	public int getUpdatedCount() {
		return updatedCount;
	}

	public void setUpdatedCount(int updatedCount) {
		this.updatedCount = updatedCount;
	}
	
	public UploadedFile getUpFile() {
		return upFile;
	}

	public void setUpFile(UploadedFile upFile) {
		this.upFile = upFile;
	}	
	
	public String getFileName() {
		return fileName;
	}

	public IPageService getIPageService() {
		return iPageService;
	}

	public void setIPageService(IPageService pageService) {
		iPageService = pageService;
	}

	public String getWebRootPath() {
		return webRootPath;
	}

	public void setWebRootPath(String webRootPath) {
		this.webRootPath = webRootPath;
	}
}
