/*
 * Connects the three views of HomeFragmentNew from its inflated layout by id and clears them again
 * on unbind. The constructor fills the fields. unbind can run only once: it nulls target, so a
 * second call throws IllegalStateException.
 */
package com.calmelix.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmelix.R;

public class HomeFragmentNew_ViewBinding implements Unbinder {
  private HomeFragmentNew target;

  public HomeFragmentNew_ViewBinding(HomeFragmentNew target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a view of another type fails here instead of
    // leaving the field null.
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.noResultTextView = Utils.findRequiredViewAsType(source, R.id.noResultTextView, "field 'noResultTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    HomeFragmentNew target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLayout = null;
    target.recyclerView = null;
    target.noResultTextView = null;
  }
}
