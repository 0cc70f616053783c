/*
 * Gson fills this reply's code and message fields, and turns its single data object into one
 * Address that only the getters read.
 */
package com.calmelix.api.models;

import com.calmelix.models.Address;
import com.google.gson.annotations.SerializedName;

public class AddAddressResponse {

	@SerializedName("code")
	private int code;

	@SerializedName("message")
	private String message;

	@SerializedName("data")
	private Address address;

	public Address getAddress() {
		return address;
	}

	public String getMessage() {
		return message;
	}

	public int getCode() {
		return code;
	}
}
