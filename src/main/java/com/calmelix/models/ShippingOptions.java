package com.calmelix.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one shipping option: name and rate.
 */
public class ShippingOptions {

	@SerializedName("name")
	private String name;

	/**
	 * A float rate; a missing key parses as 0.
	 */
	@SerializedName("rate")
	private float rate;

	public String getName() {
		return name;
	}

	public float getRate() {
		return rate;
	}
}
