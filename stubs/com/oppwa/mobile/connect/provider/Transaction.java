/*
 * Stand-in for the payment SDK's com.oppwa.mobile.connect.provider.Transaction (the SDK is not
 * served by any registry): the result the stand-in payment screen returns for a paid checkout,
 * carried in the result Intent, so it is Parcelable.
 */
package com.oppwa.mobile.connect.provider;

import android.os.Parcel;
import android.os.Parcelable;

import com.oppwa.mobile.connect.payment.PaymentParams;

public class Transaction implements Parcelable {
    private final PaymentParams paymentParams;

    public Transaction(PaymentParams paymentParams) {
        this.paymentParams = paymentParams;
    }

    public PaymentParams getPaymentParams() {
        return paymentParams;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(paymentParams.getCheckoutId());
    }

    public static final Creator<Transaction> CREATOR = new Creator<Transaction>() {
        @Override
        public Transaction createFromParcel(Parcel in) {
            return new Transaction(new PaymentParams(in.readString()));
        }

        @Override
        public Transaction[] newArray(int size) {
            return new Transaction[size];
        }
    };
}
