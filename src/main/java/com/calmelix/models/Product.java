/*
 * One product as Gson parses it, with its texts per language, its images and its attributes as
 * nested objects. Every nested type is Serializable, so a Product, and any Order or OrderItem
 * holding one, can go through Java serialization. A missing key leaves numbers at 0 and lists
 * null.
 */
package com.calmelix.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Gson model for one product with prices, stock, localized texts, images and attributes.
 */
public class Product implements Serializable {

	@SerializedName("id")
	private int id;

	/**
	 * FacebookAppEvents logs this as the value of the view, cart and wish-list events, tagged with
	 * the app's currency code; no conversion happens here.
	 */
	@SerializedName("price")
	private float price;

	@SerializedName("old_price")
	private float old_price;

	@SerializedName("stock_quantity")
	private int stock_quantity;

	@SerializedName("product_info")
	private ArrayList<ProductInfo> productInfo;

	@SerializedName("images")
	private ArrayList<Images> images;

	@SerializedName("attributes")
	private ArrayList<Attribute> attributes;

	/**
	 * The rating sum and the review count are kept as sent; nothing here divides one by the other.
	 */
	@SerializedName("approved_rating_sum")
	private float approved_rating_sum;

	@SerializedName("approved_total_reviews")
	private int approved_total_reviews;

	public int getId() {
		return id;
	}

	public float getPrice() {
		return price;
	}

	public float getOld_price() {
		return old_price;
	}

	public int getStock_quantity() {
		return stock_quantity;
	}

	public ArrayList<ProductInfo> getProductInfo() {
		return productInfo;
	}

	public ArrayList<Images> getImages() {
		return images;
	}

	public ArrayList<Attribute> getAttributes() {
		return attributes;
	}

	public float getApproved_rating_sum() {
		return approved_rating_sum;
	}

	public int getApproved_total_reviews() {
		return approved_total_reviews;
	}

	/**
	 * One product image.
	 */
	public static class Images implements Serializable {
		/**
		 * Kept exactly as the server sends it; Category reuses this type for its image.
		 */
		@SerializedName("src")
		private String src;

		public String getSrc() {
			return src;
		}
	}

	/**
	 * Product name and descriptions in one language.
	 */
	public static class ProductInfo implements Serializable {
		/**
		 * Pick the entry whose language_id equals Helper.getLanguageCode; its name and both
		 * descriptions are then in that language.
		 */
		@SerializedName("language_id")
		private int language_id;

		@SerializedName("product_name")
		private String product_name;

		@SerializedName("short_description")
		private String short_description;

		@SerializedName("full_description")
		private String full_description;

		public int getLanguage_id() {
			return language_id;
		}

		public String getProduct_name() {
			return product_name;
		}

		public String getShort_description() {
			return short_description;
		}

		public String getFull_description() {
			return full_description;
		}
	}
}
