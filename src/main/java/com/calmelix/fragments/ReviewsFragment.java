/*
 * Shows a product's header (its name in the current language, first image, rating sum and review
 * count) above a list of its reviews. newInstance puts the product in the arguments. onCreateView
 * reads it back, binds the views, sets the list layout and draws the header with whatever reviews
 * are already held. Each onResume fetches the reviews again when the device is online. Both server
 * callbacks redraw through populateProductDetails, which calls populateReviewsList, so every
 * response refreshes the header and the list together.
 */
package com.calmelix.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calmelix.R;
import com.calmelix.adapter.ReviewListAdapter;
import com.calmelix.api.ApiClient;
import com.calmelix.api.models.ReviewListResponse;
import com.calmelix.db.AppSettings;
import com.calmelix.models.Product;
import com.calmelix.models.Reviews;
import com.calmelix.utils.Helper;
import com.calmelix.utils.RoundedTransformation;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReviewsFragment extends Fragment
{
    public static final String TAG = "--Calmelix--" + ReviewsFragment.class.getSimpleName();

    private Resources resources;

    @BindView(R.id.progressLayout)
    LinearLayout progressLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.noResultTextView)
    TextView noResultTextView;
    @BindView(R.id.imgProductImage)
    ImageView imgProductImage;
    @BindView(R.id.txtProductName)
    TextView txtProductName;
    @BindView(R.id.txtProductDesc)
    TextView txtProductDesc;
    @BindView(R.id.txtReviewCount)
    TextView txtReviewCount;
    @BindView(R.id.txtProductReview)
    TextView txtProductReview;
    @BindView(R.id.ratingBar)
    RatingBar ratingBar;

    Product product;
    /**
     * Language code from Helper, compared with each ProductInfo's language id to choose the
     * product name.
     */
    int language;

    /**
     * Null until a response with code 0 arrives; after a failed fetch it keeps its last value.
     */
    ArrayList<Reviews> reviewsList;

    LinearLayoutManager layoutManager;
    ReviewListAdapter reviewAdapter;

    /**
     * Passes the product through the arguments Bundle, so the fragment can be recreated with the
     * same product; Product is stored as a Serializable.
     */
    public static ReviewsFragment newInstance(Product product) {

        ReviewsFragment f = new ReviewsFragment();
        Bundle args = new Bundle();
        args.putSerializable("product", product);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_reviews, container, false);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        ButterKnife.bind(this, rootView);

        resources = getResources();
        // The product comes from the arguments that newInstance set.
        product = (Product) getArguments().getSerializable("product");
        language = Helper.getLanguageCode(getActivity());

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // The header is drawn at once; the list shows the no-result text until the request started
        // in onResume returns.
        populateProductDetails();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(resources == null && getResources() != null)
            resources = getResources();

        Log.v(TAG, "onResume()");

        getActivity().setTitle(resources.getString(R.string.Reviews));

        //Get the reviews from the server
        if(Helper.isOnline(getActivity()))
            getReviewsListFromServer();
        else
            Helper.showNetworkError(getActivity());
    }

    /**
     * Sends no request when no token is saved or the product is missing, so the current list stays
     * on screen.
     */
    private void getReviewsListFromServer()
    {
        String userToken = AppSettings.getInstance(getActivity()).getStringValue("UserToken");
        if(userToken != null && product != null)
        {
            progressLayout.setVisibility(View.VISIBLE);
            Call<ReviewListResponse> reviewListResponseCall = ApiClient.getReviewsList(userToken, product.getId());
            reviewListResponseCall.enqueue(new Callback<ReviewListResponse>() {
                @Override
                public void onResponse(Call<ReviewListResponse> call, Response<ReviewListResponse> response)
                {
                    progressLayout.setVisibility(View.GONE);
                    if(response != null && response.body() != null)
                    {
                        // Code 0 replaces the list, code 4 shows the server error, and any other
                        // code keeps the previous list with no message.
                        if(response.body().getCode() == 0)
                            reviewsList = response.body().getReviews();
                        else if(response.body().getCode() == 4)
                            Helper.showCommonDialog(getActivity(), resources.getString(R.string.Server_Error));
                    }

                    // Redraws after every response, even one with no body.
                    populateProductDetails();
                }

                @Override
                public void onFailure(Call<ReviewListResponse> call, Throwable t)
                {
                    progressLayout.setVisibility(View.GONE);
                    //Error
                    Helper.showCommonDialog(getActivity(), resources.getString(R.string.Server_Error));
                    populateProductDetails();
                }
            });
        }
    }
    /**
     * Uses the first ProductInfo whose language matches; if none matches, the name view keeps its
     * earlier text.
     */
    private void populateProductDetails()
    {
        if(product != null)
        {
            //Get product name
            for(Product.ProductInfo productInfo : product.getProductInfo())
            {
                if(productInfo.getLanguage_id() == language)
                {
                    txtProductName.setText(productInfo.getProduct_name());
                    break;
                }
            }

            //Get product main image
            if(product.getImages() != null && product.getImages().size() > 0)
            {   //Product main image
                // Loads only the first image; the same drawable is used as placeholder and as
                // error image.
                Picasso.get()
                        .load(product.getImages().get(0).getSrc())
                        .placeholder(R.drawable.squre_calmelix_text)
                        .error(R.drawable.squre_calmelix_text)
                        .transform(new RoundedTransformation(true, true))
                        .into(imgProductImage);
            }

            //Rating stars for the product
            txtProductReview.setText(String.valueOf(product.getApproved_rating_sum()));
            txtReviewCount.setText(String.valueOf(product.getApproved_total_reviews()));
            // The rating sum feeds both the text and the star bar.
            ratingBar.setRating(product.getApproved_rating_sum());

            populateReviewsList();
        }
        else
        {    //Back to the previous fragment
            // With no product there is nothing to show, so the back stack is popped.
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }
    /**
     * Builds a new adapter from reviewsList on every call and tries to keep the scroll position.
     */
    private void populateReviewsList()
    {
        // The first visible row is saved before the adapter is replaced, because setting a new
        // adapter moves the list back to the top.
        int scrollIndex = 0;

        if (layoutManager != null)
            scrollIndex = layoutManager.findFirstVisibleItemPosition();

        noResultTextView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        if(reviewsList != null && reviewsList.size() > 0)
        {
            reviewAdapter = new ReviewListAdapter(getActivity(), reviewsList);
            recyclerView.invalidate();
            recyclerView.setAdapter(reviewAdapter);

            // Scrolls back only if that row still exists. Example: first visible row 7 with 10
            // reviews scrolls back to 7, but with 5 reviews the list stays at the top. The check
            // for > 0 also skips the -1 returned when no row is visible.
            if(scrollIndex > 0 && reviewsList.size() > scrollIndex)
                recyclerView.scrollToPosition(scrollIndex);
        }
        else
        {
            // A null or empty list is replaced by the no-result text.
            recyclerView.setVisibility(View.GONE);
            noResultTextView.setVisibility(View.VISIBLE);
        }
    }
}
