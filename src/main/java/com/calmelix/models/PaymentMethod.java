package com.calmelix.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one payment method: display name, fee and system name.
 */
public class PaymentMethod {

	@SerializedName("name")
	private String name;

	/**
	 * A missing fee parses as 0.
	 */
	@SerializedName("fee")
	private float fee;

	/**
	 * The system name, kept apart from the display name above.
	 */
	@SerializedName("payment_method_name")
	private String payment_method_name;

	public String getName() {
		return name;
	}

	public float getFee() {
		return fee;
	}

	public String getPayment_method_name() {
		return payment_method_name;
	}
}
