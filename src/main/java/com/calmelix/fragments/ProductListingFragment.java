/*
 * Shows the products of one category in a two-column grid and turns the grid's product actions
 * into cart, wish-list and detail requests. Loading starts in onResume at page 1, each page of 50
 * that comes back full chains a request for the next page, and every response rebuilds the grid
 * through populateProductList. Cart and wish-list adds first fetch the product's details, then
 * either open ChooseAttributeDialog when it has attributes or post the add directly. A wish-list
 * add refreshes the wish info held by AppController and then reloads the list from page 1. The
 * views are bound in onCreateView, so every method that touches them needs that to have run first.
 */
package com.calmelix.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calmelix.AppController;
import com.calmelix.HomeActivity;
import com.calmelix.R;
import com.calmelix.adapter.ProductListAdapter;
import com.calmelix.api.ApiClient;
import com.calmelix.api.RequestModel;
import com.calmelix.api.models.CartListResponse;
import com.calmelix.api.models.CommonResponse;
import com.calmelix.api.models.ProductDetailsResponse;
import com.calmelix.api.models.ProductsResponse;
import com.calmelix.api.models.WishInfoResponse;
import com.calmelix.db.AppSettings;
import com.calmelix.dialogs.ChooseAttributeDialog;
import com.calmelix.interfaces.ProductActionListener;
import com.calmelix.models.Category;
import com.calmelix.models.Product;
import com.calmelix.utils.Helper;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductListingFragment extends Fragment implements ProductActionListener {
    public static final String TAG = "--Calmelix--"+ ProductListingFragment.class.getSimpleName();
    @BindView(R.id.progressLayout)
    LinearLayout progressLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.noResultTextView)
    TextView noResultTextView;
    /**
     * Static, so it is shared by every instance; onCreateView resets it to 1, but the loader uses
     * its own page parameter, which hides this field.
     */
    private static int page = 1;
    View rootView;
    GridLayoutManager layoutManager;
    ProductListAdapter productsAdapter;
    /**
     * Stays null until the first successful page arrives; page 1 replaces it and later pages
     * append to it.
     */
    ArrayList<Product> products;
    /** The newest product list call; pages of an older load still out are dropped. */
    Call<ProductsResponse> productsCall;
    private Resources resources;
    /**
     * Read back from the arguments in onCreateView; its id selects which products the server
     * returns.
     */
    Category category;
    /**
     * Keeps the category in the argument bundle under "category", which Android restores along
     * with the fragment when it is re-created.
     */
    public static ProductListingFragment newInstance(Category category) {
        ProductListingFragment fragment = new ProductListingFragment();
        Bundle args = new Bundle();
        args.putSerializable("category", category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =	inflater.inflate(R.layout.fragment_product_listing,container, false);
        // Keeps the soft keyboard hidden when the listing opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN );
        ButterKnife.bind(this, view);
        resources = getResources();
        // Resets the shared static counter for this new view.
        page = 1;
        category = (Category) getArguments().getSerializable("category");
        layoutManager = new GridLayoutManager(getActivity(),2);
        recyclerView.setLayoutManager(layoutManager);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.resources == null && getResources() != null) {
            this.resources = getResources();
        }
        Log.v(TAG, "onResume()");
        getActivity().setTitle(null);

        // Reloads from the first page every time the fragment resumes.
        getCategoryProductsFromServer(1);
    }

    /**
     * Requests page number page, 1-based, with 50 products per page for the current category and
     * the stored currency.
     */
    public void getCategoryProductsFromServer(final int page) {
        // A screen that was left loads nothing; a chain or a wish-list refresh may still call here.
        if (!isAdded())
            return;
        if(Helper.isOnline(getActivity())) {
            progressLayout.setVisibility(View.VISIBLE);
            int currencyId = AppSettings.getInstance(getActivity()).getCurrencyId();
            Call<ProductsResponse> call=ApiClient.getCategoryProductList(page,50,category.getId(),currencyId);
            // Recorded before enqueue so that a response can tell whether its load is still the
            // newest one. A new page-1 load replaces this field, so the older chain stops at its
            // next response and never asks for further pages.
            productsCall=call;
            call.enqueue(new Callback<ProductsResponse>() {
                @Override
                public void onResponse(Call<ProductsResponse> call, Response<ProductsResponse> response) {
                    // Compares references, not contents, so only this exact request counts as
                    // current.
                    if(call!=productsCall)
                        return;
                    progressLayout.setVisibility(View.GONE);
                    if(response!=null&&response.body()!=null) {
                        if(response.body().getCode()==0) {
                            ArrayList<Product> inputProducts=response.body().getProducts();
                            // Page 1 replaces the list so a reload never duplicates items. Example
                            // with 120 products: page 1 gives 50 and replaces, page 2 appends to
                            // 100 and asks for page 3, and page 3 appends 20 and stops because 20
                            // is not 50.
                            if(page==1)
                                products=inputProducts;
                            else
                                products.addAll(inputProducts);
                            // A full page means more products may follow
                            if(inputProducts.size()==50) {
                                getCategoryProductsFromServer(page+1);
                            }
                        }
                        else if(response.body().getCode()==4){
                            // Only code 4 shows an error; any other non-zero code leaves the
                            // current list as it is.
                            Helper.showCommonDialog(getActivity(), resources.getString(R.string.Server_Error));
                        }
                    }

                    // Runs after each page, so the grid grows page by page and also redraws after
                    // an error code or an empty body.
                    populateProductList();
                }

                @Override
                public void onFailure(Call<ProductsResponse> call, Throwable t) {
                    // A failed page keeps whatever was already loaded; the dialog appears only
                    // while the activity exists and is not finishing.
                    progressLayout.setVisibility(View.GONE);
                    if(getActivity()!=null&&!getActivity().isFinishing()) {
                        Helper.showCommonDialog(getActivity(), resources.getString(R.string.Server_Error));
                    }
                    populateProductList();
                }
            });
        }else {
            // Offline, no request is sent and the progress view is not shown.
            Helper.showNetworkError(getActivity());

        }
    }

    /**
     * addToCart only travels on to showActionDialog, where it picks the cart or the wish list; a
     * null product does nothing.
     */
    private void getProductDetailsFromServer(final boolean addToCart, Product product) {
        if(product!=null) {
            progressLayout.setVisibility(View.VISIBLE);
            int currencyId = AppSettings.getInstance(getActivity()).getCurrencyId();
            Call<ProductDetailsResponse> call = ApiClient.getProductDetails(product.getId(),currencyId);
            call.enqueue(new Callback<ProductDetailsResponse>() {
                @Override
                public void onResponse(Call<ProductDetailsResponse> call, Response<ProductDetailsResponse> response) {
                    // The details only open a dialog on this screen, which the user may have left.
                    if (!isAdded())
                        return;
                    progressLayout.setVisibility(View.GONE);
                    if (response != null && response.body() != null) {
                        if (response.body().getCode() == 0) {
                            if(response.body().getProduct()!=null) {
                                // Passes on the server's detailed product, not the grid's copy, so
                                // its attributes decide whether a dialog is needed.
                                showActionDialog(addToCart,response.body().getProduct());
                            }

                        }
                    }
                }

                @Override
                public void onFailure(Call<ProductDetailsResponse> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    Helper.showCommonDialog(getActivity(), resources.getString(R.string.Server_Error));
                }
            });

        }
    }

    /**
     * A login check comes first. A product with at least one attribute opens ChooseAttributeDialog
     * with this fragment as listener and the same flag; one without attributes is added at once.
     */
    private void showActionDialog(boolean addToCart, Product product) {
        if(AppController.getInstance().checkLoginStatus(getActivity())) {
            if(product.getAttributes()!=null&&product.getAttributes().size()>0){
                ChooseAttributeDialog attributeDialog = new ChooseAttributeDialog(getActivity(), this,addToCart, product);
                attributeDialog.show();
            }else {
                if(addToCart) {
                    addProductToCart(product);
                } else {
                    addProductToWishlist(product);
                }
            }
        } else {
            Helper.showCommonDialog(getActivity(), getActivity().getString(R.string.Login_to_continue));
        }
    }

    private void addProductToCart(Product product) {
        String token = AppSettings.getInstance(getActivity()).getStringValue("UserToken");
        // Adds a quantity of 1; the wish-list add builds its body with the same call.
        JsonObject postParam = RequestModel.getAddToCartRequest(product.getId(),1, null);
        if (token != null && postParam != null) {
            Call<CommonResponse> call = ApiClient.addToCart(token, postParam);
            call.enqueue(new Callback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                    if (response != null && response.body() != null) {
                        if (response.body().getCode() == 0) {
                            Helper.showCommonDialog(getActivity(), resources.getString(R.string.Product_Added_To_Cart));
                        } else if (response.body().getCode() == 4) {
                            Helper.showCommonDialog(getActivity(), resources.getString(R.string.Server_Error));
                        }
                    }
                    // Refetches the cart after any response, whatever the code, so the badge
                    // follows the server.
                    getCartListFromServer();
                }

                @Override
                public void onFailure(Call<CommonResponse> call, Throwable t) {
                    Helper.showCommonDialog(getActivity(), resources.getString(R.string.Server_Error));
                }
            });
        }
    }
    /**
     * Asks for the first page of up to 50 cart items and stores their count in AppController, then
     * has HomeActivity redraw its cart count. Without a token nothing is sent.
     */
    private void getCartListFromServer() {
        String token = AppSettings.getInstance(getActivity()).getStringValue("UserToken");
        int currencyId = AppSettings.getInstance(getActivity()).getCurrencyId();
        if (token != null) {
            progressLayout.setVisibility(View.VISIBLE);
            Call<CartListResponse> call = ApiClient.getCartList(token,1,50,currencyId);
            call.enqueue(new Callback<CartListResponse>() {
                @Override
                public void onResponse(Call<CartListResponse> call, Response<CartListResponse> response) {
                    progressLayout.setVisibility(View.GONE);
                    if (response != null && response.body() != null) {
                        if(response.body().getCode()==0) {
                            if(response.body().getCartItem()!=null) {
                                // The count is the size of this one response's item list.
                                AppController.getInstance().setCartCount(response.body().getCartItem().size());
                            }else
                                AppController.getInstance().setCartCount(0);
                        }else
                            AppController.getInstance().setCartCount(0);

                        // The cast needs the host activity to be a HomeActivity.
                        HomeActivity mainActivity=(HomeActivity)getActivity(); mainActivity.updateCartCount();
                    }
                }

                @Override
                public void onFailure(Call<CartListResponse> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    HomeActivity mainActivity= (HomeActivity) getActivity();
                    mainActivity.updateCartCount();
                }
            });
        }
    }

    private void addProductToWishlist(final Product product) {
        String token = AppSettings.getInstance(getActivity()).getStringValue("UserToken");
        JsonObject postParam = RequestModel.getAddToCartRequest(product.getId(),1,null);
        if (token != null && postParam != null) {
            Call<CommonResponse> call = ApiClient.addToWishList(token, postParam);
            call.enqueue(new Callback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                    // Runs on any response, even an error code, so the wish info is refreshed
                    // whether or not the add worked.
                    getWishInfoListFromServer(product);
                }

                @Override
                public void onFailure(Call<CommonResponse> call, Throwable t) {
                    Helper.showCommonDialog(getActivity(), resources.getString(R.string.Server_Error));
                }
            });
        }
    }

    /**
     * Stores the server's wish info in AppController and then reloads the grid from page 1, even
     * when this request fails, so the list is rebuilt against the newest wish info. Without a
     * token nothing happens.
     */
    private void getWishInfoListFromServer(final Product product) {
        String token = AppSettings.getInstance(getActivity()).getStringValue("UserToken");
        int currencyId = AppSettings.getInstance(getActivity()).getCurrencyId();
        if (token != null) {
            Call<WishInfoResponse> call = ApiClient.getWishInfoList(token,currencyId);
            call.enqueue(new Callback<WishInfoResponse>() {
                @Override
                public void onResponse(Call<WishInfoResponse> call, Response<WishInfoResponse> response) {
                    if (response != null && response.body() != null) {
                        AppController.getInstance().setWishInfo(response.body().getWishInfo());
                    }

                    RefreshProductDetails(product);

                }

                @Override
                public void onFailure(Call<WishInfoResponse> call, Throwable t) {
                    RefreshProductDetails(product);
                }
            });
        }
    }

    private void deleteWishListItem(final int  wishlistId) {
        String token = AppSettings.getInstance(getActivity()).getStringValue("UserToken");
        // Ids of zero or less send nothing.
        if (token != null && wishlistId > 0) {
            progressLayout.setVisibility(View.VISIBLE);
            Call<CommonResponse> call = ApiClient.removeWishListItem(token, wishlistId);
            call.enqueue(new Callback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                    progressLayout.setVisibility(View.GONE);
                    // Removes the id locally after any response, whatever its code, and redraws
                    // without asking the server again.
                    AppController.getInstance().removeFromWishList(wishlistId);
                    populateProductList();
                }

                @Override
                public void onFailure(Call<CommonResponse> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    Helper.showCommonDialog(getActivity(), resources.getString(R.string.Server_Error));

                }
            });
        }
    }


    /**
     * Rebuilds the grid with a new layout manager and a new adapter on each call, keeping the
     * scroll place. Example: if item 24 was first visible and the list now holds 100 products, the
     * grid scrolls back to 24; at position 0 it stays at the top.
     */
    private void populateProductList() {
        int gridCurrentPos=0;
        if(layoutManager!=null)
            gridCurrentPos=layoutManager.findFirstVisibleItemPosition();

        layoutManager = new GridLayoutManager(getActivity(),2);
        // Both views are reset first, so exactly one of the grid and the empty message ends up
        // visible.
        noResultTextView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        if(products!=null&&products.size()>0) {
            productsAdapter = new ProductListAdapter(getActivity(),this, products);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.invalidate();
            recyclerView.setAdapter(productsAdapter);
            productsAdapter.notifyDataSetChanged();
            // Skips the scroll when the old position no longer fits in a shorter list.
            if(gridCurrentPos>0&&products.size()>gridCurrentPos) {
                recyclerView.scrollToPosition(gridCurrentPos);
            }
        }else {
            recyclerView.setVisibility(View.GONE);
            noResultTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void ProductSelected(Product product) {
        toProductDetailsFragment(product);
    }

    @Override
    public void ProductAddedToFavourite(Product product) {
        // Works as a toggle: a product not yet a favourite has its details fetched and is then
        // added to the wish list (false), while a favourite is removed by the wish-list id held in
        // AppController.
        if (!AppController.getInstance().isFavouriteProduct(product.getId())) {
            getProductDetailsFromServer(false,product);
        } else {
            deleteWishListItem(AppController.getInstance().getWishListId(product.getId()));
        }
    }

    @Override
    public void ProductAddedToCart(Product product) {
        // Only products with stock above zero go on to the details request; zero or less shows the
        // sold-out message.
        if (product.getStock_quantity() > 0) {
            getProductDetailsFromServer(true,product);
        } else {
            Helper.showCommonDialog(getActivity(), resources.getString(R.string.Sold_Out));
        }
    }

    @Override
    public void RefreshProductDetails(Product product) {
        getCategoryProductsFromServer(1);
    }

    private void toProductDetailsFragment(Product product) {
        ProductDetailsFragment productDetailsFragment=ProductDetailsFragment.newInstance(product);
        // add rather than replace keeps this fragment under the detail screen, and the back stack
        // entry lets Back return to it. commitAllowingStateLoss commits even after the activity
        // has saved its state, though the change may then be lost on restore.
        getActivity().getSupportFragmentManager().beginTransaction().
                add(R.id.contentView,productDetailsFragment).addToBackStack("").commitAllowingStateLoss();
    }
}
