/*
 * One review as Gson parses it. The date stays the raw server string and the rating an int as
 * sent; nothing here formats or bounds them.
 */
package com.calmelix.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one product review.
 */
public class Reviews {

	@SerializedName("customer_name")
	private String customer_name;

	@SerializedName("review_text")
	private String review_text;

	@SerializedName("rating")
	private int rating;

	@SerializedName("review_written_on")
	private String review_written_on;

	/**
	 * The annotation must match the server's key spelling exactly, or Gson leaves this null.
	 */
	@SerializedName("customer_avathar_url")
	private String customer_avathar_url;

	public String getCustomer_name() {
		return customer_name;
	}

	public String getReview_text() {
		return review_text;
	}

	public int getRating() {
		return rating;
	}

	public String getReview_written_on() {
		return review_written_on;
	}

	public String getCustomer_avathar_url() {
		return customer_avathar_url;
	}
}
