/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.pub.foundation.core.api.db;

import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/** Next values of database sequences, read with "select &lt;seq&gt;.nextval from dual" through the given DataSource. */
public class SequenceAPI {
	private static final Pattern SEQUENCE_NAME = Pattern.compile("^\\w+(\\.\\w+)?$");

	private JdbcTemplate jdbcTemplate;

	public void setDataSource(DataSource dataSource) {
		this.jdbcTemplate = new JdbcTemplate(dataSource);
	}

	public Long getNextValue(String sequenceName) {
		if (sequenceName == null || !SEQUENCE_NAME.matcher(sequenceName).matches()) {
			throw new IllegalArgumentException("Not a valid sequence name:" + sequenceName);
		}
		return jdbcTemplate.queryForObject("select " + sequenceName + ".nextval from dual", Long.class);
	}
}
