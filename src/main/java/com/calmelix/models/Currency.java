package com.calmelix.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one currency the store can price in.
 */
public class Currency {

	/**
	 * FacebookAppEvents treats id 13 as SAR, whatever currency_code says.
	 */
	@SerializedName("id")
	private int id;

	@SerializedName("currency_code")
	private String currency_code;

	public int getId() {
		return id;
	}

	public String getCurrency_code() {
		return currency_code;
	}
}
