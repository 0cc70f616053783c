package com.calmelix.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one wish-list entry with its product.
 */
public class WishListItem {

	/**
	 * The wish-list entry's own id; product_id names the product, as it does in WishInfo.
	 */
	@SerializedName("id")
	private int id;

	@SerializedName("product_id")
	private int product_id;

	@SerializedName("product")
	private Product product;

	public int getId() {
		return id;
	}

	public int getProduct_id() {
		return product_id;
	}

	public Product getProduct() {
		return product;
	}
}
