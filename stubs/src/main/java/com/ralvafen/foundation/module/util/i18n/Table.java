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
	private final String[][] rows;
	final long loadedAt = System.currentTimeMillis();

	private Table(String[][] rows) {
		this.rows = rows;
	}

	/** @return the table read from the database, or null when no such table exists */
	static Table load(String name) throws SQLException {
		String sql = "SELECT ID, CODE, DESCRIPTION FROM " + name + " ORDER BY ID";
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
			return new Table(list.toArray(new String[list.size()][]));
		} finally {
			ps.close();
		}
	}

	/** @param filter blank: the project reads whole tables only
	 *  @return rows [id, code, description] */
	public String[][] getData(String filter) {
		if (filter != null && filter.trim().length() > 0) {
			throw new UnsupportedOperationException("Filtered code table reads are not used by this project");
		}
		String[][] result = new String[rows.length][];
		for (int i = 0; i < rows.length; i++) {
			result[i] = rows[i].clone();
		}
		return result;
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
}
