/*
 * Connects a RegisterFragment to its inflated layout. The constructor looks up each required view
 * by id, stores it in the fragment's fields and sends sign-up button clicks to onViewClicked
 * through a debouncing listener. unbind undoes this by clearing those fields and the click
 * listener, and it can succeed only once for each binding.
 */
package com.calmelix.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmelix.R;

public class RegisterFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled; unbind sets it to null, which is how a second unbind is
   * detected.
   */
  private RegisterFragment target;

  /**
   * Kept so that unbind can remove the click listener from the button.
   */
  private View btnSignupView;

  public RegisterFragment_ViewBinding(final RegisterFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if a view is missing or has another type; the quoted text
    // names the field in that error.
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", LinearLayout.class);
    target.edtTxtFirstName = Utils.findRequiredViewAsType(source, R.id.edtTxtFirstName, "field 'edtTxtFirstName'", EditText.class);
    target.edtTxtLastName = Utils.findRequiredViewAsType(source, R.id.edtTxtLastName, "field 'edtTxtLastName'", EditText.class);
    target.edtTxtEmail = Utils.findRequiredViewAsType(source, R.id.edtTxtEmail, "field 'edtTxtEmail'", EditText.class);
    target.edtTxtPhone = Utils.findRequiredViewAsType(source, R.id.edtTxtPhone, "field 'edtTxtPhone'", EditText.class);
    target.edtTxtPassword = Utils.findRequiredViewAsType(source, R.id.edtTxtPassword, "field 'edtTxtPassword'", EditText.class);
    target.spnrCountryCode = Utils.findRequiredViewAsType(source, R.id.spnrCountryCode, "field 'spnrCountryCode'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.btnSignup, "method 'onViewClicked'");
    btnSignupView = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, which limits
    // repeated sign-up submissions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RegisterFragment target = this.target;
    // A second call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLayout = null;
    target.edtTxtFirstName = null;
    target.edtTxtLastName = null;
    target.edtTxtEmail = null;
    target.edtTxtPhone = null;
    target.edtTxtPassword = null;
    target.spnrCountryCode = null;

    // Removing the listener ends the button's reference back to the fragment.
    btnSignupView.setOnClickListener(null);
    btnSignupView = null;
  }
}
