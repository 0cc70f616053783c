/*
 * Connects WishListFragments' three view fields to an inflated layout: the constructor finds each
 * id and assigns it, and unbind sets the fields back to null.
 */
package com.calmelix.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmelix.R;

public class WishListFragments_ViewBinding implements Unbinder {
  private WishListFragments target;

  public WishListFragments_ViewBinding(WishListFragments target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or its view has another type, so the
    // layout must contain all three views.
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.noResultTextView = Utils.findRequiredViewAsType(source, R.id.noResultTextView, "field 'noResultTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    WishListFragments target = this.target;
    // A second unbind fails, because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLayout = null;
    target.recyclerView = null;
    target.noResultTextView = null;
  }
}
