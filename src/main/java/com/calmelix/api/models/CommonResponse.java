package com.calmelix.api.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson response carrying only code and message; any "data" field is ignored.
 */
public class CommonResponse {

	/**
	 * Gson leaves 0 when "code" is absent, the same as an explicit 0.
	 */
	@SerializedName("code")
	private int code;

	@SerializedName("message")
	private String message;

	public String getMessage() {
		return message;
	}

	public int getCode() {
		return code;
	}
}
