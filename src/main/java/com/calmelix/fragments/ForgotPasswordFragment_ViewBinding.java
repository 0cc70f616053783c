/*
 * Binds a ForgotPasswordFragment to its layout. The constructor fills the progress overlay and
 * email field and sends debounced taps on the send button to onViewClicked; unbind reverses both
 * steps.
 */
package com.calmelix.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmelix.R;

public class ForgotPasswordFragment_ViewBinding implements Unbinder {
    private ForgotPasswordFragment target;

    private View btnSendPasswordView;

    public ForgotPasswordFragment_ViewBinding(final ForgotPasswordFragment target, View source) {
        this.target = target;

        View view;
        target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", LinearLayout.class);
        target.edtTxtEmail = Utils.findRequiredViewAsType(source, R.id.edtTxtEmail, "field 'edtTxtEmail'", EditText.class);
        // The button has no fragment field, so btnSendPasswordView is its only stored reference,
        // needed later to detach the listener.
        view = Utils.findRequiredView(source, R.id.btnSendPassword, "method 'onViewClicked'");
        btnSendPasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        ForgotPasswordFragment target = this.target;
        // A second unbind finds target already null and throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progressLayout = null;
        target.edtTxtEmail = null;

        btnSendPasswordView.setOnClickListener(null);
        btnSendPasswordView = null;
    }
}
