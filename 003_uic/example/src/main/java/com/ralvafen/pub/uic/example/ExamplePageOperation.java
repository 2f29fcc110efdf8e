package com.ralvafen.pub.uic.example;

import com.ralvafen.facesone.context.DataContext;
import com.ralvafen.foundation.commons.exceptions.AppException;
import com.ralvafen.pub.uic.integration.api.IPageOperation;

import java.util.List;
import java.util.Set;

import javax.faces.context.FacesContext;
import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The host's persistence of the example pages: the page "order" (node path "order", an ExampleOrder) and the page
 * "line" (node path "line", an ExampleOrderLine, reached by the edit button of the order's lines), on the sample
 * tables T_EXAMPLE_ORDER and T_EXAMPLE_ORDER_LINE.
 */
public class ExamplePageOperation implements IPageOperation {

	/** Node path of the line page, and the list object path of the order's related list. */
	public static final String LINE_PATH = "line";

	private JdbcTemplate jdbcTemplate;

	public void setDataSource(DataSource dataSource) {
		this.jdbcTemplate = new JdbcTemplate(dataSource);
	}

	/**
	 * An order needs a customer.
	 */
	public void check(String bopName, Object boInstance, String pageNodePath, Set<String> accessibleNodePath) {
		if (boInstance instanceof ExampleOrder && StringUtils.isBlank(((ExampleOrder) boInstance).getCustomer())) {
			AppException appEx = new AppException(-1L);
			appEx.setLocalizedErrorMessage("The customer of the order is required.");
			throw appEx;
		}
	}

	public String loadPageNodeId(String bopName, String pageNodePath, Object entity) {
		Long id = null;
		if (entity instanceof ExampleOrder) {
			id = ((ExampleOrder) entity).getOrderId();
		} else if (entity instanceof ExampleOrderLine) {
			id = ((ExampleOrderLine) entity).getLineId();
		}
		return id == null ? null : id.toString();
	}

	/**
	 * Without a node id, a page opened with "?id=..." in its address shows that record, else a new one; a new line
	 * belongs to the order of the page it is opened from.
	 */
	public Object initOrLoad(String bopName, String pageNodePath, String pageNodeId, Set<String> accessibleNodePath) {
		if (pageNodeId == null) {
			pageNodeId = StringUtils.trimToNull((String) FacesContext.getCurrentInstance().getExternalContext()
					.getRequestParameterMap().get("id"));
		}
		if (LINE_PATH.equals(pageNodePath)) {
			if (pageNodeId != null) {
				return jdbcTemplate.queryForObject("select * from T_EXAMPLE_ORDER_LINE where LINE_ID = ?",
						new BeanPropertyRowMapper<ExampleOrderLine>(ExampleOrderLine.class), Long.valueOf(pageNodeId));
			}
			ExampleOrderLine line = new ExampleOrderLine();
			Object order = DataContext.get("order");
			if (order instanceof ExampleOrder) {
				line.setOrderId(((ExampleOrder) order).getOrderId());
			}
			return line;
		}
		if (pageNodeId == null) {
			return new ExampleOrder();
		}
		return jdbcTemplate.queryForObject("select * from T_EXAMPLE_ORDER where ORDER_ID = ?",
				new BeanPropertyRowMapper<ExampleOrder>(ExampleOrder.class), Long.valueOf(pageNodeId));
	}

	public Object saveOrUpdate(String bopName, Object boInstance, String pageNodePath, Set<String> accessibleNodePath) {
		if (boInstance instanceof ExampleOrderLine) {
			ExampleOrderLine line = (ExampleOrderLine) boInstance;
			if (line.getLineId() == null) {
				line.setLineId(nextId("S_EXAMPLE_ORDER_LINE__LINE_ID"));
				jdbcTemplate.update("insert into T_EXAMPLE_ORDER_LINE (LINE_ID, ORDER_ID, PRODUCT, QUANTITY) values (?, ?, ?, ?)",
						line.getLineId(), line.getOrderId(), line.getProduct(), line.getQuantity());
			} else {
				jdbcTemplate.update("update T_EXAMPLE_ORDER_LINE set PRODUCT = ?, QUANTITY = ? where LINE_ID = ?",
						line.getProduct(), line.getQuantity(), line.getLineId());
			}
			return line;
		}
		ExampleOrder order = (ExampleOrder) boInstance;
		if (order.getOrderId() == null) {
			order.setOrderId(nextId("S_EXAMPLE_ORDER__ORDER_ID"));
			jdbcTemplate.update("insert into T_EXAMPLE_ORDER (ORDER_ID) values (?)", order.getOrderId());
		}
		jdbcTemplate.update("update T_EXAMPLE_ORDER set CUSTOMER = ?, STATUS = ?, NOTE = ?, QUANTITY = ?, UNIT_PRICE = ?,"
				+ " AMOUNT = ? where ORDER_ID = ?", order.getCustomer(), order.getStatus(), order.getNote(),
				order.getQuantity(), order.getUnitPrice(), order.getAmount(), order.getOrderId());
		return order;
	}

	/**
	 * Deletes lines (node path "line") or orders with their lines.
	 */
	public void delete(String bopName, String pageNodePath, Set<String> deletingNodeIdValues) {
		for (String id : deletingNodeIdValues) {
			if (id == null) {
				continue;
			}
			if (LINE_PATH.equals(pageNodePath)) {
				jdbcTemplate.update("delete from T_EXAMPLE_ORDER_LINE where LINE_ID = ?", Long.valueOf(id));
			} else {
				jdbcTemplate.update("delete from T_EXAMPLE_ORDER_LINE where ORDER_ID = ?", Long.valueOf(id));
				jdbcTemplate.update("delete from T_EXAMPLE_ORDER where ORDER_ID = ?", Long.valueOf(id));
			}
		}
	}

	/** The lines of an order, a page of them from start (rows in id order). */
	List<ExampleOrderLine> findLines(Long orderId, int start, int pageSize) {
		return jdbcTemplate.query("select * from T_EXAMPLE_ORDER_LINE where ORDER_ID = ? order by LINE_ID"
				+ " offset ? rows fetch next ? rows only", new BeanPropertyRowMapper<ExampleOrderLine>(ExampleOrderLine.class),
				orderId, start, pageSize);
	}

	int countLines(Long orderId) {
		return jdbcTemplate.queryForObject("select count(*) from T_EXAMPLE_ORDER_LINE where ORDER_ID = ?", Integer.class,
				orderId);
	}

	private Long nextId(String sequence) {
		return jdbcTemplate.queryForObject("select " + sequence + ".nextval from dual", Long.class);
	}
}
