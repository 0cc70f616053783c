/*
 * One order line as Gson parses it: product id, quantity, the product and its chosen attributes as
 * CartAttributes. The purchase event takes product_id from here rather than from the nested
 * product, so it does not touch product at all.
 */
package com.calmelix.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Gson model for one line of an order with its product and chosen attributes.
 */
public class OrderItem implements Serializable {

	@SerializedName("product_id")
	private int product_id;

	@SerializedName("quantity")
	private int quantity;

	@SerializedName("product")
	private Product product;

	@SerializedName("product_attributes")
	private ArrayList<CartAttributes> product_attributes;

	public int getProduct_id() {
		return product_id;
	}

	public int getQuantity() {
		return quantity;
	}

	public Product getProduct() {
		return product;
	}

	public ArrayList<CartAttributes> getProduct_attributes() {
		return product_attributes;
	}
}
