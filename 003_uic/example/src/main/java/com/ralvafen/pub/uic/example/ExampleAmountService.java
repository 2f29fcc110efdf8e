package com.ralvafen.pub.uic.example;

import java.math.BigDecimal;

/**
 * The business service of the example's "Amount" button (registered in T_UIC_BUSINESS_SERVICE by example-data.sql,
 * parameter "order"): the amount of the posted quantity and unit price, set on the order the page shows.
 */
public class ExampleAmountService {

	public BigDecimal computeAmount(ExampleOrder order) {
		BigDecimal amount = null;
		if (order.getQuantity() != null && order.getUnitPrice() != null) {
			amount = order.getUnitPrice().multiply(BigDecimal.valueOf(order.getQuantity().longValue()));
		}
		order.setAmount(amount);
		return amount;
	}
}
