package com.calmelix.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one state or province of a country.
 */
public class State {

	/**
	 * Not Serializable, unlike Address, which stores only this id.
	 */
	@SerializedName("id")
	private int id;

	@SerializedName("name")
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
