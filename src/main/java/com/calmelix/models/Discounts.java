package com.calmelix.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model for the discount amount and the coupons applied to the cart.
 */
public class Discounts {

	/**
	 * One figure for all applied discounts; the list below names the coupons but carries no amount
	 * per coupon.
	 */
	@SerializedName("discount_amount")
	private float discount_amount;

	/**
	 * Null, not empty, when the key is absent.
	 */
	@SerializedName("discounts")
	private ArrayList<Discount> discounts;

	public float getDiscount_amount() {
		return discount_amount;
	}

	public ArrayList<Discount> getDiscounts() {
		return discounts;
	}

	/**
	 * One applied coupon.
	 */
	public static class Discount {
		@SerializedName("discount_id")
		private int discount_id;

		@SerializedName("coupon_code")
		private String coupon_code;

		public int getDiscount_id() {
			return discount_id;
		}

		public String getCoupon_code() {
			return coupon_code;
		}
	}
}
