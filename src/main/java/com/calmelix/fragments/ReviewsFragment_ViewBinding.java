/*
 * Fills a ReviewsFragment's view fields from its inflated layout by id and clears them again in
 * unbind. It only assigns fields and sets no click handlers. Every lookup is required, so binding
 * fails at once if the layout lacks any of these ids or one of them has another view type. unbind
 * can succeed only once for each binding.
 */
package com.calmelix.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmelix.R;

public class ReviewsFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled; unbind sets it to null to detect a repeated call.
   */
  private ReviewsFragment target;

  public ReviewsFragment_ViewBinding(ReviewsFragment target, View source) {
    this.target = target;

    // Each required lookup throws if the view is missing or has the wrong type, naming the field
    // in the message.
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.noResultTextView = Utils.findRequiredViewAsType(source, R.id.noResultTextView, "field 'noResultTextView'", TextView.class);
    target.imgProductImage = Utils.findRequiredViewAsType(source, R.id.imgProductImage, "field 'imgProductImage'", ImageView.class);
    target.txtProductName = Utils.findRequiredViewAsType(source, R.id.txtProductName, "field 'txtProductName'", TextView.class);
    target.txtProductDesc = Utils.findRequiredViewAsType(source, R.id.txtProductDesc, "field 'txtProductDesc'", TextView.class);
    target.txtReviewCount = Utils.findRequiredViewAsType(source, R.id.txtReviewCount, "field 'txtReviewCount'", TextView.class);
    target.txtProductReview = Utils.findRequiredViewAsType(source, R.id.txtProductReview, "field 'txtProductReview'", TextView.class);
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.ratingBar, "field 'ratingBar'", RatingBar.class);
  }

  @Override
  public void unbind() {
    ReviewsFragment target = this.target;
    // A second call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting each field to null removes the fragment's references to the layout's views.
    target.progressLayout = null;
    target.recyclerView = null;
    target.noResultTextView = null;
    target.imgProductImage = null;
    target.txtProductName = null;
    target.txtProductDesc = null;
    target.txtReviewCount = null;
    target.txtProductReview = null;
    target.ratingBar = null;
  }
}
