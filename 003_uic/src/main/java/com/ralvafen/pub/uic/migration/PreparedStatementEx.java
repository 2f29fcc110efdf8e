/*
 * Binds prepared-statement parameters in sequence: the index starts at 1, as JDBC requires, and
 * each setPsValue call fills the next placeholder, so calls must follow the order of the "?"
 * marks. No method resets the index.
 */
package com.ralvafen.pub.uic.migration;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Time;

class PreparedStatementEx {
	PreparedStatement ps;
	int indexNum = 0;

	public PreparedStatementEx(PreparedStatement ps) {
		this.ps = ps;
		indexNum = 1;
	}

	public void setPsValue(String value) throws SQLException {
		ps.setString(this.indexNum, value);
		this.indexNum++;
	}

	public void setPsValue(Boolean value) throws SQLException {
		if (value != null) {
			ps.setBoolean(this.indexNum, value);
		} else {
			// Null values are bound with type 0, which is java.sql.Types.NULL; the String overload
			// instead passes null straight to setString.
			ps.setNull(this.indexNum, 0);
		}
		this.indexNum++;
	}

	public void setPsValue(Long value) throws SQLException {
		if (value != null) {
			ps.setLong(this.indexNum, value);
		} else {
			ps.setNull(this.indexNum, 0);
		}
		this.indexNum++;
	}

	public void setPsValue(Integer value) throws SQLException {
		if (value != null) {
			ps.setInt(this.indexNum, value);
		} else {
			ps.setNull(this.indexNum, 0);
		}
		this.indexNum++;
	}
	
	public void setPsValue(Time value) throws SQLException {
		if (value != null) {
			// The time is bound as a Timestamp with the same milliseconds.
			ps.setTimestamp(this.indexNum, new java.sql.Timestamp(value.getTime()));
		} else {
			ps.setNull(this.indexNum, 0);
		}
		this.indexNum++;
	}
	
	public boolean execute() throws SQLException {
		return ps.execute();
	}
	
	public void close() throws SQLException {
		ps.close();
	}
	
	public void clearBatch() throws SQLException {
		ps.clearBatch();
	}
}
