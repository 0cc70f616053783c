/*
 * Here data is one Discounts object rather than a list; code and message come back beside it, as
 * in the other reply types.
 */
package com.calmelix.api.models;

import com.calmelix.models.Discounts;
import com.google.gson.annotations.SerializedName;

public class GetAppliedDiscountsResponse {

	@SerializedName("code")
	private int code;

	@SerializedName("message")
	private String message;

	@SerializedName("data")
	private Discounts data;

	public String getMessage() {
		return message;
	}

	public Discounts getData() {
		return data;
	}

	public int getCode() {
		return code;
	}
}
