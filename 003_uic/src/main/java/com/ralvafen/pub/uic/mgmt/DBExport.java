/*
 * Builds a data script for the tables listed under export_tables in uic_conf.properties and hands
 * it out as a string, a file, a stream or a list of batch scripts. One shared instance holds a
 * DataMigrationDAO that turns table names into SQL text, and every public export first reads the
 * table list, then asks the DAO for the script. The properties are loaded once, when the class
 * initializes, and shared by all calls.
 */
package com.ralvafen.pub.uic.mgmt;

import com.ralvafen.foundation.core.config.ConfigFileHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class DBExport {
	private static Log logger = LogFactory.getLog(DBExport.class);
	private static DBExport dbExport = new DBExport();
	/**
	 * The explicit null runs before the static block below, because static initializers run in
	 * textual order, so the block's assignment is the one that stays.
	 */
	private static Properties prop = null;
	private IDataMigrationDAO iDataMigrationDAO;
	
	private DBExport(){
		iDataMigrationDAO = new DataMigrationDAO();
	}
	
	static {
		try {
			prop = ConfigFileHelper.getConfigProperties("uic_conf.properties", null);
		} catch (Exception e) {
			if(logger.isErrorEnabled()) {
				logger.error("read uic_conf.properties file error！", e);
			}
		}
	}
	
	public static DBExport getInstance() {
		return dbExport;
	}
	
	public void exportDataScript(File file){
		String script = exportDataScript();
		writeToFile(file,script);
	}
	
	/**
	 * The stream is closed only when writing fails; otherwise it stays open for the caller.
	 */
	public void exportDataScript(OutputStream os) {
		String script = exportDataScript();
		try {
			// getBytes encodes with the platform default charset.
			os.write(script.getBytes());
		} catch (IOException e) {
			if(logger.isErrorEnabled()) {
				logger.error("write script to file error!", e);
			}
			try {
				if ( os != null ) {
					os.close();
				}
			} catch (IOException e1) {
				if(logger.isErrorEnabled()) {
					logger.error("output stream close error!", e1);
				}
			}
		}
	}
	
	
	public String exportDataScript(){
		String[] tables = getExportTables();
		String script = iDataMigrationDAO.exportData(tables);
		return script;
	}
	
	public List<String> exportDataScriptForBatch(Integer batchSize){
		List<String> scriptList = new ArrayList<String>();
		String[] tables = getExportTables();
		String[] reverseTables = new String[tables.length];
		// Copies the list back to front, so tables A, B, C are truncated as C, B, A.
		for ( int i=tables.length-1,j=0; i>=0; i--,j++ ) {
			reverseTables[j] = tables[i];
		}
		String truncateScript = iDataMigrationDAO.truncateTables(reverseTables); 
		scriptList.add(truncateScript);
		int size = tables.length;
		// Slices the tables into runs of batchSize: with 5 tables and batchSize 2 this copies 2,
		// then 2, then 5 % 2 = 1, and the loop ends once i reaches 6.
		for ( int i=0,pos;i<size;i=pos ) {
			String[] batchTables = null;
			pos = i+batchSize;
			if ( pos > size ) {
				// Only the last, partial slice shrinks batchSize; when the count divides evenly,
				// pos never passes size.
				batchSize = size%batchSize;
			}
			batchTables = new String[batchSize];
			System.arraycopy(tables, i, batchTables, 0, batchSize);
			String batchScript = iDataMigrationDAO.exportData(batchTables);
			scriptList.add(batchScript);
		}
		return scriptList;
	}
	
	private String[] getExportTables() {
		String[] tables = new String[0];
		try {
			String value = prop.getProperty("export_tables");
			if ( logger.isDebugEnabled() ) {
				logger.debug(new StringBuilder("export tables[").append(value).append("]").toString());
			}
			if ( StringUtils.isNotBlank(value) ) {
				// Splits on a comma and any whitespace after it, so "A, B,C" gives A, B and C; a
				// blank value leaves the empty array.
				tables = value.split("\\,\\s*");
			}
			if ( logger.isDebugEnabled() ) {
				logger.debug(new StringBuilder("export tables size[").append(tables.length).append("]").toString());
			}
		} catch (Exception e) {
			if ( logger.isErrorEnabled() ) {
				logger.error("get export tables error!", e);
			}
		}
		return tables;
	}
	
	private void writeToFile(File file, String content) {
		BufferedWriter out = null;
		try {
			// FileWriter replaces any existing content and encodes with the platform default
			// charset.
			out = new BufferedWriter(new FileWriter(file));
			out.write(content);
		} catch (IOException e) {
			if(logger.isErrorEnabled()) {
				logger.error("write script to file error!", e);
			}
		}finally{
			try {
				if ( out != null ) {
					out.close();
				}
			} catch (IOException e) {
				if(logger.isErrorEnabled()) {
					logger.error("output stream close error!", e);
				}
			}
		}
	}
	
	public static void main(String[] args) {
		DBExport.getInstance().exportDataScript(new File("test.sql"));
	}
}
