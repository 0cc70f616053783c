/*
 * Stand-in for the payment SDK's com.oppwa.mobile.connect.provider.Connect (the SDK is not served
 * by any registry): only the ProviderMode constant the app uses. No connection is ever made.
 */
package com.oppwa.mobile.connect.provider;

public class Connect {

    public enum ProviderMode {
        LIVE
    }
}
