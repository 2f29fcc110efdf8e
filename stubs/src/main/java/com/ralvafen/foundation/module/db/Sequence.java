/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.foundation.module.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.regex.Pattern;

import com.ralvafen.foundation.module.db.hibernate.HibernateSessionManager3;

/** Next value of a database sequence, read on the connection of the thread's Hibernate session. */
public class Sequence {
	private static final Pattern NAME = Pattern.compile("^\\w+(\\.\\w+)?$");

	public static long getNextValue(String sequenceName) {
		if (sequenceName == null || !NAME.matcher(sequenceName).matches()) {
			throw new IllegalArgumentException("Not a valid sequence name: " + sequenceName);
		}
		Connection con = HibernateSessionManager3.currentSession().connection();
		try {
			PreparedStatement ps = con.prepareStatement("select " + sequenceName + ".nextval from dual");
			try {
				ResultSet rs = ps.executeQuery();
				rs.next();
				return rs.getLong(1);
			} finally {
				ps.close();
			}
		} catch (SQLException e) {
			throw new IllegalStateException("Cannot read the next value of sequence " + sequenceName, e);
		}
	}
}
