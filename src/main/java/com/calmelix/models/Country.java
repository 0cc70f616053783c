package com.calmelix.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model for one country with its phone country code and states.
 */
public class Country {

	@SerializedName("id")
	private int id;

	@SerializedName("name")
	private String name;

	/**
	 * Holds the phone country code, per the class description.
	 */
	@SerializedName("country_code")
	private String countryCode;

	/**
	 * A missing key leaves states null rather than empty.
	 */
	@SerializedName("states")
	private ArrayList<State> states;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public ArrayList<State> getStates() {
		return states;
	}
}
