/*
 * Gson target for a reply whose data array holds Currency entries. It keeps the numeric code and
 * the message text beside that list, read through three getters.
 */
package com.calmelix.api.models;

import com.calmelix.models.Currency;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CurrencyListResponse {

	@SerializedName("code")
	private int code;

	@SerializedName("message")
	private String message;

	@SerializedName("data")
	private ArrayList<Currency> currency;

	public ArrayList<Currency> getCurrency() {
		return currency;
	}

	public String getMessage() {
		return message;
	}

	public int getCode() {
		return code;
	}
}
