/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.foundation.module.util.i18n;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import com.ralvafen.foundation.module.db.hibernate.HibernateSessionManager3;

/**
 * The rows of one code table: a database table of that name with columns ID, CODE, DESCRIPTION, ordered by ID.
 * A DESCRIPTION that is a string-resource id ("MSG_...") makes the table multi-language.
 */
public class Table {
	private final String name;
	private final String[][] rows;
	final long loadedAt = System.currentTimeMillis();

	private Table(String name, String[][] rows) {
		this.name = name;
		this.rows = rows;
	}

	/** @return the table read from the database, or null when no such table exists */
	static Table load(String name) throws SQLException {
		String[][] rows = query(name, null);
		return rows == null ? null : new Table(name, rows);
	}

	private static String[][] query(String name, String filter) throws SQLException {
		String sql = "SELECT ID, CODE, DESCRIPTION FROM " + name
				+ (isBlank(filter) ? "" : " WHERE (" + filter + ")") + " ORDER BY ID";
		Connection con = HibernateSessionManager3.currentSession().connection();
		PreparedStatement ps;
		try {
			ps = con.prepareStatement(sql);
		} catch (SQLException e) {
			if (e.getSQLState() != null && e.getSQLState().startsWith("42")) {
				return null; // no such table
			}
			throw e;
		}
		try {
			ResultSet rs = ps.executeQuery();
			List<String[]> list = new ArrayList<String[]>();
			while (rs.next()) {
				list.add(new String[] { rs.getString(1), rs.getString(2), rs.getString(3) });
			}
			return list.toArray(new String[list.size()][]);
		} finally {
			ps.close();
		}
	}

	private static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** @param filter an SQL condition on the table's columns, or blank for all rows
	 *  @return rows [id, code, description] */
	public String[][] getData(String filter) {
		if (isBlank(filter)) {
			return copy(rows);
		}
		try {
			String[][] found = query(name, filter);
			return found == null ? new String[0][] : found;
		} catch (SQLException e) {
			throw new IllegalStateException("Cannot read code table " + name, e);
		}
	}

	/** @return rows [id, code, description, description in the language] */
	public String[][] getMultiLangData(String filter, String langId) {
		String[][] data = getData(filter);
		String[][] result = new String[data.length][];
		for (int i = 0; i < data.length; i++) {
			String desc = data[i][2];
			result[i] = new String[] { data[i][0], data[i][1], desc,
					StringResource.isStrId(desc) ? StringResource.getStringData(desc, langId) : desc };
		}
		return result;
	}

	/** @return "Y" when descriptions are string-resource ids, else "N" */
	public String getMultiLang() {
		for (String[] row : rows) {
			if (StringResource.isStrId(row[2])) {
				return "Y";
			}
		}
		return "N";
	}

	String[] findById(String id) {
		for (String[] row : rows) {
			if (row[0] != null && row[0].equals(id)) {
				return row;
			}
		}
		return null;
	}

	private static String[][] copy(String[][] data) {
		String[][] result = new String[data.length][];
		for (int i = 0; i < data.length; i++) {
			result[i] = data[i].clone();
		}
		return result;
	}
}
