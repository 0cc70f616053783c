package com.calmelix.api.models;

import com.calmelix.models.Order;
import com.google.gson.annotations.SerializedName;

/**
 * Gson response for placing an order; the "data" object is read into the new Order.
 */
public class CheckoutResponse {

	/**
	 * Gson leaves 0 when "code" is absent.
	 */
	@SerializedName("code")
	private int code;

	@SerializedName("message")
	private String message;

	/**
	 * Null when no order object is returned.
	 */
	@SerializedName("data")
	private Order order;

	public Order getOrder() {
		return order;
	}

	public String getMessage() {
		return message;
	}

	public int getCode() {
		return code;
	}
}
