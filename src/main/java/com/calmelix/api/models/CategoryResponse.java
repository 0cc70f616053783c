package com.calmelix.api.models;

import com.calmelix.models.Category;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson response whose "data" array is read into Category objects returned by getCategory.
 */
public class CategoryResponse {

	/**
	 * Gson leaves 0 when "code" is absent.
	 */
	@SerializedName("code")
	private int code;

	@SerializedName("message")
	private String message;

	/**
	 * Null when the response has no "data".
	 */
	@SerializedName("data")
	private ArrayList<Category> category;

	public ArrayList<Category> getCategory() {
		return category;
	}

	public String getMessage() {
		return message;
	}

	public int getCode() {
		return code;
	}
}
