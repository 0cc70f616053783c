/*
 * One cart line as Gson parses it: quantity, product and the chosen attributes. It is not
 * Serializable, and quantity is the only field with a setter, so it is the one value the app can
 * change locally.
 */
package com.calmelix.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model for one shopping-cart line with its product and chosen attributes.
 */
public class CartItem {

	@SerializedName("id")
	private int id;

	@SerializedName("quantity")
	private int quantity;

	@SerializedName("product")
	private Product product;

	@SerializedName("product_attributes")
	private ArrayList<CartAttributes> productAttributes;

	public int getId() {
		return id;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public Product getProduct() {
		return product;
	}

	public ArrayList<CartAttributes> getProductAttributes() {
		return productAttributes;
	}
}
