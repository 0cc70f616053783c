/*
 * Gson fills this reply object; its data array becomes a list of Country objects next to the code
 * and message, and there are no setters.
 */
package com.calmelix.api.models;

import com.calmelix.models.Country;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CountryListResponse {

@SerializedName("code")
private int code;

@SerializedName("message")
private String message;

@SerializedName("data")
private ArrayList<Country> countries;

public ArrayList<Country> getCountries() {
	return countries;
}

public String getMessage(){
	return message;
}

public int getCode(){
	return code;
}
}
