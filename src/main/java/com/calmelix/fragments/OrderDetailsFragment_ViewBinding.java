/*
 * Connects OrderDetailsFragment's fifteen view fields, a progress layout, a recycler and thirteen
 * text views, to its inflated layout, and clears them on unbind. ButterKnife.bind in onCreateView
 * creates this object. Each lookup fails when an id is absent or the view has a different type,
 * and the quoted field name appears in that error.
 */
package com.calmelix.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmelix.R;

public class OrderDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind; a null value marks that the bindings are already cleared.
   */
  private OrderDetailsFragment target;

  public OrderDetailsFragment_ViewBinding(OrderDetailsFragment target, View source) {
    this.target = target;

    // Every field here is required; none of them may be left unbound.
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.txtOrderID = Utils.findRequiredViewAsType(source, R.id.txtOrderID, "field 'txtOrderID'", TextView.class);
    target.txtOrderAmount = Utils.findRequiredViewAsType(source, R.id.txtOrderAmount, "field 'txtOrderAmount'", TextView.class);
    target.txtCurrency = Utils.findRequiredViewAsType(source, R.id.txtCurrency, "field 'txtCurrency'", TextView.class);
    target.txtOrderDate = Utils.findRequiredViewAsType(source, R.id.txtOrderDate, "field 'txtOrderDate'", TextView.class);
    target.txtQuantity = Utils.findRequiredViewAsType(source, R.id.txtQuantity, "field 'txtQuantity'", TextView.class);
    target.txtDiscount = Utils.findRequiredViewAsType(source, R.id.txtDiscount, "field 'txtDiscount'", TextView.class);
    target.txtPaymentMethod = Utils.findRequiredViewAsType(source, R.id.txtPaymentMethod, "field 'txtPaymentMethod'", TextView.class);
    target.txtShippingMethod = Utils.findRequiredViewAsType(source, R.id.txtShippingMethod, "field 'txtShippingMethod'", TextView.class);
    target.txtOrderStatus = Utils.findRequiredViewAsType(source, R.id.txtOrderStatus, "field 'txtOrderStatus'", TextView.class);
    target.txtShippingAddress = Utils.findRequiredViewAsType(source, R.id.txtShippingAddress, "field 'txtShippingAddress'", TextView.class);
    target.txtShippingPhone = Utils.findRequiredViewAsType(source, R.id.txtShippingPhone, "field 'txtShippingPhone'", TextView.class);
    target.txtBillingAddress = Utils.findRequiredViewAsType(source, R.id.txtBillingAddress, "field 'txtBillingAddress'", TextView.class);
    target.txtBillingPhone = Utils.findRequiredViewAsType(source, R.id.txtBillingPhone, "field 'txtBillingPhone'", TextView.class);
  }

  @Override
  public void unbind() {
    OrderDetailsFragment target = this.target;
    // A second unbind throws, because the first one nulls target before it clears anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the fragment's references to the layout views so they are no longer held through the
    // fragment.
    target.progressLayout = null;
    target.recyclerView = null;
    target.txtOrderID = null;
    target.txtOrderAmount = null;
    target.txtCurrency = null;
    target.txtOrderDate = null;
    target.txtQuantity = null;
    target.txtDiscount = null;
    target.txtPaymentMethod = null;
    target.txtShippingMethod = null;
    target.txtOrderStatus = null;
    target.txtShippingAddress = null;
    target.txtShippingPhone = null;
    target.txtBillingAddress = null;
    target.txtBillingPhone = null;
  }
}
