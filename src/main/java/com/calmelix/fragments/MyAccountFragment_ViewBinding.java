/*
 * Connects MyAccountFragment to its inflated layout: the constructor looks up eleven views and
 * assigns them to fields on the fragment, then routes clicks from eight views to onViewClicked
 * through debouncing listeners. The clickable views are also kept here, so unbind() can detach
 * their listeners and clear every reference once the views are gone. The constructor needs the
 * inflated layout as source, and unbind() can run only once.
 */
package com.calmelix.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmelix.R;

/**
 * Binds MyAccountFragment's profile fields and routes its account rows and buttons to
 * onViewClicked; call unbind() exactly once when the views go away.
 */
public class MyAccountFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(), which is how a second unbind() is detected.
   */
  private MyAccountFragment target;

  /**
   * Kept only so unbind() can remove the listener set on it.
   */
  private View imgLanguageView;

  private View llMyOrdersView;

  private View llWishListView;

  private View llMyAddressView;

  private View llChangePasswordView;

  private View btnUpdateView;

  private View imgLogoutView;

  private View imgChangePicView;

  public MyAccountFragment_ViewBinding(final MyAccountFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException naming the field when the id is absent from source
    // or has another type, so a layout missing a view fails here rather than later.
    target.imgProfilePic = Utils.findRequiredViewAsType(source, R.id.imgProfilePic, "field 'imgProfilePic'", ImageView.class);
    target.edtTxtFirstName = Utils.findRequiredViewAsType(source, R.id.edtTxtFirstName, "field 'edtTxtFirstName'", EditText.class);
    target.edtTxtLastName = Utils.findRequiredViewAsType(source, R.id.edtTxtLastName, "field 'edtTxtLastName'", EditText.class);
    target.edtTxtEmail = Utils.findRequiredViewAsType(source, R.id.edtTxtEmail, "field 'edtTxtEmail'", EditText.class);
    target.edtTxtPhone = Utils.findRequiredViewAsType(source, R.id.edtTxtPhone, "field 'edtTxtPhone'", EditText.class);
    target.txtWishListCount = Utils.findRequiredViewAsType(source, R.id.txtWishListCount, "field 'txtWishListCount'", TextView.class);
    target.txtOrderCount = Utils.findRequiredViewAsType(source, R.id.txtOrderCount, "field 'txtOrderCount'", TextView.class);
    target.spnrCountryCode = Utils.findRequiredViewAsType(source, R.id.spnrCountryCode, "field 'spnrCountryCode'", Spinner.class);
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", LinearLayout.class);
    target.spnrCurrency = Utils.findRequiredViewAsType(source, R.id.spnrCurrency, "field 'spnrCurrency'", Spinner.class);
    // imgLanguage is both a field and a click target, so it is found untyped first, cast for the
    // field, and kept for unbind().
    view = Utils.findRequiredView(source, R.id.imgLanguage, "field 'imgLanguage' and method 'onViewClicked'");
    target.imgLanguage = Utils.castView(view, R.id.imgLanguage, "field 'imgLanguage'", ImageView.class);
    imgLanguageView = view;
    // DebouncingOnClickListener ignores further taps until the main thread has handled the current
    // one, so a fast double tap fires onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every bound view calls this same method with itself as v.
        target.onViewClicked(v);
      }
    });
    // The rows and buttons below have no field in the fragment; only their clicks are bound, and
    // the views are kept here to be released in unbind().
    view = Utils.findRequiredView(source, R.id.llMyOrders, "method 'onViewClicked'");
    llMyOrdersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llWishList, "method 'onViewClicked'");
    llWishListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llMyAddress, "method 'onViewClicked'");
    llMyAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llChangePassword, "method 'onViewClicked'");
    llChangePasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnUpdate, "method 'onViewClicked'");
    btnUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgLogout, "method 'onViewClicked'");
    imgLogoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // This is the last binding; unbind() clears these eight views in the same order they are bound
    // here.
    view = Utils.findRequiredView(source, R.id.imgChangePic, "method 'onViewClicked'");
    imgChangePicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local so the field can be cleared before the fragment's fields are reset.
    MyAccountFragment target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's view fields are null, so fragment code running after unbind() must
    // not touch them.
    target.imgProfilePic = null;
    target.edtTxtFirstName = null;
    target.edtTxtLastName = null;
    target.edtTxtEmail = null;
    target.edtTxtPhone = null;
    target.txtWishListCount = null;
    target.txtOrderCount = null;
    target.spnrCountryCode = null;
    target.progressLayout = null;
    target.spnrCurrency = null;
    target.imgLanguage = null;

    // Each anonymous listener holds the fragment through the captured target parameter; removing
    // it lets the fragment be collected even if a view outlives this binding.
    imgLanguageView.setOnClickListener(null);
    imgLanguageView = null;
    llMyOrdersView.setOnClickListener(null);
    llMyOrdersView = null;
    llWishListView.setOnClickListener(null);
    llWishListView = null;
    llMyAddressView.setOnClickListener(null);
    llMyAddressView = null;
    llChangePasswordView.setOnClickListener(null);
    llChangePasswordView = null;
    btnUpdateView.setOnClickListener(null);
    btnUpdateView = null;
    imgLogoutView.setOnClickListener(null);
    imgLogoutView = null;
    imgChangePicView.setOnClickListener(null);
    imgChangePicView = null;
  }
}
