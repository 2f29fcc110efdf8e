/*
 * Declares generators that return SQL script text for BOs, packages and pages, either for given
 * ids or for everything under a branch code, plus scripts that delete by id.
 */
package com.ralvafen.pub.uic.migration;

import java.util.HashMap;
import java.util.List;

public interface ISqlGenerator {
	/**
	 * 
	 * Generating module or model sql scripts.
	 * @param moduleIds
	 * @return
	 * @throws Exception
	 */
	public String generateBoSqlById(List<String> moduleIds) throws Exception;
	/**
	 * Most overloads take a branch code alongside the ids; the forms without one take only the id
	 * list.
	 */
	public String generateBoSqlById(List<String> moduleIds,String branchCode) throws Exception;
	public String generateDeletingBoSqlById(List<String> moduleIds,String branchCode) throws Exception ;
	public String generateAllBoSql(String branchCode) throws Exception;
	
	public String generatePackageSqlById(List<String> packageIds,String branchCode) throws Exception;
	public String generateDeletingPackageSqlById(List<String> packageIds,String branchCode) throws Exception;
	/**
	 * Packages also accept ids as a String[] for both generation and deletion.
	 */
	public String generateDeletingPackageSqlById(String[] packageIds,String branchCode) throws Exception;
	public String generatePackageSqlById(String[] packageIds,String branchCode) throws Exception;
	
	public String generatePackageSqlById(List<String> packageIds) throws Exception;
	public String generateAllPackageSql(String branchCode) throws Exception;
	
	public String generatePageSqlById(List<String> pageIds) throws Exception;
	public String generatePageSqlById(List<String> pageIds,String branchCode) throws Exception;
	/**
	 * Page deletion takes numeric ids as List<Long>, while the other id-based methods take
	 * strings.
	 */
	public String generateDeletingPageSqlById(List<Long> pageIds,String branchCode) throws Exception;
	public String generateAllPageSql(String branchCode) throws Exception;
	
	
	/**
	 * 
	 * Generating wholey module and model sql scripts as one sql-file.
	 * @param branchCode
	 * @param ftpPath
	 * @param hInFileNames
	 * @return
	 * @throws Exception
	 */
	public String generateSqlFile(String branchCode,String ftpPath,HashMap<String,String> hInFileNames) throws Exception;
}
