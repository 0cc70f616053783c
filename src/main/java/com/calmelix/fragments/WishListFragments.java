/*
 * Shows the logged-in user's wish list as a two-column product grid. It reloads the list from the
 * server each time the fragment resumes, and sends a user who is not logged in to a login screen
 * instead. Fetched items are kept in the fragment and copied into the AppController singleton as
 * favourites and as wish-id/product-id pairs; the favourite toggle later asks AppController
 * whether a product is a favourite and what its wish id is. Product actions arrive through
 * ProductActionListener: a favourite or cart tap fetches full product details and then opens an
 * attribute dialog, while removing an item deletes it and reloads the list. Views must be bound in
 * onCreateView before any of these methods run.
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
import com.calmelix.R;
import com.calmelix.adapter.WishListAdapter;
import com.calmelix.api.ApiClient;
import com.calmelix.api.models.CommonResponse;
import com.calmelix.api.models.ProductDetailsResponse;
import com.calmelix.api.models.WishListResponse;
import com.calmelix.db.AppSettings;
import com.calmelix.dialogs.ChooseAttributeDialog;
import com.calmelix.interfaces.ProductActionListener;
import com.calmelix.models.Category;
import com.calmelix.models.Product;
import com.calmelix.models.WishInfo;
import com.calmelix.models.WishListItem;
import com.calmelix.utils.Helper;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WishListFragments extends Fragment implements ProductActionListener {

    public final static String TAG = "--Calmelix--" + WishListFragments.class.getSimpleName();

    /**
     * Overlay shown while any of the three requests below is in flight; every response and failure
     * callback hides it again.
     */
    @BindView(R.id.progressLayout)
    LinearLayout progressLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.noResultTextView)
    TextView noResultTextView;

    Category category;
    WishListAdapter wishListAdapter;
    GridLayoutManager layoutManager;
    /**
     * Last list the server returned: null until the first successful fetch, and replaced as a
     * whole on each reload; populateProductList reads it to choose between the grid and the empty
     * message.
     */
    ArrayList<WishListItem> wishListItems;

    /**
     * Cached in onCreateView so network callbacks can read strings; onResume fills it again if it
     * is still null.
     */
    private Resources resources;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wishlist, container, false);
        // Keeps the soft keyboard hidden when this screen takes focus.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        ButterKnife.bind(this, view);
        resources = getResources();
        // Two cards per row, so list position 6 is the first card of the fourth row.
        layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (resources == null && getResources() != null) {
            resources = getResources();
        }
        Log.v(TAG, "onResume()");
        getActivity().setTitle(resources.getString(R.string.Wish_List));
        // Loading starts only here, so the list is fetched again on every resume rather than once
        // at creation.
        if (!AppController.getInstance().checkLoginStatus(getActivity())) {
            toLoginFragment();
        } else {
            if (Helper.isOnline(getActivity())) {
                getWishListFromServer();
            } else {
                Helper.showNetworkError(getActivity());
            }
        }
    }

    private void toLoginFragment() {
        LoginFragment loginFragment = new LoginFragment();
        // Uses add rather than replace, so this fragment stays in the container under the login
        // screen; commitAllowingStateLoss lets the transaction run even after the activity has
        // saved its state.
        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.contentView, loginFragment).addToBackStack(null).commitAllowingStateLoss();
    }

    private void populateProductList() {
        // Records the first visible card before the adapter is swapped, for example 6;
        // findFirstVisibleItemPosition gives -1 when nothing is shown, which fails the offset > 0
        // test below.
        int offset = 0;
        if (layoutManager != null) {
            offset = layoutManager.findFirstVisibleItemPosition();
        }
        noResultTextView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        if (wishListItems != null && wishListItems.size() > 0) {
            wishListAdapter = new WishListAdapter(getActivity(), this);
            recyclerView.setAdapter(wishListAdapter);
            // Restores the old position only if the new list still reaches it: offset 6 needs at
            // least 7 items, so after a delete that leaves 6 the scroll is skipped.
            if (offset > 0 && wishListItems.size() > offset) {
                recyclerView.scrollToPosition(offset);
            }
        } else {
            // A null or empty list hides the grid and shows the no-result text instead.
            recyclerView.setVisibility(View.GONE);
            noResultTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches full product details in the user's currency and passes addToCart through to the
     * dialog. A null product sends nothing. A reply with a non-zero code or no product only hides
     * the overlay and shows no message; a network failure shows the server-error dialog.
     */
    private void getProductDetailsFromServer(final boolean addToCart, final Product product) {
        if (product != null) {
            int currencyId = AppSettings.getInstance(getActivity()).getCurrencyId();
            progressLayout.setVisibility(View.VISIBLE);
            Call<ProductDetailsResponse> call = ApiClient.getProductDetails(product.getId(), currencyId);
            call.enqueue(new Callback<ProductDetailsResponse>() {
                @Override
                public void onResponse(Call<ProductDetailsResponse> call, Response<ProductDetailsResponse> response) {
                    progressLayout.setVisibility(View.GONE);
                    if (response != null && response.body() != null && response.body().getCode() == 0 && response.body().getProduct() != null) {
                        showActionDialog(addToCart, response.body().getProduct());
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

    private void showActionDialog(boolean addToCart, final Product product) {
        // Login is checked again when the details arrive, and a logged-out user gets a prompt
        // instead of the dialog.
        boolean isLoggedIn = AppController.getInstance().checkLoginStatus(getActivity());
        if (isLoggedIn) {
            new ChooseAttributeDialog(getActivity(), this, addToCart, product).show();
        } else {
            Helper.showCommonDialog(getActivity(), getActivity().getString(R.string.Login_to_continue));
        }
    }

    /**
     * Removes one entry by its wish id, not its product id. Nothing is sent without a stored user
     * token, or when wishId is 0 or negative.
     */
    private void deleteWishListItem(int wishId) {
        String userToken = AppSettings.getInstance(getActivity()).getStringValue("UserToken");
        if (userToken != null && wishId > 0) {
            progressLayout.setVisibility(View.VISIBLE);
            Call<CommonResponse> call = ApiClient.removeWishListItem(userToken, wishId);
            call.enqueue(new Callback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                    progressLayout.setVisibility(View.GONE);
                    // Reloads the whole list whatever the reply code, instead of editing the local
                    // list, so the grid shows what the server now holds.
                    getWishListFromServer();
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
     * Without a stored user token nothing is requested, and the screen keeps its previous state.
     */
    private void getWishListFromServer() {
        String userToken = AppSettings.getInstance(getActivity()).getStringValue("UserToken");
        if (userToken != null) {
            int currencyId = AppSettings.getInstance(getActivity()).getCurrencyId();
            progressLayout.setVisibility(View.VISIBLE);
            Call<WishListResponse> call = ApiClient.getWishList(userToken, 1, 50, currencyId);
            call.enqueue(new Callback<WishListResponse>() {
                @Override
                public void onResponse(Call<WishListResponse> call, Response<WishListResponse> response) {
                    progressLayout.setVisibility(View.GONE);
                    if (response != null && response.body() != null) {
                        // Only code 0 replaces wishListItems and the AppController state; any
                        // other code still redraws the grid from the previous list.
                        if (response.body().getCode() == 0) {
                            wishListItems = response.body().getWishListItems();
                            AppController.getInstance().setFavourites(wishListItems);
                            ArrayList<WishInfo> wishInfo = new ArrayList<>();
                            // A null list leaves the wish info empty, so AppController then holds
                            // no pairs.
                            if (wishListItems != null) {
                                for (WishListItem item : wishListItems) {
                                    wishInfo.add(new WishInfo(item.getId(), item.getProduct_id()));
                                }
                            }
                            AppController.getInstance().setWishInfo(wishInfo);
                        }
                        // Runs for any non-null body, so a successful reply with a null list shows
                        // the no-result message.
                        populateProductList();
                    }
                }

                @Override
                public void onFailure(Call<WishListResponse> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    Helper.showCommonDialog(getActivity(), resources.getString(R.string.Server_Error));
                }
            });
        }
    }

    @Override
    public void ProductSelected(Product product) {
        toProductDetailsFragment(product);
    }

    @Override
    public void ProductAddedToFavourite(Product product) {
        if (!AppController.getInstance().isFavouriteProduct(product.getId())) {
            getProductDetailsFromServer(false, product);
        } else {
            deleteWishListItem(AppController.getInstance().getWishListId(product.getId()));
        }
    }

    @Override
    public void ProductAddedToCart(Product product) {
        // A stock quantity of 0 or below shows the sold-out message and sends no request.
        if (product.getStock_quantity() > 0) {
            getProductDetailsFromServer(true, product);
        } else {
            Helper.showCommonDialog(getActivity(), resources.getString(R.string.Sold_Out));
        }
    }

    @Override
    public void RefreshProductDetails(Product product) {
        getWishListFromServer();
    }

    private void toProductDetailsFragment(Product product) {
        ProductDetailsFragment productDetailsFragment = ProductDetailsFragment.newInstance(product);
        // Unlike the login screen this uses replace, which removes this fragment's view; going
        // back restores it, and onResume fetches the list again.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.contentView, productDetailsFragment).addToBackStack(null).commitAllowingStateLoss();
    }

    private void toWishListFragments() {
        WishListFragments wishListFragments = new WishListFragments();
        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.contentView, wishListFragments).addToBackStack("").commitAllowingStateLoss();
    }
}
