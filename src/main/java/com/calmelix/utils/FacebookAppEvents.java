package com.calmelix.utils;

import android.content.Context;
import android.os.Bundle;

import com.calmelix.AppController;
import com.calmelix.db.AppSettings;
import com.calmelix.models.Currency;
import com.calmelix.models.Order;
import com.calmelix.models.OrderItem;
import com.calmelix.models.Product;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;

import org.json.JSONArray;

/**
 * Logs the shop's standard app events to Facebook's AppEventsLogger.
 */
public class FacebookAppEvents {

    /**
     * All three product events go through logProductEvent, so they carry the same parameters, with
     * the price as the value.
     */
    public static void logViewContentEvent(Context context, Product product) {
        logProductEvent(context, AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, product);
    }

    public static void logAddedToCartEvent(Context context, Product product) {
        logProductEvent(context, AppEventsConstants.EVENT_NAME_ADDED_TO_CART, product);
    }

    public static void logAddedToWishlistEvent(Context context, Product product) {
        logProductEvent(context, AppEventsConstants.EVENT_NAME_ADDED_TO_WISHLIST, product);
    }

    public static void logInitiatedCheckoutEvent(Context context, int contentId, int numItems, float totalPrice) {
        Bundle params = new Bundle();
        // One content id even when several items are checked out. totalPrice is the value the
        // event sums.
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, String.valueOf(contentId));
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product");
        params.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, numItems);
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, getCurrencyCode(context));
        AppEventsLogger.newLogger(context).logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT, totalPrice, params);
    }

    /**
     * Logs the order total as a purchase of the order's products (their ids as a JSON array), in the
     * order's own currency (the app's currency when the order has none).
     */
    public static void logPurchasedEvent(Context context, Order order) {
        // Order currency first, app currency when null. Currency.getInstance throws
        // IllegalArgumentException for a code that is not ISO 4217.
        String currencyCode = order.getCustomer_currency_code() != null ? order.getCustomer_currency_code() : getCurrencyCode(context);
        JSONArray productIds = new JSONArray();
        // Ids are added as strings, so the content id reads like ["12","15"]; a product on two
        // lines appears twice.
        for (OrderItem item : order.getOrder_items())
            productIds.put(String.valueOf(item.getProduct_id()));
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, productIds.toString());
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product");
        // String.valueOf gives BigDecimal the float's short form: 19.99f logs as 19.99, not the
        // 19.9899997711181640625 that new BigDecimal(float) would give.
        AppEventsLogger.newLogger(context).logPurchase(new BigDecimal(String.valueOf(order.getOrder_total())),
                java.util.Currency.getInstance(currencyCode), params);
    }

    public static void logSearchEvent(Context context, String searchString, boolean success) {
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product");
        params.putString(AppEventsConstants.EVENT_PARAM_SEARCH_STRING, searchString);
        // AppEventsConstants' yes/no values are sent here, not a boolean.
        params.putString(AppEventsConstants.EVENT_PARAM_SUCCESS, success ? AppEventsConstants.EVENT_PARAM_VALUE_YES : AppEventsConstants.EVENT_PARAM_VALUE_NO);
        AppEventsLogger.newLogger(context).logEvent(AppEventsConstants.EVENT_NAME_SEARCHED, params);
    }

    /**
     * Product id, type and currency as parameters, the price as the value to sum. The product
     * screen can pass null when it was opened without a product; nothing is logged then.
     */
    private static void logProductEvent(Context context, String eventName, Product product) {
        if (product == null) return;
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, String.valueOf(product.getId()));
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product");
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, getCurrencyCode(context));
        // The price is logged as is; no currency conversion happens here.
        AppEventsLogger.newLogger(context).logEvent(eventName, product.getPrice(), params);
    }

    /**
     * Same rule as the price labels: currency id 13, or a currency not loaded yet, is SAR.
     */
    private static String getCurrencyCode(Context context) {
        Currency currency = AppController.getInstance().getCurrency(AppSettings.getInstance(context).getCurrencyId());
        if (currency != null && currency.getId() != 13) {
            return currency.getCurrency_code();
        }
        return "SAR";
    }
}
