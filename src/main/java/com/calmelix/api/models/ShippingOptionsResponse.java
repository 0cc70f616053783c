/*
 * Follows the same shape as the other list replies: Gson maps "code", "message" and the "data"
 * array of shipping options onto private fields, and the getters return them as read.
 */
package com.calmelix.api.models;

import com.calmelix.models.ShippingOptions;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson response whose "data" array is read into ShippingOptions objects.
 */
public class ShippingOptionsResponse {

	@SerializedName("code")
	private int code;

	@SerializedName("message")
	private String message;

	@SerializedName("data")
	private ArrayList<ShippingOptions> shippingOptions;

	public ArrayList<ShippingOptions> getShippingOptions() {
		return shippingOptions;
	}

	public String getMessage() {
		return message;
	}

	public int getCode() {
		// 0 when the reply carries no "code" key.
		return code;
	}
}
