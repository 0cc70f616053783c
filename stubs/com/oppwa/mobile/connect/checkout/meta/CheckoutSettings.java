/*
 * Stand-in for the payment SDK's com.oppwa.mobile.connect.checkout.meta.CheckoutSettings (the SDK
 * is not served by any registry): holds what the app sets and builds the Intent that opens the
 * stand-in payment screen (checkout.dialog.CheckoutActivity).
 */
package com.oppwa.mobile.connect.checkout.meta;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.oppwa.mobile.connect.checkout.dialog.CheckoutActivity;
import com.oppwa.mobile.connect.provider.Connect;

import java.util.ArrayList;
import java.util.Set;

public class CheckoutSettings {
    private final String checkoutId;
    private final Set<String> paymentBrands;
    private final Connect.ProviderMode providerMode;
    private CheckoutSkipCVVMode skipCVVMode;
    private boolean windowSecurityEnabled = true;
    private String shopperResultUrl;

    public CheckoutSettings(String checkoutId, Set<String> paymentBrands, Connect.ProviderMode providerMode) {
        this.checkoutId = checkoutId;
        this.paymentBrands = paymentBrands;
        this.providerMode = providerMode;
    }

    public CheckoutSettings setSkipCVVMode(CheckoutSkipCVVMode skipCVVMode) {
        this.skipCVVMode = skipCVVMode;
        return this;
    }

    public CheckoutSettings setWindowSecurityEnabled(boolean windowSecurityEnabled) {
        this.windowSecurityEnabled = windowSecurityEnabled;
        return this;
    }

    public CheckoutSettings setShopperResultUrl(String shopperResultUrl) {
        this.shopperResultUrl = shopperResultUrl;
        return this;
    }

    /**
     * An explicit Intent for the stand-in payment screen, carrying the checkout id, the brands (in
     * the order given), the receiver to notify before submitting and the window security setting.
     */
    public Intent createCheckoutActivityIntent(Context context, ComponentName receiverComponentName) {
        Intent intent = new Intent(context, CheckoutActivity.class);
        intent.putExtra(CheckoutActivity.EXTRA_CHECKOUT_ID, checkoutId);
        intent.putStringArrayListExtra(CheckoutActivity.EXTRA_PAYMENT_BRANDS, new ArrayList<>(paymentBrands));
        intent.putExtra(CheckoutActivity.EXTRA_RECEIVER_COMPONENT_NAME, receiverComponentName);
        // Provider mode, skip CVV mode and the shopper result URL never reach the Intent here; in
        // the SDK, provider mode picks the test or live server.
        intent.putExtra(CheckoutActivity.EXTRA_WINDOW_SECURITY_ENABLED, windowSecurityEnabled);
        return intent;
    }
}
