package com.calmelix.api.models;

import com.calmelix.models.Reviews;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson response whose "data" array is read into Reviews objects returned by getReviews.
 */
public class ReviewListResponse {

	/**
	 * Gson leaves 0 when "code" is absent.
	 */
	@SerializedName("code")
	private int code;

	@SerializedName("message")
	private String message;

	/**
	 * Null when the response has no "data". Callers check before iterating.
	 */
	@SerializedName("data")
	private ArrayList<Reviews> reviews;

	public ArrayList<Reviews> getReviews() {
		return reviews;
	}

	public String getMessage() {
		return message;
	}

	public int getCode() {
		return code;
	}
}
