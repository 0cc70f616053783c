package com.calmelix.api.models;

import com.calmelix.models.User;
import com.google.gson.annotations.SerializedName;

/**
 * Gson response whose "data" object is read into the User profile.
 */
public class UserProfileResponse {

	/**
	 * Gson leaves 0 when "code" is absent.
	 */
	@SerializedName("code")
	private int code;

	@SerializedName("message")
	private String message;

	/**
	 * Null when the response has no "data" object.
	 */
	@SerializedName("data")
	private User user;

	public User getUser() {
		return user;
	}

	public String getMessage() {
		return message;
	}

	public int getCode() {
		return code;
	}
}
