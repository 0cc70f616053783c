/*
 * Models the JSON reply to a login call. The outer object carries a code and a message, and data
 * nests a profile record of the Data type. Data holds names, phone and country code, email, city,
 * the country, currency and language ids, wishlist and cart counts and a token. The snake_case
 * getters repeat the JSON key names.
 */
package com.calmelix.api.models;

import com.google.gson.annotations.SerializedName;

public class LoginResponse {

	@SerializedName("code")
	private int code;

	@SerializedName("message")
	private String message;

	@SerializedName("data")
	private Data data;

	/**
	 * Static nested, so Gson can build it without an outer LoginResponse instance. The int ids and
	 * counts stay 0 when their keys are missing from the JSON, and the strings stay null.
	 */
	public static class Data {
		@SerializedName("first_name")
		private String first_name;

		@SerializedName("last_name")
		private String last_name;

		@SerializedName("phone")
		private String phone;

		@SerializedName("phone_country_code")
		private String phone_country_code;

		@SerializedName("email")
		private String email;

		@SerializedName("city")
		private String city;

		@SerializedName("country_id")
		private int country_id;

		@SerializedName("currency_id")
		private int currency_id;

		@SerializedName("language_id")
		private int language_id;

		@SerializedName("wishlist_count")
		private int wishlist_count;

		@SerializedName("cart_count")
		private int cart_count;

		/**
		 * This is the only field of the profile record that carries a session token rather than
		 * profile data.
		 */
		@SerializedName("token")
		private String token;

		public String getPhone_country_code() {
			return phone_country_code;
		}

		public String getCity() {
			return city;
		}

		public int getCountry_id() {
			return country_id;
		}

		public int getCurrency_id() {
			return currency_id;
		}

		public int getLanguage_id() {
			return language_id;
		}

		public int getWishlist_count() {
			return wishlist_count;
		}

		public int getCart_count() {
			return cart_count;
		}

		public String getPhone() {
			return phone;
		}

		public String getEmail() {
			return email;
		}

		public String getToken() {
			return token;
		}

		public String getLast_name() {
			return last_name;
		}

		public String getFirst_name() {
			return first_name;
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
