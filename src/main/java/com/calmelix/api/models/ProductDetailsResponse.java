package com.calmelix.api.models;

import com.calmelix.models.Product;
import com.google.gson.annotations.SerializedName;

/**
 * Gson response whose "data" object is read into a single Product.
 */
public class ProductDetailsResponse {

	/**
	 * Gson leaves 0 when "code" is absent.
	 */
	@SerializedName("code")
	private int code;

	@SerializedName("message")
	private String message;

	/**
	 * Null when the response has no "data" object.
	 */
	@SerializedName("data")
	private Product product;

	public Product getProduct() {
		return product;
	}

	public String getMessage() {
		return message;
	}

	public int getCode() {
		return code;
	}
}
