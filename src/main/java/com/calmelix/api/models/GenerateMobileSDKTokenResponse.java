package com.calmelix.api.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson response whose "data" object carries the payment SDK token for an order.
 */
public class GenerateMobileSDKTokenResponse {

	/**
	 * Gson leaves 0 when "code" is absent.
	 */
	@SerializedName("code")
	private int code;

	@SerializedName("message")
	private String message;

	@SerializedName("data")
	private Data data;

	/**
	 * Payment SDK token; the getter keeps the spelling the caller uses.
	 */
	public static class Data {
		/**
		 * Null when the "data" object has no "sdk_token" key.
		 */
		@SerializedName("sdk_token")
		private String sdk_token;

		/**
		 * Renaming this getter means changing every caller.
		 */
		public String getSdk_tonken() {
			return sdk_token;
		}
	}

	public Data getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}

	public int getCode() {
		return code;
	}
}
