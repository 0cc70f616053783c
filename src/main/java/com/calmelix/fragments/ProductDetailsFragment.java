/*
 * Shows one product's details screen. It takes a Product from its arguments, fetches the fuller
 * record from the server by id and currency, and fills the name, descriptions, stock, price,
 * discount, images and attributes into views bound by ButterKnife. All rendering goes through
 * populateProductDetails, which the details fetch calls on success and on failure alike, so a
 * failed fetch still shows the product that was passed in. Every click on the bound views arrives
 * in onViewClicked, which routes it to zoom, wishlist add or remove, reviews, share or
 * add-to-cart. After a wishlist change the product is fetched again, so the favourite icon is
 * redrawn from AppController's wishlist state.
 */
package com.calmelix.fragments;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calmelix.AppController;
import com.calmelix.R;
import com.calmelix.adapter.AttributeAdapter;
import com.calmelix.adapter.ProductImagesAdapter;
import com.calmelix.api.ApiClient;
import com.calmelix.api.RequestModel;
import com.calmelix.api.models.CommonResponse;
import com.calmelix.api.models.ProductDetailsResponse;
import com.calmelix.api.models.WishInfoResponse;
import com.calmelix.db.AppSettings;
import com.calmelix.dialogs.ZoomImageDialog;
import com.calmelix.interfaces.AttributeActionListener;
import com.calmelix.interfaces.ImageSelectedListener;
import com.calmelix.models.Attribute;
import com.calmelix.models.AttributeValues;
import com.calmelix.models.CartAttributes;
import com.calmelix.models.Currency;
import com.calmelix.models.Product;
import com.calmelix.utils.FacebookAppEvents;
import com.calmelix.utils.Helper;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also receives image taps from ProductImagesAdapter and attribute picks from AttributeAdapter,
 * because both adapters are built with this fragment as their listener.
 */
public class ProductDetailsFragment extends Fragment implements AttributeActionListener, ImageSelectedListener {
    public static final String TAG = "--Calmelix--" + ProductDetailsFragment.class.getSimpleName();
    /**
     * These view fields are filled by ButterKnife.bind in onCreateView and set back to null by the
     * binding's unbind, so they are null before binding and after unbinding.
     */
    @BindView(R.id.progressLayout)
    LinearLayout progressLayout;
    @BindView(R.id.imgProductImage)
    ImageView imgProductImage;
    @BindView(R.id.imgFavourite)
    ImageView imgFavourite;
    @BindView(R.id.txtProductName)
    TextView txtProductName;
    @BindView(R.id.txtSku)
    TextView txtSku;
    @BindView(R.id.txtQuantity)
    TextView txtQuantity;
    @BindView(R.id.txtProductPrice)
    TextView txtProductPrice;
    @BindView(R.id.txtCurrency)
    TextView txtCurrency;
    @BindView(R.id.llSavings)
    LinearLayout llSavings;
    @BindView(R.id.txtOldPrice)
    TextView txtOldPrice;
    @BindView(R.id.txtSavings)
    TextView txtSavings;
    @BindView(R.id.llOffer)
    LinearLayout llOffer;
    @BindView(R.id.txtOfferPersentage)
    TextView txtOfferPersentage;
    @BindView(R.id.rvProductImages)
    RecyclerView rvProductImages;
    @BindView(R.id.rvAttributes)
    RecyclerView rvAttributes;
    @BindView(R.id.txtSmallDescription)
    TextView txtSmallDescription;
    @BindView(R.id.txtFullDescription)
    TextView txtFullDescription;

    /**
     * Starts as the Product from the arguments and is replaced by the server copy when the details
     * fetch returns code 0; every later render, click and request reads this field.
     */
    Product product;
    /**
     * Compared with each ProductInfo's language id to pick the text that is shown and shared.
     */
    int language;
    ProductImagesAdapter imagesAdapter;
    ArrayList<Product.Images> productImages;
    ArrayList<Attribute> attributes;
    HashMap<Integer, Integer> wishList;
    private Resources resources;
    /**
     * URL of the image in the large view; it stays null until images load, and the zoom click does
     * nothing while it is null.
     */
    String selectedImageURL = null;
    Currency currency;
    /**
     * Stays null when the product has no attributes, and the wishlist and cart clicks then send
     * null attributes.
     */
    AttributeAdapter attributeAdapter;

