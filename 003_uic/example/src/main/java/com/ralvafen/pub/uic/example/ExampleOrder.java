package com.ralvafen.pub.uic.example;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A row of the sample table T_EXAMPLE_ORDER, registered in the tool as the business object of the example's on-the-fly
 * page; its lines are the related list "lines" (ExampleOrderLine).
 */
public class ExampleOrder implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long orderId;

	private String customer;

	private String status;

	private String note;

	private Integer quantity;

	private BigDecimal unitPrice;

	private BigDecimal amount;

	public Long getOrderId() {
		return orderId;
	}

	public void setOrderId(Long orderId) {
		this.orderId = orderId;
	}

	public String getCustomer() {
		return customer;
	}

	public void setCustomer(String customer) {
		this.customer = customer;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}

	public BigDecimal getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(BigDecimal unitPrice) {
		this.unitPrice = unitPrice;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}
}
