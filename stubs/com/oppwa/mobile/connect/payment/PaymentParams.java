/*
 * Stand-in for the payment SDK's com.oppwa.mobile.connect.payment.PaymentParams (the SDK is not
 * served by any registry): only the checkout id, read through Transaction.getPaymentParams().
 */
package com.oppwa.mobile.connect.payment;

public class PaymentParams {
    private final String checkoutId;

    public PaymentParams(String checkoutId) {
        this.checkoutId = checkoutId;
    }

    public String getCheckoutId() {
        return checkoutId;
    }
}
