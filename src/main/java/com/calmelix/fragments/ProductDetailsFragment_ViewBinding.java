/*
 * Connects ProductDetailsFragment's views and clicks to its layout. The constructor looks up each
 * view by id in the inflated source, stores it in the fragment's fields, and gives the six
 * clickable views a debounced listener that forwards to onViewClicked. unbind reverses this,
 * clearing the fragment's fields and removing the listeners, and it may run only once, since a
 * second call throws.
 */
package com.calmelix.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmelix.R;

/**
 * Keeps the fragment and the clickable views so that unbind can release both.
 */
public class ProductDetailsFragment_ViewBinding implements Unbinder {
    /**
     * Set until unbind; null afterwards means the bindings have been cleared.
     */
    private ProductDetailsFragment target;

    /**
     * These clickable views are kept only so unbind can remove their listeners; the fragment has
     * no fields for the reviews, share, cart and buy-now buttons.
     */
    private View imgProductImageView;
    private View imgFavouriteView;
    private View btnReviewsView;
    private View imgShareView;
    private View btnAddToCartView;
    private View btnBuyNowView;

    /**
     * Every lookup is required: ButterKnife's findRequiredView throws when the id is missing from
     * source, and the description string names the field or method that needed it.
     */
    public ProductDetailsFragment_ViewBinding(final ProductDetailsFragment target, View source) {
        this.target = target;

        target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", LinearLayout.class);
        View view;
        // The product image and the favourite icon are both fields and click targets, so a single
        // lookup feeds both the cast into the field and the listener.
        view = Utils.findRequiredView(source, R.id.imgProductImage, "field 'imgProductImage' and method 'onViewClicked'");
        target.imgProductImage = Utils.castView(view, R.id.imgProductImage, "field 'imgProductImage'", ImageView.class);
        imgProductImageView = view;
        // ButterKnife's DebouncingOnClickListener drops a click that arrives right after another,
        // so a double tap does not start two requests or two fragment transactions.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.imgFavourite, "field 'imgFavourite' and method 'onViewClicked'");
        target.imgFavourite = Utils.castView(view, R.id.imgFavourite, "field 'imgFavourite'", ImageView.class);
        imgFavouriteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.txtProductName = Utils.findRequiredViewAsType(source, R.id.txtProductName, "field 'txtProductName'", TextView.class);
        target.txtSku = Utils.findRequiredViewAsType(source, R.id.txtSku, "field 'txtSku'", TextView.class);
        target.txtQuantity = Utils.findRequiredViewAsType(source, R.id.txtQuantity, "field 'txtQuantity'", TextView.class);
        target.txtProductPrice = Utils.findRequiredViewAsType(source, R.id.txtProductPrice, "field 'txtProductPrice'", TextView.class);
        target.txtCurrency = Utils.findRequiredViewAsType(source, R.id.txtCurrency, "field 'txtCurrency'", TextView.class);
        target.llSavings = Utils.findRequiredViewAsType(source, R.id.llSavings, "field 'llSavings'", LinearLayout.class);
        target.txtOldPrice = Utils.findRequiredViewAsType(source, R.id.txtOldPrice, "field 'txtOldPrice'", TextView.class);
        target.txtSavings = Utils.findRequiredViewAsType(source, R.id.txtSavings, "field 'txtSavings'", TextView.class);
        target.llOffer = Utils.findRequiredViewAsType(source, R.id.llOffer, "field 'llOffer'", LinearLayout.class);
        target.txtOfferPersentage = Utils.findRequiredViewAsType(source, R.id.txtOfferPersentage, "field 'txtOfferPersentage'", TextView.class);
        target.rvProductImages = Utils.findRequiredViewAsType(source, R.id.rvProductImages, "field 'rvProductImages'", RecyclerView.class);
        target.rvAttributes = Utils.findRequiredViewAsType(source, R.id.rvAttributes, "field 'rvAttributes'", RecyclerView.class);
        target.txtSmallDescription = Utils.findRequiredViewAsType(source, R.id.txtSmallDescription, "field 'txtSmallDescription'", TextView.class);
        target.txtFullDescription = Utils.findRequiredViewAsType(source, R.id.txtFullDescription, "field 'txtFullDescription'", TextView.class);
        // Buttons bound only to the click method are looked up and given listeners, but are not
        // stored in the fragment.
        view = Utils.findRequiredView(source, R.id.btnReviews, "method 'onViewClicked'");
        btnReviewsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.imgShare, "method 'onViewClicked'");
        imgShareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnAddToCart, "method 'onViewClicked'");
        btnAddToCartView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnBuyNow, "method 'onViewClicked'");
        btnBuyNowView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ProductDetailsFragment target = this.target;
        // A second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields means the fragment no longer holds references to these views.
        target.progressLayout = null;
        target.imgProductImage = null;
        target.imgFavourite = null;
        target.txtProductName = null;
        target.txtSku = null;
        target.txtQuantity = null;
        target.txtProductPrice = null;
        target.txtCurrency = null;
        target.llSavings = null;
        target.txtOldPrice = null;
        target.txtSavings = null;
        target.llOffer = null;
        target.txtOfferPersentage = null;
        target.rvProductImages = null;
        target.rvAttributes = null;
        target.txtSmallDescription = null;
        target.txtFullDescription = null;

        // Each listener refers to the fragment, so it is removed before the view is dropped, and
        // the views no longer reach the fragment.
        imgProductImageView.setOnClickListener(null);
        imgProductImageView = null;
        imgFavouriteView.setOnClickListener(null);
        imgFavouriteView = null;
        btnReviewsView.setOnClickListener(null);
        btnReviewsView = null;
        imgShareView.setOnClickListener(null);
        imgShareView = null;
        btnAddToCartView.setOnClickListener(null);
        btnAddToCartView = null;
        btnBuyNowView.setOnClickListener(null);
        btnBuyNowView = null;
    }
}
