/*
 * Stand-in for the payment SDK's com.oppwa.mobile.connect.checkout.meta.CheckoutSkipCVVMode (the
 * SDK is not served by any registry): only the constant the app uses.
 */
package com.oppwa.mobile.connect.checkout.meta;

public enum CheckoutSkipCVVMode {
    FOR_STORED_CARDS
}
