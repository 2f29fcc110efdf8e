/*
 * Generates SQL script files for three kinds of metadata: BO nodes, data model packages and pages.
 * Each export action takes the file name the view has set, resolves it under the inherited
 * sqlStoredpath and rejects any name that lands outside that directory. It then asks ISqlGenerator
 * to write either every record of that kind or only the rows selected in a named table of the
 * inherited selection state. Every outcome, success or failure, is reported through
 * showDialogForBtnListener rather than thrown to the caller.
 */
package com.ralvafen.pub.uic.migration;

import com.ralvafen.pub.uic.metadata.model.Page;
import com.ralvafen.pub.uic.metadata.model.PageDatamodel;
import com.ralvafen.pub.uic.metadata.model.PageDatamodelNode;
import com.ralvafen.pub.uic.metadata.service.IPageService;
import com.ralvafen.pub.uic.metadata.service.impl.PageServiceImpl;
import com.ralvafen.pub.uic.webtool.WebToolUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.faces.event.ActionEvent;

import org.apache.commons.lang.StringUtils;

public class SqlGeneratorController extends DataMigrationController implements Serializable{
	/**
	 * Set from the view; true exports every record of that kind, false exports only the selected
	 * rows.
	 */
	private boolean ifExportAllBo;  
	private boolean ifExportAllPackage;
	private boolean ifExportAllPage;
	
	/**
	 * Names relative to sqlStoredpath; a blank name makes the matching export report "No file name
	 * is given." without writing anything.
	 */
	private String sqlFileNameForBo;
	private String sqlFileNameForPackage;
	private String sqlFileNameForPage;
 
	private static final long serialVersionUID = 1L; 
	private IPageService pageService;
	
	public SqlGeneratorController(){
		 pageService = new PageServiceImpl();
	}
	/**
	 * The field initializer runs before the constructor body; the setter lets another generator be
	 * put in place.
	 */
	ISqlGenerator sqlGenerator =  new SqlGeneratorImpl();

	public void exportExsistentBoSql(ActionEvent event) {
		try {
			String fileName = sqlFileNameForBo;
			
			if (StringUtils.isBlank(fileName)) {
				throw createAppException("No file name is given.");
			}
			// The name is appended to the stored path, so a name like "../x.sql" is only caught by
			// the containment check that follows.
			String fileFullName = fileManager.formatFilePathSpliter(sqlStoredpath + "/" + fileName);
			checkInsideStoredPath(fileFullName);

			Boolean ifCheck = ifExportAllBo;
			if (ifCheck) {
				sqlGenerator.generateAllBoSql(fileFullName);
			} else {
				// When getSelectedObjects returns null no generator call is made, and the success
				// dialog below is still shown.
				List<String> list = getSelectedNodeIds();
				if (list != null) {
					sqlGenerator.generateBoSqlById(list, fileFullName);
				}
			}
			showDialogForBtnListener("Sql script is generated successfully!");
		} catch (Exception e) {
			e.printStackTrace();
			showDialogForBtnListener("Generate sql script failed,the reason is that " + e.getMessage());
		}
	}
	
	public void exportExsistentPackageSql(ActionEvent event) {
		try {
			String fileName = sqlFileNameForPackage;
			
			if (StringUtils.isBlank(fileName)) {
				throw createAppException("No file name is given.");
			}
			String fileFullName = fileManager.formatFilePathSpliter(sqlStoredpath + "/" + fileName);
			checkInsideStoredPath(fileFullName);
			boolean ifCheck = ifExportAllPackage;
			if (ifCheck) {
				sqlGenerator.generateAllPackageSql(fileFullName);
			} else {
				List<String> list = getSelectedModelIds();
				if (list != null) {
					sqlGenerator.generatePackageSqlById(list, fileFullName);
				}
			}
			showDialogForBtnListener("Sql script is generated successfully!");
		} catch (Exception e) {
			e.printStackTrace();
			showDialogForBtnListener("Generate sql script failed,the reason is that " + e.getMessage());
		}
	}
	
	public void exportExsistentPageSql(ActionEvent event) {
		try {
			String fileName = sqlFileNameForPage;
			
			if (StringUtils.isBlank(fileName)) {
				throw createAppException("No file name is given.");
			}
			String fileFullName = fileManager.formatFilePathSpliter(sqlStoredpath + "/" + fileName);
			checkInsideStoredPath(fileFullName);
			boolean ifCheck = ifExportAllPage;
			if(!ifCheck){
				List<String> selectPageIds = getSelectedPageIds();
				// allPageIds stays null only when there is no selection at all, which skips
				// generation below; an empty selection yields an empty list that is still passed
				// on.
				List<String> allPageIds = selectPageIds == null ? null : new ArrayList<String>();
				List<Page> allVerionPages=null;
				Page page=null; 
				for(int i=0;selectPageIds != null && i<selectPageIds.size();i++){
					// The selected id is parsed back to a long and its page is looked up to get
					// its namespace and name.
					page = pageService.findPage(Long.parseLong(selectPageIds.get(i)));
					// Each selected page expands to all versions sharing its namespace and name,
					// so picking one version exports the whole set.
					allVerionPages = pageService.findPageAllVersion(page.getPageNameSpace(), page.getPageName());
					if(allVerionPages!=null && allVerionPages.size()>0){
						List<String> pageIds = getIdsFromPageList(allVerionPages);
						WebToolUtils.addListFromOneToOther(pageIds, allPageIds);
					}
				}
				
				if (allPageIds != null) {
					sqlGenerator.generatePageSqlById(allPageIds, fileFullName);
				}
			}else{
				sqlGenerator.generateAllPageSql(fileFullName);
			}
			
			
			showDialogForBtnListener("Sql script is generated successfully!");
		} catch (Exception e) {
			e.printStackTrace();
			showDialogForBtnListener("Generate sql script failed,the reason is that " + e.getMessage());
		}
	}

