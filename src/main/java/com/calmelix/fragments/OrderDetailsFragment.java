/*
 * Shows one order's header, addresses and item list, and sends product reviews for its items.
 * newInstance stores the order in the arguments; onCreateView reads it into the static order field
 * and fills every view through populateOrderDetails, or leaves the screen by popping the back
 * stack when there is no order. The item adapter calls AddReview, which opens AddReviewDialog with
 * this fragment as its ReviewActionListener. The dialog's result comes back through addReview,
 * which builds the request and posts it in performAddReviewToServer.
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
import com.calmelix.adapter.OrderItemsAdapter;
import com.calmelix.api.ApiClient;
import com.calmelix.api.RequestModel;
import com.calmelix.api.models.CommonResponse;
import com.calmelix.db.AppSettings;
import com.calmelix.dialogs.AddReviewDialog;
import com.calmelix.interfaces.OrderActionListener;
import com.calmelix.interfaces.ReviewActionListener;
import com.calmelix.models.Address;
import com.calmelix.models.Country;
import com.calmelix.models.Order;
import com.calmelix.models.OrderItem;
import com.calmelix.models.State;
import com.calmelix.utils.Helper;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderDetailsFragment extends Fragment implements OrderActionListener, ReviewActionListener
{
    public static final String TAG = "--Calmelix--" + OrderDetailsFragment.class.getSimpleName();

    @BindView(R.id.progressLayout)
    LinearLayout progressLayout;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.txtOrderID)
    TextView txtOrderID;

    @BindView(R.id.txtOrderAmount)
    TextView txtOrderAmount;

    @BindView(R.id.txtCurrency)
    TextView txtCurrency;

    @BindView(R.id.txtOrderDate)
    TextView txtOrderDate;

    @BindView(R.id.txtQuantity)
    TextView txtQuantity;

    @BindView(R.id.txtDiscount)
    TextView txtDiscount;

    @BindView(R.id.txtPaymentMethod)
    TextView txtPaymentMethod;

    @BindView(R.id.txtShippingMethod)
    TextView txtShippingMethod;

    @BindView(R.id.txtOrderStatus)
    TextView txtOrderStatus;

    @BindView(R.id.txtShippingAddress)
    TextView txtShippingAddress;

    @BindView(R.id.txtShippingPhone)
    TextView txtShippingPhone;

    @BindView(R.id.txtBillingAddress)
    TextView txtBillingAddress;

    @BindView(R.id.txtBillingPhone)
    TextView txtBillingPhone;

    /**
     * Kept as a field so populateOrderList can restore the scroll position after setting a new
     * adapter.
     */
    LinearLayoutManager layoutManager;

    private Resources resources;

    OrderItemsAdapter orderAdapter;

    /**
     * Taken from the order; null or empty hides the item list.
     */
    ArrayList<OrderItem> orderItems;

    /**
     * Static, so one value is shared by every instance of this fragment; each onCreateView
     * overwrites it with that instance's argument.
     */
    static Order order;

    public static OrderDetailsFragment newInstance(Order currentOrder) {

        OrderDetailsFragment fragment = new OrderDetailsFragment();

        Bundle arg = new Bundle();
        // putSerializable needs Order to be Serializable; fragment arguments are kept across
        // recreation of the fragment.
        arg.putSerializable("Order", currentOrder);
        fragment.setArguments(arg);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_order_details, container, false);
        // Keeps the soft keyboard hidden on this screen.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        ButterKnife.bind(this, view);

        // Needs arguments set through newInstance; the "Order" key must match the one written
        // there.
        order = (Order) getArguments().getSerializable("Order");

        resources = getResources();

        layoutManager =new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // Runs after the bind and the layout manager setup, because it writes to the bound views
        // and to the recycler.
        populateOrderDetails();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (resources == null && getResources() != null)
            resources = getResources();

        Log.v(TAG,"onResume()");

        getActivity().setTitle(resources.getString(R.string.Order_Details));

        // Unlike the list screen, resuming here only checks login and does not fetch anything
        // again.
        if (!AppController.getInstance().checkLoginStatus(getActivity()) ) {
            toLoginFragment();
        }
    }

    private void toLoginFragment() {
        LoginFragment loginFragment = new LoginFragment();
        // Adds the login screen on top with a back-stack entry; commitAllowingStateLoss lets it
        // commit after the state has been saved.
        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.contentView, loginFragment).addToBackStack(null).commitAllowingStateLoss();
    }

    private void populateOrderDetails()
    {
        if (order != null)
        {
            txtOrderID.setText(String.valueOf(order.getId()));
            txtOrderAmount.setText(String.valueOf(order.getOrder_total()));
            txtCurrency.setText(order.getCustomer_currency_code());
            // The raw UTC stamp is reformatted by Helper for display.
            txtOrderDate.setText(Helper.convertToDisplayFormat(order.getCreated_on_utc()));
            // Shows the number of item entries in the order, not a sum of unit quantities.
            txtQuantity.setText(String.valueOf(order.getOrder_items().size()));
            txtOrderStatus.setText(order.getOrder_status());
            txtDiscount.setText(String.valueOf(order.getOrder_discount()));
            txtShippingMethod.setText(order.getShipping_method());
            txtPaymentMethod.setText(order.getPayment_method_system_name());

            // getFullAddress accepts null, and a missing address leaves its phone empty.
            Address shippingAddress = order.getShipping_address();
            txtShippingAddress.setText(getFullAddress(shippingAddress));
            txtShippingPhone.setText(shippingAddress != null ? shippingAddress.getPhone_number() : "");

            Address billingAddress = order.getBilling_address();
            txtBillingAddress.setText(getFullAddress(billingAddress));
            txtBillingPhone.setText(billingAddress != null ? billingAddress.getPhone_number() : "");

            orderItems = order.getOrder_items();
            populateOrderList();

        } else {
            // With no order, the screen closes by popping the back stack.
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Builds "<first> <last> \n<address1>, <address2> <country>, <state>, <city>, <zip>"; a null
     * address gives "" and null parts print as "null" through string concatenation.
     */
    private String getFullAddress(Address address) {
        String addr = "";
        if  (address != null) {
            String name = address.getFirst_name() +  " " + address.getLast_name();
            String street = address.getAddress1() + ", " + address.getAddress2();

            Country country = AppController.getInstance().getCountry(address.getCountry_id());
            State state = getState(country, address.getState_province_id());

            // The state is added only when both the country and a matching state are found; with
            // no country, addr stays "" and the result reads "<address2> , <city>, <zip>".
            if (country != null) {
                addr = country.getName();
                if (state != null) {
                    addr = addr + ", " + state.getName();
                }
            }

            String cityInfo = addr + ", " + address.getCity() + ", " + address.getZip_postal_code();
            addr = name +  " \n" + street + " " + cityInfo;
        }
        return addr;
    }

    /**
     * Linear scan of the country's states by id; returns null for a null country, a null state
     * list or no match.
     */
    private State getState(Country country, int stateId) {
        if (country != null && country.getStates() != null) {
            for (State state : country.getStates()) {
                if (state.getId() == stateId) {
                    return state;
                }
            }
        }
        return null;
    }

    private void populateOrderList() {

        // Same scroll-keeping logic as the order list: -1 or 0 means no scroll, and a position
        // past the new list's end is skipped.
        int currentPosition = 0;

        if (layoutManager != null)
            currentPosition = layoutManager.findFirstVisibleItemPosition();

        recyclerView.setVisibility(View.VISIBLE);
        if (orderItems != null && orderItems.size() > 0) {
            orderAdapter = new OrderItemsAdapter(getActivity(), this, orderItems);
            recyclerView.invalidate();
            recyclerView.setAdapter(orderAdapter);

            if (currentPosition > 0 && orderItems.size() > currentPosition)
                recyclerView.scrollToPosition(currentPosition);

        } else {
            // No empty-state text exists here; the recycler is only hidden.
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void performAddReviewToServer(int product_id, JsonObject req) {

        String token = AppSettings.getInstance(getActivity()).getStringValue("UserToken");

        // Without a token or a request body nothing is sent and no message is shown.
        if (token != null && req != null) {

            progressLayout.setVisibility(View.VISIBLE);
            // The product id and the JSON body go with the user's token; the callbacks arrive on
            // the main thread.
            Call<CommonResponse> responseCall = ApiClient.addReview(token, product_id, req);
            responseCall.enqueue(new Callback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                    progressLayout.setVisibility(View.GONE);
                    if (response != null && response.body() != null) {
                        if (response.body().getCode() == 0) {
                            Helper.showCommonDialog(getActivity(), resources.getString(R.string.Review_Added_Success));
                        } else {
                            // On a non-zero code this shows the body's own message.
                            Helper.showCommonDialog(getActivity(), response.body().getMessage());
                        }
                    } else {
                        // No body, such as on an HTTP error status, shows the generic server
                        // error.
                        Helper.showCommonDialog(getActivity(), resources.getString(R.string.Server_Error));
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

    @Override
    public void OrderSelected(Order order) {
    }

    @Override
    public void AddReview(OrderItem orderItem) {
        // Passing this as the listener routes the dialog's result to addReview below.
        AddReviewDialog dialog = new AddReviewDialog(getActivity(), this, orderItem);
        dialog.show();
    }

    @Override
    public void addReview(int pid, String review, float rating) {
        // The cast drops any fraction: a rating of 4.5 is sent as 4 and 0.9 as 0.
        JsonObject req = RequestModel.addReviewRequest("Review", review, (int)rating);
        performAddReviewToServer(pid, req);
    }
}
