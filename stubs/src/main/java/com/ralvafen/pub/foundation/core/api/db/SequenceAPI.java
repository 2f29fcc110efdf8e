/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.pub.foundation.core.api.db;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/** Next values of database sequences, read with "select &lt;seq&gt;.nextval from dual" through the given DataSource. */
public class SequenceAPI {
	private JdbcTemplate jdbcTemplate;

	public void setDataSource(DataSource dataSource) {
		this.jdbcTemplate = new JdbcTemplate(dataSource);
	}

	public Long getNextValue(String sequenceName) {
		return jdbcTemplate.queryForObject("select " + DBUtils.checkName(sequenceName) + ".nextval from dual", Long.class);
	}
}
