/*
 * Shows the signed-in user's orders as a newest-first list and opens a detail screen for a chosen
 * order. Each onResume checks the login state: it pushes LoginFragment when signed out, and
 * otherwise fetches the list through ApiClient when online. The asynchronous callback stores the
 * orders in orderItems and calls populateOrderList, which sorts them with sortOrderList, installs
 * a fresh OrderListAdapter and keeps the scroll position. The adapter gets this fragment as its
 * OrderActionListener, and OrderSelected pushes OrderDetailsFragment with the chosen order.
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
import com.calmelix.adapter.OrderListAdapter;
import com.calmelix.api.ApiClient;
import com.calmelix.api.models.OrderListResponse;
import com.calmelix.db.AppSettings;
import com.calmelix.interfaces.OrderActionListener;
import com.calmelix.models.Order;
import com.calmelix.models.OrderItem;
import com.calmelix.utils.Helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyOrdersFragment extends Fragment implements OrderActionListener {

    /**
     * Log tag; the shared prefix lets the app's log lines be filtered together.
     */
    public static final String TAG = "--Calmelix--" + MyOrdersFragment.class.getSimpleName();

    @BindView(R.id.progressLayout)
    LinearLayout progressLayout;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.noResultTextView)
    TextView noResultTextView;

    /**
     * Kept as a field so populateOrderList can read the first visible position before it replaces
     * the adapter.
     */
    LinearLayoutManager layoutManager;

    /**
     * Cached in onCreateView and refilled in onResume if still null; the network callbacks read
     * strings from it.
     */
    private Resources resources;

    /**
     * Rebuilt on every populateOrderList call rather than updated in place.
     */
    OrderListAdapter orderAdapter;

    /**
     * Null until a response with code 0 arrives; each such response replaces the whole list, which
     * is then sorted in place.
     */
    ArrayList<Order> orderItems;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_myorders, container, false);
        // Keeps the soft keyboard hidden when this screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Fills the three @BindView fields through MyOrdersFragment_ViewBinding; this must run
        // before recyclerView is used below.
        ButterKnife.bind(this, view);

        resources = getResources();

        layoutManager =new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (resources == null && getResources() != null)
            resources = getResources();

        Log.v(TAG,"onResume()");

        getActivity().setTitle(resources.getString(R.string.My_Orders));

        // The list is fetched on every resume, so coming back from the login or detail screen
        // shows fresh data.
        if (!AppController.getInstance().checkLoginStatus(getActivity()) ) {
            toLoginFragment();
        } else {
            if (Helper.isOnline(getActivity()))
                getOrderListFromServer();
            else {
                Helper.showNetworkError(getActivity());
            }
        }
    }

    private void toLoginFragment() {
        LoginFragment loginFragment = new LoginFragment();
        // Adds the login screen over contentView rather than replacing this one, so Back returns
        // here; commitAllowingStateLoss lets the commit go ahead even after the activity has saved
        // its state.
        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.contentView, loginFragment).addToBackStack(null).commitAllowingStateLoss();
    }

    private void getOrderListFromServer() {

        // With no stored token nothing is requested, the progress view stays hidden and the list
        // is not redrawn.
        String token = AppSettings.getInstance(getActivity()).getStringValue("UserToken");

        if (token != null) {
            progressLayout.setVisibility(View.VISIBLE);

            // enqueue runs the request off the main thread; Retrofit on Android delivers the
            // callbacks on the main thread, so they can touch views directly.
            Call<OrderListResponse> responseCall = ApiClient.getOrderList(token);
            responseCall.enqueue(new Callback<OrderListResponse>() {
                @Override
                public void onResponse(Call<OrderListResponse> call, Response<OrderListResponse> response) {
                    progressLayout.setVisibility(View.GONE);
                    if (response != null && response.body() != null) {
                        // Code 0 replaces the orders and code 4 shows a server error; any other
                        // code leaves orderItems at its previous value and shows nothing.
                        if (response.body().getCode() == 0) {
                            orderItems = response.body().getOrders();
                        } else if (response.body().getCode() == 4) {
                            Helper.showCommonDialog(getActivity(), resources.getString(R.string.Server_Error));
                        }
                    }
                    // Runs on every response path, so a failed or rejected fetch still redraws the
                    // previous list or the empty-state text.
                    populateOrderList();
                }

                @Override
                public void onFailure(Call<OrderListResponse> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    Helper.showCommonDialog(getActivity(), resources.getString(R.string.Server_Error));
                    populateOrderList();
                }
            });
        }
    }

    // Sorts orders newest first; timestamps without milliseconds get ".000" appended before parsing
    private void sortOrderList() {
        try {
            Collections.sort(orderItems, new Comparator<Order>() {
                @Override
                public int compare(Order obj1, Order obj2) {
                    // Locale.ENGLISH makes parsing independent of the device locale; a new
                    // formatter is made for each comparison.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ENGLISH);
                    Date d1 = null;
                    Date d2 = null;
                    try {
                        // A stamp without fractional seconds is 19 characters; adding ".000" makes
                        // it 23, which matches the full pattern.
                        if (obj1.getCreated_on_utc().length() == 19) {
                            d1 = format.parse(obj1.getCreated_on_utc() + ".000");
                        } else {
                            d1 = format.parse(obj1.getCreated_on_utc());
                        }

                        if (obj2.getCreated_on_utc().length() == 19) {
                            d2 = format.parse(obj2.getCreated_on_utc() + ".000");
                        } else {
                            d2 = format.parse(obj2.getCreated_on_utc());
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Returning 1 when obj1 is earlier places later dates first, so the newest
                    // order is at the top; equal dates compare as 0.
                    if (d1.before(d2)) {
                        return 1;
                    } else {
                        return d1.equals(d2) ? 0 : -1;
                    }
                }
            });
        } catch (Exception e) {
            // A null list, a null timestamp or a failed parse ends the sort here; the stack trace
            // is printed and populateOrderList goes on.
            e.printStackTrace();
        }
    }

    private void populateOrderList() {

        sortOrderList();

        // findFirstVisibleItemPosition returns -1 when nothing is shown; the check below only
        // scrolls for positions above 0 that still exist.
        int currentPosition = 0;
        if (layoutManager != null)
            currentPosition = layoutManager.findFirstVisibleItemPosition();

        // Both views are reset to the list-shown state first; the empty branch then swaps them.
        noResultTextView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        if (orderItems != null && orderItems.size() > 0) {
            orderAdapter = new OrderListAdapter(getActivity(), this, orderItems);
            recyclerView.invalidate();
            recyclerView.setAdapter(orderAdapter);

            // Example: scrolled to position 5, a refreshed list of 8 orders scrolls back to 5,
            // while a list of 4 stays at the top.
            if (currentPosition > 0 && orderItems.size() > currentPosition)
                recyclerView.scrollToPosition(currentPosition);

        } else {
            recyclerView.setVisibility(View.GONE);
            noResultTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void OrderSelected(Order order) {
        // Null selections are ignored.
        if (order != null)
            toOrderDetailsFragment(order);
    }

    private void toOrderDetailsFragment(Order order) {
        // The order travels to the detail screen inside its arguments Bundle.
        OrderDetailsFragment orderDetailsFragment = OrderDetailsFragment.newInstance(order);
        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.contentView, orderDetailsFragment).addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public void AddReview(OrderItem orderItem) {

    }
}
