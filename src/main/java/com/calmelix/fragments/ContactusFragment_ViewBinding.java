/*
 * Binds a ContactusFragment to its layout. The constructor fills the progress overlay and the four
 * text-field references, and routes taps on the WhatsApp row and the send button to onViewClicked
 * through debounced listeners. unbind nulls those fields and detaches both listeners, and it
 * throws IllegalStateException if called a second time.
 */
package com.calmelix.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmelix.R;

public class ContactusFragment_ViewBinding implements Unbinder {
    private ContactusFragment target;

    private View llWhatsappView;
    private View btnSendNowView;

    /**
     * A missing id or a wrong view type makes ButterKnife's Utils throw at bind time, naming the
     * binding from the quoted description.
     */
    public ContactusFragment_ViewBinding(final ContactusFragment target, View source) {
        this.target = target;

        View view;
        target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", LinearLayout.class);
        target.edtTxtName = Utils.findRequiredViewAsType(source, R.id.edtTxtName, "field 'edtTxtName'", EditText.class);
        target.edtTxtPhone = Utils.findRequiredViewAsType(source, R.id.edtTxtPhone, "field 'edtTxtPhone'", EditText.class);
        target.edtTxtEmail = Utils.findRequiredViewAsType(source, R.id.edtTxtEmail, "field 'edtTxtEmail'", EditText.class);
        target.edtTxtMessage = Utils.findRequiredViewAsType(source, R.id.edtTxtMessage, "field 'edtTxtMessage'", EditText.class);
        // Neither clickable view has a fragment field, so these members are the only references
        // used later to remove their listeners.
        view = Utils.findRequiredView(source, R.id.llWhatsapp, "method 'onViewClicked'");
        llWhatsappView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnSendNow, "method 'onViewClicked'");
        btnSendNowView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        // this.target is cleared before the fields are reset, so a second call fails at the null
        // check instead of clearing again.
        ContactusFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progressLayout = null;
        target.edtTxtName = null;
        target.edtTxtPhone = null;
        target.edtTxtEmail = null;
        target.edtTxtMessage = null;

        llWhatsappView.setOnClickListener(null);
        llWhatsappView = null;
        btnSendNowView.setOnClickListener(null);
        btnSendNowView = null;
    }
}
