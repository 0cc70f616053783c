/*
 * Shows the home categories as a vertical RecyclerView list, or a "no result" text when there are
 * none. onCreateView fetches the categories from the server 50 at a time. Each response rebuilds
 * the list through populateCategoryList, which onResume also calls. A tap on a category comes back
 * through NewHomeCategoryActionListener to CategorySelected, which opens that category's product
 * listing above this screen. onResume also refreshes the wish info kept in AppController.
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

import com.calmelix.AppController;
import com.calmelix.R;
import com.calmelix.adapter.NewHomeCategoryAdapter;
import com.calmelix.api.ApiClient;
import com.calmelix.api.models.CategoryResponse;
import com.calmelix.api.models.WishInfoResponse;
import com.calmelix.db.AppSettings;
import com.calmelix.interfaces.NewHomeCategoryActionListener;
import com.calmelix.models.Category;
import com.calmelix.utils.Helper;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragmentNew extends Fragment implements NewHomeCategoryActionListener {

    public static final String TAG = "--Storefront--" + HomeFragmentNew.class.getSimpleName();

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.progressLayout)
    LinearLayout progressLayout;
    @BindView(R.id.noResultTextView)
    TextView noResultTextView;

    /**
     * Created again on each populateCategoryList call around the current categories.
     */
    NewHomeCategoryAdapter categoryAdapter;
    LinearLayoutManager layoutManager;

    /**
     * Null until the first page arrives; page 1 replaces it and later pages append to it.
     */
    ArrayList<Category> categories;

    private static int bannerPos = 0;
    /**
     * Static and shared by all instances of this class. It holds the next 1-based page to request:
     * it is reset in onCreateView and advanced by one for each full page of 50.
     */
    private static int page = 1;

    View rootView;

    private Resources resources;

    public HomeFragmentNew() {
        //Mandatory constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_home_new, container, false);

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        ButterKnife.bind(this, rootView);

        resources = getResources();

        // A LinearLayoutManager lays rows out vertically by default.
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // Offline, no request is sent and categories stays null.
        if (Helper.isOnline(getActivity())) {
            // A new instance has no categories yet, so paging starts over
            page = 1;
            getCategoriesFromServer();
        } else {
            Helper.showNetworkError(getActivity());
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (resources == null && getResources() != null)
            resources = getResources();

        Log.v(TAG, "onResume()");

        getActivity().setTitle(null);

        // populate items from category
        populateCategoryList();

        // Get wish info from server
        getWishInfoListFromServer();
    }

    private void populateCategoryList() {

        // Starts from the list state; the branches below may switch to the empty text.
        noResultTextView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        if (categories != null && categories.size() > 0) {

            recyclerView.setVisibility(View.VISIBLE);
            noResultTextView.setVisibility(View.GONE);

            // Passes this fragment as the listener, so taps on a row come back to
            // CategorySelected.
            categoryAdapter = new NewHomeCategoryAdapter(getActivity(), this, categories);

            recyclerView.invalidate();
            recyclerView.setAdapter(categoryAdapter);
            categoryAdapter.notifyDataSetChanged();

        } else if (progressLayout.getVisibility() != View.VISIBLE) { // not while the categories still load
            // Reached only once loading has ended with no categories, for example after code 1, a
            // server error or a failed request. The empty text therefore does not show while the
            // first page loads.
            recyclerView.setVisibility(View.GONE);
            noResultTextView.setVisibility(View.VISIBLE);
        }
    }

    public void getCategoriesFromServer() {

        // Made visible before the request, so populateCategoryList holds back the empty text while
        // this is showing.
        progressLayout.setVisibility(View.VISIBLE);

        Call<CategoryResponse> call = ApiClient.getCategoryList(page, 50);
        call.enqueue(new Callback<CategoryResponse>() {
            @Override
            public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {

                progressLayout.setVisibility(View.GONE);

                if (response != null && response.body() != null) {

                    if (response.body().getCode() == 0) {

                        ArrayList<Category> tempList = response.body().getCategory();

                        // Page 1 replaces the list and later pages append. Example: 70 categories
                        // come back as 50 and then 20, so page goes 1, 2 and categories ends with
                        // 70 entries.
                        if (page == 1)
                            categories = tempList;
                        else
                            categories.addAll(tempList);

                        // A full page sends the next request, which shows the progress layout
                        // again before populateCategoryList below runs.
                        if (tempList.size() == 50) {
                            page = page + 1;
                            getCategoriesFromServer();
                        }

                    } else if (response.body().getCode() == 1) {

                        Helper.showCommonDialog(getActivity(), resources.getString(R.string.Categories_Not_Exist));

                    } else { // Server error

                        Helper.showCommonDialog(getActivity(), resources.getString(R.string.Server_Error));
                    }
                }

                // The list is rebuilt after every response, including errors.
                populateCategoryList();
            }

            @Override
            public void onFailure(Call<CategoryResponse> call, Throwable t) {

                progressLayout.setVisibility(View.GONE);

                Helper.showCommonDialog(getActivity(), resources.getString(R.string.Server_Error));

                populateCategoryList();
            }
        });
    }

    private void getWishInfoListFromServer() {

        // Sent only when a token is stored; a non-zero code or a failure leaves the wish info
        // unchanged.
        String token = AppSettings.getInstance(getActivity()).getStringValue("UserToken");
        int currencyId = AppSettings.getInstance(getActivity()).getCurrencyId();

        if (token != null) {
            Call<WishInfoResponse> call = ApiClient.getWishInfoList(token, currencyId);
            call.enqueue(new Callback<WishInfoResponse>() {
                @Override
                public void onResponse(Call<WishInfoResponse> call, Response<WishInfoResponse> response) {
                    if (response != null && response.body() != null && response.body().getCode() == 0) {
                        AppController.getInstance().setWishInfo(response.body().getWishInfo());
                    }
                }

                @Override
                public void onFailure(Call<WishInfoResponse> call, Throwable t) {
                }
            });
        }
    }


    // Callbacks
    @Override
    public void CategorySelected(Category category) {

        // A null category is ignored.
        if (category != null) {

            ProductListingFragment pLFragment = ProductListingFragment.newInstance(category);
            // Adding instead of replacing keeps this fragment underneath, so back returns here.
            // commitAllowingStateLoss lets the transaction commit even after the activity state
            // has been saved.
            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.contentView, pLFragment).addToBackStack(null).commitAllowingStateLoss();
        }

    }
}
