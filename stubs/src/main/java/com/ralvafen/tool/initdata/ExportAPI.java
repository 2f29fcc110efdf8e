/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.tool.initdata;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.ralvafen.pub.foundation.core.api.db.DBUtils;

/**
 * Exports the rows of related tables as an SQL script.
 * <p>
 * The table configuration (an XML file on the classpath) has a root element
 * {@code <dataset name="..." type="insert|delete">} holding {@code <table>} elements, nested along the relations:
 * <ul>
 * <li>{@code name}: the table;</li>
 * <li>{@code key}: its key column(s), comma separated (each row is written once);</li>
 * <li>{@code parentColumn} / {@code column} (nested tables): the child's rows are those whose {@code column}
 * holds a value of the parent rows' {@code parentColumn};</li>
 * <li>{@code userIdColumns}: columns written with the dummy user id of GlobalUserIDReplaceInfo.</li>
 * </ul>
 * The filters (SQL conditions by table name) narrow each table's rows; a top-level table without a filter gives
 * all its rows. An insert dataset writes an INSERT per row, parents first; a delete dataset writes one DELETE per
 * table whose condition is the table's filter and, for a nested table, its relation to the parent's rows, children
 * first.
 */
public class ExportAPI {
	private static final int IN_CHUNK = 500;

	private final GlobalUserIDReplaceInfo userIdInfo;
	private final Connection connection;

	public ExportAPI(GlobalUserIDReplaceInfo userIdInfo, Connection connection) {
		this.userIdInfo = userIdInfo;
		this.connection = connection;
	}

	/**
	 * @param rootName the name of the dataset in the configuration
	 * @param configPath classpath of the table configuration
	 * @param filters SQL conditions by table name
	 * @return the absolute path of the written script
	 */
	public String exportDataset2SQL(String rootName, String configPath, HashMap<String, String> filters) {
		Element dataset = readConfig(configPath);
		if (!rootName.equals(dataset.getAttribute("name"))) {
			throw new IllegalArgumentException("The table configuration " + configPath + " is for dataset '"
					+ dataset.getAttribute("name") + "', not '" + rootName + "'");
		}
		boolean delete = "delete".equalsIgnoreCase(dataset.getAttribute("type"));
		Map<String, String> filterMap = filters == null ? new HashMap<String, String>() : filters;
		List<String> statements = new ArrayList<String>();
		Map<String, Set<String>> written = new HashMap<String, Set<String>>();
		try {
			for (Element table : tables(dataset)) {
				if (delete) {
					deletes(table, null, filterMap, statements);
				} else {
					export(table, null, null, filterMap, written, statements);
				}
			}
			if (delete) {
				java.util.Collections.reverse(statements);
			}
			File file = File.createTempFile("export_" + rootName + "_", ".sql");
			Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			try {
				for (String statement : statements) {
					out.write(statement);
					out.write("\n");
				}
			} finally {
				out.close();
			}
			return file.getAbsolutePath();
		} catch (SQLException e) {
			throw new IllegalStateException("Export of dataset " + rootName + " failed", e);
		} catch (IOException e) {
			throw new IllegalStateException("Export of dataset " + rootName + " failed", e);
		}
	}

