/*
 * Lets the user pick values for a product's attributes, then adds the product with those choices
 * to the cart or the wish list, as chosen by the flag given at construction. The product's
 * attribute list feeds an AttributeAdapter. On submit, the adapter's selections become a request
 * that is sent with the stored "UserToken". A cart success raises the AppController cart count and
 * asks the host HomeActivity to refresh its count. A wish-list add is followed by a fresh
 * wish-info fetch, and only that fetch's reply closes the dialog and tells the listener to refresh
 * the product.
 */
package com.calmelix.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calmelix.AppController;
import com.calmelix.HomeActivity;
import com.calmelix.R;
import com.calmelix.adapter.AttributeAdapter;
import com.calmelix.api.ApiClient;
import com.calmelix.api.RequestModel;
import com.calmelix.api.models.CommonResponse;
import com.calmelix.api.models.WishInfoResponse;
import com.calmelix.db.AppSettings;
import com.calmelix.interfaces.AttributeActionListener;
import com.calmelix.interfaces.ProductActionListener;
import com.calmelix.models.Attribute;
import com.calmelix.models.AttributeValues;
import com.calmelix.models.CartAttributes;
import com.calmelix.models.Product;
import com.calmelix.utils.FacebookAppEvents;
import com.calmelix.utils.Helper;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;

public class ChooseAttributeDialog extends Dialog implements View.OnClickListener, AttributeActionListener
{
    Context activity;
    ProductActionListener listener;

    /**
     * True selects the cart path and button text, false the wish-list path; the constructor always
     * overwrites this default.
     */
    boolean addToCart = true;

    ImageView imgClose;
    Button btnSubmit;

    Product product;
    ArrayList<Attribute> attributes;

    RecyclerView rvAttributes;
    /**
     * Stays null when the product has no attributes, and then the submit handler sends null
     * attributes.
     */
    AttributeAdapter attributeAdapter;

