/*
 * Assigns ThankyouFragment's order id text view by id and sends continue-shopping clicks to
 * onViewClicked; unbind undoes both.
 */
package com.calmelix.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmelix.R;

public class ThankyouFragment_ViewBinding implements Unbinder {
  private ThankyouFragment target;

  private View btnContinueShoppingView;

  @UiThread
  public ThankyouFragment_ViewBinding(final ThankyouFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this id or the view is not a TextView.
    target.txtOrderId = Utils.findRequiredViewAsType(source, R.id.txtOrderId, "field 'txtOrderId'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnContinueShopping, "method 'onViewClicked'");
    btnContinueShoppingView = view;
    // Rapid repeat taps are dropped, so the back stack is popped once per burst of taps.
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
    ThankyouFragment target = this.target;
    // Unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtOrderId = null;

    // Detaches the listener so the button no longer references the fragment.
    btnContinueShoppingView.setOnClickListener(null);
    btnContinueShoppingView = null;
  }
}
