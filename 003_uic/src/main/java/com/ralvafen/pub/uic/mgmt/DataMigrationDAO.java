/*
 * Turns the rows of database tables into SQL text that rewrites them elsewhere: truncate
 * statements, and for each row an update paired with a guarded insert. It reads through the JDBC
 * connection of the current Hibernate session, first the table's primary key columns from
 * metadata, then every row with SELECT *, and renders each value as a SQL literal through
 * escapeValue. The generated statements select from DUAL and use to_date and hextoraw. Failures
 * are logged rather than thrown.
 */
package com.ralvafen.pub.uic.mgmt;

import com.ralvafen.foundation.module.db.hibernate.HibernateSessionManager3;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Session;

public class DataMigrationDAO implements IDataMigrationDAO {
	
	private Log logger = LogFactory.getLog(getClass());
	
	/**
	 * Borrows the current session's connection; the methods here close their statements and result
	 * sets but not the connection itself.
	 */
	public Connection getConnection() {
		Session session = HibernateSessionManager3.currentSession();
		return session.connection();
	}

	public String truncateTables(String... tableNames) {
		StringBuilder script = new StringBuilder(1000);
		script.append("/********************************\n");
		script.append(" * truncate tables before import \n");
		script.append(" ********************************/\n");
		for ( String tableName:tableNames ) {
			// Names are written as given, without quoting, in the order passed.
			script.append("TRUNCATE TABLE ").append(tableName).append(";\n");
		}
		return script.toString();
	}
	
	/**
	 * generate update and insert script
	 * @param tableNames tables to export
	 */
	public String exportData(String... tableNames) {
		StringBuilder script = new StringBuilder(1000000);
		if ( tableNames == null ) {
			tableNames = new String[0];
		}
		// Each name binds to the single-String overload, since Java prefers a non-varargs match;
		// the per-table scripts are joined in the order given.
		for ( String tableName:tableNames ) {
			String tableScript = exportData(tableName);
			if ( logger.isDebugEnabled() ) {
				logger.debug(tableScript);
			}
			script.append(tableScript);
		}
		return script.toString();
	}
	
