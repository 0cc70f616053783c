/*
 * Connects CartFragment's annotated fields to views in its inflated layout and routes clicks on
 * the checkout button to onViewClicked. ButterKnife.bind in onCreateView creates it, and each
 * required view must exist in the layout for construction to succeed. unbind later clears those
 * references and the listener.
 */
package com.calmelix.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmelix.R;

public class CartFragment_ViewBinding implements Unbinder {
  private CartFragment target;

  /**
   * The button view is kept only so that unbind can detach its click listener.
   */
  private View btnProceedCheckoutView;

  public CartFragment_ViewBinding(final CartFragment target, View source) {
    this.target = target;

    View view;
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.noResultTextView = Utils.findRequiredViewAsType(source, R.id.noResultTextView, "field 'noResultTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnProceedCheckout, "field 'btnProceedCheckout' and method 'onViewClicked'");
    target.btnProceedCheckout = Utils.castView(view, R.id.btnProceedCheckout, "field 'btnProceedCheckout'", TextView.class);
    btnProceedCheckoutView = view;
    // The debouncing listener filters out rapid repeated taps, so a double tap does not start
    // checkout twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CartFragment target = this.target;
    // Clearing target first makes a second unbind fail at once instead of nulling the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLayout = null;
    target.recyclerView = null;
    target.noResultTextView = null;
    target.btnProceedCheckout = null;

    btnProceedCheckoutView.setOnClickListener(null);
    btnProceedCheckoutView = null;
  }
}
