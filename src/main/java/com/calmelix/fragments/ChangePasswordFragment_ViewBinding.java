/*
 * Attaches ChangePasswordFragment's progress overlay and three password fields from its inflated
 * layout, and sends update-button clicks to onViewClicked; unbind reverses this. The button has no
 * field on the fragment, so this class holds the only reference to it.
 */
package com.calmelix.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmelix.R;

public class ChangePasswordFragment_ViewBinding implements Unbinder {
  private ChangePasswordFragment target;

  private View btnUpdateView;

  public ChangePasswordFragment_ViewBinding(final ChangePasswordFragment target, View source) {
    this.target = target;

    View view;
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", LinearLayout.class);
    target.edtTxtCurrentPassword = Utils.findRequiredViewAsType(source, R.id.edtTxtCurrentPassword, "field 'edtTxtCurrentPassword'", EditText.class);
    target.edtTxtNewPassword = Utils.findRequiredViewAsType(source, R.id.edtTxtNewPassword, "field 'edtTxtNewPassword'", EditText.class);
    target.edtTxtConfirmPassword = Utils.findRequiredViewAsType(source, R.id.edtTxtConfirmPassword, "field 'edtTxtConfirmPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnUpdate, "method 'onViewClicked'");
    btnUpdateView = view;
    // Debouncing keeps a double tap from firing two password-change requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChangePasswordFragment target = this.target;
    // A second unbind throws because target is cleared before the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLayout = null;
    target.edtTxtCurrentPassword = null;
    target.edtTxtNewPassword = null;
    target.edtTxtConfirmPassword = null;

    // Removing the listener stops the button from holding the anonymous listener, which refers
    // back to the fragment.
    btnUpdateView.setOnClickListener(null);
    btnUpdateView = null;
  }
}
