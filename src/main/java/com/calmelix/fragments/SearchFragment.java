/*
 * Shows a two-column grid of products that match text typed into a search box, and lets the user
 * open, favourite or add to cart each result. Tapping the search icon resets the shared page
 * counter to 1 and calls performSearch. Its callback replaces or appends the results, and when a
 * page comes back with exactly 50 items it advances the page and calls performSearch again, so
 * pages load one after another. Search callbacks, a wish-list removal and RefreshProductDetails
 * all end in populateProductList, which rebuilds the adapter from the products field. The adapter
 * reports user actions through the ProductActionListener methods below.
 */
package com.calmelix.fragments;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calmelix.AppController;
import com.calmelix.R;
import com.calmelix.adapter.ProductListAdapter;
import com.calmelix.api.ApiClient;
import com.calmelix.api.models.CommonResponse;
import com.calmelix.api.models.ProductDetailsResponse;
import com.calmelix.api.models.ProductsResponse;
import com.calmelix.db.AppSettings;
import com.calmelix.dialogs.ChooseAttributeDialog;
import com.calmelix.interfaces.ProductActionListener;
import com.calmelix.models.Product;
import com.calmelix.utils.FacebookAppEvents;
import com.calmelix.utils.Helper;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchFragment extends Fragment implements ProductActionListener {

    public static final String TAG = "--Calmelix--" + SearchFragment.class.getSimpleName();

    @BindView(R.id.progressLayout)
    LinearLayout progressLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.noResultTextView)
    TextView noResultTextView;
    @BindView(R.id.edtTxtSearch)
    EditText edtTxtSearch;


    /**
     * Cached in onCreateView and refilled in onResume if still null; the network callbacks read
     * their error strings from it.
     */
    private Resources resources;

    ProductListAdapter productsAdapter;
    /**
     * Results gathered across all pages of the current search; null until the first response with
     * code 0 arrives.
     */
    ArrayList<Product> products;
    /**
     * Page number for the search paging, starting at 1. It is static, so its value is shared by
     * every instance and survives recreating this fragment; a search started from the search button
     * sets it back to 1.
     */
    private static int page = 1;
    /**
     * Replaced by a new instance in every populateProductList call; the old instance is read only
     * to recover the scroll position.
     */
    GridLayoutManager layoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search, container, false);
        // Keeps the soft keyboard closed when the screen first opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        ButterKnife.bind(this, rootView);
        resources = getResources();
        layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers the case where onResume runs without resources having been set in onCreateView.
        if (resources == null) {
            if (getResources() != null) {
                resources = getResources();
            }
        }
        Log.v(TAG, "onResume()");
        getActivity().setTitle(resources.getString(R.string.Search));

    }

    /**
     * Uses getView(), so it is only valid once the view exists; the search button calls it before
     * every search, online or not.
     */
    private void hideKeybord() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @OnClick(R.id.imgSearch)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.imgSearch:
                hideKeybord();
                if (Helper.isOnline(getActivity())) {
                    String searchText = edtTxtSearch.getText().toString();
                    // Blank or whitespace-only text starts no request. Text that passes the check
                    // is sent untrimmed, so "  shoes" is searched with its leading spaces.
                    if (searchText != null && searchText.trim().length() > 0) {
                        // Resetting to 1 makes the callback replace the old products instead of
                        // appending to them.
                        page = 1;
                        performSearch(searchText);
                    }
                } else {
                    Helper.showNetworkError(getActivity());
                }
        }
    }

    private void performSearch(final String search) {

        int currency_id = AppSettings.getInstance(getActivity()).getCurrencyId();
        if (search != null) {
            progressLayout.setVisibility(View.VISIBLE);
            // Asks for page number `page` with a page size of 50; the size check in the callback
            // depends on this same 50.
            Call<ProductsResponse> call = ApiClient.searchProduct(page, 50, search, currency_id);
            call.enqueue(new Callback<ProductsResponse>() {
                @Override
                public void onResponse(Call<ProductsResponse> call, Response<ProductsResponse> response) {
                    // Hidden on every response; a follow-up page request shows it again.
                    progressLayout.setVisibility(View.GONE);
                    if (response != null && response.body() != null) {
                        // Code 0 is the only case that updates products, and code 4 shows a server
                        // error. Any other code changes nothing, but the grid is still redrawn
                        // from the existing list.
                        if (response.body().getCode() == 0) {
                            ArrayList<Product> receivedList = response.body().getProducts();
                            // For example, page 1 replaces the list and page 2 appends to it. A
                            // null list is also replaced, even on a later page.
                            if (page == 1 || products == null) {
                                products = receivedList;
                            } else {
                                products.addAll(receivedList);
                            }
                            // a full page means there may be more results
                            if (receivedList.size() == 50) {
                                // For example, with 120 matches, page 1 returns 50 and page 2
                                // returns 50, so both trigger another request. Page 3 returns 20
                                // and the chain stops with 120 products and page left at 3.
                                page = page + 1;
                                performSearch(search);
                            }
                            // Logs one successful search event for each page received, so a
                            // three-page search logs three events.
                            FacebookAppEvents.logSearchEvent(getActivity(), search, true);
                        } else if (response.body().getCode() == 4) {
                            Helper.showCommonDialog(getActivity(), resources.getString(R.string.Server_Error));
                        }
                    }
                    // Also runs between pages, so partial results appear while the next page
                    // loads. It also runs when the body is null, showing the previous list or the
                    // no-result text.
                    populateProductList();
                }

                @Override
                public void onFailure(Call<ProductsResponse> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    // On a failed request the error dialog is shown, a failed search event is
                    // logged, and the grid is redrawn from whatever products are already held.
                    Helper.showCommonDialog(getActivity(), resources.getString(R.string.Server_Error));
                    FacebookAppEvents.logSearchEvent(getActivity(), search, false);

                    populateProductList();
                }
            });
        }
    }


    /**
     * Fetches the full product by id in the current currency. The dialog opens only when the code
     * is 0 and a product is returned; otherwise the spinner is simply hidden.
     */
    private void getProductDetailsFromServer(final boolean addToCart, Product product) {
        int currency_id = AppSettings.getInstance(getActivity()).getCurrencyId();
        if (product != null) {
            progressLayout.setVisibility(View.VISIBLE);
            Call<ProductDetailsResponse> call = ApiClient.getProductDetails(product.getId(), currency_id);
            call.enqueue(new Callback<ProductDetailsResponse>() {
                @Override
                public void onResponse(Call<ProductDetailsResponse> call, Response<ProductDetailsResponse> response) {
                    progressLayout.setVisibility(View.GONE);
                    if (response != null && response.body() != null && response.body().getCode() == 0) {
                        if (response.body().getProduct() != null) {
                            showActionDialog(addToCart, response.body().getProduct());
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

    private void showActionDialog(boolean addToCart, Product product) {
        // A user who is not logged in gets a message instead of the dialog; the dialog reports
        // back through this fragment as its listener.
        if (AppController.getInstance().checkLoginStatus(getActivity())) {
            ChooseAttributeDialog dialog = new ChooseAttributeDialog(getActivity(), this, addToCart, product);
            dialog.show();
        } else {
            Helper.showCommonDialog(getActivity(), getActivity().getString(R.string.Login_to_continue));

        }
    }

    private void deleteWishListItem(final int wishListId) {
        String userToken = AppSettings.getInstance(getActivity()).getStringValue("UserToken");
        // Without a stored user token or a positive wish-list id, nothing happens and no spinner
        // is shown.
        if (userToken != null && wishListId > 0) {
            progressLayout.setVisibility(View.VISIBLE);
            Call<CommonResponse> call = ApiClient.removeWishListItem(userToken, wishListId);
            call.enqueue(new Callback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                    // The local wish list is updated on any HTTP response, whatever its body
                    // contains.
                    progressLayout.setVisibility(View.GONE);
                    // remove the item locally and refresh the list
                    AppController.getInstance().removeFromWishList(wishListId);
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

    private void populateProductList() {
        // findFirstVisibleItemPosition returns -1 when nothing is visible; the check on the later
        // line that the index is greater than 0 skips restoring in that case.
        int firstVisibleItemIndex = 0;
        if (layoutManager != null) {
            firstVisibleItemIndex = layoutManager.findFirstVisibleItemPosition();
        }
        layoutManager = new GridLayoutManager(getActivity(), 2);
        noResultTextView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // A null or empty list hides the grid and shows the no-result text instead.
        if (products != null && products.size() > 0) {
            productsAdapter = new ProductListAdapter(getActivity(), this, products);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.invalidate();
            recyclerView.setAdapter(productsAdapter);
            productsAdapter.notifyDataSetChanged();
            // For example, if the grid was scrolled so item 30 was on top and the rebuilt list has
            // more than 30 items, it scrolls back to 30. A shorter list stays at the top.
            if (firstVisibleItemIndex > 0 && products.size() > firstVisibleItemIndex) {
                recyclerView.scrollToPosition(firstVisibleItemIndex);
            }
        } else {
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
        // Works as a toggle: a product not yet favourited goes through the details fetch with
        // addToCart false, and a favourited one has its wish-list entry removed.
        if (!AppController.getInstance().isFavouriteProduct(product.getId())) {
            getProductDetailsFromServer(false, product);
        } else {
            int wishListId = AppController.getInstance().getWishListId(product.getId());
            deleteWishListItem(wishListId);
        }
    }

    @Override
    public void ProductAddedToCart(Product product) {
        // A stock quantity of zero or less shows Sold Out and sends no request.
        if (product.getStock_quantity() > 0) {
            // show product details
            getProductDetailsFromServer(true, product);
        } else {
            Helper.showCommonDialog(getActivity(), resources.getString(R.string.Sold_Out));
        }
    }

    @Override
    public void RefreshProductDetails(Product product) {
        // Redraws from the current list without a new server request.
        populateProductList();
    }

    private void toProductDetailsFragment(Product selectedProduct) {
        Fragment fragment = ProductDetailsFragment.newInstance(selectedProduct);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // Adds the details screen on top of this one inside contentView. Because of the back stack
        // entry, pressing back returns to the search results. commitAllowingStateLoss lets the
        // commit go through even after state is saved, but the change may then be lost on restore.
        fragmentManager.beginTransaction()
                .add(R.id.contentView, fragment)
                .addToBackStack("")
                .commitAllowingStateLoss();
    }
}
