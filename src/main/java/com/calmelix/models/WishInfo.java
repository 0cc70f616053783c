package com.calmelix.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model linking a wish-list entry id to its product id.
 */
public class WishInfo {

	@SerializedName("id")
	private int id;

	@SerializedName("product_id")
	private int product_id;

	/**
	 * Gson uses a no-argument constructor when one exists, so keep it next to the two-argument
	 * one.
	 */
	public WishInfo() {
	}

	public WishInfo(int id, int product_id) {
		this.id = id;
		this.product_id = product_id;
	}

	public int getId() {
		return id;
	}

	public int getProduct_id() {
		return product_id;
	}
}