    /**
     * The product travels in the arguments Bundle as a Serializable under the "product" key, which
     * onCreateView reads back, so a recreated fragment still has it.
     */
    public static ProductDetailsFragment newInstance(Product product) {
        ProductDetailsFragment productDetailsFragment = new ProductDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable("product", product);
        productDetailsFragment.setArguments(args);
        return productDetailsFragment;
    }

    /**
     * Reads the product, language and currency once and prepares both lists. The details fetch
     * starts only when online; offline, only a network error is shown and the views stay empty.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_details, container, false);
        // Keeps the soft keyboard hidden when this screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Binding has to come before any use of the bound views, such as the paint flags and
        // layout managers set just below.
        ButterKnife.bind(this, view);
        resources = getResources();
        product = (Product) getArguments().getSerializable("product");
        //FacebookApp event: Product View
        FacebookAppEvents.logViewContentEvent(getActivity(), product);
        language = Helper.getLanguageCode(getActivity());
        wishList = AppController.getInstance().getWishList();
        // Strike-through is OR-ed into the existing paint flags, so any other flags on the
        // old-price text stay set.
        txtOldPrice.setPaintFlags(txtOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        rvProductImages.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        rvAttributes.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        int currencyId = AppSettings.getInstance(getActivity()).getCurrencyId();
        currency = AppController.getInstance().getCurrency(currencyId);
        // No currency, or the currency with id 13, falls back to the SAR string resource; any
        // other currency shows its own code.
        if (currency != null && currency.getId() != 13) {
            txtCurrency.setText(String.valueOf(currency.getCurrency_code()));
        } else {
            txtCurrency.setText(resources.getString(R.string.SAR));
        }
        if (Helper.isOnline(getActivity())) {
            getProductDetailsFromServer();
        } else {
            Helper.showNetworkError(getActivity());
        }
        return view;
    }

    /**
     * Reloads resources if the field was never set, because the callbacks and dialogs read it, and
     * clears the activity title.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (resources == null && getResources() != null) {
            resources = getResources();
        }
        Log.v(TAG, "onResume()");
        getActivity().setTitle(null);
    }

    //---------------------------API request to get Product Details------------------------------------//
    private void getProductDetailsFromServer() {
        // Does nothing when there is no product. The request sends the product id and the stored
        // currency id, so the returned record matches the chosen currency.
        if (product != null) {
            progressLayout.setVisibility(View.VISIBLE);
            int currencyId = AppSettings.getInstance(getActivity()).getCurrencyId();
            Call<ProductDetailsResponse> call = ApiClient.getProductDetails(product.getId(), currencyId);
            call.enqueue(new Callback<ProductDetailsResponse>() {
                @Override
                public void onResponse(Call<ProductDetailsResponse> call, Response<ProductDetailsResponse> response) {
                    // Progress is hidden first, and populateProductDetails runs whatever the
                    // outcome, so after a dialog, an unknown code or an empty body the screen
                    // still shows the product it already held.
                    progressLayout.setVisibility(View.GONE);
                    if (response != null && response.body() != null) {
                        // Code 0 replaces the field with the server copy, codes 1 and 4 show a
                        // dialog, and any other code is ignored.
                        if (response.body().getCode() == 0) {//Product found
                            product = response.body().getProduct();
                        } else if (response.body().getCode() == 1) {//Product Not available
                            Helper.showCommonDialog(getActivity(), resources.getString(R.string.Product_Not_Exist));
                        } else if (response.body().getCode() == 4) {
                            Helper.showCommonDialog(getActivity(), resources.getString(R.string.Server_Error));
                        }
                    }
                    populateProductDetails();
                }

                @Override
                public void onFailure(Call<ProductDetailsResponse> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    Helper.showCommonDialog(getActivity(), resources.getString(R.string.Server_Error));
                    // A failed call still renders, so the product passed in through the arguments
                    // is shown.
                    populateProductDetails();
                }
            });
        }
    }

    /**
     * This runs after every details fetch and after the wish info reload. That is why it hides the
     * savings rows and resets the favourite icon before deciding, rather than only setting them.
     */
    private void populateProductDetails() {
        if (product != null) {
            // Only the first ProductInfo whose language matches is used; with no match, the name
            // and description views keep their previous text.
            for (Product.ProductInfo productInfo : product.getProductInfo()) {
                if (productInfo.getLanguage_id() == language) {
                    txtProductName.setText(productInfo.getProduct_name());
                    txtSmallDescription.setText(productInfo.getShort_description());
                    txtFullDescription.setText(productInfo.getFull_description());
                    break;
                }
            }
            txtQuantity.setText(String.valueOf(product.getStock_quantity()));
            txtProductPrice.setText(String.valueOf(product.getPrice()));
            llSavings.setVisibility(View.GONE);
            llOffer.setVisibility(View.GONE);
            // Savings show only when the old price is positive. Example: old price 100 and price
            // 80 give savings 20.0 and a percentage of 20 / 100 * 100 = 20.0, both written with
            // String.valueOf of a float.
            if (product.getOld_price() > 0) {
                llSavings.setVisibility(View.VISIBLE);
                llOffer.setVisibility(View.VISIBLE);
                txtOldPrice.setText(String.valueOf(product.getOld_price()));
                float savings = product.getOld_price() - product.getPrice();
                txtSavings.setText(String.valueOf(savings));
                float savingPersantage = (savings / product.getOld_price()) * 100;
                txtOfferPersentage.setText(String.valueOf(savingPersantage));
            }
            productImages = product.getImages();
            populateProductImagesList();
            attributes = product.getAttributes();
            populateProductAttributes();
            // The inactive icon is set first, then switched to the active one when AppController
            // lists the product as a favourite.
            imgFavourite.setImageResource(R.drawable.favourite);
            if (AppController.getInstance().isFavouriteProduct(product.getId())) {
                imgFavourite.setImageResource(R.drawable.favourite_active);
            }
        }
    }

