/*
 * The signed-in customer's profile as Gson parses it; there are no setters, so it is read as sent.
 * The phone number and its country code arrive as separate strings and are not joined here, and
 * currency_id holds only a number, no code.
 */
package com.calmelix.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the logged-in customer's profile.
 */
public class User {

	@SerializedName("first_name")
	private String first_name;

	@SerializedName("last_name")
	private String last_name;

	@SerializedName("email")
	private String email;

	@SerializedName("phone")
	private String phone;

	@SerializedName("phone_country_code")
	private String phone_country_code;

	@SerializedName("currency_id")
	private int currency_id;

	@SerializedName("profile_image_url")
	private String profile_image_url;

	public String getFirst_name() {
		return first_name;
	}

	public String getLast_name() {
		return last_name;
	}

	public String getEmail() {
		return email;
	}

	public String getPhone() {
		return phone;
	}

	public String getPhone_country_code() {
		return phone_country_code;
	}

	public int getCurrency_id() {
		return currency_id;
	}

	public String getProfile_image_url() {
		return profile_image_url;
	}
}
