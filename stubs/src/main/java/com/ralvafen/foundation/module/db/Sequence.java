/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.foundation.module.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.ralvafen.foundation.module.db.hibernate.HibernateSessionManager3;
import com.ralvafen.pub.foundation.core.api.db.DBUtils;

/** Next value of a database sequence, read on the connection of the thread's Hibernate session. */
public class Sequence {
	public static long getNextValue(String sequenceName) {
		Connection con = HibernateSessionManager3.currentSession().connection();
		try {
			PreparedStatement ps = con.prepareStatement("select " + DBUtils.checkName(sequenceName) + ".nextval from dual");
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
