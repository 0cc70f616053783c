/*
 * Stand-in for the payment SDK's com.oppwa.mobile.connect.checkout.dialog.CheckoutActivity, the
 * card payment screen of a billing service (the SDK is not served by any registry). It takes no
 * card data and contacts no one. It shows the brands and checkout id and answers "cancelled"
 * (result 101, nothing paid) unless a test calls pay() or fail(String) on it.
 */
package com.oppwa.mobile.connect.checkout.dialog;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.oppwa.mobile.connect.exception.PaymentError;
import com.oppwa.mobile.connect.payment.PaymentParams;
import com.oppwa.mobile.connect.provider.Transaction;

import java.util.ArrayList;

public class CheckoutActivity extends Activity {
    /** Extras of the Intent built by CheckoutSettings.createCheckoutActivityIntent. */
    public static final String EXTRA_PAYMENT_BRANDS = "com.oppwa.mobile.connect.checkout.dialog.EXTRA_PAYMENT_BRANDS";
    public static final String EXTRA_RECEIVER_COMPONENT_NAME = "com.oppwa.mobile.connect.checkout.dialog.EXTRA_RECEIVER_COMPONENT_NAME";
    public static final String EXTRA_WINDOW_SECURITY_ENABLED = "com.oppwa.mobile.connect.checkout.dialog.EXTRA_WINDOW_SECURITY_ENABLED";

    /** The broadcast sent to the receiver component just before a payment is submitted. */
    public static final String ACTION_ON_BEFORE_SUBMIT = "com.oppwa.mobile.connect.checkout.dialog.ACTION_ON_BEFORE_SUBMIT";
    public static final String EXTRA_CHECKOUT_ID = "com.oppwa.mobile.connect.checkout.dialog.EXTRA_CHECKOUT_ID";
    public static final String EXTRA_PAYMENT_BRAND = "com.oppwa.mobile.connect.checkout.dialog.EXTRA_PAYMENT_BRAND";

    /** Result extras and codes, as the app reads them. */
    public static final String CHECKOUT_RESULT_TRANSACTION = "com.oppwa.mobile.connect.checkout.dialog.CHECKOUT_RESULT_TRANSACTION";
    public static final String CHECKOUT_RESULT_ERROR = "com.oppwa.mobile.connect.checkout.dialog.CHECKOUT_RESULT_ERROR";
    public static final int RESULT_PAID = 100;
    public static final int RESULT_CANCELLED = 101;
    public static final int RESULT_PAYMENT_ERROR = 102;

    private String checkoutId;
    private ArrayList<String> paymentBrands;
    private ComponentName receiverComponentName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Leaving this screen any other way than pay() or fail() is a cancelled payment.
        setResult(RESULT_CANCELLED);

        checkoutId = getIntent().getStringExtra(EXTRA_CHECKOUT_ID);
        paymentBrands = getIntent().getStringArrayListExtra(EXTRA_PAYMENT_BRANDS);
        receiverComponentName = getIntent().getParcelableExtra(EXTRA_RECEIVER_COMPONENT_NAME);
        // With window security the screen can't be captured in screenshots or recent-app previews.
        if (getIntent().getBooleanExtra(EXTRA_WINDOW_SECURITY_ENABLED, true))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        TextView textView = new TextView(this);
        textView.setText("Payment (stand-in)\nBrands: " + paymentBrands + "\nCheckout: " + checkoutId);
        setContentView(textView);
    }

    /**
     * Pays with the first brand: tells the receiver component, then returns the transaction.
     */
    public void pay() {
        Intent beforeSubmit = new Intent(ACTION_ON_BEFORE_SUBMIT);
        beforeSubmit.setComponent(receiverComponentName);
        beforeSubmit.putExtra(EXTRA_CHECKOUT_ID, checkoutId);
        beforeSubmit.putExtra(EXTRA_PAYMENT_BRAND, paymentBrands != null && !paymentBrands.isEmpty() ? paymentBrands.get(0) : null);
        sendBroadcast(beforeSubmit);

        Intent result = new Intent();
        result.putExtra(CHECKOUT_RESULT_TRANSACTION, new Transaction(new PaymentParams(checkoutId)));
        setResult(RESULT_PAID, result);
        finish();
    }

    /**
     * Returns a payment error with this message.
     */
    public void fail(String message) {
        Intent result = new Intent();
        result.putExtra(CHECKOUT_RESULT_ERROR, new PaymentError("PAYMENT_FAILED", message));
        setResult(RESULT_PAYMENT_ERROR, result);
        finish();
    }
}
