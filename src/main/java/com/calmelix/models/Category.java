/*
 * One category as Gson parses it: its names per language and an image. The image reuses
 * Product.Images, so its JSON is an object with a src key, and because that type is Serializable
 * the whole Category serializes.
 */
package com.calmelix.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Gson model for one product category with its localized names and image.
 */
public class Category implements Serializable {

	@SerializedName("id")
	private int id;

	/**
	 * Pick the entry whose language_id equals Helper.getLanguageCode.
	 */
	@SerializedName("category_info")
	private ArrayList<CategoryInfo> categoryInfo;

	@SerializedName("image")
	private Product.Images image;

	public int getId() {
		return id;
	}

	public ArrayList<CategoryInfo> getCategoryInfo() {
		return categoryInfo;
	}

	public Product.Images getImage() {
		return image;
	}

	/**
	 * Category name in one language.
	 */
	public static class CategoryInfo implements Serializable {
		@SerializedName("language_id")
		private int language_id;

		@SerializedName("category_name")
		private String category_name;

		public int getLanguage_id() {
			return language_id;
		}

		public String getCategory_name() {
			return category_name;
		}
	}
}
