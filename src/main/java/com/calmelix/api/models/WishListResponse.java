/*
 * Wish-list reply decoded by Gson; the three getters expose its status code, message and list of
 * WishListItem entries as parsed.
 */
package com.calmelix.api.models;

import com.calmelix.models.WishListItem;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson response whose "data" array is read into WishListItem objects.
 */
public class WishListResponse {

	@SerializedName("code")
	private int code;

	@SerializedName("message")
	private String message;

	@SerializedName("data")
	private ArrayList<WishListItem> wishListItems;

	public ArrayList<WishListItem> getWishListItems() {
		// Returned as parsed, not copied; an absent or JSON null "data" gives null.
		return wishListItems;
	}

	public String getMessage() {
		return message;
	}

	public int getCode() {
		return code;
	}
}
