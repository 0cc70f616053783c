/*
 * One placed order as Gson parses it, with both addresses as Address objects and its lines as
 * OrderItem objects. Every nested type is Serializable, so the whole order can go through Java
 * serialization. FacebookAppEvents.logPurchasedEvent reads the total, the currency code and each
 * line's product id.
 */
package com.calmelix.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Gson model for one placed order with its items and its shipping and billing addresses.
 */
public class Order implements Serializable {

	@SerializedName("id")
	private int id;

	@SerializedName("created_on_utc")
	private String created_on_utc;

	/**
	 * The purchase event converts this through String.valueOf, so 19.99f becomes BigDecimal 19.99
	 * rather than the float's longer binary value.
	 */
	@SerializedName("order_total")
	private float order_total;

	@SerializedName("order_discount")
	private float order_discount;

	/**
	 * Passed to java.util.Currency.getInstance, so it must be an ISO 4217 code; when null the
	 * app's own currency is used.
	 */
	@SerializedName("customer_currency_code")
	private String customer_currency_code;

	@SerializedName("order_status")
	private String order_status;

	@SerializedName("shipping_method")
	private String shipping_method;

	@SerializedName("payment_method_system_name")
	private String payment_method_system_name;

	@SerializedName("shipping_address")
	private Address shipping_address;

	@SerializedName("billing_address")
	private Address billing_address;

	/**
	 * logPurchasedEvent loops over this list, so it must be present for that call.
	 */
	@SerializedName("order_items")
	private ArrayList<OrderItem> order_items;

	public int getId() {
		return id;
	}

	public String getCreated_on_utc() {
		return created_on_utc;
	}

	public float getOrder_total() {
		return order_total;
	}

	public float getOrder_discount() {
		return order_discount;
	}

	public String getCustomer_currency_code() {
		return customer_currency_code;
	}

	public String getOrder_status() {
		return order_status;
	}

	public String getShipping_method() {
		return shipping_method;
	}

	public String getPayment_method_system_name() {
		return payment_method_system_name;
	}

	public Address getShipping_address() {
		return shipping_address;
	}

	public Address getBilling_address() {
		return billing_address;
	}

	public ArrayList<OrderItem> getOrder_items() {
		return order_items;
	}
}