	/**
	 * Canonical forms resolve ".." segments and links before comparing. The trailing separator
	 * keeps a base of "/data/sql" from accepting "/data/sqlOld/a.sql". A name resolving to the
	 * directory itself is also rejected.
	 */
	private void checkInsideStoredPath(String fileFullName) throws Exception {
		File base = new File(fileManager.formatFilePathSpliter(sqlStoredpath + "/")).getCanonicalFile();
		File target = new File(fileFullName).getCanonicalFile();
		String basePath = base.getPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		if (!target.getPath().startsWith(basePath)) {
			throw createAppException("Invalid file name.");
		}
	}

	/**
	 * Returns null for null input; otherwise the page ids as strings, in list order.
	 */
	private List<String> getIdsFromPageList( List<Page> allVerionPages){
		if(allVerionPages==null) {
			return null;
		}
		List<String> pageIds = new ArrayList<String>();
		for(int j=0;j<allVerionPages.size();j++){
			pageIds.add(allVerionPages.get(j).getPageId().toString());
		}
		return pageIds;
	}
	@SuppressWarnings("unchecked")
	private List<String> getSelectedPageIds() {
		List pages = getSelectedObjects("data");
		if (pages != null) {
			List<String> ids = new ArrayList<String>();
			for (Object row : pages) {
				Page page = (Page) row;
				ids.add(page.getPageId().toString());
			}
			return ids;
		}
		return null;
	}
	@SuppressWarnings("unchecked")
	private List<String> getSelectedModelIds() {
		List pageNodes = getSelectedObjects("dataModelList");
		if (pageNodes != null) {
			List<String> nodeIds = new ArrayList<String>();
			for (Object row : pageNodes) {
				PageDatamodel node = (PageDatamodel) row;
				nodeIds.add(node.getDataModelId().toString());
			}
			return nodeIds;
		}
		return null;
	}
	
	@SuppressWarnings("unchecked")
	private List<String> getSelectedNodeIds() {
		List pageNodes = getSelectedObjects("rootObjectListNotBelongToBoPackage");
		if (pageNodes != null) {
			List<String> nodeIds = new ArrayList<String>();
			for (Object row : pageNodes) {
				PageDatamodelNode node = (PageDatamodelNode) row;
				nodeIds.add(node.getNodeId().toString());
			}
			return nodeIds;
		}
		return null;
	}

	public ISqlGenerator getSqlGenerator() {
		return sqlGenerator;
	}

	public void setSqlGenerator(ISqlGenerator sqlGenerator) {
		this.sqlGenerator = sqlGenerator;
	}
	
	/**
	 * Exposes the inherited stored path so the view can show where scripts are written.
	 */
	@Override
	public String getSqlStoredpath() {
		return sqlStoredpath;
	}


	public boolean isIfExportAllBo() {
		return ifExportAllBo;
	}

	public void setIfExportAllBo(boolean ifExportAllBo) {
		this.ifExportAllBo = ifExportAllBo;
	}

	public boolean isIfExportAllPackage() {
		return ifExportAllPackage;
	}

	public void setIfExportAllPackage(boolean ifExportAllPackage) {
		this.ifExportAllPackage = ifExportAllPackage;
	}

	public String getSqlFileNameForBo() {
		return sqlFileNameForBo;
	}

	public void setSqlFileNameForBo(String sqlFileNameForBo) {
		this.sqlFileNameForBo = sqlFileNameForBo;
	}

	public String getSqlFileNameForPackage() {
		return sqlFileNameForPackage;
	}

	public void setSqlFileNameForPackage(String sqlFileNameForPackage) {
		this.sqlFileNameForPackage = sqlFileNameForPackage;
	}

	public String getSqlFileNameForPage() {
		return sqlFileNameForPage;
	}

	public void setSqlFileNameForPage(String sqlFileNameForPage) {
		this.sqlFileNameForPage = sqlFileNameForPage;
	}

	public boolean isIfExportAllPage() {
		return ifExportAllPage;
	}

	public void setIfExportAllPage(boolean ifExportAllPage) {
		this.ifExportAllPage = ifExportAllPage;
	}

	public IPageService getPageService() {
		return pageService;
	}

	/**
	 * Replaces the PageServiceImpl created in the constructor; the page export uses whichever
	 * service is set here.
	 */
	public void setPageService(IPageService pageService) {
		this.pageService = pageService;
	}
	
}
