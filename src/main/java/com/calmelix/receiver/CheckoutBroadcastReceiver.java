package com.calmelix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.oppwa.mobile.connect.checkout.dialog.CheckoutActivity;

/**
 * Told by the payment screen, just before it submits, which checkout and payment brand are being
 * paid; it only logs them.
 */
public class CheckoutBroadcastReceiver extends BroadcastReceiver {
    public static final String TAG = "--Calmelix--" + CheckoutBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the before-submit action is handled; any other action reaching this receiver is
        // ignored.
        if (CheckoutActivity.ACTION_ON_BEFORE_SUBMIT.equals(intent.getAction())) {
            // Either extra may be null. String concatenation then prints "null" instead of
            // failing.
            String checkoutId = intent.getStringExtra(CheckoutActivity.EXTRA_CHECKOUT_ID);
            String paymentBrand = intent.getStringExtra(CheckoutActivity.EXTRA_PAYMENT_BRAND);
            Log.e(TAG, "Before submit: checkoutId: " + checkoutId + " , paymentBrand: " + paymentBrand);
        }
    }
}
