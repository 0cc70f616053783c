/*
 * Holds a decoded payment-methods reply; Gson fills the private fields by their JSON keys and the
 * getters only read them back.
 */
package com.calmelix.api.models;

import com.calmelix.models.PaymentMethod;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson response whose "data" array is read into PaymentMethod objects.
 */
public class PaymentMethodsResponse {

	@SerializedName("code")
	private int code;

	@SerializedName("message")
	private String message;

	@SerializedName("data")
	private ArrayList<PaymentMethod> paymentMethods;

	public ArrayList<PaymentMethod> getPaymentMethods() {
		// Null when the reply has no "data" array, so check before iterating.
		return paymentMethods;
	}

	public String getMessage() {
		return message;
	}

	public int getCode() {
		return code;
	}
}
