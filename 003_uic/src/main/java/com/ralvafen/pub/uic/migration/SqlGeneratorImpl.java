package com.ralvafen.pub.uic.migration;

import com.ralvafen.pub.uic.metadata.dao.impl.BaseDAO;
import com.ralvafen.pub.uic.metadata.model.Page;
import com.ralvafen.pub.uic.metadata.model.PageDatamodel;
import com.ralvafen.pub.uic.metadata.model.PageDatamodelNode;
import com.ralvafen.pub.uic.metadata.service.IPageDataModelService;
import com.ralvafen.pub.uic.metadata.service.IPageService;
import com.ralvafen.pub.uic.metadata.service.impl.PageDataModelServiceImpl;
import com.ralvafen.pub.uic.metadata.service.impl.PageServiceImpl;
import com.ralvafen.tool.initdata.ExportAPI;
import com.ralvafen.tool.initdata.GlobalUserIDReplaceInfo;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Session;

/**
 * Exports UIC metadata to SQL scripts with ExportAPI. Each kind has its own root table and key:
 * bos use T_UIC_PAGE_DATAMODEL_NODE, packages use T_UIC_PAGE_DATAMODEL, pages use T_UIC_PAGE. Each
 * has one relationship file for export and one for delete.
 */
public class SqlGeneratorImpl extends BaseDAO implements ISqlGenerator {
	
	FileManager fileManager						= new FileManager();
	private IPageDataModelService pageDataModelService	= new PageDataModelServiceImpl();
	private IPageService PageService	= new PageServiceImpl();
	private Connection curConnection 			= null;
	/**
	 * The session is taken when the object is built. getCurSession only fetches a new one when a
	 * setter cleared it to null.
	 */
	private Session curSession 						= this.getSession();
	
	/**
	 * The relationship files are classpath paths that the exporter resolves to pick the child
	 * tables to follow from each root.
	 */
	private final String BO_TABLE_CONFIG_FILE_PATH								= "/com/ralvafen/pub/uic/migration/tableconfig/boTables.xml";
	private final String BO_TABLE_CONFIG_FILE_PATH_DELETE					= "/com/ralvafen/pub/uic/migration/tableconfig/boTablesDelete.xml";
	private final String T_UIC_PAGE_DATAMODEL_NODE								= "T_UIC_PAGE_DATAMODEL_NODE";
	private final String T_UIC_PAGE_DATAMODEL_NODE_ID							= "NODE_ID";
	
	private final String PACKAGE_TABLE_CONFIG_FILE_PATH = "/com/ralvafen/pub/uic/migration/tableconfig/packageTables.xml";
	private final String PACKAGE_TABLE_CONFIG_FILE_PATH_DELETE = "/com/ralvafen/pub/uic/migration/tableconfig/packageTablesDelete.xml";
	private final String T_UIC_PAGE_DATAMODEL = "T_UIC_PAGE_DATAMODEL";
	private final String T_UIC_PAGE_DATAMODEL_DATA_MODEL_ID = "DATA_MODEL_ID";
	
	private final String PAGE_TABLE_CONFIG_FILE_PATH = "/com/ralvafen/pub/uic/migration/tableconfig/pageTables.xml";
	private final String PAGE_TABLE_CONFIG_FILE_PATH_DELETE = "/com/ralvafen/pub/uic/migration/tableconfig/pageTablesDelete.xml";
	private final String T_UIC_PAGE = "T_UIC_PAGE";
	private final String T_UIC_BUTTONS_SECTION_ITEM = "T_UIC_BUTTONS_SECTION_ITEM";
	private final String T_UIC_PAGE_ID = "PAGE_ID";
	
	public Session getCurSession() {
		if(this.curSession == null){
			this.curSession = this.getSession();
		}
		return curSession;
	}

	public void setCurSession(Session curSession) {
		this.curSession = curSession;
	}
	

