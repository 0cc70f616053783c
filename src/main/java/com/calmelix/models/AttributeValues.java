/*
 * One selectable value of an attribute as Gson parses it, with its name per language in a nested
 * list. A missing attribute_values_info key leaves that list null, not empty.
 */
package com.calmelix.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Gson model for one selectable value of a product attribute.
 */
public class AttributeValues implements Serializable {

	/**
	 * A chosen value's id is what CartAttributes carries, as a string, in its value field.
	 */
	@SerializedName("id")
	private int id;

	@SerializedName("attribute_values_info")
	private ArrayList<AttributeValuesInfo> attributeValuesInfo;

	public int getId() {
		return id;
	}

	public ArrayList<AttributeValuesInfo> getAttributeValuesInfo() {
		return attributeValuesInfo;
	}

	/**
	 * Attribute value name in one language.
	 */
	public static class AttributeValuesInfo implements Serializable {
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