    /**
     * Shows the first image in the large view and remembers its URL for zoom. A null or empty
     * image list leaves the previous image and adapter in place.
     */
    private void populateProductImagesList() {
        if (productImages != null && productImages.size() > 0) {
            selectedImageURL = productImages.get(0).getSrc();
            Picasso.get().load(productImages.get(0).getSrc()).into(imgProductImage);
            imagesAdapter = new ProductImagesAdapter(getActivity(), this, productImages);
            rvProductImages.setAdapter(imagesAdapter);
            imagesAdapter.notifyDataSetChanged();
        }
    }

    //-------------------------------Product Attributes-----------------------------//
    private void populateProductAttributes() {
        // With no attributes, no adapter is created, so attributeAdapter keeps its earlier value,
        // which is null on the first render.
        if (attributes != null && attributes.size() > 0) {
            attributeAdapter = new AttributeAdapter(getActivity(), this, attributes);
            rvAttributes.setAdapter(attributeAdapter);
            attributeAdapter.notifyDataSetChanged();
        }
    }

    //------------------------OnClick Listeners-----------------------------//
    @OnClick({R.id.imgProductImage, R.id.imgFavourite, R.id.btnReviews, R.id.imgShare, R.id.btnAddToCart, R.id.btnBuyNow})
    public void onViewClicked(View view) {
        // Each bound click lands here and is routed by view id.
        switch (view.getId()) {
            case R.id.imgProductImage:
                // Zoom opens only once an image has loaded or been picked.
                if (selectedImageURL != null) {
                    ZoomImageDialog zoomImageDialog = new ZoomImageDialog(getActivity(), selectedImageURL);
                    zoomImageDialog.show();
                }
                break;
            case R.id.imgFavourite://Click on like image and add or remove from wishList
                // Needs a logged-in user. A product already in the wishlist is removed by its
                // wishlist id; otherwise it is added with the attribute choices made so far.
                if (AppController.getInstance().checkLoginStatus(getActivity())) {//Check user logged in or not
                    if (AppController.getInstance().isFavouriteProduct(product.getId())) {//If product alreay in wishlist
                        // The wishlist id is looked up from the product id; deleteWishListItem
                        // sends nothing unless it is above 0.
                        int wishlistId = AppController.getInstance().getWishListId(product.getId());
                        //Remove Wishlist Item
                        deleteWishListItem(wishlistId);
                    } else {//If product not in wishlist
                        //Add product to wishlist
                        if (attributeAdapter != null) {
                            ArrayList<CartAttributes> cartAttributes = attributeAdapter.getCartAttributes();
                            addProductToWishlist(cartAttributes);
                        } else {
                            addProductToWishlist(null);
                        }
                    }
                } else {//User not logged in
                    Helper.showCommonDialog(getActivity(), getActivity().getString(R.string.Login_to_continue));
                }
                break;
            case R.id.btnReviews:
                toReviewsFragment(product);
                break;
            case R.id.imgShare:
                shareProductDetails();
                break;
            case R.id.btnAddToCart:
                // Adding to the cart checks login, then network, then stock above 0, in that
                // order, and each failed check shows its own message.
                if (AppController.getInstance().checkLoginStatus(getActivity())) {//If user is logged in
                    if (Helper.isOnline(getActivity())) {
                        //add product to cart
                        if (product.getStock_quantity() > 0) {//if product is available
                            if (attributeAdapter != null) {
                                // The chosen attribute values come from the adapter's current
                                // selections.
                                ArrayList<CartAttributes> cartAttributes = attributeAdapter.getCartAttributes();
                                addProductToCart(cartAttributes);
                            } else {
                                addProductToCart(null);
                            }
                        } else {//if product is Sold Out
                            Helper.showCommonDialog(getActivity(), resources.getString(R.string.Sold_Out));
                        }
                    } else {
                        Helper.showNetworkError(getActivity());
                    }
                } else {//If user is not logged in
                    Helper.showCommonDialog(getActivity(), getActivity().getString(R.string.Login_to_continue));
                }
                break;
            case R.id.btnBuyNow:
                break;
        }
    }