	/**
	 * Opens a connection from the current session when none is held or the held one is closed. If
	 * isClosed throws, the trace is printed and the field is returned unchanged.
	 */
	public Connection getCurConnection() {
		try {
			if ((null == this.curConnection)||this.curConnection.isClosed()) {
				this.curConnection = this.getCurSession().connection();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return curConnection;
	}

	public void setCurConnection(Connection curConnection) {
		this.curConnection = curConnection;
	}	

	/**
	 * generate sql by datasetExporter
	 * 
	 * @param tableName
	 *            --root table name
	 * @param tableRelationShipFilePath
	 *            --table relationship file
	 * @param filterMap
	 *            --filter conditions per table
	 * @return generated sql file name
	 */
	public String generateSqlFile(String tableName,String tableRelationShipFilePath,
			HashMap<String,String> filterMap) {
			// The exporter is given a fixed dummy user id through the replace info, and the
			// connection comes from a new getSession() call, not from getCurConnection().
			GlobalUserIDReplaceInfo globalUserIDReplaceInfo = new GlobalUserIDReplaceInfo();
			globalUserIDReplaceInfo.setDummyUserId("11111");
			
			ExportAPI exportAPI = new ExportAPI(
					globalUserIDReplaceInfo, getSession().connection());
			// Returns the absolute name of the file the exporter wrote. Public callers copy it to
			// the requested path.
			String sqlAbsoluteFileName = exportAPI
					.exportDataset2SQL(tableName,tableRelationShipFilePath,filterMap);
			return sqlAbsoluteFileName;
	}


	/**
	 * Generate filter for common.
	 *
	 * @param recordIds the record ids
	 * @param tableName the table name
	 * @param tableKeyField the table key field
	 * @param filterMap the filter map
	 */
	private void generateFilterForCommon(List<String> recordIds, String tableName, String tableKeyField,
			HashMap<String, String> filterMap) {
		StringBuffer strBuff=new StringBuffer();
		for(int i=0;i<recordIds.size();i++){
			if(i<recordIds.size()-1){
				strBuff.append(tableKeyField+"=");
				strBuff.append(recordIds.get(i)+" or ");
			}else{
				strBuff.append(tableKeyField+"=");
				strBuff.append(recordIds.get(i));
			}
		}
		filterMap.put(tableName, strBuff.toString());
	}
	
	/**
	 * Generate filter for the button section items of the given pages.
	 *
	 * @param pageIds the page ids
	 * @param tableName the table name
	 * @param filterMap the filter map
	 * @throws Exception 
	 */
	private void generateFilterForBtnSectionItem(List<String> pageIds, String tableName,
			HashMap<String, String> filterMap) throws Exception {
		try {
			if (pageIds == null || pageIds.size() <= 0) {
				return;
			}
			StringBuffer pageCondition 	= new StringBuffer();
			
			// For pages [3, 7] this gives "(page.PAGE_ID=3 or page.PAGE_ID=7)". The parentheses
			// keep the ORs from binding to the join conditions it is ANDed with.
			pageCondition.append("(");
			for (int i = 0; i < pageIds.size(); i++) {
				if (i < pageIds.size() - 1) {
					pageCondition.append("page."+T_UIC_PAGE_ID+"=" + pageIds.get(i) + " or ");
				} else {
					pageCondition.append("page."+T_UIC_PAGE_ID+"=" + pageIds.get(i));
				}
			}
			pageCondition.append(")");
			String pageIdStr = pageCondition.toString();
			pageCondition = null;	
			// generate sql
			StringBuffer strBuff = new StringBuffer();
			strBuff.append(" "+"Item_Id" + " in "); 
			strBuff.append("(");
				strBuff.append("(");
				strBuff.append(" select item.Item_Id from t_uic_buttons_section_item  item,"+T_UIC_PAGE+"  page,T_UIC_PAGE_SECTION  pageSc ,T_UIC_RELATED_LIST_SECTION  listSc ");
				strBuff.append(" where item.LIST_SECTION_ID=listSc.LIST_SECTION_ID and listSc.LIST_SECTION_ID=pageSc.PAGE_SECTION_ID and pageSc.PAGE_ID =page."+T_UIC_PAGE_ID+" ");
				strBuff.append(" and " + pageIdStr);
				strBuff.append(" )");
				strBuff.append(" union ");
				strBuff.append("(");
				strBuff.append(" select item.Item_Id from t_uic_buttons_section_item  item,"+T_UIC_PAGE+"  page,T_UIC_PAGE_SECTION  pageSc  ,T_UIC_BUTTONS_SECTION  btnSc ");
				strBuff.append(" where item.buttons_section_id=btnSc.Buttons_Section_Id  and btnSc.Buttons_Section_Id=pageSc.PAGE_SECTION_ID  and pageSc.PAGE_ID =page."+T_UIC_PAGE_ID+" ");
				strBuff.append(" and " + pageIdStr);
				strBuff.append(" )");
			strBuff.append(" )");		
			filterMap.put(tableName, strBuff.toString());
		} catch (Exception e) {
			throw e;
		}
		
	}

	/**
	 * Generate sql.
	 *
	 * @param recordIds the record ids
	 * @param tableName the table name
	 * @param tableKeyField the table key field
	 * @param tableRelationShipFilePath the table relation ship file path
	 * @return the string
	 * @throws Exception 
	 */
	private String generateSql(List<String> recordIds, String tableName,
			String tableKeyField, String tableRelationShipFilePath) throws Exception {
		try {
			// A null or empty id list returns null before the database or exporter is touched.
			if (recordIds == null || recordIds.size() <= 0) {
				return null;
			}
			recordIds = toNumericIds(recordIds);
			HashMap<String, String> filterMap = new HashMap<String, String>();
			generateFilterForCommon(recordIds, tableName, tableKeyField, filterMap);
			String sqlAbsoluteFileName=generateSqlFile(tableName, tableRelationShipFilePath, filterMap);
			return sqlAbsoluteFileName;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Generate sql for page.
	 *
	 * @param recordIds the record ids
	 * @param tableName the table name
	 * @param tableKeyField the table key field
	 * @param tableRelationShipFilePath the table relation ship file path
	 * @return the string
	 * @throws Exception 
	 */
	private String generateSqlForPage(List<String> recordIds, String tableName,
			String tableKeyField, String tableRelationShipFilePath) throws Exception {
		try {
			if (recordIds == null || recordIds.size() <= 0) {
				return null;
			}
			recordIds = toNumericIds(recordIds);
			HashMap<String, String> filterMap = new HashMap<String, String>();
			generateFilterForCommon(recordIds, tableName, tableKeyField, filterMap);
			generateFilterForPageStringResource(recordIds, filterMap);
			generateFilterForBtnSectionItem(recordIds, T_UIC_BUTTONS_SECTION_ITEM, filterMap);
			String sqlAbsoluteFileName=generateSqlFile(tableName, tableRelationShipFilePath, filterMap);
			return sqlAbsoluteFileName;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Each id is parsed as a Long and written back, so only canonical decimal numbers reach the
	 * SQL filters: " 007 " becomes "7" and "-5" stays "-5". A non-numeric or out-of-range id
	 * throws NumberFormatException before any filter or export runs. Duplicates are kept.
	 */
	private List<String> toNumericIds(List<String> ids) {
		List<String> result = new ArrayList<String>(ids.size());
		for (String id : ids) {
			result.add(Long.valueOf(id.trim()).toString());
		}
		return result;
	}

	/**
	 * Selects every T_STRING_RESOURCE row the pages refer to: page titles, button labels, field
	 * labels, help, prefix and appended texts, section titles, list select and empty texts, and
	 * fields-section text values. The pages' strings travel with them.
	 */
	private void generateFilterForPageStringResource(List<String> pageIds, HashMap<String, String> filterMap) {
		String condition=
			"STR_ID IN (SELECT PAGE_TITLE FROM T_UIC_PAGE WHERE PAGE_ID IN (PAGEIDSTR))\n" +
			"OR STR_ID IN (SELECT LABEL FROM T_UIC_BUTTON WHERE PAGE_ID IN (PAGEIDSTR))\n" +
			"OR STR_ID IN (SELECT LABEL FROM T_UIC_FIELD_PAGE_ATTRIBUTE WHERE PAGE_ID IN (PAGEIDSTR))\n" +
			"OR STR_ID IN (SELECT HELP_TEXT FROM T_UIC_FIELD_PAGE_ATTRIBUTE WHERE PAGE_ID IN (PAGEIDSTR))\n" +
			"OR STR_ID IN (SELECT PREFIX_TEXT FROM T_UIC_FIELD_PAGE_ATTRIBUTE WHERE PAGE_ID IN (PAGEIDSTR))\n" +
			"OR STR_ID IN (SELECT APPENDENT_TEXT FROM T_UIC_FIELD_PAGE_ATTRIBUTE WHERE PAGE_ID IN (PAGEIDSTR))\n" +
			"OR STR_ID IN (SELECT TITLE FROM T_UIC_FIELDS_SECTION WHERE FIELDS_SECTION_ID IN" +
			"(SELECT PAGE_SECTION_ID FROM T_UIC_PAGE_SECTION WHERE PAGE_ID IN(PAGEIDSTR)))\n" +
			"OR STR_ID IN (SELECT TITLE FROM T_UIC_RELATED_LIST_SECTION WHERE LIST_SECTION_ID IN" +
			"(SELECT PAGE_SECTION_ID FROM T_UIC_PAGE_SECTION WHERE PAGE_ID IN(PAGEIDSTR)))\n" +
			"OR STR_ID IN (SELECT SELECT_TEXT FROM T_UIC_RELATED_LIST_SECTION WHERE LIST_SECTION_ID IN" +
			"(SELECT PAGE_SECTION_ID FROM T_UIC_PAGE_SECTION WHERE PAGE_ID IN(PAGEIDSTR)))\n" +
			"OR STR_ID IN (SELECT EMPTY_TEXT FROM T_UIC_RELATED_LIST_SECTION WHERE LIST_SECTION_ID IN" +
			"(SELECT PAGE_SECTION_ID FROM T_UIC_PAGE_SECTION WHERE PAGE_ID IN(PAGEIDSTR)))\n" +
			"OR STR_ID IN (SELECT TEXT_VALUE FROM T_UIC_FIELDS_SECTION_TEXT WHERE TEXT_ITEM_ID IN " +
			"(SELECT ITEM_ID FROM T_UIC_FIELDS_SECTION_ITEM WHERE FIELDS_SECTION_ID IN " +
			"(SELECT FIELDS_SECTION_ID FROM T_UIC_FIELDS_SECTION WHERE FIELDS_SECTION_ID IN" +
			"(SELECT PAGE_SECTION_ID FROM T_UIC_PAGE_SECTION WHERE PAGE_ID IN(PAGEIDSTR)))))\n";
		// The ids come from toNumericIds, so the replacement text holds only digits, commas and
		// minus signs, none of which replaceAll treats as special. For ids [3, 7], every PAGEIDSTR
		// becomes "3,7".
		condition = condition.replaceAll("PAGEIDSTR", StringUtils.join(pageIds.iterator(), ","));
		filterMap.put("T_STRING_RESOURCE", condition);
	}

	/**
	 * generate bo sql by ids,it's relationship file is boTables.xml
	 * 
	 * @param boIds
	 *            --bo ids
	 * @return string
	 * @throws Exception 
	 */
	public String generateBoSqlById(List<String> boIds) throws Exception {
		String fileName = generateSql(boIds, T_UIC_PAGE_DATAMODEL_NODE, 
				T_UIC_PAGE_DATAMODEL_NODE_ID, BO_TABLE_CONFIG_FILE_PATH);
		return fileName;
	}

	/**
	 * generate bo sql by ids,and put the generated sql file to given path
	 * 
	 * @param boIds
	 *            --bo ids
	 * @param filePathAndName
	 *            --target sql file path and name
	 * @return string
	 * @throws Exception 
	 */
	public String generateBoSqlById(List<String> boIds,String filePathAndName) throws Exception {
		// Generates into the exporter's own file first, then copies it to the formatted target
		// path and returns that path.
		String generatedFullFile = generateBoSqlById(boIds);
		String newFullNamePath = this.fileManager.formatFilePathSpliter(filePathAndName);
		fileManager.copyFile(generatedFullFile, newFullNamePath);
		
		return newFullNamePath;
	}

	/**
	 * generate sql for all bos,and put the generated sql file to given path
	 * 
	 * @param filePathAndName
	 *            --target sql file path and name
	 * @return string
	 * @throws Exception 
	 */
	public String generateAllBoSql(String filePathAndName) throws Exception {
		filePathAndName = fileManager.formatFilePathSpliter(filePathAndName);
		// A null list returns null. Node ids are turned into strings here and parsed back to
		// numbers during generation.
		List<PageDatamodelNode>allNodes = pageDataModelService.getAllPageDatamodelNodes();
		if(allNodes==null){
			return null;
		}
		PageDatamodelNode oneNode = null;
		List<String> boIds = new ArrayList<String>();
		for(Iterator iter = allNodes.iterator();iter.hasNext();){
			oneNode = (PageDatamodelNode)iter.next();
			boIds.add(oneNode.getNodeId().toString());
		}
		return generateBoSqlById(boIds,filePathAndName );
	}

	/**
	 * Generate deleting bo sql by id.
	 *
	 * @param ids the ids
	 * @param filePathAndName the file path and name
	 * @return the string
	 * @throws Exception 
	 */
	public String generateDeletingBoSqlById(List<String> ids,String filePathAndName) throws Exception{
		String generatedFullFile = generateSql(ids, 
				T_UIC_PAGE_DATAMODEL_NODE, T_UIC_PAGE_DATAMODEL_NODE_ID, BO_TABLE_CONFIG_FILE_PATH_DELETE);
		String newFullNamePath = this.fileManager.formatFilePathSpliter(filePathAndName);
		fileManager.copyFile(generatedFullFile, newFullNamePath);
		return newFullNamePath;
	}
	
	/**
	 * generate bop sql by ids
	 * 
	 * @param boIds
	 *            --package ids
	 * @return string
	 * @throws Exception 
	 */
	public String generatePackageSqlById(List<String> boIds) throws Exception {
		String fileName = this.generateSql(boIds,
				T_UIC_PAGE_DATAMODEL, 
				T_UIC_PAGE_DATAMODEL_DATA_MODEL_ID, 
				PACKAGE_TABLE_CONFIG_FILE_PATH);
		return fileName;
	}

	/**
	 * generate bop sql by ids, and put the generated sql file the given data
	 * file path
	 * 
	 * @param boIds
	 *            --package ids
	 * @param filePathAndName
	 *            --target sql file path and name
	 * @return string
	 * @throws Exception 
	 */
	public String generatePackageSqlById(List<String> boIds, String filePathAndName) throws Exception {
		// A blank target path fails before the export, so no script is generated.
		if(StringUtils.isBlank(filePathAndName)){
			throw new Exception("No file is given to store generated sql script.");
		}
		String generatedFullFile = generatePackageSqlById(boIds);
		String newFullNamePath = this.fileManager.formatFilePathSpliter(filePathAndName);
		fileManager.copyFile(generatedFullFile, newFullNamePath);
		
		return newFullNamePath;
	}

	/**
	 * generate bop sql by ids, and put the generated sql file the given data
	 * file path
	 * 
	 * @param bopIds
	 *            --package ids
	 * @param filePathAndName
	 *            --target sql file path and name
	 * @return string
	 * @throws Exception 
	 */
	public String generatePackageSqlById(String[] bopIds, String filePathAndName) throws Exception {
		// A null array returns null. Each element is passed through and parsed later by
		// toNumericIds.
		if(bopIds == null){
			return null;
		}
		List<String> bopIdsList = new ArrayList<String>();
		for(int i=0; i < bopIds.length; i++){
			bopIdsList.add(bopIds[i]);
		}
		return generatePackageSqlById(bopIdsList, filePathAndName);
	}

	/* (non-Javadoc)
	 * @see com.ralvafen.pub.uic.migration.ISqlGenerator#generateAllPackageSql(java.lang.String)
	 */
	public String generateAllPackageSql(String filePathAndName)
			throws Exception {
		filePathAndName = fileManager.formatFilePathSpliter(filePathAndName);
		// Every data model id is exported to one script at the given path.
		List<PageDatamodel>allPackages = pageDataModelService.getAllDataModels();
		if(allPackages==null){
			return null;
		}
		PageDatamodel onePackage = null;
		List<String> boIds = new ArrayList<String>();
		for(Iterator iter = allPackages.iterator();iter.hasNext();){
			onePackage = (PageDatamodel)iter.next();
			boIds.add(onePackage.getDataModelId().toString());
		}
		return this.generatePackageSqlById(boIds,filePathAndName );
	}

	/* (non-Javadoc)
	 * @see com.ralvafen.pub.uic.migration.ISqlGenerator#generateDeletingPackageSqlById(java.util.List, java.lang.String)
	 */
	public String generateDeletingPackageSqlById(List<String> ids,
			String filePathAndName) throws Exception {
		String generatedFullFile = generateSql(ids, T_UIC_PAGE_DATAMODEL,
				T_UIC_PAGE_DATAMODEL_DATA_MODEL_ID, PACKAGE_TABLE_CONFIG_FILE_PATH_DELETE);
		String newFullNamePath = this.fileManager.formatFilePathSpliter(filePathAndName);
		fileManager.copyFile(generatedFullFile, filePathAndName);
		return newFullNamePath;
	}

	/* (non-Javadoc)
	 * @see com.ralvafen.pub.uic.migration.ISqlGenerator#generateDeletingPackageSqlById(java.lang.String[], java.lang.String)
	 */
	public String generateDeletingPackageSqlById(String[] bopIds,
			String filePathAndName) throws Exception {
		if(bopIds == null){
			return null;
		}
		// The path is formatted here and again by the list overload before its result is returned.
		filePathAndName = fileManager.formatFilePathSpliter(filePathAndName);
		List<String> bopIdsList = new ArrayList<String>();
		for(int i=0; i < bopIds.length; i++){
			bopIdsList.add(bopIds[i]);
		}
		return generateDeletingPackageSqlById(bopIdsList, filePathAndName);
	}

	public String generatePageSqlById(List<String> pageIds) throws Exception {
		String fileName = this.generateSqlForPage(pageIds,
				T_UIC_PAGE, 
				T_UIC_PAGE_ID, 
				PAGE_TABLE_CONFIG_FILE_PATH);
		return fileName;
	}

	public String generatePageSqlById(List<String> pageIds,
			String filePathAndName) throws Exception {
		if(StringUtils.isBlank(filePathAndName)){
			throw new Exception("No file is given to store generated sql script.");
		}
		String generatedFullFile = generatePageSqlById(pageIds);
		String newFullNamePath = this.fileManager.formatFilePathSpliter(filePathAndName);
		fileManager.copyFile(generatedFullFile, newFullNamePath);
		
		return newFullNamePath;
	}

	public String generateAllPageSql(String filePathAndName) throws Exception {
		filePathAndName = fileManager.formatFilePathSpliter(filePathAndName);
		// Every page id is exported, including each page's string resources and button section
		// items.
		List<Page>allPages = PageService.getAllPages();
		if(allPages==null){
			return null;
		}
		Page page = null;
		List<String> boIds = new ArrayList<String>();
		for(Iterator iter = allPages.iterator();iter.hasNext();){
			page = (Page)iter.next();
			boIds.add(page.getPageId().toString());
		}
		return generatePageSqlById(boIds,filePathAndName );
	}

	/**
	 * Uses the page generation path with the delete relationship file, so string resources and
	 * button section items are filtered for the same pages.
	 */
	public String generateDeletingPageSqlById(List<Long> ids,
			String filePathAndName) throws Exception {
		if(ids == null){
			return null;
		}
		List<String> bopIdsList = new ArrayList<String>();
		for(int i=0; i < ids.size(); i++){
			bopIdsList.add(ids.get(i).toString());
		}
		String generatedFullFile = generateSqlForPage(bopIdsList, T_UIC_PAGE,
				T_UIC_PAGE_ID, PAGE_TABLE_CONFIG_FILE_PATH_DELETE);
		String newFullNamePath = this.fileManager.formatFilePathSpliter(filePathAndName);
		fileManager.copyFile(generatedFullFile, newFullNamePath);
		return newFullNamePath;
	}

	/**
	 * Gets the page data model service.
	 *
	 * @return the page data model service
	 */
	public IPageDataModelService getPageDataModelService() {
		return pageDataModelService;
	}

	/**
	 * Sets the page data model service.
	 *
	 * @param pageDataModelService the new page data model service
	 */
	public void setPageDataModelService(IPageDataModelService pageDataModelService) {
		this.pageDataModelService = pageDataModelService;
	}

	/**
	 * Gets the page service.
	 *
	 * @return the page service
	 */
	public IPageService getPageService() {
		return PageService;
	}

	/**
	 * Sets the page service.
	 *
	 * @param pageService the new page service
	 */
	public void setPageService(IPageService pageService) {
		PageService = pageService;
	}
}
