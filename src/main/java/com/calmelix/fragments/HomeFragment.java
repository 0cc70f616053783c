/*
 * Shows the home screen: a banner carousel that turns by itself and a tabbed pager of product
 * categories. When the device is online, onCreateView starts two separate Retrofit requests. The
 * banner callback feeds showBannerImageSlider. The category callback pages through the list in
 * blocks of 50 and calls populateCategoryList after every response. onResume rebuilds the category
 * pager from whatever has loaded so far and refreshes the wish info held by AppController. The
 * Timer started for the banners is cancelled in onDestroyView because it keeps posting to the
 * pager of the view it was started for.
 */
package com.calmelix.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calmelix.AppController;
import com.calmelix.R;
import com.calmelix.adapter.CategoryPagerAdapter;
import com.calmelix.adapter.SlidingBannerAdapter;
import com.calmelix.api.ApiClient;
import com.calmelix.api.models.BannerImagesResponse;
import com.calmelix.api.models.CategoryResponse;
import com.calmelix.api.models.WishInfoResponse;
import com.calmelix.db.AppSettings;
import com.calmelix.models.Category;
import com.calmelix.utils.Helper;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment {

    public static final String TAG = "--Storefront--" + HomeFragment.class.getSimpleName();

    @BindView(R.id.progressLayout)
    LinearLayout progressLayout;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.bannerPager)
    ViewPager bannerPager;
    @BindView(R.id.indicator)
    CircleIndicator indicator;

    /**
     * Built again on every populateCategoryList call, so it always wraps the current categories
     * list.
     */
    CategoryPagerAdapter categoryAdapter;

    /**
     * Null until the first page arrives. Page 1 replaces it and later pages append to it, so the
     * position given to onPageSelected indexes this same list.
     */
    ArrayList<Category> categories;
    /**
     * Null until the banner request returns a non-null image list. showBannerImageSlider uses the
     * defaults while it is still null.
     */
    ArrayList<String> bannerImages;

    /**
     * Static, so the carousel index is shared by every instance and carries over when the view is
     * created again. It holds the next page to show, not the current one.
     */
    private static int bannerPos = 0;
    /**
     * Static and shared by all instances of this class. It holds the next 1-based category page to
     * request: onCreateView resets it before the first request, and each full page of 50 advances
     * it by one.
     */
    private static int page = 1;

    /**
     * Null until the banners are shown; cancelled in onDestroyView.
     */
    Timer swipeTimer;

    View rootView;

    /**
     * Kept from onCreateView so the callbacks can build dialog text; onResume fills it again if it
     * is still null.
     */
    private Resources resources;

    public HomeFragment() {
        //Mandatory constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_home, container, false);

        // Keeps the soft keyboard closed when this screen appears.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        ButterKnife.bind(this, rootView);

        resources = getResources();

        // Offline, neither request is sent and no retry is made here, so categories stays null and
        // the pager stays empty.
        if (Helper.isOnline(getActivity())) {
            getBannerImagesFromServer();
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

        // The home screen shows no activity title.
        getActivity().setTitle(null);

        // populate items from category
        populateCategoryList();

        // Get wish info from server
        getWishInfoListFromServer();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The banner timer posts to this view's pager; a new view starts its own.
        if (swipeTimer != null)
            swipeTimer.cancel();
    }

    private void showBannerImageSlider() {

        // A view destroyed before the banners arrived starts no timer.
        if (!isAdded())
            return;

        // Covers both a failed request and a response without images: the carousel then shows the
        // two built-in images.
        if(bannerImages == null) {
            bannerImages = getDefaultBannerImages();
        }

         if(bannerImages != null) {

            // create object of SlidingBannerAdapter and set to viewpager
            SlidingBannerAdapter swipeAdapter = new SlidingBannerAdapter(getActivity(), bannerImages);

            bannerPager.setAdapter(swipeAdapter);

            // Setup viewpager with indicators
            indicator.setViewPager(bannerPager);

            // Auto start of viewpager
            final Handler handler = new Handler();
            final Runnable Update = new Runnable() {
                public void run() {
                    // Wraps before the call. With two images, bannerPos goes 0, then 1, then
                    // reaches 2 and is reset, so the pages shown are 0, 1, 0, 1.
                    if (bannerPos == bannerImages.size()) {
                        bannerPos = 0;
                    }
                    // The post-increment shows the current bannerPos and leaves it pointing at the
                    // next page; true animates the move.
                    bannerPager.setCurrentItem(bannerPos++, true);
                }
            };
            swipeTimer = new Timer();
            // The first swipe comes after 5 seconds, then one every 5 seconds until the timer is
            // cancelled.
            swipeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(Update);
                }
            }, 5000, 5000);
        }
    }

    /**
     * Fixed fallback list of two image URLs, used when the server gives none.
     */
    private ArrayList<String> getDefaultBannerImages(){

        ArrayList<String> images = new ArrayList<>();
        images.add("http://www.storefront.example/images/thumbs/0000008.jpeg");
        images.add("http://www.storefront.example/images/thumbs/0000009.jpeg");

        return  images;
    }

    private void getWishInfoListFromServer() {

        // Wish info is requested only when a token is stored, which the login screen saves on
        // success. Without one, nothing is sent.
        String token = AppSettings.getInstance(getActivity()).getStringValue("UserToken");
        int currencyId = AppSettings.getInstance(getActivity()).getCurrencyId();

        if (token != null) {
            Call<WishInfoResponse> call = ApiClient.getWishInfoList(token, currencyId);
            call.enqueue(new Callback<WishInfoResponse>() {
                @Override
                public void onResponse(Call<WishInfoResponse> call, Response<WishInfoResponse> response) {
                    // Only code 0 updates AppController. Other codes and failures leave the
                    // earlier wish info as it was.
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

    private void populateCategoryList() {

        // If it is not attached then no need to populate items as all controls will become null or invalid. And thus it will cause the crash.
        if (!isAdded())
            return;

        // With no categories, the old adapter and tabs stay as they were.
        if (categories != null && categories.size() > 0) {

            // The child fragment manager makes the category pages children of this fragment.
            categoryAdapter = new CategoryPagerAdapter(getActivity(), getChildFragmentManager(), categories);

            viewpager.invalidate();
            viewpager.setAdapter(categoryAdapter);
            categoryAdapter.notifyDataSetChanged();

            // Drops the listeners of earlier calls; the tabs add theirs again below.
            viewpager.clearOnPageChangeListeners();

            // Creating the Tabs without creating tab fragments
            tabLayout.setupWithViewPager(viewpager);

            viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int position) {

                }

                @Override
                public void onPageScrolled(int position, float positionOffset,
                                           int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                    // Set selected category in application controller
                    AppController.getInstance().setSelectedCategory(categories.get(position));
                }
            });
        }
    }

    public void getCategoriesFromServer() {

        // Shown again for every follow-up page request and hidden in either callback.
        progressLayout.setVisibility(View.VISIBLE);

        // Asks for the current page with a page size of 50; the size check below must use the same
        // number.
        Call<CategoryResponse> call = ApiClient.getCategoryList(page, 50);
        call.enqueue(new Callback<CategoryResponse>() {
            @Override
            public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {

                progressLayout.setVisibility(View.GONE);

                if (response != null && response.body() != null) {

                    if (response.body().getCode() == 0) {

                        ArrayList<Category> tempList = response.body().getCategory();

                        // Page 1 replaces any earlier list and later pages append. Example: 120
                        // categories come back as 50, 50 and 20, so page goes 1, 2, 3 and the loop
                        // stops after the third response, leaving 120 in categories.
                        if (page == 1)
                            categories = tempList;
                        else
                            categories.addAll(tempList);

                        // Only a full page triggers the next request. That request goes out before
                        // populateCategoryList below, so the pager is rebuilt once per page.
                        if (tempList.size() == 50) {
                            page = page + 1;
                            getCategoriesFromServer();
                        }

                    } else if (response.body().getCode() == 1) {

                        // Code 1 means the server has no categories.
                        Helper.showCommonDialog(getActivity(), resources.getString(R.string.Categories_Not_Exist));

                    } else { // Server error

                        Helper.showCommonDialog(getActivity(), resources.getString(R.string.Server_Error));
                    }
                }

                // Runs on every response, errors included, so whatever has been collected so far
                // is displayed.
                populateCategoryList();
            }

            @Override
            public void onFailure(Call<CategoryResponse> call, Throwable t) {

                progressLayout.setVisibility(View.GONE);

                // A failure on any page, including follow-ups, shows the error but keeps the pages
                // already loaded.
                Helper.showCommonDialog(getActivity(), resources.getString(R.string.Server_Error));

                populateCategoryList();
            }
        });
    }

    public void getBannerImagesFromServer() {

        // No online check is made here; onCreateView does it before calling.
        Call<BannerImagesResponse> call = ApiClient.getBannerImages();
        call.enqueue(new Callback<BannerImagesResponse>() {
            @Override
            public void onResponse(Call<BannerImagesResponse> call, Response<BannerImagesResponse> response) {

                // Only a non-null image list replaces bannerImages; otherwise the slider falls
                // back to the defaults.
                if (response != null && response.body() != null && response.body().getImages() != null) {
                    bannerImages = response.body().getImages();
                }
                showBannerImageSlider();
            }

            @Override
            public void onFailure(Call<BannerImagesResponse> call, Throwable t) {

                // A failed request still starts the carousel, using the default images.
                showBannerImageSlider();
            }
        });
    }
}
