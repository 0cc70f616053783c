/*
 * Gson decodes a JSON reply whose data member is an array of strings, keeping it as images next to
 * the code and message values.
 */
package com.calmelix.api.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BannerImagesResponse {

	@SerializedName("code")
	private int code;

	@SerializedName("message")
	private String message;

	@SerializedName("data")
	private ArrayList<String> images;

	public ArrayList<String> getImages() {
		return images;
	}

	public String getMessage() {
		return message;
	}

	public int getCode() {
		return code;
	}
}
