/*
 * Gson decodes a JSON reply into this object, turning the data array into a list of Address
 * objects beside the numeric code and the message text. The getter returns the stored list itself,
 * not a copy.
 */
package com.calmelix.api.models;

import com.calmelix.models.Address;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AddressListResponse {

    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private ArrayList<Address> addresses;

    public ArrayList<Address> getAddresses() {
        return addresses;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }
}