    //--------------------------------Share Product Details----------------------------//
    private void shareProductDetails() {
        // Builds a plain-text share. The subject is the localized name, and the body is the short
        // and full descriptions joined with no separator, then a blank line and the share message.
        // If no ProductInfo matches the language, both subject and body start empty.
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        String subject = "";
        String body = "";
        for (Product.ProductInfo productInfo : product.getProductInfo()) {
            if (productInfo.getLanguage_id() == language) {
                subject = productInfo.getProduct_name();
                body = productInfo.getShort_description() + productInfo.getFull_description();
                break;
            }
        }
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        body = body + "\n\n" + resources.getString(R.string.shareMessage);
        shareIntent.putExtra(Intent.EXTRA_TEXT, body);
        startActivity(Intent.createChooser(shareIntent, resources.getString(R.string.shareVia)));
    }

    //----------------------------------API to Add product to cart-----------------------------------//
    private void addProductToCart(ArrayList<CartAttributes> cartAttributes) {
        // Quantity is always 1. Without a stored token, or when the request builder returns null,
        // nothing is sent and no message is shown.
        final String userAuthToken = AppSettings.getInstance(getActivity()).getStringValue("UserToken");
        final JsonObject jsonObject = RequestModel.getAddToCartRequest(product.getId(), 1, cartAttributes);
        if (userAuthToken != null && jsonObject != null) {
            progressLayout.setVisibility(View.VISIBLE);
            Call<CommonResponse> call = ApiClient.addToCart(userAuthToken, jsonObject);
            call.enqueue(new Callback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                    progressLayout.setVisibility(View.GONE);
                    if (response != null && response.body() != null) {
                        // Code 0 opens the cart on top of this screen and then logs the event;
                        // code 4 shows a dialog; any other code is silent.
                        if (response.body().getCode() == 0) {
                            toCartFragment();
                            //FacebookApp event for product added to cart
                            FacebookAppEvents.logAddedToCartEvent(getActivity(), product);
                        } else if (response.body().getCode() == 4) {
                            Helper.showCommonDialog(getActivity(), resources.getString(R.string.Server_Error));
                        }
                    }
                }

                @Override
                public void onFailure(Call<CommonResponse> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    Helper.showCommonDialog(getActivity(), resources.getString(R.string.Server_Error));
                }
            });
        }
    }

    //-----------------------Remove Product WishList Item------------------//
    private void deleteWishListItem(final int wishListId) {
        // Sends only when there is a stored token and a positive wishlist id.
        final String userToken = AppSettings.getInstance(getActivity()).getStringValue("UserToken");
        if (userToken != null && wishListId > 0) {
            progressLayout.setVisibility(View.VISIBLE);
            Call<CommonResponse> call = ApiClient.removeWishListItem(userToken, wishListId);
            call.enqueue(new Callback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                    progressLayout.setVisibility(View.GONE);
                    // Whatever the response code, the product is fetched again and the local
                    // wishlist entry is removed. The fetch is asynchronous, so the removal happens
                    // before its render redraws the favourite icon.
                    getProductDetailsFromServer();
                    //Remove wishList Item from wishList
                    AppController.getInstance().removeFromWishList(wishListId);
                }

                @Override
                public void onFailure(Call<CommonResponse> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    Helper.showCommonDialog(getActivity(), resources.getString(R.string.Server_Error));
                }
            });
        }
    }

    //----------------------------------API to Add product to wishlist-----------------------------------//
    private void addProductToWishlist(ArrayList<CartAttributes> cartAttributes) {
        final String userAuthToken = AppSettings.getInstance(getActivity()).getStringValue("UserToken");
        // Builds the same body as for the cart, with quantity 1 and the chosen attributes, and
        // sends it to the wishlist endpoint.
        final JsonObject jsonObject = RequestModel.getAddToCartRequest(product.getId(), 1, cartAttributes);
        if (userAuthToken != null && jsonObject != null) {
            progressLayout.setVisibility(View.VISIBLE);
            Call<CommonResponse> call = ApiClient.addToWishList(userAuthToken, jsonObject);
            call.enqueue(new Callback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                    progressLayout.setVisibility(View.GONE);
                    // Reloading the product re-renders the favourite icon from the local wishlist
                    // state, which the wish info reload brings up to date.
                    if (response != null && response.body() != null) {
                        progressLayout.setVisibility(View.GONE);
                        // The two requests run side by side on any response body, and whichever
                        // finishes last renders. The analytics event below fires only on code 0.
                        getProductDetailsFromServer();
                        getWishInfoListFromServer();
                    }
                    //FacebookApp event for product added to wishlist
                    if (response != null && response.body() != null && response.body().getCode() == 0)
                        FacebookAppEvents.logAddedToWishlistEvent(getActivity(), product);
                }

                @Override
                public void onFailure(Call<CommonResponse> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    Helper.showCommonDialog(getActivity(), resources.getString(R.string.Server_Error));
                }
            });
        }
    }

    //-----------------------Reload the wish info, then re-render------------------//
    private void getWishInfoListFromServer() {
        // Sends the token and the currency id. On code 0 it stores the returned wish info in
        // AppController; it re-renders on every response, while a failed call leaves the screen
        // unchanged.
        String token = AppSettings.getInstance(getActivity()).getStringValue("UserToken");
        int currencyId = AppSettings.getInstance(getActivity()).getCurrencyId();
        Call<WishInfoResponse> call = ApiClient.getWishInfoList(token, currencyId);
        call.enqueue(new Callback<WishInfoResponse>() {
            @Override
            public void onResponse(Call<WishInfoResponse> call, Response<WishInfoResponse> response) {
                if (response != null && response.body() != null && response.body().getCode() == 0) {
                    AppController.getInstance().setWishInfo(response.body().getWishInfo());
                }
                populateProductDetails();
            }

            @Override
            public void onFailure(Call<WishInfoResponse> call, Throwable t) {
            }
        });
    }

    //-----------------------GOTO Cart Fragment------------------------//
    private void toCartFragment() {
        // The fragment is added on top of this one, not replaced, so Back returns to this screen.
        // State loss is allowed because the commit can run from an async callback; a screen the
        // user has left by then opens nothing.
        if (!isAdded())
            return;
        CartFragment cartFragment = new CartFragment();
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.contentView, cartFragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    //--------------------GOTO Reviews Fragment with product-----------------//
    private void toReviewsFragment(Product product) {
        // Runs from a click and adds the reviews screen for this product on top, with the same
        // back-stack behaviour as the cart.
        ReviewsFragment reviewsFragment = ReviewsFragment.newInstance(product);
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.contentView, reviewsFragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    public void ProductImageSelected(Product.Images images) {
        // A picked thumbnail becomes both the large image and the URL used for zoom.
        selectedImageURL = images.getSrc();
        Picasso.get().load(images.getSrc()).into(imgProductImage);
    }

    @Override
    public void AttributeSelected(Attribute attribute, AttributeValues attributeValues) {
        // Only logs the choice; the cart and wishlist clicks read the selections from
        // attributeAdapter instead.
        Log.e("Attribute", "Name: " + attribute.getText_prompt() + ", Value: " + attributeValues.getId());
    }

    @Override
    public void AttributeValueSelected(AttributeValues attributeValues) {

    }
}
