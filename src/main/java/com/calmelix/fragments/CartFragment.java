/*
 * Shows the signed-in user's cart from the server and lets the user change quantities, delete
 * lines and move on to checkout. Each resume reloads the list, and each update or delete reloads
 * it again, so the screen is redrawn from the server's reply rather than from local edits.
 * populateProductList draws from the shared cartItems field and passes the line count to
 * AppController and HomeActivity. A completeCheckout flag in AppController is cleared when the
 * view is built and checked on resume to decide whether this screen closes itself.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calmelix.AppController;
import com.calmelix.HomeActivity;
import com.calmelix.R;
import com.calmelix.adapter.CartListAdapter;
import com.calmelix.api.ApiClient;
import com.calmelix.api.models.CartListResponse;
import com.calmelix.api.models.CommonResponse;
import com.calmelix.db.AppSettings;
import com.calmelix.interfaces.CartActionListener;
import com.calmelix.models.CartItem;
import com.calmelix.utils.Helper;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CartFragment extends Fragment implements CartActionListener {

    public static final String TAG = "--Calmelix--" + CartFragment.class.getSimpleName();
    @BindView(R.id.progressLayout)
    LinearLayout progressLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.noResultTextView)
    TextView noResultTextView;
    @BindView(R.id.btnProceedCheckout)
    TextView btnProceedCheckout;
    /**
     * Holds the last list the server returned. It is null until the first successful load and
     * stays unchanged when a later load fails or returns a non-zero code.
     */
    ArrayList<CartItem> cartItems;
    private Resources resources;
    LinearLayoutManager layoutManager;
    CartListAdapter cartAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_cart, container, false);

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        ButterKnife.bind(this, rootView);

        resources = getResources();
        // The flag is reset each time the view is created, so only a checkout completed after this
        // point makes onResume close the cart.
        AppController.getInstance().setCompleteCheckout(false);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        return rootView;
    }

    @OnClick({R.id.btnProceedCheckout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnProceedCheckout:
                // With an empty or unloaded cart, checkProductStock is false, so the sold-out
                // dialog is shown; the size check below only matters once stock was found.
                if (checkProductStock()){
                    if (cartItems != null && cartItems.size() > 0)
                        toCheckoutFragment();
                }else {
                    Helper.showCommonDialog(getActivity(), resources.getString(R.string.Sold_Out));
                }
                break;
        }
    }

    /**
     * Returns true as soon as any item's product has a positive stock quantity, skipping null
     * items and products. For example, stocks 0 and 3 give true, while 0 and 0 give false.
     */
    private boolean checkProductStock() {
        if (cartItems != null){
            for (CartItem item: cartItems) {
                if (item!= null && item.getProduct() != null){
                    if (item.getProduct().getStock_quantity() > 0)
                        return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v(TAG, "onResume()");
        if (resources == null && getResources() != null)
            resources = getResources();

        getActivity().setTitle(resources.getString(R.string.Cart));

        // When the flag has been set, popping the back stack removes the top entry instead of
        // reloading the cart.
        if (!AppController.getInstance().isCompleteCheckout()) {
            if (Helper.isOnline(getActivity())) {
                getCartListFromServer();
            } else {
                Helper.showNetworkError(getActivity());
            }
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Requests the first page of up to 50 cart lines in the stored currency. Without a stored user
     * token, nothing is requested and the list is not redrawn.
     */
    private void getCartListFromServer() {
        String token = AppSettings.getInstance(getActivity()).getStringValue("UserToken");
        int currencyId = AppSettings.getInstance(getActivity()).getCurrencyId();

        if (token != null) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiClient.getCartList(token, 1, 50, currencyId).enqueue(new Callback<CartListResponse>() {
                @Override
                public void onResponse(Call<CartListResponse> call, Response<CartListResponse> response) {
                    progressLayout.setVisibility(View.GONE);
                    if (response != null && response.body() != null) {
                        // Code 0 replaces the list and code 4 shows a server error; any other code
                        // keeps the previous list without a message.
                        if (response.body().getCode() == 0) {
                            cartItems = response.body().getCartItem();
                        } else if (response.body().getCode() == 4) {
                            Helper.showCommonDialog(getActivity(), resources.getString(R.string.Server_Error));
                        }
                    }
                    // The list is redrawn on every response and on failure, so an error still
                    // shows whatever list was last loaded.
                    populateProductList();
                }

                @Override
                public void onFailure(Call<CartListResponse> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    Helper.showCommonDialog(getActivity(), resources.getString(R.string.Server_Error));
                    populateProductList();
                }
            });
        }
    }

    /**
     * Sends the item's quantity and reloads the whole cart on any HTTP response. Quantities of
     * zero or less are never sent.
     */
    private void updateCartItem(CartItem item) {
        String token = AppSettings.getInstance(getActivity()).getStringValue("UserToken");

        if (token != null) {
            if (item.getQuantity() >0) {
                progressLayout.setVisibility(View.VISIBLE);
                ApiClient.updateCartItem(token, item.getId(), item.getQuantity()).enqueue(new Callback<CommonResponse>() {
                    @Override
                    public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                        progressLayout.setVisibility(View.GONE);
                        getCartListFromServer();
                    }

                    @Override
                    public void onFailure(Call<CommonResponse> call, Throwable t) {
                        progressLayout.setVisibility(View.GONE);
                        Helper.showCommonDialog(getActivity(), resources.getString(R.string.Server_Error));
                    }
                });
            }
        }
    }

    /**
     * Removes the line on the server, then reloads on any response. A failure only shows a dialog
     * and leaves the list as drawn.
     */
    private void deleteCartItem(CartItem item) {
        String token = AppSettings.getInstance(getActivity()).getStringValue("UserToken");

        if (token != null) {
            if (item != null) {
                progressLayout.setVisibility(View.VISIBLE);
                ApiClient.deleteCartItem(token, item.getId()).enqueue(new Callback<CommonResponse>() {
                    @Override
                    public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                        progressLayout.setVisibility(View.GONE);
                        getCartListFromServer();
                    }

                    @Override
                    public void onFailure(Call<CommonResponse> call, Throwable t) {
                        progressLayout.setVisibility(View.GONE);
                        Helper.showCommonDialog(getActivity(), resources.getString(R.string.Server_Error));
                    }
                });
            }
        }
    }

    private void populateProductList() {
        // The first visible row is read before the adapter is swapped, so the scroll position
        // survives the refresh. With row 7 on top, a reloaded list of 10 scrolls back to 7, while
        // a list of 5 starts at the top.
        int firstVisiblePosition = 0;
        if (layoutManager != null)
            firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

        noResultTextView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        if (cartItems != null && cartItems.size() > 0) {
            // The stored count is the number of cart lines, not the sum of their quantities.
            AppController.getInstance().setCartCount(cartItems.size());
            cartAdapter = new CartListAdapter(getActivity(), this, cartItems);
            recyclerView.invalidate();
            recyclerView.setAdapter(cartAdapter);
            cartAdapter.notifyDataSetChanged();
            if (firstVisiblePosition > 0) {
                if (cartItems.size() > firstVisiblePosition) {
                    recyclerView.scrollToPosition(firstVisiblePosition);
                }
            }
        } else {
            AppController.getInstance().setCartCount(0);
            recyclerView.setVisibility(View.GONE);
            noResultTextView.setVisibility(View.VISIBLE);
        }

        // This runs in both the filled and the empty case, so HomeActivity is told each time the
        // stored count changes.
        HomeActivity.updateCartCount();
    }

    @Override
    public void IncreaseCount(CartItem item) {
        // The item is changed in place and sent to the server; the list is then rebuilt from the
        // server's reply.
        item.setQuantity(item.getQuantity() + 1);
        updateCartItem(item);
    }

    @Override
    public void DecreaseCount(CartItem item) {
        // The quantity never drops below 1 here. At 1, the unchanged value is still sent, which
        // triggers a reload, and removing the line goes through DeleteProduct instead.
        int quantity = item.getQuantity() -1;
        if (quantity >= 1)
            item.setQuantity(quantity);

        updateCartItem(item);
    }

    @Override
    public void ProductSelected(CartItem item) {

    }

    @Override
    public void DeleteProduct(CartItem item) {
        deleteCartItem(item);
    }

    /**
     * Checkout is added over this fragment rather than replacing it and is recorded on the back
     * stack, so Back returns here. Allowing state loss keeps the commit from failing after the
     * activity has saved its state.
     */
    private void toCheckoutFragment() {
        CheckoutFragment checkoutFragment = new CheckoutFragment();
        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.contentView, checkoutFragment).
                addToBackStack(null).commitAllowingStateLoss();
    }

}