    public ChooseAttributeDialog(Context activity, ProductActionListener listener, boolean addToCart, Product product) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        this.addToCart = addToCart;
        this.product = product;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_choose_attribute);

        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        // Full width but only as tall as its content, unlike the full-screen address and zoom
        // dialogs.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        setCanceledOnTouchOutside(true);

        rvAttributes = findViewById(R.id.rvAttributes);
        rvAttributes.setLayoutManager(new LinearLayoutManager(activity,RecyclerView.VERTICAL, false));

        // Read from the product only here, so the adapter shows the attribute list as it was when
        // the dialog was created.
        attributes = product.getAttributes();
        populateProductAttributes();

        imgClose = findViewById(R.id.imgClose);
        btnSubmit = findViewById(R.id.btnSubmit);

        if(addToCart)
        {
            btnSubmit.setText(activity.getString(R.string.ADD_TO_CART));
        }
        else
        {
            btnSubmit.setText(activity.getString(R.string.ADD_TO_WISH_LIST));
        }

        imgClose.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId())
        {
            case R.id.imgClose:
                dismiss();
                break;

            case R.id.btnSubmit:
                // Null means no attribute choices; it is passed on as is to the request builder.
                ArrayList<CartAttributes> cartAttrArray = null;

                if(attributeAdapter != null)
                {
                    cartAttrArray = attributeAdapter.getCartAttributes();
                }

                if(addToCart) {
                    addProductToCart(cartAttrArray);
                }
                else
                {
                    addProductToWishlist(cartAttrArray);
                }
                break;
        }
    }

    /**
     * These selection callbacks are left empty; the chosen values are read from the adapter in one
     * go at submit time.
     */
    @Override
    public void AttributeValueSelected(AttributeValues value) {

    }

    @Override
    public void AttributeSelected(Attribute attr, AttributeValues value) {

    }

    private void populateProductAttributes()
    {
        // Attaches the adapter only for a non-empty list, so a product with no attributes shows an
        // empty list and submits with null attributes.
        if(attributes != null && attributes.size() > 0) {
            attributeAdapter = new AttributeAdapter(activity , this, attributes);
            rvAttributes.setAdapter(attributeAdapter);
            attributeAdapter.notifyDataSetChanged();
        }
    }

    private void addProductToCart(ArrayList<CartAttributes> cartAttributes)
    {
        String token = AppSettings.getInstance(activity).getStringValue("UserToken");
        // Quantity is fixed at 1 per submit.
        JsonObject jsonRequest = RequestModel.getAddToCartRequest(product.getId(), 1, cartAttributes);

        // With no stored token or no request body, nothing is sent and the dialog stays open with
        // no message.
        if(token != null && jsonRequest != null) {
            Call<CommonResponse> call = ApiClient.addToCart(token, jsonRequest);
            call.enqueue(new Callback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, retrofit2.Response<CommonResponse> response) {

                    if(response != null && response.body() != null)
                    {
                        // Code 0 is treated as success and code 4 as a server error. Any other
                        // code shows nothing and leaves the dialog open.
                        if(response.body().getCode() == 0)
                        {
                            // This is a local counter only: one submit adds 1, so a count of 3
                            // becomes 4, whatever the server holds.
                            int cartCount = AppController.getInstance().getCartCount();
                            cartCount++;
                            AppController.getInstance().setCartCount(cartCount);

                            dismiss();

                            // The dialog is dismissed first, then the message is shown on the
                            // host, which must be an Activity for this cast.
                            Helper.showCommonDialog((Activity) activity, activity.getString(R.string.Product_Added_To_Cart));

                            FacebookAppEvents.logAddedToCartEvent(activity, product);
                        }
                        else if(response.body().getCode() == 4)
                        {
                            Helper.showCommonDialog((Activity) activity, activity.getString(R.string.Server_Error));
                        }
                    }

                    // Runs for every response, including errors and empty bodies, so the context
                    // must be a HomeActivity on this path.
                    HomeActivity home = (HomeActivity) activity;
                    home.updateCartCount();
                }

                @Override
                public void onFailure(Call<CommonResponse> call, Throwable t) {
                    // On network failure the dialog stays open, so the user can submit again.
                    Helper.showCommonDialog((Activity) activity, activity.getString(R.string.Server_Error));
                }
            });
        }
    }

    private void addProductToWishlist(ArrayList<CartAttributes> cartAttributes)
    {
        String token = AppSettings.getInstance(activity).getStringValue("UserToken");
        // The wish-list call reuses the cart request body, again with quantity 1.
        JsonObject jsonRequest = RequestModel.getAddToCartRequest(product.getId(), 1, cartAttributes);

        if(token != null && jsonRequest != null) {
            Call<CommonResponse> call = ApiClient.addToWishList(token, jsonRequest);
            call.enqueue(new Callback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, retrofit2.Response<CommonResponse> response) {

                    // The wish info is reloaded whatever the add returned, so the cached wish
                    // state is refetched even after a rejected add. Only code 0 is logged as an
                    // event.
                    getWishInfoListFromServer();

                    if (response != null && response.body() != null && response.body().getCode() == 0)
                        FacebookAppEvents.logAddedToWishlistEvent(activity, product);
                }

                @Override
                public void onFailure(Call<CommonResponse> call, Throwable t) {
                    Helper.showCommonDialog((Activity) activity, activity.getString(R.string.Server_Error));
                }
            });
        }
    }

    /**
     * On the wish-list path, this request, not the add itself, closes the dialog, on success and
     * failure alike.
     */
    private void getWishInfoListFromServer()
    {
        String token = AppSettings.getInstance(activity).getStringValue("UserToken");
        int currencyId = AppSettings.getInstance(activity).getCurrencyId();

        // If the token is gone by now, no request is made and the dialog stays open.
        if(token != null) {
            Call<WishInfoResponse> call = ApiClient.getWishInfoList(token, currencyId);
            call.enqueue(new Callback<WishInfoResponse>() {
                @Override
                public void onResponse(Call<WishInfoResponse> call, retrofit2.Response<WishInfoResponse> response) {

                    if (response != null && response.body() != null) {
                        // The cached wish info is replaced only when a body arrives; otherwise the
                        // old value is kept, but the refresh and dismiss still happen.
                        AppController.getInstance().setWishInfo(response.body().getWishInfo());
                    }

                    listener.RefreshProductDetails(product);
                    dismiss();
                }

                @Override
                public void onFailure(Call<WishInfoResponse> call, Throwable t) {
                    listener.RefreshProductDetails(product);
                    dismiss();
                }
            });
        }
    }

}