	private static Element readConfig(String configPath) {
		String path = configPath.startsWith("/") ? configPath.substring(1) : configPath;
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		InputStream in = cl == null ? null : cl.getResourceAsStream(path);
		if (in == null) {
			in = ExportAPI.class.getResourceAsStream("/" + path);
		}
		if (in == null) {
			throw new IllegalArgumentException("Table configuration not found on the classpath: " + configPath);
		}
		try {
			try {
				return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot read table configuration " + configPath, e);
		}
	}

	private static List<Element> tables(Element parent) {
		List<Element> list = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && "table".equals(((Element) n).getTagName())) {
				list.add((Element) n);
			}
		}
		return list;
	}

	/** Writes the table's rows (those related to the parent values when nested), then its nested tables. */
	private void export(Element table, String column, List<Object> parentValues, Map<String, String> filters,
			Map<String, Set<String>> written, List<String> statements) throws SQLException {
		String name = DBUtils.checkName(table.getAttribute("name"));
		String filter = filter(filters, name);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		if (column == null) {
			rows.addAll(query(name, filter, null, null));
		} else {
			for (int i = 0; i < parentValues.size(); i += IN_CHUNK) {
				rows.addAll(query(name, filter, column,
						parentValues.subList(i, Math.min(parentValues.size(), i + IN_CHUNK))));
			}
		}
		List<String> keys = new ArrayList<String>();
		if (table.getAttribute("key").length() > 0) {
			for (String k : table.getAttribute("key").split(",")) {
				keys.add(DBUtils.checkName(k).toUpperCase());
			}
		}
		Set<String> userIdColumns = new HashSet<String>();
		if (table.getAttribute("userIdColumns").length() > 0) {
			for (String c : table.getAttribute("userIdColumns").split(",")) {
				userIdColumns.add(DBUtils.checkName(c).toUpperCase());
			}
		}
		Set<String> done = written.get(name.toUpperCase());
		if (done == null) {
			done = new HashSet<String>();
			written.put(name.toUpperCase(), done);
		}
		List<Map<String, Object>> exported = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : rows) {
			String identity = keys.isEmpty() ? row.toString() : keyValues(row, keys).toString();
			if (done.add(identity)) {
				exported.add(row);
				statements.add(insertStatement(name, row, userIdColumns));
			}
		}
		for (Element child : tables(table)) {
			String parentColumn = child.getAttribute("parentColumn");
			String childColumn = child.getAttribute("column");
			if (parentColumn.length() == 0 || childColumn.length() == 0) {
				export(child, null, null, filters, written, statements);
				continue;
			}
			List<Object> values = new ArrayList<Object>();
			for (Map<String, Object> row : exported) {
				Object v = row.get(DBUtils.checkName(parentColumn).toUpperCase());
				if (v != null && !values.contains(v)) {
					values.add(v);
				}
			}
			if (!values.isEmpty()) {
				export(child, DBUtils.checkName(childColumn), values, filters, written, statements);
			}
		}
	}

	private List<Map<String, Object>> query(String table, String filter, String column, List<Object> values)
			throws SQLException {
		StringBuilder sql = new StringBuilder("SELECT * FROM ").append(table);
		List<String> conditions = new ArrayList<String>();
		if (filter != null && filter.trim().length() > 0) {
			conditions.add("(" + filter + ")");
		}
		if (column != null) {
			StringBuilder in = new StringBuilder(column).append(" IN (");
			for (int i = 0; i < values.size(); i++) {
				in.append(i == 0 ? "?" : ", ?");
			}
			conditions.add(in.append(")").toString());
		}
		for (int i = 0; i < conditions.size(); i++) {
			sql.append(i == 0 ? " WHERE " : " AND ").append(conditions.get(i));
		}
		PreparedStatement ps = connection.prepareStatement(sql.toString());
		try {
			if (values != null) {
				for (int i = 0; i < values.size(); i++) {
					ps.setObject(i + 1, values.get(i));
				}
			}
			ResultSet rs = ps.executeQuery();
			ResultSetMetaData md = rs.getMetaData();
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			while (rs.next()) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				for (int i = 1; i <= md.getColumnCount(); i++) {
					row.put(md.getColumnLabel(i).toUpperCase(), rs.getObject(i));
				}
				rows.add(row);
			}
			return rows;
		} finally {
			ps.close();
		}
	}

	private static List<Object> keyValues(Map<String, Object> row, List<String> keys) {
		List<Object> values = new ArrayList<Object>();
		for (String key : keys) {
			values.add(row.get(key));
		}
		return values;
	}

	private String insertStatement(String table, Map<String, Object> row, Set<String> userIdColumns) {
		StringBuilder columns = new StringBuilder();
		StringBuilder values = new StringBuilder();
		String dummy = userIdInfo == null ? null : userIdInfo.getDummyUserId();
		for (Map.Entry<String, Object> e : row.entrySet()) {
			if (columns.length() > 0) {
				columns.append(", ");
				values.append(", ");
			}
			columns.append(e.getKey());
			boolean replace = dummy != null && e.getValue() != null && userIdColumns.contains(e.getKey());
			if (replace) {
				values.append(e.getValue() instanceof Number && dummy.matches("-?\\d+") ? dummy : literal(dummy));
			} else {
				values.append(literal(e.getValue()));
			}
		}
		return "INSERT INTO " + table + " (" + columns + ") VALUES (" + values + ");";
	}

	private static String filter(Map<String, String> filters, String table) {
		String filter = filters.get(table);
		return filter != null ? filter : filters.get(table.toUpperCase());
	}

	/**
	 * Adds "DELETE FROM table WHERE condition" for the table and its nested tables; a nested table's condition
	 * selects the rows related to the parent's (by subquery), so the script does not depend on the rows here.
	 */
	private static void deletes(Element table, String parentCondition, Map<String, String> filters,
			List<String> statements) {
		String name = DBUtils.checkName(table.getAttribute("name"));
		List<String> conditions = new ArrayList<String>();
		String filter = filter(filters, name);
		if (filter != null && filter.trim().length() > 0) {
			conditions.add("(" + filter + ")");
		}
		if (parentCondition != null) {
			conditions.add(parentCondition);
		}
		StringBuilder where = new StringBuilder();
		for (String condition : conditions) {
			where.append(where.length() == 0 ? "" : " AND ").append(condition);
		}
		statements.add("DELETE FROM " + name + (where.length() == 0 ? "" : " WHERE " + where) + ";");
		for (Element child : tables(table)) {
			String parentColumn = child.getAttribute("parentColumn");
			String childColumn = child.getAttribute("column");
			if (parentColumn.length() == 0 || childColumn.length() == 0) {
				deletes(child, null, filters, statements);
			} else {
				deletes(child, DBUtils.checkName(childColumn) + " IN (SELECT " + DBUtils.checkName(parentColumn) + " FROM " + name
						+ (where.length() == 0 ? "" : " WHERE " + where) + ")", filters, statements);
			}
		}
	}

	/** @return the value as an Oracle SQL literal */
	private static String literal(Object value) {
		if (value == null) {
			return "NULL";
		}
		if (value instanceof BigDecimal) {
			return ((BigDecimal) value).toPlainString();
		}
		if (value instanceof Number) {
			return value.toString();
		}
		if (value instanceof java.util.Date) {
			return "to_date('" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((java.util.Date) value)
					+ "', 'yyyy-mm-dd hh24:mi:ss')";
		}
		return "'" + value.toString().replace("'", "''") + "'";
	}
}
