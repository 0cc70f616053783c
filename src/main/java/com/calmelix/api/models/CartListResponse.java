/*
 * Gson fills this object from a reply carrying a code, a message and a data array of CartItem
 * entries. getCartItem hands back the list itself, not a copy.
 */
package com.calmelix.api.models;

import com.calmelix.models.CartItem;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CartListResponse {

	@SerializedName("code")
	private int code;

	@SerializedName("message")
	private String message;

	@SerializedName("data")
	private ArrayList<CartItem> cartItem;

	public ArrayList<CartItem> getCartItem() {
		return cartItem;
	}

	public String getMessage() {
		return message;
	}

	public int getCode() {
		return code;
	}
}
