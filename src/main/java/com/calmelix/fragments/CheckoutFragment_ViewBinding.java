/*
 * Connects a CheckoutFragment to its inflated layout. The constructor looks up each required view
 * by id, stores it in the fragment's fields and attaches debounced click listeners, and unbind
 * later reverses all of it. Five clickable views feed the same target.onViewClicked(View) handler.
 * Three of them are also stored as Button fields, while the two address-change controls are kept
 * only here so their listeners can be removed. The constructor runs once after inflation and
 * unbind at most once afterwards; a second unbind throws IllegalStateException.
 */
package com.calmelix.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmelix.R;

public class CheckoutFragment_ViewBinding implements Unbinder {
    /**
     * Held only between construction and unbind; unbind sets it to null and uses that null to
     * detect a repeated call.
     */
    private CheckoutFragment target;

    /**
     * Views that received a click listener, kept so unbind can detach those listeners even though
     * two of them have no matching field on the fragment.
     */
    private View btnApplyCodeView;
    private View btnRemoveCodeView;
    private View btnProceedToPayView;
    private View btnChangeShippingAddressView;
    private View btnChangeBillingAddressView;

    /**
     * Every lookup is required: if the layout lacks an id or the view has another type,
     * ButterKnife's Utils throws IllegalStateException, and the quoted description (for example
     * "field 'txtSubTotal'") names the failing binding. The fragment therefore fails at bind time
     * rather than later with a null field.
     */
    public CheckoutFragment_ViewBinding(final CheckoutFragment target, View source) {
        this.target = target;

        // Reused for each clickable view, because those need the raw View for both the cast and
        // the listener.
        View view;
        target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", LinearLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.txtSubTotal = Utils.findRequiredViewAsType(source, R.id.txtSubTotal, "field 'txtSubTotal'", TextView.class);
        target.spnrShipping = Utils.findRequiredViewAsType(source, R.id.spnrShipping, "field 'spnrShipping'", Spinner.class);
        target.txtShippingFree = Utils.findRequiredViewAsType(source, R.id.txtShippingFree, "field 'txtShippingFree'", TextView.class);
        target.llShippingCost = Utils.findRequiredViewAsType(source, R.id.llShippingCost, "field 'llShippingCost'", LinearLayout.class);
        target.txtShippingCost = Utils.findRequiredViewAsType(source, R.id.txtShippingCost, "field 'txtShippingCost'", TextView.class);
        target.spnrPaymentMode = Utils.findRequiredViewAsType(source, R.id.spnrPaymentMode, "field 'spnrPaymentMode'", Spinner.class);
        target.txtPaymentModeFree = Utils.findRequiredViewAsType(source, R.id.txtPaymentModeFree, "field 'txtPaymentModeFree'", TextView.class);
        target.llPaymentModeCost = Utils.findRequiredViewAsType(source, R.id.llPaymentModeCost, "field 'llPaymentModeCost'", LinearLayout.class);
        target.txtPaymentModeCost = Utils.findRequiredViewAsType(source, R.id.txtPaymentModeCost, "field 'txtPaymentModeCost'", TextView.class);
        // Clickable views are found as a plain View first, so the same reference can be cast into
        // the fragment's Button field and can also receive the listener; castView throws if the
        // view is not a Button.
        view = Utils.findRequiredView(source, R.id.btnApplyCode, "field 'btnApplyCode' and method 'onViewClicked'");
        target.btnApplyCode = Utils.castView(view, R.id.btnApplyCode, "field 'btnApplyCode'", Button.class);
        btnApplyCodeView = view;
        // DebouncingOnClickListener ignores taps that arrive before the main thread re-enables
        // clicks, so a quick double tap on apply, remove or pay reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // The clicked view is forwarded so the single handler can tell which of the five
                // controls fired.
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnRemoveCode, "field 'btnRemoveCode' and method 'onViewClicked'");
        target.btnRemoveCode = Utils.castView(view, R.id.btnRemoveCode, "field 'btnRemoveCode'", Button.class);
        btnRemoveCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.txtDiscount = Utils.findRequiredViewAsType(source, R.id.txtDiscount, "field 'txtDiscount'", TextView.class);
        target.txtInvalidCouponCode = Utils.findRequiredViewAsType(source, R.id.txtInvalidCouponCode, "field 'txtInvalidCouponCode'", TextView.class);
        target.txtValidCouponCode = Utils.findRequiredViewAsType(source, R.id.txtValidCouponCode, "field 'txtValidCouponCode'", TextView.class);
        target.txtAmountPayable = Utils.findRequiredViewAsType(source, R.id.txtAmountPayable, "field 'txtAmountPayable'", TextView.class);
        target.edtTxtPromoCode = Utils.findRequiredViewAsType(source, R.id.edtTxtPromoCode, "field 'edtTxtPromoCode'", EditText.class);
        target.txtShippingAddress = Utils.findRequiredViewAsType(source, R.id.txtShippingAddress, "field 'txtShippingAddress'", TextView.class);
        target.txtBillingAddress = Utils.findRequiredViewAsType(source, R.id.txtBillingAddress, "field 'txtBillingAddress'", TextView.class);
        target.txtSubTotalCurrency = Utils.findRequiredViewAsType(source, R.id.txtSubTotalCurrency, "field 'txtSubTotalCurrency'", TextView.class);
        target.txtShippingCostCurrency = Utils.findRequiredViewAsType(source, R.id.txtShippingCostCurrency, "field 'txtShippingCostCurrency'", TextView.class);
        target.txtPaymentModeCurrency = Utils.findRequiredViewAsType(source, R.id.txtPaymentModeCurrency, "field 'txtPaymentModeCurrency'", TextView.class);
        target.txtDiscountCurrency = Utils.findRequiredViewAsType(source, R.id.txtDiscountCurrency, "field 'txtDiscountCurrency'", TextView.class);
        target.txtPayableCurrency = Utils.findRequiredViewAsType(source, R.id.txtPayableCurrency, "field 'txtPayableCurrency'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btnProceedToPay, "field 'btnProceedToPay' and method 'onViewClicked'");
        target.btnProceedToPay = Utils.castView(view, R.id.btnProceedToPay, "field 'btnProceedToPay'", Button.class);
        btnProceedToPayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // Only a listener is bound here: the fragment has no field for this control, so its
        // reference lives solely in btnChangeShippingAddressView.
        view = Utils.findRequiredView(source, R.id.btnChangeShippingAddress, "method 'onViewClicked'");
        btnChangeShippingAddressView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnChangeBillingAddress, "method 'onViewClicked'");
        btnChangeBillingAddressView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    /**
     * Call it once, after the fragment's views are no longer used. The local copy lets this.target
     * be cleared first, so any later call hits the null check and throws.
     */
    @Override
    public void unbind() {
        CheckoutFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field stops the fragment from holding views of a destroyed layout; code
        // that reads these fields after unbind sees null.
        target.progressLayout = null;
        target.recyclerView = null;
        target.txtSubTotal = null;
        target.spnrShipping = null;
        target.txtShippingFree = null;
        target.llShippingCost = null;
        target.txtShippingCost = null;
        target.spnrPaymentMode = null;
        target.txtPaymentModeFree = null;
        target.llPaymentModeCost = null;
        target.txtPaymentModeCost = null;
        target.btnApplyCode = null;
        target.btnRemoveCode = null;
        target.txtDiscount = null;
        target.txtInvalidCouponCode = null;
        target.txtValidCouponCode = null;
        target.txtAmountPayable = null;
        target.edtTxtPromoCode = null;
        target.txtShippingAddress = null;
        target.txtBillingAddress = null;
        target.txtSubTotalCurrency = null;
        target.txtShippingCostCurrency = null;
        target.txtPaymentModeCurrency = null;
        target.txtDiscountCurrency = null;
        target.txtPayableCurrency = null;
        target.btnProceedToPay = null;

        // Removing the listeners drops the anonymous classes, each of which captured the fragment,
        // so the views no longer keep it reachable. These five members were all set in the
        // constructor, so they are non-null on the first call.
        btnApplyCodeView.setOnClickListener(null);
        btnApplyCodeView = null;
        btnRemoveCodeView.setOnClickListener(null);
        btnRemoveCodeView = null;
        btnProceedToPayView.setOnClickListener(null);
        btnProceedToPayView = null;
        btnChangeShippingAddressView.setOnClickListener(null);
        btnChangeShippingAddressView = null;
        btnChangeBillingAddressView.setOnClickListener(null);
        btnChangeBillingAddressView = null;
    }
}
