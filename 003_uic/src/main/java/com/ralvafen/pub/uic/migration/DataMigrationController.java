/*
 * Serves as a base for JSF pages that export migration SQL. Construction reads the current
 * request's context path and resolves the SQL export directory under WEB-INF from
 * uic_conf.properties. The remaining methods are request-time helpers: they look up components by
 * id, read raw submitted values, post Faces messages, queue a JavaScript alert through
 * AjaxContext, and stream a byte buffer back as a file download. The constructor needs a current
 * FacesContext.
 */
package com.ralvafen.pub.uic.migration;

import com.ralvafen.foundation.commons.exceptions.AppException;
import com.ralvafen.foundation.core.config.ConfigFileHelper;
import com.ralvafen.foundation.web.faces.ajax.AjaxContext;
import com.ralvafen.foundation.web.taglib.JSFHelper;
import com.ralvafen.foundation.web.taglib.base.FacesHelper;
import com.ralvafen.foundation.web.taglib.booleancheckbox.HtmlBooleanCheckboxComponent;
import com.ralvafen.foundation.web.taglib.datatable.DataTable;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Properties;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.component.UIInput;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DataMigrationController {
	protected String sqlStoredpath;//导出sql脚本到工程存储路径
	protected String sqlFileName;//导出sql脚本的文件名字
	protected boolean ifExportFile;//是否导出到系统
	private static final long serialVersionUID = 1L;
	protected String webRootPath;
	protected FileManager fileManager = new FileManager();
	
	public String getSqlFileName() {
		return sqlFileName;
	}

	public void setSqlFileName(String sqlFileName) {
		this.sqlFileName = sqlFileName;
	}

	public String getSqlStoredpath() {
		return sqlStoredpath;
	}

	public void setSqlStoredpath(String sqlStoredpath) {
		this.sqlStoredpath = sqlStoredpath;
	}

	public DataMigrationController() {
		// webRootPath has no initializer, so at construction this branch always runs.
		if(webRootPath == null || "".equals(webRootPath)){
			HttpServletRequest request = (HttpServletRequest)FacesContext.getCurrentInstance().
			getExternalContext().getRequest();
			webRootPath = request.getContextPath();
			// Strips every slash, so /uic becomes uic and /a/b becomes ab.
			webRootPath = webRootPath.replace("/", "");
		}
		
		// fileManager is already set here, because field initializers run before the constructor
		// body.
		sqlStoredpath = getExportedSqlPath();
	}
	
	public AppException createAppException(String errorMsg) { 
		AppException appException = new AppException(-1L);
		appException.setLocalizedErrorMessage(errorMsg);
		return appException;
	}
	
	public void showErrorMsg(String errorMsg) {
		FacesMessage message = new FacesMessage(errorMsg,"");
		FacesContext facesContext = FacesContext.getCurrentInstance();
		facesContext.addMessage("",message);
	}
	
	public void showSuccessMsg(String successMsg) {
		FacesMessage message = new FacesMessage(successMsg, "");
		FacesContext facesContext = FacesContext.getCurrentInstance();
		facesContext.addMessage("", message);
	}
	

	public void exportContentAsFile(ByteArrayOutputStream baos,String youFileName) {
		try {
			HttpServletResponse response = JSFHelper.getResponse();
			response.setCharacterEncoding("UTF-8");
			response.setContentType("text/plain");
			// The file name goes into the header as given, without quotes.
			response.setHeader("Content-disposition", "attachment; filename=" + youFileName);
			ServletOutputStream OutputStream = response.getOutputStream();
			// A null or empty buffer sends the headers with no body and leaves the stream open.
			if(baos != null &&baos.size() > 0){
				response.setContentLength(baos.size());
				OutputStream.write(baos.toByteArray());
				OutputStream.close();
			}
		} catch(Exception e){
			// Any failure, including one from the response, is rethrown as an AppException that
			// carries only the message text.
			throw createAppException(e.getMessage());
		} finally{
			// Runs even on failure, so JSF skips rendering the page after the download.
			FacesContext.getCurrentInstance().responseComplete();
		}
	}
	
	
	
	/**
	 * 根据FacesTable的标签名字获得FacesTable里面的被选择行的数据 
	 * @param tableName - FacesTag component id
	 * @return null if the table cannot be found, otherwise the selected objects.
	 */
	public List getSelectedObjects(String tableName) {
		DataTable uICom = getUIDataTable(tableName);
		if(uICom == null){
			return null;
		}
		List objects = (List)uICom.getSelection();
		return objects;
	}
	
	
	
	
	public String getValueFromTextField(String fieldName){
		FacesHelper facesHelper=FacesHelper.getCurrentInstance();
		UIInput fieldComponent = (UIInput)facesHelper.findComponent(fieldName);
		// The submitted value is the raw request text before conversion, and it is null when the
		// field sent nothing in this request.
		Object obj=fieldComponent.getSubmittedValue();
		if(obj!=null){
			return obj.toString();
		}
		else{
			return null;
		}
		
		
	}
	
	
	public Boolean  getValueOfCheckBoxField(String fieldName){
		FacesHelper facesHelper = FacesHelper.getCurrentInstance();
		HtmlBooleanCheckboxComponent fieldComponent =(HtmlBooleanCheckboxComponent)facesHelper.findComponent(fieldName);
		Object obj=fieldComponent.getSubmittedValue();
		if(obj!=null){
		// Boolean(String) is true only for "true" in any letter case, so any other submitted text
		// gives false.
		return new Boolean(obj.toString());
		}
		else{
			return null;
		}
	}
	
	public DataTable getUIDataTable(ActionEvent event) {
		UIComponent btnComponent = event.getComponent();
		// Finds the data table by way of the component that fired the event.
		DataTable table = (DataTable) FacesHelper.getCurrentInstance().findUIData(btnComponent);
		return table;
	}
	
	public DataTable getUIDataTable(String tableName){
		FacesHelper facesHelper = FacesHelper.getCurrentInstance();
		if ( facesHelper != null ) {
		DataTable table = (DataTable) facesHelper.findComponent(tableName);
		return table;
		}
		return null;
	}

	public String getWebRootPath() {
		return webRootPath;
	}

	public void setWebRootPath(String webRootPath) {
		this.webRootPath = webRootPath;
	}
	
	public String getWebInfoPath(){
		String serverPath = fileManager.formatFilePathSpliter(JSFHelper.getServerRealPath()+"/WEB-INF/");
		return serverPath;
	}
	 public void showDialogForBtnListener(String popupInformation){
			String alertCommand;
			// escape the text so it stays inside the JavaScript string literal
			String escapedInformation = popupInformation == null ? null : popupInformation.replace("\\", "\\\\")
					.replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n");
			// Backslashes are doubled first so the backslashes added by the later escapes are not
			// doubled again; a'b yields Page.alert('a\'b');, and a null message shows as the text
			// null.
			alertCommand ="Page.alert('"+escapedInformation+"');";
			AjaxContext.addAjaxScript(alertCommand);
		}
	 
	 private String getExportedSqlPath(){
			try {
				// The config file is read again on each call rather than reused.
				Properties prop = ConfigFileHelper.getConfigProperties("uic_conf.properties", null);
				String sqlPath = getWebInfoPath()+"/"+prop.getProperty("sql_exported_path");
				sqlPath = fileManager.formatFilePathSpliter(sqlPath);
				return sqlPath;
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure, such as a missing config file, yields an empty path after the stack
				// trace is printed.
				return "";
			}
		}

		public FileManager getFileManager() {
			return fileManager;
		}

		public void setFileManager(FileManager fileManager) {
			this.fileManager = fileManager;
		}

		public boolean isIfExportFile() {
			return ifExportFile;
		}

		public void setIfExportFile(boolean ifExportFile) {
			this.ifExportFile = ifExportFile;
		}
		
		

}
