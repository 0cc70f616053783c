/*
 * Holds one address as Gson fills it from JSON: each private field takes the value of the key
 * named in its annotation, and with no setters the object is read-only after parsing. A missing
 * key leaves an int at 0 and a String null. Every field is an int or a String, so an Order, which
 * nests two of these, can go through Java serialization without more from this class.
 */
package com.calmelix.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model for one saved address; also nested in Order as its shipping address.
 */
public class Address implements Serializable {

	@SerializedName("id")
	private int id;

	@SerializedName("first_name")
	private String first_name;

	@SerializedName("last_name")
	private String last_name;

	@SerializedName("email")
	private String email;

	/**
	 * Both location fields are numeric ids rather than names, and each reads as 0 when its key is
	 * absent.
	 */
	@SerializedName("country_id")
	private int country_id;

	@SerializedName("state_province_id")
	private int state_province_id;

	@SerializedName("city")
	private String city;

	@SerializedName("address1")
	private String address1;

	@SerializedName("address2")
	private String address2;

	@SerializedName("zip_postal_code")
	private String zip_postal_code;

	@SerializedName("phone_number")
	private String phone_number;

	@SerializedName("phone_country_code")
	private String phone_country_code;

	public int getId() {
		return id;
	}

	public String getFirst_name() {
		return first_name;
	}

	public String getLast_name() {
		return last_name;
	}

	public String getEmail() {
		return email;
	}

	public int getCountry_id() {
		return country_id;
	}

	public int getState_province_id() {
		return state_province_id;
	}

	public String getCity() {
		return city;
	}

	public String getAddress1() {
		return address1;
	}

	public String getAddress2() {
		return address2;
	}

	public String getZip_postal_code() {
		return zip_postal_code;
	}

	public String getPhone_number() {
		return phone_number;
	}

	public String getPhone_country_code() {
		return phone_country_code;
	}
}
