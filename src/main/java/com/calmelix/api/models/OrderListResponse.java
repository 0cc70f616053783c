package com.calmelix.api.models;

import com.calmelix.models.Order;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson response whose "data" array is read into Order objects returned by getOrders.
 */
public class OrderListResponse {

	/**
	 * Gson leaves 0 when "code" is absent.
	 */
	@SerializedName("code")
	private int code;

	@SerializedName("message")
	private String message;

	/**
	 * Null when the response has no "data". Callers check before reading.
	 */
	@SerializedName("data")
	private ArrayList<Order> orders;

	public ArrayList<Order> getOrders() {
		return orders;
	}

	public String getMessage() {
		return message;
	}

	public int getCode() {
		return code;
	}
}
