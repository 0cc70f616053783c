package com.calmelix.api.models;

import com.calmelix.models.Product;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson response whose "data" array is read into Product objects returned by getProducts.
 */
public class ProductsResponse {

	/**
	 * Gson leaves 0 when "code" is absent.
	 */
	@SerializedName("code")
	private int code;

	@SerializedName("message")
	private String message;

	/**
	 * Null when the response has no "data". Callers check before iterating.
	 */
	@SerializedName("data")
	private ArrayList<Product> products;

	public ArrayList<Product> getProducts() {
		return products;
	}

	public String getMessage() {
		return message;
	}

	public int getCode() {
		return code;
	}
}
