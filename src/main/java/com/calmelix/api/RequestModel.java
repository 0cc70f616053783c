/*
 * Builds Gson JsonObject request bodies whose snake_case keys form the JSON the API endpoints
 * take. Each static builder creates a fresh object and adds its properties inside a try block. If
 * an exception interrupts the block, the stack trace is printed and the partly filled object is
 * returned rather than an exception thrown. Only getRegistrationRequest reads shared state, the
 * user's stored country and city from the AppController singleton; every other builder uses only
 * its arguments and constants. Optional values are handled by leaving keys out, substituting fixed
 * defaults or sending empty arrays, depending on the builder.
 */
package com.calmelix.api;

import com.calmelix.AppController;
import com.calmelix.models.Address;
import com.calmelix.models.AttributeValues;
import com.calmelix.models.CartAttributes;
import com.calmelix.models.Country;
import com.calmelix.models.Currency;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class RequestModel {

    public static JsonObject getRegistrationRequest(String firstName, String lastName, String email, String countryCode, String phone,
                                                    String password, int currencyId, int languageId, String deviceId) {
        // Country and city come from the app-wide controller rather than from parameters. Each key
        // is added only when its value is non-null, so a user with no stored country sends no
        // country_id at all.
        Country userCountry = AppController.getInstance().getUserCountry();
        String userCity = AppController.getInstance().getUserCity();
        JsonObject request = new JsonObject();
        try {
            // addProperty stores a null String as JSON null, so a missing name or email still
            // produces its key.
            request.addProperty("first_name", firstName);
            request.addProperty("last_name", lastName);
            request.addProperty("email", email);
            request.addProperty("phone", phone);
            request.addProperty("password", password);
            request.addProperty("currency_id", currencyId);
            request.addProperty("language_id", languageId);
            request.addProperty("device_id", deviceId);
            request.addProperty("phone_country_code", countryCode);
            if (userCountry != null)
                request.addProperty("country_id", userCountry.getId());
            if (userCity != null)
                request.addProperty("city", userCity);
        } catch (Exception e) {
            // Failures are printed and swallowed; the caller always receives the object, even when
            // it is only partly filled.
            e.printStackTrace();
        }

        return request;
    }

    public static JsonObject getLoginRequest(String email, String password, String androidPushToken, String deviceId) {
        final JsonObject request = new JsonObject();
        try {
            request.addProperty("username", email);
            request.addProperty("password", password);
            // A null push token is replaced with the literal "test", so push_token is always
            // present in the login body.
            if (androidPushToken == null) {
                request.addProperty("push_token", "test");
            } else {
                request.addProperty("push_token", androidPushToken);
            }
            request.addProperty("device_id", deviceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    public static JsonObject getUpdateProfileRequest(String firstName, String lastName, Country phoneCountry, String phone,
                                                     Currency userCurrency, int languageId) {
        final JsonObject request = new JsonObject();
        try {
            request.addProperty("first_name", firstName);
            request.addProperty("last_name", lastName);

            request.addProperty("phone", phone);
            request.addProperty("language_id", languageId);
            // Adding a key that already exists replaces its value, so the body still holds a
            // single language_id.
            request.addProperty("language_id", languageId);
            // Without a currency, the fixed id 13 is sent, so currency_id is always present.
            if (userCurrency != null) {
                request.addProperty("currency_id", userCurrency.getId());
            } else {
                request.addProperty("currency_id", 13);
            }
            // phone_country_code is left out rather than set to null when no phone country is
            // given, and the country's code string is sent, not its id.
            if (phoneCountry != null) {
                request.addProperty("phone_country_code", phoneCountry.getCountryCode());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * Callers must match parameter positions, not key order: phone code and phone come before
     * email here, even though the keys are added in a different sequence. Ints become JSON numbers
     * and strings become JSON strings.
     */
    public static JsonObject getAddNewAddressRequest(String firstName, String lastName, String phoneCountryCode, String phone,
                                                     String email, String address1, String address2, int countryId, int stateId, String city, String postalCode) {

        JsonObject request = new JsonObject();
        try {
            request.addProperty("first_name", firstName);
            request.addProperty("last_name", lastName);
            request.addProperty("email", email);
            request.addProperty("country_id", countryId);
            request.addProperty("state_province_id", stateId);
            request.addProperty("city", city);
            request.addProperty("address1", address1);
            request.addProperty("address2", address2);
            request.addProperty("zip_postal_code", postalCode);
            request.addProperty("phone_number", phone);
            request.addProperty("phone_country_code", phoneCountryCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * Holds at most two attributes. Each non-null value becomes {"id": attribute id, "value": the
     * value's id as a string}, and an attribute id is ignored when its value is null. Example:
     * attr1Id 3 with a value whose id is 7, and a null attr2Value, gives product_attributes
     * [{"id":3,"value":"7"}].
     */
    public static JsonObject getAddToCartRequest(int productId, int quantity, int attr1Id, AttributeValues attr1Value, int attr2Id, AttributeValues attr2Value) {
        JsonObject request = new JsonObject();
        try {
            request.addProperty("product_id", productId);
            request.addProperty("quantity", quantity);
            JsonArray attributeArray = new JsonArray();
            if (attr1Value != null) {
                JsonObject attributeJson = new JsonObject();
                attributeJson.addProperty("id", attr1Id);
                attributeJson.addProperty("value", String.valueOf(attr1Value.getId()));
                attributeArray.add(attributeJson);
            }

            if (attr2Value != null) {
                JsonObject attributeJson = new JsonObject();
                attributeJson.addProperty("id", attr2Id);
                attributeJson.addProperty("value", String.valueOf(attr2Value.getId()));
                attributeArray.add(attributeJson);
            }
            // The array is always added, so a product without attributes still carries
            // product_attributes: [].
            request.add("product_attributes", attributeArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * Copies each entry's id and value in list order, and a null list gives an empty array. A null
     * element inside the list throws, the catch skips the add below, and the body keeps product_id
     * and quantity but no product_attributes.
     */
    public static JsonObject getAddToCartRequest(int productId, int quantity, ArrayList<CartAttributes> attributesList) {
        JsonObject request = new JsonObject();
        try {
            request.addProperty("product_id", productId);
            request.addProperty("quantity", quantity);
            JsonArray attributeArray = new JsonArray();
            if (attributesList != null) {
                for (CartAttributes attributes : attributesList) {
                    JsonObject attributeJson = new JsonObject();
                    attributeJson.addProperty("id", attributes.getId());
                    attributeJson.addProperty("value", attributes.getValue());
                    attributeArray.add(attributeJson);
                }
            }

            request.add("product_attributes", attributeArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * Copies ten fields from the address. A null address throws at the first getter, and the catch
     * returns an empty object. phone_country_code is not among the copied keys.
     */
    public static JsonObject getShippingOptionsRequest(Address address) {
        JsonObject request = new JsonObject();
        try {
            request.addProperty("first_name", address.getFirst_name());
            request.addProperty("last_name", address.getLast_name());
            request.addProperty("email", address.getEmail());
            request.addProperty("country_id", address.getCountry_id());
            request.addProperty("state_province_id", address.getState_province_id());
            request.addProperty("city", address.getCity());
            request.addProperty("address1", address.getAddress1());
            request.addProperty("address2", address.getAddress2());
            request.addProperty("zip_postal_code", address.getZip_postal_code());
            request.addProperty("phone_number", address.getPhone_number());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * Addresses are referenced only by id, each wrapped in its own object. placeOrderRequest(5, 6,
     * "Ground", "pm") gives shipping_address {"id":5} and billing_address {"id":6} next to the two
     * method names.
     */
    public static JsonObject placeOrderRequest(int shippingAddressId, int billingAddressId, String shippingMethodName, String paymentMethodSystemName) {
        JsonObject request = new JsonObject();
        try {
            request.addProperty("shipping_method", shippingMethodName);
            request.addProperty("payment_method_system_name", paymentMethodSystemName);
            JsonObject shippingAddress = new JsonObject();
            shippingAddress.addProperty("id", shippingAddressId);
            request.add("shipping_address", shippingAddress);
            JsonObject billingAddress = new JsonObject();
            billingAddress.addProperty("id", billingAddressId);
            request.add("billing_address", billingAddress);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * The rating is sent as the int given, with no range check here.
     */
    public static JsonObject addReviewRequest(String reviewHeading, String reviewMessage, int rating) {
        JsonObject request = new JsonObject();
        try {
            request.addProperty("review_title", reviewHeading);
            request.addProperty("review_text", reviewMessage);
            request.addProperty("rating", rating);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * subject is fixed text, so every enquiry carries the same subject; the caller's phone goes
     * under the key phone.
     */
    public static JsonObject addContactUsRequest(String customerName, String customerEmail, String customerPhone, String enquiryMessage) {
        JsonObject request = new JsonObject();
        try {
            request.addProperty("customer_name", customerName);
            request.addProperty("customer_email", customerEmail);
            request.addProperty("phone", customerPhone);
            request.addProperty("subject", "Customer Enquiries");
            request.addProperty("enquiry", enquiryMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * order_id and authorization_transaction_id are always present, and a null authorization id
     * becomes JSON null. card_number and capture_transaction_id are left out entirely when null.
     */
    public static JsonObject getConfirmOrderRequest(int orderId, String cardNumber, String authId, String captureTransactionId) {
        JsonObject request = new JsonObject();
        try {
            request.addProperty("order_id", orderId);
            if (cardNumber != null)
                request.addProperty("card_number", cardNumber);
            request.addProperty("authorization_transaction_id", authId);
            if (captureTransactionId != null)
                request.addProperty("capture_transaction_id", captureTransactionId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }
}
