package com.calmelix.api.models;

import com.calmelix.models.WishInfo;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson response whose "data" array is read into WishInfo objects returned by getWishInfo.
 */
public class WishInfoResponse {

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
	private ArrayList<WishInfo> wishInfo;

	public ArrayList<WishInfo> getWishInfo() {
		return wishInfo;
	}

	public String getMessage() {
		return message;
	}

	public int getCode() {
		return code;
	}
}
