package com.ralvafen.pub.uic.example;

import java.io.Serializable;

/**
 * A row of the sample table T_EXAMPLE_ORDER_LINE: one line of an order.
 */
public class ExampleOrderLine implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long lineId;

	private Long orderId;

	private String product;

	private Integer quantity;

	public Long getLineId() {
		return lineId;
	}

	public void setLineId(Long lineId) {
		this.lineId = lineId;
	}

	public Long getOrderId() {
		return orderId;
	}

	public void setOrderId(Long orderId) {
		this.orderId = orderId;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}

	/** Rows are told apart by their id (a table's selection compares rows). */
	public boolean equals(Object o) {
		return o instanceof ExampleOrderLine && lineId != null && lineId.equals(((ExampleOrderLine) o).lineId);
	}

	public int hashCode() {
		return lineId == null ? 0 : lineId.hashCode();
	}
}
