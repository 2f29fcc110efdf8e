package com.ralvafen.pub.uic.mgmt;

import java.sql.Connection;

public interface IDataMigrationDAO {
	
	/**
	 * The connection used for the metadata and data queries.
	 */
	public Connection getConnection();
	
	/**
	 * generate update and insert sql
	 * @param tableNames tables to export
	 * @return string
	 */
	public String exportData(String... tableNames);
	
	/**
	 * clean tables data before insert data
	 * @param tableNames tables to truncate
	 * @return string
	 */
	public String truncateTables(String... tableNames);
	
}
