/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.foundation.module.util.i18n.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.ralvafen.foundation.module.db.hibernate.HibernateSessionManager3;
import com.ralvafen.foundation.module.db.transaction.template.CallbackHandler;
import com.ralvafen.foundation.module.db.transaction.template.TransactionTemplate;
import com.ralvafen.foundation.module.util.i18n.StringResource;

/**
 * Direct (uncached) access to the string resources, table T_STRING_RESOURCE(STR_ID, LANG_ID, STR_DATA), on the
 * connection of the thread's Hibernate session. Writes join the current transaction or run in their own, and empty
 * the StringResource cache, so that the text written is what is read next.
 */
public class StrResDAO {
	/** @return the text of the message in the language, or null when there is none */
	public String findMsg(String msgId, String langId) throws SQLException {
		Connection con = HibernateSessionManager3.currentSession().connection();
		PreparedStatement ps = con.prepareStatement(
				"SELECT STR_DATA FROM T_STRING_RESOURCE WHERE STR_ID = ? AND LANG_ID = ?");
		try {
			ps.setString(1, msgId);
			ps.setString(2, langId);
			ResultSet rs = ps.executeQuery();
			return rs.next() ? rs.getString(1) : null;
		} finally {
			ps.close();
		}
	}

	public void insertMSG(String msgId, String langId, String text) {
		write("INSERT INTO T_STRING_RESOURCE (STR_DATA, STR_ID, LANG_ID) VALUES (?, ?, ?)", text, msgId, langId);
	}

	public void updateData(String msgId, String langId, String text) {
		write("UPDATE T_STRING_RESOURCE SET STR_DATA = ? WHERE STR_ID = ? AND LANG_ID = ?", text, msgId, langId);
	}

	private static void write(final String sql, final String text, final String msgId, final String langId) {
		new TransactionTemplate().doInTransaction(new CallbackHandler() {
			public Object execute() {
				Connection con = HibernateSessionManager3.currentSession().connection();
				try {
					PreparedStatement ps = con.prepareStatement(sql);
					try {
						ps.setString(1, text);
						ps.setString(2, msgId);
						ps.setString(3, langId);
						return Integer.valueOf(ps.executeUpdate());
					} finally {
						ps.close();
					}
				} catch (SQLException e) {
					throw new IllegalStateException("Cannot write string resource " + msgId + " (" + langId + ")", e);
				}
			}
		});
		StringResource.refresh();
	}
}
