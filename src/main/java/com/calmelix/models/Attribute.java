/*
 * Holds one product attribute as Gson parses it: a prompt text, the attribute's name per language
 * and the values a shopper can pick, each as its own object. Both nested types are Serializable,
 * so a Product carrying these lists can still be serialized.
 */
package com.calmelix.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Gson model for one product attribute with its localized names and selectable values.
 */
public class Attribute implements Serializable {

	@SerializedName("id")
	private int id;

	@SerializedName("text_prompt")
	private String text_prompt;

	/**
	 * Pick the entry whose language_id equals Helper.getLanguageCode, which is 2 for Arabic and 1
	 * otherwise.
	 */
	@SerializedName("attribute_info")
	private ArrayList<AttributeInfo> attributeInfo;

	@SerializedName("attribute_values")
	private ArrayList<AttributeValues> attribute_values;

	public int getId() {
		return id;
	}

	public String getText_prompt() {
		return text_prompt;
	}

	public ArrayList<AttributeInfo> getAttributeInfo() {
		return attributeInfo;
	}

	public ArrayList<AttributeValues> getAttribute_values() {
		return attribute_values;
	}

	/**
	 * Attribute name in one language.
	 */
	public static class AttributeInfo implements Serializable {
		@SerializedName("language_id")
		private int language_id;

		@SerializedName("localized_name")
		private String localized_name;

		public int getLanguage_id() {
			return language_id;
		}

		public String getLocalized_name() {
			return localized_name;
		}
	}
}
