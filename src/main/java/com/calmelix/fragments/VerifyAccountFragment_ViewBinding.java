/*
 * Assigns VerifyAccountFragment's progress layout, mobile-number text and PIN view by id, and
 * routes clicks on the resend text and verify button to the same onViewClicked method. unbind
 * clears all three fields and both listeners.
 */
package com.calmelix.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chaos.view.PinView;
import com.calmelix.R;

public class VerifyAccountFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  private VerifyAccountFragment target;

  private View txtResendView;

  private View btnVerifyNowView;

  @UiThread
  public VerifyAccountFragment_ViewBinding(final VerifyAccountFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has the wrong type.
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", LinearLayout.class);
    target.txtMobileNumber = Utils.findRequiredViewAsType(source, R.id.txtMobileNumber, "field 'txtMobileNumber'", TextView.class);
    target.pinCodeView = Utils.findRequiredViewAsType(source, R.id.pinCodeView, "field 'pinCodeView'", PinView.class);
    // The local view variable is reused for the second click target, and each view is also stored
    // in its own field so unbind can reach it.
    view = Utils.findRequiredView(source, R.id.txtResend, "method 'onViewClicked'");
    txtResendView = view;
    // Each listener drops rapid repeat taps before calling onViewClicked with the tapped view,
    // whose id picks the branch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnVerifyNow, "method 'onViewClicked'");
    btnVerifyNowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VerifyAccountFragment target = this.target;
    // Calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLayout = null;
    target.txtMobileNumber = null;
    target.pinCodeView = null;

    // Both listeners are removed so neither view keeps a reference to the fragment.
    txtResendView.setOnClickListener(null);
    txtResendView = null;
    btnVerifyNowView.setOnClickListener(null);
    btnVerifyNowView = null;
  }
}
