/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.foundation.module.util.i18n;

import java.sql.SQLException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import com.ralvafen.pub.foundation.core.api.db.DBUtils;

/** Code tables read from the database (see Table), kept in memory and read again once a minute old. */
public class CodeTable {
	private static final long MAX_AGE_MILLIS = 60 * 1000L;

	private static final ConcurrentMap<String, Table> TABLES = new ConcurrentHashMap<String, Table>();

	/** @return the code table, read again when the cached copy is stale; null when there is no such table */
	public static Table checkReload(String tableName) {
		String key = DBUtils.checkName(tableName).toUpperCase();
		Table table = TABLES.get(key);
		if (table == null || System.currentTimeMillis() - table.loadedAt > MAX_AGE_MILLIS) {
			try {
				table = Table.load(tableName);
			} catch (SQLException e) {
				throw new IllegalStateException("Cannot read code table " + tableName, e);
			}
			if (table == null) {
				TABLES.remove(key);
			} else {
				TABLES.put(key, table);
			}
		}
		return table;
	}

	/** @return the description of the row whose id is the given code; null when there is no such row or table */
	public static String getCodeDesc(String tableName, String code) {
		String[] row = find(tableName, code);
		return row == null ? null : row[2];
	}

	/** @return the code of the row with the given id; null when there is no such row or table */
	public static String getCodeById(String tableName, String id) {
		String[] row = find(tableName, id);
		return row == null ? null : row[1];
	}

	private static String[] find(String tableName, String id) {
		Table table = checkReload(tableName);
		return table == null ? null : table.findById(id);
	}
}
