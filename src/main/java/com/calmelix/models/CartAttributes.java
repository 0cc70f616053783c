package com.calmelix.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model for one chosen attribute: the attribute id and the chosen value id as a string.
 */
public class CartAttributes implements Serializable {

	@SerializedName("id")
	private int id;

	@SerializedName("value")
	private String value;

	/**
	 * Gson uses a no-argument constructor when one exists, so keep it next to the two-argument
	 * one.
	 */
	public CartAttributes() {
	}

	public CartAttributes(int id, String value) {
		this.id = id;
		this.value = value;
	}

	public int getId() {
		return id;
	}

	public String getValue() {
		return value;
	}
}