	/**
	 * Each row becomes an UPDATE followed by a guarded INSERT, which together act as an upsert; a
	 * row of a table without a primary key becomes a plain INSERT. A
	 * SQLException is logged, and the script built so far is still returned.
	 */
	public String exportData(String tableName) {
		StringBuilder script = new StringBuilder(100000);
		StringBuilder whereSql = new StringBuilder(100);
		if ( logger.isDebugEnabled() ) {
			logger.debug(new StringBuilder("begin export data for ").append(tableName).toString());
		}
		script.append("/********************************\n");
		script.append(new StringBuilder(" * ").append(tableName.toUpperCase()).append("\n").toString());
		script.append(" ********************************/\n");
		String sql = new StringBuilder("SELECT * FROM ").append(tableName).toString();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			DatabaseMetaData dbmd = getConnection().getMetaData();
			// Looks keys up by the upper-cased name when the database stores identifiers in upper
			// case, so a lower-case configured name still finds its keys.
			rs = dbmd.getPrimaryKeys(null, null, dbmd.storesUpperCaseIdentifiers() ? tableName.toUpperCase() : tableName);
			List<String> primaryNames = new ArrayList<String>();
			whereSql.append("WHERE ");
			// Builds a key template such as "WHERE ID = ? AND CODE = ?", which each row copies and
			// then fills in.
			while(rs.next()) {
				String primary = rs.getString("COLUMN_NAME");
				primaryNames.add(primary);
				if (!rs.isFirst()) {
					whereSql.append(" AND ");
				}
				whereSql.append(primary);
				whereSql.append(" = ?");
			}
			// Closed before rs is reused for the data query, since the finally block only sees the
			// second result set.
			rs.close();
			ps = getConnection().prepareStatement(sql);
			rs = ps.executeQuery();
			ResultSetMetaData rsmd = rs.getMetaData();
			int columnCount = rsmd.getColumnCount();
			while (rs.next()) {
				StringBuilder updateSql = new StringBuilder(100); 
				StringBuilder insertSql = new StringBuilder(100);
				StringBuilder selectSql = new StringBuilder(100);
				updateSql.append(new StringBuilder("UPDATE ").append(tableName).append(" SET ").toString());
				insertSql.append(new StringBuilder("INSERT INTO ").append(tableName).append("(").toString());
				selectSql.append("SELECT ");
				String rowWhere = whereSql.toString();
				// A flag rather than i == 1 decides the separators, because leading NULL columns
				// are skipped.
				boolean firstColumn = true;
				for ( int i = 1; i < columnCount+1; i++ ) {
					String columnName = rsmd.getColumnName(i);
					int type = rsmd.getColumnType(i);
					String escapeValue = escapeValue(rs,i,type);
					// NULL columns are left out of the generated statements
					if (!"NULL".equals(escapeValue)) {
						if ( !firstColumn ) {
							updateSql.append(", ");
							insertSql.append(", ");
							selectSql.append(", ");
						}
						firstColumn = false;
						updateSql.append(columnName).append(" = ").append(escapeValue);
						insertSql.append(columnName);
						selectSql.append(escapeValue);
						if ( primaryNames.contains(columnName) ) {
							// This fills the "?" of this key column with its value.
							rowWhere = rowWhere.replace(" " + columnName + " = ?", " " + columnName + " = " + escapeValue);
						}
					}
				}
				// For key ID and a row with ID = 5 and NAME = 'a' this gives UPDATE T SET ID = 5,
				// NAME = 'a' followed by WHERE ID = 5;.
				updateSql.append("\n\t").append(rowWhere).append(";\n");
				insertSql.append(")\n\t").append(selectSql).append(" FROM DUAL");
				if ( primaryNames.isEmpty() ) {
					// Without a key there is nothing to match on, so the row is only inserted.
					script.append(insertSql).append(";\n\n");
					continue;
				}
				insertSql.append("\n\t");
				// The insert runs only when no row matches the key, so running the update and then
				// this insert leaves the row in place whether or not it existed: INSERT INTO T(ID,
				// NAME) SELECT 5, 'a' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM T WHERE ID = 5);.
				insertSql.append("WHERE NOT EXISTS (SELECT 1 FROM ").append(tableName.toUpperCase()).append(" ").append(rowWhere).append(");\n\n");
				script.append(updateSql).append(insertSql);
			}
			if ( logger.isDebugEnabled() ) {
				logger.debug(new StringBuilder("end export data for ").append(tableName).toString());
			}
			script.append("\n\n");
		} catch (SQLException e) {
			if ( logger.isErrorEnabled() ) {
				logger.error(new StringBuilder("generate sql script error, table is ").append(tableName).toString(), e);
			}
		}finally{
			close(null,ps,rs);
		}
		return script.toString();
	}
	
	private String escapeValue(ResultSet rs, int columnIndex, int type) throws SQLException {
		// The bare "NULL" marker is returned only for a null value; text that reads NULL comes
		// back quoted as 'NULL', so the caller's check keeps it.
		Object value = rs.getObject(columnIndex);
		String escapeValue = "";
		if (value == null) {
			return "NULL";
		}
		switch(type) {
		case Types.NUMERIC:
			// Numbers are emitted unquoted, in the driver's string form.
			escapeValue = rs.getString(columnIndex);
			break;
		case Types.INTEGER:
			escapeValue = rs.getString(columnIndex);
			break;
		case Types.TIMESTAMP:
			// Dates and timestamps both go through getTimestamp, so the time of day is kept, and
			// the text matches the hh24 mask.
			escapeValue = new StringBuilder("to_date('").append(formatDate(rs.getTimestamp(columnIndex))).append("', 'yyyy-mm-dd hh24:mi:ss')").toString();
			break;
		case Types.DATE:
			escapeValue = new StringBuilder("to_date('").append(formatDate(rs.getTimestamp(columnIndex))).append("', 'yyyy-mm-dd hh24:mi:ss')").toString();
			break;
		// Two bytes 0x0A and 0xFF become hextoraw('0aff'), since encodeHex writes lower-case
		// digits.
		case Types.BLOB:
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
			// Bytes are written in hex, which hextoraw turns back into the same bytes.
			escapeValue = new StringBuilder("hextoraw('").append(Hex.encodeHex(rs.getBytes(columnIndex))).append("')").toString();
			break;
		case Types.CLOB:
		case Types.NCLOB:
			// Large text is read as its content and falls through, to be quoted like any other text.
			value = rs.getString(columnIndex);
		default:
			// All other types, including VARCHAR, DECIMAL and BIGINT, are quoted as text with each
			// single quote doubled, so it's becomes 'it''s'.
			value = value.toString().replaceAll("'","''");
			escapeValue = new StringBuilder("'").append(value).append("'").toString();
			break;
		}
		return escapeValue;
	}
	
	private String formatDate(Date date) {
		// Uses a 24-hour clock to match the hh24 mask in to_date.
		return DateFormatUtils.format(date, "yyyy-MM-dd HH:mm:ss");
	}
	
	/**
	 * Null arguments are skipped, and a close failure is logged, not thrown.
	 */
	private void close(Connection conn, Statement stmt, ResultSet rs) {
		try {
			if ( conn != null ) {
				conn.close();
			}
			if ( stmt != null ) {
				stmt.close();
			}
			if ( rs != null ) {
				rs.close();
			}
		} catch (SQLException e) {
			if ( logger.isErrorEnabled() ) {
				logger.error("close data base error!", e);
			}
		}
	}
}
