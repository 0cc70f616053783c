/*
 * Runs the checkout screen: it loads the user's cart, saved addresses, shipping options, payment
 * methods and applied coupons from the server, shows a price breakdown, and places the order. Data
 * moves through chained Retrofit callbacks. onCreateView fetches countries and addresses, and
 * filling in the addresses starts the shipping-option and payment-method fetches. onResume fetches
 * the cart and discounts, and each callback ends in a populate method that redraws views and
 * recomputes the total in updatePriceDetails. The selected addresses, options, costs and discount
 * are fields that these callbacks and the spinner listeners overwrite. A cash order completes at
 * once; for the gateway methods the created order is stored, an SDK token is requested and the
 * payment SDK's checkout activity opens, and its result confirms the order and leads to the
 * thank-you screen, with AppController's complete-checkout flag steering the next onResume there.
 */
package com.calmelix.fragments;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import com.calmelix.adapter.PaymentMethodSpinnerAdapter;
import com.calmelix.adapter.ShippingSpinnerAdapter;
import com.calmelix.api.ApiClient;
import com.calmelix.api.RequestModel;
import com.calmelix.api.models.AddAddressResponse;
import com.calmelix.api.models.AddressListResponse;
import com.calmelix.api.models.CartListResponse;
import com.calmelix.api.models.CheckoutResponse;
import com.calmelix.api.models.CommonResponse;
import com.calmelix.api.models.CountryListResponse;
import com.calmelix.api.models.GenerateMobileSDKTokenResponse;
import com.calmelix.api.models.GetAppliedDiscountsResponse;
import com.calmelix.api.models.PaymentMethodsResponse;
import com.calmelix.api.models.ShippingOptionsResponse;
import com.calmelix.db.AppSettings;
import com.calmelix.dialogs.AddAddressDialog;
import com.calmelix.interfaces.AddressActionListener;
import com.calmelix.interfaces.CartActionListener;
import com.calmelix.models.Address;
import com.calmelix.models.CartItem;
import com.calmelix.models.Country;
import com.calmelix.models.Currency;
import com.calmelix.models.Discounts;
import com.calmelix.models.Order;
import com.calmelix.models.PaymentMethod;
import com.calmelix.models.ShippingOptions;
import com.calmelix.models.State;
import com.calmelix.receiver.CheckoutBroadcastReceiver;
import com.calmelix.utils.FacebookAppEvents;
import com.calmelix.utils.Helper;
import com.google.gson.JsonObject;
import com.oppwa.mobile.connect.checkout.meta.CheckoutSettings;
import com.oppwa.mobile.connect.checkout.meta.CheckoutSkipCVVMode;
import com.oppwa.mobile.connect.exception.PaymentError;
import com.oppwa.mobile.connect.provider.Connect;
import com.oppwa.mobile.connect.provider.Transaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the listener for cart rows (passed to CartListAdapter) and for address picking and
 * entry (passed to MyAddressFragment and AddAddressDialog), so those screens call back into this
 * fragment to change quantities, delete items, or choose, add and update addresses.
 */
public class CheckoutFragment extends Fragment implements CartActionListener, AddressActionListener {
    public static final String TAG = "--Calmelix--" + CheckoutFragment.class.getSimpleName();
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.btnProceedToPay)
    Button btnProceedToPay;
    @BindView(R.id.llShippingCost)
    LinearLayout llShippingCost;
    @BindView(R.id.llPaymentModeCost)
    LinearLayout llPaymentModeCost;
    @BindView(R.id.edtTxtPromoCode)
    EditText edtTxtPromoCode;
    @BindView(R.id.btnApplyCode)
    Button btnApplyCode;
    @BindView(R.id.btnRemoveCode)
    Button btnRemoveCode;
    @BindView(R.id.txtValidCouponCode)
    TextView txtValidCouponCode;
    @BindView(R.id.txtInvalidCouponCode)
    TextView txtInvalidCouponCode;
    @BindView(R.id.spnrShipping)
    Spinner spnrShipping;
    @BindView(R.id.spnrPaymentMode)
    Spinner spnrPaymentMode;
    @BindView(R.id.txtSubTotal)
    TextView txtSubTotal;
    @BindView(R.id.txtShippingCost)
    TextView txtShippingCost;
    @BindView(R.id.txtPaymentModeCost)
    TextView txtPaymentModeCost;
    @BindView(R.id.txtDiscount)
    TextView txtDiscount;
    @BindView(R.id.txtAmountPayable)
    TextView txtAmountPayable;
    @BindView(R.id.txtShippingAddress)
    TextView txtShippingAddress;
    @BindView(R.id.txtBillingAddress)
    TextView txtBillingAddress;
    @BindView(R.id.txtSubTotalCurrency)
    TextView txtSubTotalCurrency;
    @BindView(R.id.txtShippingCostCurrency)
    TextView txtShippingCostCurrency;
    @BindView(R.id.txtPaymentModeCurrency)
    TextView txtPaymentModeCurrency;
    @BindView(R.id.txtDiscountCurrency)
    TextView txtDiscountCurrency;
    @BindView(R.id.txtPayableCurrency)
    TextView txtPayableCurrency;

    @BindView(R.id.progressLayout)
    LinearLayout progressLayout;
    @BindView(R.id.txtShippingFree)
    TextView txtShippingFree;
    @BindView(R.id.txtPaymentModeFree)
    TextView txtPaymentModeFree;


    CartListAdapter cartAdapter;
    LinearLayoutManager layoutManager;
    /**
     * The spinner listeners read the selected item from these adapters by position, so each
     * adapter is replaced together with its spinner's adapter whenever a new list arrives.
     */
    ShippingSpinnerAdapter shippingAdapter;
    PaymentMethodSpinnerAdapter paymentsMethodAdapter;

    /**
     * Cached in onCreateView and reused inside network callbacks; onResume reloads it if it is
     * still null.
     */
    private Resources resources;

    /**
     * Rebuilt from cartItems on every updatePriceDetails call rather than updated incrementally.
     */
    float subTotal;//(Quantity*Price)
    /**
     * Set by the shipping spinner listener from the chosen option's rate and reset to 0 each time
     * the shipping address is repopulated.
     */
    float shippingCost;
    /**
     * Set by the payment spinner listener from the chosen method's fee and reset to 0 in
     * populateBillingAddress.
     */
    float paymentCost;
    /**
     * Server-supplied discount total; 0 whenever no discount entry is listed.
     */
    float discount;
    /**
     * Derived in updatePriceDetails as subTotal + shippingCost + paymentCost - discount, and also
     * sent with the checkout-started event.
     */
    float amountPayable;

    Currency currency;
    /**
     * Order returned by the place-order call; generateMobileSDKTokenResponse, onStart and
     * onActivityResult read it, and it stays null until an order request succeeds.
     */
    private Order order = null;

    /**
     * Last lists received from the server; each is left unchanged when a later fetch fails or
     * answers with a non-zero code.
     */
    ArrayList<CartItem> cartItems;
    /**
     * Mirrors AppController's shared country cache, which getCountryListFromServer fills when it
     * is empty.
     */
    ArrayList<Country> countries;
    ArrayList<ShippingOptions> shippingOptions;
    ArrayList<PaymentMethod> paymentMethods;
    ArrayList<Address> addressItems;

    /**
     * Current choices; the populate methods default each to the first saved address only while it
     * is null, so a pick made in MyAddressFragment survives later refreshes.
     */
    Address shippingAddress;
    Address billingAddress;
    /**
     * Static, so every instance shares it; set to "ShippingAddress" or "BillingAddress" before
     * MyAddressFragment opens and read in AddressSelected, where any other non-null value is
     * treated as billing.
     */
    static String chooseAddress;
    /**
     * Null until the payment spinner reports a selection, and cleared again whenever the billing
     * address is repopulated.
     */
    PaymentMethod paymentMethod;
    ShippingOptions shippingOption;
    /**
     * Server discount data for the cart; its first entry supplies the coupon code shown and the
     * discount id sent on removal.
     */
    Discounts discounts;

    private String deviceId;

    public CheckoutFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_checkout, container, false);
        // Keeps the keyboard closed when the screen opens, even though the layout has a promo-code
        // field.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Fills the @BindView fields from rootView; every view access below depends on this having
        // run.
        ButterKnife.bind(this, rootView);
        resources = getResources();
        try {
            // Prefers the id cached in AppController; on first use it falls back to
            // Settings.Secure.ANDROID_ID and stores that back so later calls find it.
            deviceId = AppController.getInstance().getCurrentDeviceId();
            if (deviceId == null) {
                deviceId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
                AppController.getInstance().setDeviceId(deviceId);
            }
        } catch (Exception e) {
        }
        // Listeners are installed before any fetch starts, so each adapter set later by a callback
        // reports its selection into the shared fields.
        initSpinnerSelectionListener();
        // Must follow the bind call because it writes the currency labels.
        populateCurrencyCode();
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Starts from the cached countries; the country call below only reaches the server when
        // that cache is empty.
        countries = AppController.getInstance().getCountries();
        if (Helper.isOnline(getActivity())) {
            getCountryListFromServer();
            // The address reply drives the rest of the first load: it fills both addresses, which
            // fetch shipping options and payment methods.
            getAddressListFromServer();
        } else {
            Helper.showNetworkError(getActivity());
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");

        // Falls back to getResources() when onCreateView has not cached it.
        if (resources == null) {
            if (getResources() != null) {
                resources = getResources();
            }
        }
        getActivity().setTitle(resources.getString(R.string.Checkout));

        // Set after a cash order or a returned SDK payment; the screen then moves straight to the
        // thank-you fragment instead of reloading the cart.
        if (AppController.getInstance().isCompleteCheckout()) {
            toThankyouFragment();
        } else {
            if (Helper.isOnline(getActivity())) {
                // Reloaded on every resume so changes made elsewhere show up; the cart reply also
                // triggers another discount load once the list is shown.
                getCartListFromServer();
                getAppliedDiscounts();
            } else {
                Helper.showNetworkError(getActivity());
            }
        }
    }

    /**
     * One ButterKnife click handler for the five buttons; the view id picks the action.
     */
    @OnClick({R.id.btnApplyCode, R.id.btnRemoveCode, R.id.btnChangeShippingAddress, R.id.btnChangeBillingAddress, R.id.btnProceedToPay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnApplyCode:
                // toString and trim never return null, so the trimmed text, even an empty one, is
                // always sent as the coupon code.
                if (edtTxtPromoCode.getText().toString() != null && edtTxtPromoCode.getText().toString().trim() != null) {
                    applyDiscountCoupon(edtTxtPromoCode.getText().toString().trim());
                }
                break;
            case R.id.btnRemoveCode:
                removeDiscountCoupon();
                break;
            case R.id.btnChangeShippingAddress:
                // Records which address the next AddressSelected call replaces.
                chooseAddress = "ShippingAddress";
                toMyAddressFragment();
                break;
            case R.id.btnChangeBillingAddress:
                chooseAddress = "BillingAddress";
                toMyAddressFragment();
                break;
            case R.id.btnProceedToPay:
                if (Helper.isOnline(getActivity())) {
                    // checkValidation shows its own error dialog, so a false result simply ends
                    // the click.
                    if (checkValidation()) {
                        // Logs a checkout-started event with the first cart item's id, the item
                        // count and the current payable amount before the order request goes out.
                        FacebookAppEvents.logInitiatedCheckoutEvent(getActivity(), cartItems.get(0).getId(), cartItems.size(), amountPayable);
                        if (paymentMethod != null) {
                            performCheckout();
                        } else {
                            Helper.showCommonDialog(getActivity(), resources.getString(R.string.Payment_Method_Not_Supported));
                        }
                    }
                } else {
                    Helper.showNetworkError(getActivity());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Looks up the currency stored in AppSettings and writes its code into all five currency
     * labels; when no currency is found or its id is 13, all five get the SAR string resource
     * instead.
     */
    private void populateCurrencyCode() {
        int currencyId = AppSettings.getInstance(getActivity()).getCurrencyId();
        currency = AppController.getInstance().getCurrency(currencyId);

        if (currency != null && currency.getId() != 13) {
            txtSubTotalCurrency.setText(String.valueOf(currency.getCurrency_code()));
            txtShippingCostCurrency.setText(String.valueOf(currency.getCurrency_code()));
            txtPaymentModeCurrency.setText(String.valueOf(currency.getCurrency_code()));
            txtDiscountCurrency.setText(String.valueOf(currency.getCurrency_code()));
            txtPayableCurrency.setText(String.valueOf(currency.getCurrency_code()));

        } else {
            txtSubTotalCurrency.setText(resources.getString(R.string.SAR));
            txtShippingCostCurrency.setText(resources.getString(R.string.SAR));
            txtPaymentModeCurrency.setText(resources.getString(R.string.SAR));
            txtDiscountCurrency.setText(resources.getString(R.string.SAR));
            txtPayableCurrency.setText(resources.getString(R.string.SAR));
        }
    }

    /**
     * Checks in a fixed order and shows only the first failing message: both addresses, then the
     * shipping option, then the payment method; returns true only when all four are set.
     */
    private boolean checkValidation() {
        boolean valid = false;
        if (shippingAddress != null && billingAddress != null) {
            if (shippingOption != null) {
                if (paymentMethod != null) {
                    valid = true;
                } else {
                    Helper.showCommonDialog(getActivity(), resources.getString(R.string.Payment_Mode_Error));
                }
            } else {
                Helper.showCommonDialog(getActivity(), resources.getString(R.string.Shipping_Option_Error));
            }
        } else {
            Helper.showCommonDialog(getActivity(), resources.getString(R.string.Shipping_Address_Error));
        }
        return valid;
    }

    private void toMyAddressFragment() {
        // This fragment is passed as the listener, so the chosen address returns through
        // AddressSelected; add keeps this screen underneath and the back-stack entry lets Back
        // return to it.
        MyAddressFragment addressFragment = new MyAddressFragment(this);
        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.contentView, addressFragment).addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * Also reached from network callbacks, so it checks that the activity exists and is not
     * finishing before adding ThankyouFragment; commitAllowingStateLoss avoids an exception if
     * state was already saved.
     */
    private void toThankyouFragment() {
        if (getActivity() != null) {
            if (!getActivity().isFinishing()) {
                if (getActivity().getSupportFragmentManager() != null) {
                    ThankyouFragment thankyouFragment = new ThankyouFragment();
                    getActivity().getSupportFragmentManager().beginTransaction().add(R.id.contentView, thankyouFragment).addToBackStack(null).commitAllowingStateLoss();
                }

            }
        }
    }

    /**
     * Each listener copies the chosen item and its rate or fee into the shared fields and
     * recomputes the totals; onNothingSelected keeps whatever was chosen before.
     */
    private void initSpinnerSelectionListener() {
        spnrShipping.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter built from the current shippingOptions list.
                shippingOption = shippingAdapter.getItem(position);
                shippingCost = shippingOption.getRate();
                updatePriceDetails();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spnrPaymentMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The fee is read straight from the chosen method, so the first entry's fee
                // applies as soon as populatePaymentmethods selects position 0.
                paymentMethod = paymentsMethodAdapter.getItem(position);
                paymentCost = paymentMethod.getFee();
                updatePriceDetails();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Calls the country endpoint in the app's language only while AppController has no countries;
     * a reply with a list is stored here and in the shared cache, and a failure leaves both
     * unchanged.
     */
    public void getCountryListFromServer() {
        if (AppController.getInstance().getCountries() == null) {
            ApiClient.getCountryList(Helper.getLanguageCode(getActivity())).enqueue(new Callback<CountryListResponse>() {
                @Override
                public void onResponse(Call<CountryListResponse> call, Response<CountryListResponse> response) {

                    if (response != null && response.body() != null) {
                        if ((response.body().getCountries() != null)) {
                            // The callback only stores the list; an add-address dialog waiting on
                            // countries opens on the next checkEmptyAddress run.
                            countries = response.body().getCountries();
                            AppController.getInstance().setCountries(countries);
                        }
                    }
                }

                @Override
                public void onFailure(Call<CountryListResponse> call, Throwable t) {

                }
            });
        } else {
            countries = AppController.getInstance().getCountries();
        }
    }

    /**
     * Sends the address built in NewAddress; any reply, whatever its code, reloads the address
     * list, which redraws both address views and refetches options.
     */
    private void performAddAddressToServer(JsonObject object) {
        String userToken = AppSettings.getInstance(getActivity()).getStringValue("UserToken");
        if (userToken != null) {
            if (object != null) {
                progressLayout.setVisibility(View.VISIBLE);
                ApiClient.addNewAddress(userToken, object).enqueue(new Callback<AddAddressResponse>() {
                    @Override
                    public void onResponse(Call<AddAddressResponse> call, Response<AddAddressResponse> response) {
                        progressLayout.setVisibility(View.GONE);
                        Log.v(TAG, "New Address Added");
                        getAddressListFromServer();
                    }

                    @Override
                    public void onFailure(Call<AddAddressResponse> call, Throwable t) {
                        progressLayout.setVisibility(View.GONE);
                        Helper.showCommonDialog(getActivity(), resources.getString(R.string.Server_Error));
                    }
                });
            }
        }
    }

    /**
     * Same flow as performAddAddressToServer but against an existing address id; the reply body is
     * not inspected before the list reloads.
     */
    private void performUpdateAddressToServer(int id, JsonObject object) {
        String userToken = AppSettings.getInstance(getActivity()).getStringValue("UserToken");
        if (userToken != null) {
            if (object != null) {
                progressLayout.setVisibility(View.VISIBLE);
                ApiClient.updateAddress(userToken, id, object).enqueue(new Callback<AddAddressResponse>() {
                    @Override
                    public void onResponse(Call<AddAddressResponse> call, Response<AddAddressResponse> response) {
                        progressLayout.setVisibility(View.GONE);
                        Log.v(TAG, "Address Updated");
                        getAddressListFromServer();
                    }

                    @Override
                    public void onFailure(Call<AddAddressResponse> call, Throwable t) {
                        progressLayout.setVisibility(View.GONE);
                        Helper.showCommonDialog(getActivity(), resources.getString(R.string.Server_Error));
                    }
                });
            }
        }
    }

    /**
     * A non-zero code or a failure keeps the previous addressItems; checkEmptyAddress runs in
     * every case so the screen either shows addresses or asks for one.
     */
    private void getAddressListFromServer() {
        final String userToken = AppSettings.getInstance(getActivity()).getStringValue("UserToken");
        if (userToken != null) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiClient.getMyAddressList(userToken).enqueue(new Callback<AddressListResponse>() {
                @Override
                public void onResponse(Call<AddressListResponse> call, Response<AddressListResponse> response) {
                    progressLayout.setVisibility(View.GONE);
                    if (response != null && response.body() != null) {
                        if (response.body().getCode() == 0) {
                            addressItems = response.body().getAddresses();
                        }
                    }
                    Log.v(TAG, "Get All Address");
                    checkEmptyAddress();
                }

                @Override
                public void onFailure(Call<AddressListResponse> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    checkEmptyAddress();
                }
            });
        }
    }

    /**
     * With at least one saved address it fills both address views; with an empty or missing list
     * it opens AddAddressDialog if countries are loaded, and otherwise only starts the country
     * fetch. The dialog reports entered fields back through NewAddress.
     */
    private void checkEmptyAddress() {
        if (addressItems != null) {

            if (addressItems.size() != 0) {
                Log.v(TAG, "Check Address : Count:" + addressItems.size());
                populateShippingAddress();
                populateBillingAddress();
            } else {
                if (countries == null) {
                    getCountryListFromServer();
                } else {
                    AddAddressDialog addAddressDailog = new AddAddressDialog(getActivity(), this, null, countries);
                    addAddressDailog.show();
                }
            }
        } else {
            if (countries == null) {
                getCountryListFromServer();
            } else {
                AddAddressDialog addAddressDailog = new AddAddressDialog(getActivity(), this, null, countries);
                addAddressDailog.show();
            }
        }
    }

    /**
     * Places the order with both address ids, the shipping option name and the payment method
     * name. On code 0 the method name picks the path: cash on delivery finishes here, the four
     * gateway names store the order and request an SDK token, and any other name shows the
     * unsupported-method dialog. Code 4 shows the server error dialog; other codes show nothing.
     */
    private void performCheckout() {
        final String userToken = AppSettings.getInstance(getActivity()).getStringValue("UserToken");
        // Built before the token check; it relies on checkValidation having ensured both
        // addresses, the shipping option and the payment method are non-null.
        JsonObject object = RequestModel.placeOrderRequest(shippingAddress.getId(), billingAddress.getId(), shippingOption.getName(), paymentMethod.getPayment_method_name());
        if (userToken != null) {
            if (object != null) {
                progressLayout.setVisibility(View.VISIBLE);
                ApiClient.performCheckout(userToken, object).enqueue(new Callback<CheckoutResponse>() {
                    @Override
                    public void onResponse(Call<CheckoutResponse> call, Response<CheckoutResponse> response) {
                        progressLayout.setVisibility(View.GONE);
                        if (response != null && response.body() != null) {
                            if (response.body().getCode() == 0) {
                                if (paymentMethod != null) {
                                    if (paymentMethod.getPayment_method_name().equals("Payments.CashOnDelivery")) {
                                        // Kept in the field so the purchase event and the
                                        // completed order id use the same order.
                                        order = response.body().getOrder();
                                        FacebookAppEvents.logPurchasedEvent(getActivity(), order);
                                        AppController.getInstance().setCompletedOrderId(String.valueOf(order.getId()));
                                        // With this flag set, a later onResume opens the thank-you
                                        // screen instead of reloading the cart.
                                        AppController.getInstance().setCompleteCheckout(true);
                                        toThankyouFragment();
                                    } else if (paymentMethod.getPayment_method_name().equals("Payments.PayFort") || paymentMethod.getPayment_method_name().equals("Payments.HyperPay") || paymentMethod.getPayment_method_name().equals("Payments.HyperPay.Mada") || paymentMethod.getPayment_method_name().equals("Payments.HyperPay.NCB")) {
                                        // Stored before requesting the token because
                                        // generateMobileSDKTokenResponse and both payment result
                                        // handlers read this field.
                                        order = response.body().getOrder();
                                        generateMobileSDKTokenResponse();
                                    } else {
                                        Helper.showCommonDialog(getActivity(), resources.getString(R.string.Payment_Method_Not_Supported));
                                    }
                                }
                            } else if (response.body().getCode() == 4) {
                                Helper.showCommonDialog(getActivity(), resources.getString(R.string.Server_Error));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<CheckoutResponse> call, Throwable t) {
                        progressLayout.setVisibility(View.GONE);
                        Helper.showCommonDialog(getActivity(), resources.getString(R.string.Server_Error));
                    }
                });
            }
        }
    }

    /**
     * Requests a payment SDK token for the stored order and opens the gateway screen matching the
     * method name; the .NCB name reuses the VISA/MASTER screen. Nothing is sent if the order is
     * null.
     */
    private void generateMobileSDKTokenResponse() {
        final String userToken = AppSettings.getInstance(getActivity()).getStringValue("UserToken");
        if (userToken != null) {
            if (order != null) {
                progressLayout.setVisibility(View.VISIBLE);
                ApiClient.generateMobileSDKToken(userToken, order.getId()).enqueue(new Callback<GenerateMobileSDKTokenResponse>() {
                    @Override
                    public void onResponse(Call<GenerateMobileSDKTokenResponse> call, Response<GenerateMobileSDKTokenResponse> response) {
                        progressLayout.setVisibility(View.GONE);
                        if (response != null && response.body() != null) {
                            if (response.body().getCode() == 0) {
                                // The returned token is passed on as the SDK checkout id.
                                String transaction_id = response.body().getData().getSdk_tonken();
                                if (paymentMethod.getPayment_method_name().equals("Payments.PayFort")) {
                                    toPayfortPaymentGateway(order, transaction_id);
                                } else if (paymentMethod.getPayment_method_name().equals("Payments.HyperPay")) {
                                    toHyperPayVisaPaymentGateway(order, transaction_id);
                                } else if (paymentMethod.getPayment_method_name().equals("Payments.HyperPay.Mada")) {
                                    toHyperPayMadaPaymentGateway(order, transaction_id);
                                } else if (paymentMethod.getPayment_method_name().equals("Payments.HyperPay.NCB")) {
                                    toHyperPayVisaPaymentGateway(order, transaction_id);
                                }
                            } else if (response.body().getCode() == 4) {
                                Helper.showCommonDialog(getActivity(), resources.getString(R.string.Server_Error));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<GenerateMobileSDKTokenResponse> call, Throwable t) {
                        progressLayout.setVisibility(View.GONE);
                        Helper.showCommonDialog(getActivity(), resources.getString(R.string.Server_Error));
                    }
                });
            }
        }
    }


    /**
     * Fetches only the first page of up to 50 items in the selected currency, so only those are
     * listed and summed. A failure or non-zero code keeps the previous cartItems, and
     * populateProductList runs either way.
     */
    private void getCartListFromServer() {
        final String userToken = AppSettings.getInstance(getActivity()).getStringValue("UserToken");
        int currencyId = AppSettings.getInstance(getActivity()).getCurrencyId();
        if (userToken != null) {
            progressLayout.setVisibility(View.VISIBLE);
            int pageNumber = 1;
            int pageSize = 50;
            ApiClient.getCartList(userToken, pageNumber, pageSize, currencyId).enqueue(new Callback<CartListResponse>() {
                @Override
                public void onResponse(Call<CartListResponse> call, Response<CartListResponse> response) {
                    progressLayout.setVisibility(View.GONE);
                    if (response != null && response.body() != null) {
                        if (response.body().getCode() == 0) {
                            cartItems = response.body().getCartItem();
                        }
                    }
                    populateProductList();
                }

                @Override
                public void onFailure(Call<CartListResponse> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    populateProductList();
                }
            });
        }
    }

    /**
     * Reads coupons already applied to the cart; a non-zero code, empty body or failure clears
     * discounts, and populateAppliedDiscount then redraws the coupon area and the totals.
     */
    private void getAppliedDiscounts() {
        String userToken = AppSettings.getInstance(getActivity()).getStringValue("UserToken");
        int currencyId = AppSettings.getInstance(getActivity()).getCurrencyId();
        if (userToken != null) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiClient.getAppliedDiscounts(userToken, currencyId).enqueue(new Callback<GetAppliedDiscountsResponse>() {
                @Override
                public void onResponse(Call<GetAppliedDiscountsResponse> call, Response<GetAppliedDiscountsResponse> response) {
                    progressLayout.setVisibility(View.GONE);
                    if (response != null && response.body() != null) {
                        if (response.body().getCode() == 0) {
                            discounts = response.body().getData();
                        } else {
                            discounts = null;
                        }
                    } else {
                        discounts = null;
                    }
                    populateAppliedDiscount();
                }

                @Override
                public void onFailure(Call<GetAppliedDiscountsResponse> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    discounts = null;
                    populateAppliedDiscount();
                }
            });
        }
    }

    /**
     * Resets discount and the coupon views, then, when at least one discount is listed, takes the
     * server's total amount and shows the first coupon's code with the remove button. It also
     * refetches payment methods and recomputes the totals.
     */
    private void populateAppliedDiscount() {
        discount = 0;
        clearDiscountView();
        if (discounts != null && discounts.getDiscounts() != null && !discounts.getDiscounts().isEmpty()) {
            discount = discounts.getDiscount_amount();
            edtTxtPromoCode.setText(discounts.getDiscounts().get(0).getCoupon_code());
            btnApplyCode.setVisibility(View.GONE);
            btnRemoveCode.setVisibility(View.VISIBLE);
            txtValidCouponCode.setVisibility(View.VISIBLE);
        } else {
            // With no discount the field text is replaced by a single space.
            edtTxtPromoCode.setText(" ");
        }
        getPaymentMethodsFromServer();
        updatePriceDetails();
    }

    /**
     * Default coupon area: apply button visible, remove button and both result labels hidden.
     */
    private void clearDiscountView() {
        btnApplyCode.setVisibility(View.VISIBLE);
        btnRemoveCode.setVisibility(View.GONE);
        txtValidCouponCode.setVisibility(View.GONE);
        txtInvalidCouponCode.setVisibility(View.GONE);
    }

    /**
     * Code 0 stores the returned discounts and anything else clears them; applyDiscountCode then
     * shows the valid or invalid label. A network failure goes through populateAppliedDiscount
     * instead, which shows neither label and overwrites the promo field.
     */
    private void applyDiscountCoupon(String couponCode) {
        String userToken = AppSettings.getInstance(getActivity()).getStringValue("UserToken");
        int currencyId = AppSettings.getInstance(getActivity()).getCurrencyId();
        if (userToken != null) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiClient.applyDiscountCoupon(userToken, couponCode, currencyId).enqueue(new Callback<GetAppliedDiscountsResponse>() {
                @Override
                public void onResponse(Call<GetAppliedDiscountsResponse> call, Response<GetAppliedDiscountsResponse> response) {
                    progressLayout.setVisibility(View.GONE);
                    if (response != null && response.body() != null) {
                        if (response.body().getCode() == 0) {
                            discounts = response.body().getData();
                        } else {
                            discounts = null;
                        }
                    } else {
                        discounts = null;
                    }
                    applyDiscountCode();
                }

                @Override
                public void onFailure(Call<GetAppliedDiscountsResponse> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    discounts = null;
                    populateAppliedDiscount();
                }
            });
        }
    }

    /**
     * Unlike populateAppliedDiscount, it keeps the typed code, shows the invalid label when
     * nothing came back and does not refetch payment methods. Example: a returned amount of 10
     * with subtotal 100 and no fees leaves 90 payable.
     */
    private void applyDiscountCode() {
        discount = 0;
        clearDiscountView();
        if (discounts != null && discounts.getDiscounts() != null && !discounts.getDiscounts().isEmpty()) {
            discount = discounts.getDiscount_amount();
            btnApplyCode.setVisibility(View.GONE);
            btnRemoveCode.setVisibility(View.VISIBLE);
            txtValidCouponCode.setVisibility(View.VISIBLE);
        } else {
            txtInvalidCouponCode.setVisibility(View.VISIBLE);
        }
        updatePriceDetails();
    }

    /**
     * Acts only while a discount is listed, and removes the first one by its discount id; whatever
     * the outcome, getAppliedDiscounts reloads the server's current discounts so the coupon area
     * matches the server.
     */
    private void removeDiscountCoupon() {
        String userToken = AppSettings.getInstance(getActivity()).getStringValue("UserToken");
        int currencyId = AppSettings.getInstance(getActivity()).getCurrencyId();
        if (userToken != null && discounts != null && discounts.getDiscounts() != null && !discounts.getDiscounts().isEmpty()) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiClient.removeDiscountCoupon(userToken, discounts.getDiscounts().get(0).getDiscount_id(), currencyId).enqueue(new Callback<GetAppliedDiscountsResponse>() {
                @Override
                public void onResponse(Call<GetAppliedDiscountsResponse> call, Response<GetAppliedDiscountsResponse> response) {
                    progressLayout.setVisibility(View.GONE);
                    if (response != null && response.body() != null) {
                        if (response.body().getCode() == 0) {
                            discounts = response.body().getData();
                        } else {
                            // A non-zero code shows the server's own message.
                            Helper.showCommonDialog(getActivity(), response.body().getMessage());
                        }
                    } else {
                        Helper.showCommonDialog(getActivity(), resources.getString(R.string.Server_Error));
                    }
                    getAppliedDiscounts();
                }

                @Override
                public void onFailure(Call<GetAppliedDiscountsResponse> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    Helper.showCommonDialog(getActivity(), resources.getString(R.string.Server_Error));
                    getAppliedDiscounts();

                }
            });
        }
    }


    /**
     * Options depend on the shipping address id and the currency, so nothing is sent without an
     * address; a failure or non-zero code keeps the old list before populateShippingOptions runs.
     */
    private void getShippingOptionsFromServer() {
        String userToken = AppSettings.getInstance(getActivity()).getStringValue("UserToken");
        int currencyId = AppSettings.getInstance(getActivity()).getCurrencyId();
        if (userToken != null && shippingAddress != null) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiClient.getShippingOptions(userToken, currencyId, shippingAddress.getId()).enqueue(new Callback<ShippingOptionsResponse>() {
                @Override
                public void onResponse(Call<ShippingOptionsResponse> call, Response<ShippingOptionsResponse> response) {
                    progressLayout.setVisibility(View.GONE);
                    Log.v(TAG, "Get Shipping Options");
                    if (response != null && response.body() != null) {
                        if (response.body().getCode() == 0) {
                            shippingOptions = response.body().getShippingOptions();
                        }
                    }
                    populateShippingOptions();
                }

                @Override
                public void onFailure(Call<ShippingOptionsResponse> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    populateShippingOptions();
                }
            });
        }
    }

    /**
     * Methods depend on the shipping address, currency and language; the old list is kept on a
     * failed or non-zero reply. It runs after the shipping address is filled and after every
     * discount redraw.
     */
    private void getPaymentMethodsFromServer() {
        String userToken = AppSettings.getInstance(getActivity()).getStringValue("UserToken");
        int currencyId = AppSettings.getInstance(getActivity()).getCurrencyId();
        if (userToken != null && shippingAddress != null) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiClient.getPaymentMethods(userToken, currencyId, shippingAddress.getId(), Helper.getLanguageCode(getActivity())).enqueue(new Callback<PaymentMethodsResponse>() {
                @Override
                public void onResponse(Call<PaymentMethodsResponse> call, Response<PaymentMethodsResponse> response) {
                    progressLayout.setVisibility(View.GONE);
                    Log.v(TAG, "Get Payment Methods");
                    if (response != null && response.body() != null) {
                        if (response.body().getCode() == 0) {
                            paymentMethods = response.body().getPaymentMethods();
                        }
                    }
                    populatePaymentmethods();
                }

                @Override
                public void onFailure(Call<PaymentMethodsResponse> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    populatePaymentmethods();

                }
            });
        }
    }

    /**
     * A non-empty list gets a new adapter with the first option selected, which the spinner
     * listener turns into shippingOption and shippingCost. An empty list removes the adapter,
     * leaving shippingOption null after populateShippingAddress cleared it, so checkValidation
     * stops checkout.
     */
    private void populateShippingOptions() {
        if (shippingOptions != null && shippingOptions.size() > 0) {
            shippingAdapter = new ShippingSpinnerAdapter(getActivity(), shippingOptions);
            spnrShipping.setAdapter(shippingAdapter);
            spnrShipping.setSelection(0);
        } else {
            spnrShipping.setAdapter(null);
        }
        updatePriceDetails();
    }

    private void populatePaymentmethods() {
        // An empty cart pops this screen while the discounts and payment methods are still loading.
        if (!isAdded())
            return;
        // Same pattern as populateShippingOptions: selecting position 0 lets the listener set
        // paymentMethod and paymentCost; with no methods paymentMethod stays null and checkout
        // shows the payment mode error.
        if (paymentMethods != null && paymentMethods.size() > 0) {
            Log.v(TAG, paymentMethods.size() + " Payment Methods Found");
            paymentsMethodAdapter = new PaymentMethodSpinnerAdapter(getActivity(), paymentMethods);
            spnrPaymentMode.setAdapter(paymentsMethodAdapter);
            spnrPaymentMode.setSelection(0);
            paymentsMethodAdapter.notifyDataSetChanged();
        } else {
            Log.v(TAG, (paymentMethods != null ? paymentMethods.size() : 0) + " Payment Methods Found");
            spnrPaymentMode.setAdapter(null);
        }
        updatePriceDetails();
    }

    /**
     * Recomputes all totals from the shared fields, so handlers that change items, costs or
     * discount call it last. Example: items 2 × 10 and 1 × 5 give subTotal 25; with shipping 15,
     * fee 5 and discount 10, amountPayable is 25 + 15 + 5 - 10 = 35, shown as "35.0".
     */
    private void updatePriceDetails() {
        subTotal = 0;
        // A null cart sums to 0 instead of failing.
        if (cartItems != null) {
            for (CartItem cartItem : cartItems) {
                subTotal = subTotal + (cartItem.getQuantity() * cartItem.getProduct().getPrice());
            }
        }
        amountPayable = subTotal + shippingCost + paymentCost - discount;
        txtDiscount.setText(String.valueOf(discount));
        txtSubTotal.setText(String.valueOf(subTotal));
        txtShippingCost.setText(String.valueOf(shippingCost));
        txtPaymentModeCost.setText(String.valueOf(paymentCost));

        // The label is reset each time and changes to PLACE_ORDER only for the cash-on-delivery
        // method.
        btnProceedToPay.setText(resources.getString(R.string.PROCEED_TO_PAY));
        if (paymentMethod != null) {
            if (paymentMethod.getPayment_method_name().equals("Payments.CashOnDelivery")) {
                btnProceedToPay.setText(resources.getString(R.string.PLACE_ORDER));
            }
        }

        txtAmountPayable.setText(String.valueOf(amountPayable));
    }


    /**
     * With items it updates the shared cart count, rebuilds the cart adapter and restores the
     * scroll position; with none it sets the count to 0 and pops this screen. Either way it
     * recomputes totals, refreshes HomeActivity's cart badge and reloads the applied discounts.
     */
    private void populateProductList() {
        if (cartItems != null && cartItems.size() > 0) {
            AppController.getInstance().setCartCount(cartItems.size());
            int currentPosition = 0;
            if (layoutManager != null) {
                // Read from the old adapter before replacement. Example: first visible row 3 with
                // 5 items scrolls back to row 3; if the cart shrank to 3 items the new list stays
                // at the top.
                currentPosition = layoutManager.findFirstVisibleItemPosition();
            }
            recyclerView.setVisibility(View.VISIBLE);
            if (cartItems != null && cartItems.size() > 0) {
                cartAdapter = new CartListAdapter(getActivity(), this, cartItems);
                recyclerView.invalidate();
                recyclerView.setAdapter(cartAdapter);
                if (currentPosition > 0) {
                    if (cartItems.size() > currentPosition) {
                        recyclerView.scrollToPosition(currentPosition);
                    }
                }
                cartAdapter.notifyDataSetChanged();
            } else {
                recyclerView.setVisibility(View.GONE);
            }
        } else {
            AppController.getInstance().setCartCount(0);
            getActivity().getSupportFragmentManager().popBackStack();
        }
        updatePriceDetails();
        HomeActivity.updateCartCount();
        getAppliedDiscounts();
    }

    /**
     * Defaults to the first saved address only while none is chosen and builds the display text.
     * It then clears the shipping choice and cost and fetches new options and payment methods for
     * this address. Example: name A B, lines X and Y, known country and state, city C, zip Z give
     * "A B \nX, Y Country, State, C, Z"; with an unknown country the details start with ", C".
     */
    private void populateShippingAddress() {
        if (addressItems != null) {
            if (addressItems.size() > 0) {
                if (shippingAddress == null) {
                    shippingAddress = addressItems.get(0);
                }
            }
        }

        if (shippingAddress != null) {
            String name = shippingAddress.getFirst_name() + " " + shippingAddress.getLast_name();
            String addressStr = shippingAddress.getAddress1();
            if (shippingAddress.getAddress2() != null && shippingAddress.getAddress2().trim().length() > 0) {
                addressStr = addressStr + ", " + shippingAddress.getAddress2();
            }
            // Country names come from AppController's cache; a missing country also drops the
            // state, since the state lookup searches that country's list.
            Country country = AppController.getInstance().getCountry(shippingAddress.getCountry_id());
            State state = getState(country, shippingAddress.getState_province_id());
            String details = "";
            if (country != null) {
                details = country.getName();
                if (state != null) {
                    details = details + ", " + state.getName();
                }
            }
            if (shippingAddress.getCity() != null && shippingAddress.getCity().trim().length() > 0) {
                details = details + ", " + shippingAddress.getCity();
            }
            if (shippingAddress.getZip_postal_code() != null && shippingAddress.getZip_postal_code().trim().length() > 0) {
                details = details + ", " + shippingAddress.getZip_postal_code();
            }

            String shippingAddressStr = name + " \n" + addressStr + " " + details;
            txtShippingAddress.setText(shippingAddressStr);
            Log.v(TAG, "Selected Address : " + shippingAddressStr);
            txtShippingAddress.setVisibility(View.VISIBLE);
        } else {
            txtShippingAddress.setVisibility(View.GONE);
        }
        // Cleared so the previous address's rate is not kept; a new value arrives when the options
        // reply selects its first entry.
        shippingCost = 0;
        shippingOption = null;
        getShippingOptionsFromServer();
        getPaymentMethodsFromServer();
    }

    /**
     * Same defaulting and text layout as populateShippingAddress for the billing view; it also
     * clears paymentMethod and paymentCost, which the payment spinner listener sets again on its
     * next selection.
     */
    private void populateBillingAddress() {
        if (addressItems != null) {
            if (addressItems.size() > 0) {
                if (billingAddress == null) {
                    billingAddress = addressItems.get(0);
                }
            }
        }

        if (billingAddress != null) {
            String name = billingAddress.getFirst_name() + " " + billingAddress.getLast_name();
            String addressStr = billingAddress.getAddress1();
            if (billingAddress.getAddress2() != null && billingAddress.getAddress2().trim().length() > 0) {
                addressStr = addressStr + ", " + billingAddress.getAddress2();
            }
            Country country = AppController.getInstance().getCountry(billingAddress.getCountry_id());
            State state = getState(country, billingAddress.getState_province_id());
            String details = "";
            if (country != null) {
                details = country.getName();
                if (state != null) {
                    details = details + ", " + state.getName();
                }
            }
            if (billingAddress.getCity() != null && billingAddress.getCity().trim().length() > 0) {
                details = details + ", " + billingAddress.getCity();
            }
            if (billingAddress.getZip_postal_code() != null && billingAddress.getZip_postal_code().trim().length() > 0) {
                details = details + ", " + billingAddress.getZip_postal_code();
            }
            String billingAddressStr = name + " \n" + addressStr + " " + details;
            txtBillingAddress.setText(billingAddressStr);
        } else {
            txtBillingAddress.setVisibility(View.GONE);
        }
        paymentCost = 0;
        paymentMethod = null;
    }

    /**
     * Linear search of the country's states by id; returns null when the country, its state list
     * or a matching id is missing.
     */
    private State getState(Country country, int id) {
        if (country != null) {
            if (country.getStates() != null) {
                for (State state : country.getStates()) {
                    if (state.getId() == id) {
                        return state;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Sends the new quantity only when it is above 0; any reply reloads the cart, which recomputes
     * totals and discounts. The caller has already changed the local quantity, and a failure only
     * shows the error dialog.
     */
    private void updateCartItem(CartItem cartItem) {
        final String userToken = AppSettings.getInstance(getActivity()).getStringValue("UserToken");
        if (userToken != null) {
            if (cartItem.getQuantity() > 0) {
                progressLayout.setVisibility(View.VISIBLE);
                ApiClient.updateCartItem(userToken, cartItem.getId(), cartItem.getQuantity()).enqueue(new Callback<CommonResponse>() {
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
     * Confirms a paid order with the SDK checkout id, sent in the payfortOrderId slot; both
     * callers pass null for status and key. Only a body with code 0 records the completed order id
     * and opens the thank-you screen; anything else shows the server error dialog.
     */
    private void confirmOrderCheckout(final Order order, String paymentStatus, String payfortOrderId, String payfortOrderKey) {
        final String userToken = AppSettings.getInstance(getActivity()).getStringValue("UserToken");
        int currencyId = AppSettings.getInstance(getActivity()).getCurrencyId();
        JsonObject object = RequestModel.getConfirmOrderRequest(order.getId(), paymentStatus, payfortOrderId, payfortOrderKey);
        if (userToken != null) {
            if (object != null) {
                progressLayout.setVisibility(View.VISIBLE);
                ApiClient.confirmOrder(userToken, currencyId, object).enqueue(new Callback<CommonResponse>() {
                    @Override
                    public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                        progressLayout.setVisibility(View.GONE);
                        if (response != null && response.body() != null && response.body().getCode() == 0) {
                            AppController.getInstance().setCompletedOrderId(String.valueOf(order.getId()));
                            toThankyouFragment();
                        } else {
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
    }

    /**
     * Any reply reloads the cart; if that empties it, populateProductList closes this screen.
     */
    private void deleteCartItem(CartItem cartItem) {
        final String userToken = AppSettings.getInstance(getActivity()).getStringValue("UserToken");
        if (userToken != null) {
            if (cartItem != null) {
                progressLayout.setVisibility(View.VISIBLE);
                ApiClient.deleteCartItem(userToken, cartItem.getId()).enqueue(new Callback<CommonResponse>() {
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

    @Override
    public void ProductSelected(CartItem cartItem) {

    }

    @Override
    public void IncreaseCount(CartItem cartItem) {
        // Changes the local item first, e.g. quantity 2 becomes 3 and 3 is sent.
        cartItem.setQuantity(cartItem.getQuantity() + 1);
        updateCartItem(cartItem);
    }

    @Override
    public void DecreaseCount(CartItem cartItem) {
        // Never goes below 1 locally: from 3 it sends 2, from 1 it keeps 1 and still sends 1,
        // which just reloads the cart; removal goes through DeleteProduct.
        int quantity = cartItem.getQuantity() - 1;
        if (quantity >= 1) {
            cartItem.setQuantity(quantity);
        }
        updateCartItem(cartItem);
    }

    @Override
    public void DeleteProduct(CartItem cartItem) {
        deleteCartItem(cartItem);
    }

    @Override
    public void AddressSelected(Address address) {
        // A null chooseAddress ignores the pick; otherwise both address views are rebuilt, which
        // resets shipping and payment choices and refetches their lists.
        if (chooseAddress != null) {
            if (chooseAddress.equals("ShippingAddress")) {
                shippingAddress = address;
            } else {
                billingAddress = address;
            }
            populateShippingAddress();
            populateBillingAddress();
        }

    }

    @Override
    public void DeleteAddress(Address address) {

    }

    @Override
    public void EditAddress(Address address) {
    }


    @Override
    public void NewAddress(String firstName, String lastName, String phoneCountryCode, String phone, String email, String address1, String address2, int countryId, int stateId, String city, String zip) {
        // Called by AddAddressDialog; RequestModel packs the entered fields into the request body.
        JsonObject addNewAddressRequest = RequestModel.getAddNewAddressRequest(firstName, lastName, phoneCountryCode, phone, email, address1, address2, countryId, stateId, city, zip);

        performAddAddressToServer(addNewAddressRequest);
    }


    @Override
    public void UpdateAddress(int addressId, String firstName, String lastName, String phoneCountryCode, String phone, String email, String address1, String address2, int countryId, int stateId, String city, String zip) {
        // Uses the same request builder as a new address and sends it against the given address
        // id.
        JsonObject addNewAddressRequest = RequestModel.getAddNewAddressRequest(firstName, lastName, phoneCountryCode, phone, email, address1, address2, countryId, stateId, city, zip);

        performUpdateAddressToServer(addressId, addNewAddressRequest);
    }

    private void toPayfortPaymentGateway(Order order, String transaction_id) {
        if (paymentMethod != null) {
            paymentMethod.getPayment_method_name().equals("Payments.PayFort");
        }
    }

    /**
     * Opens the payment SDK's checkout activity for VISA and MASTER in live mode with the server
     * token as checkout id. CheckoutBroadcastReceiver is the component named for the SDK, the
     * shopper result URL uses the scheme onStart checks, and the result returns through
     * onActivityResult, which ignores the request code.
     */
    private void toHyperPayVisaPaymentGateway(Order order, String transaction_id) {
        ComponentName actionComponent = new ComponentName(getActivity().getPackageName(), CheckoutBroadcastReceiver.class.getName());
        // LinkedHashSet keeps the brands in the order they are added.
        Set<String> paymentBrands = new LinkedHashSet<>();
        paymentBrands.add("VISA");
        paymentBrands.add("MASTER");
        CheckoutSettings checkoutSettings = new CheckoutSettings(transaction_id, paymentBrands, Connect.ProviderMode.LIVE)
                .setSkipCVVMode(CheckoutSkipCVVMode.FOR_STORED_CARDS)
                .setWindowSecurityEnabled(true)
                .setShopperResultUrl("wasltec://result");
        Intent intent = checkoutSettings.createCheckoutActivityIntent(getActivity(), actionComponent);
        startActivityForResult(intent, 242);
    }

    /**
     * Same setup as toHyperPayVisaPaymentGateway, offering only the MADA brand.
     */
    private void toHyperPayMadaPaymentGateway(Order order, String transaction_id) {
        ComponentName actionComponent = new ComponentName(getActivity().getPackageName(), CheckoutBroadcastReceiver.class.getName());
        Set<String> paymentBrands = new LinkedHashSet<>();
        paymentBrands.add("MADA");
        CheckoutSettings checkoutSettings = new CheckoutSettings(transaction_id, paymentBrands, Connect.ProviderMode.LIVE)
                .setSkipCVVMode(CheckoutSkipCVVMode.FOR_STORED_CARDS)
                .setWindowSecurityEnabled(true)
                .setShopperResultUrl("wasltec://result");
        Intent intent = checkoutSettings.createCheckoutActivityIntent(getActivity(), actionComponent);
        startActivityForResult(intent, 242);
    }

    private Map<String, Object> collectRequestMap(String transaction_id, String merchant_reference) {
        String userEmail = AppSettings.getInstance(getActivity()).getStringValue("UserEmail");
        String firstName = AppSettings.getInstance(getActivity()).getStringValue("UserFirstName");
        String lastName = AppSettings.getInstance(getActivity()).getStringValue("UserLastName");
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("command", "PURCHASE");
        if (userEmail != null) {
            requestMap.put("customer_email", userEmail);
        } else {
            requestMap.put("customer_email", "");
        }
        requestMap.put("currency", currency.getCurrency_code());
        requestMap.put("amount", (int) (amountPayable * 100));
        requestMap.put("language", "en");
        requestMap.put("merchant_reference", merchant_reference);
        requestMap.put("sdk_token", transaction_id);
        return requestMap;
    }

    /**
     * Handles a return through an intent whose scheme matches the shopper result URL: with a
     * stored order and a transaction carrying a checkout id, it sets the complete-checkout flag
     * and confirms the order. Here the completed order id is recorded only once confirmation
     * succeeds.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (getActivity() != null) {
            if (getActivity().getIntent() != null) {
                if (getActivity().getIntent().getScheme() != null) {
                    if (getActivity().getIntent().getScheme().equals("wasltec")) {
                        Intent intent = getActivity().getIntent();
                        Log.e(TAG, "onStart : Payment Successfull");
                        // A missing transaction extra yields a null checkout id, and nothing
                        // further happens.
                        Transaction transaction = intent.getParcelableExtra(
                                "com.oppwa.mobile.connect.checkout.dialog.CHECKOUT_RESULT_TRANSACTION");
                        String strCheckoutId = transaction != null ? transaction.getPaymentParams().getCheckoutId() : null;
                        if (order != null) {
                            if (strCheckoutId != null) {
                                AppController.getInstance().setCompleteCheckout(true);
                                confirmOrderCheckout(order, null, strCheckoutId, null);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Dispatches on the SDK's result code: 100 reads the transaction and confirms the order, 101
     * only logs, 102 logs and shows the SDK's error message, and any other code does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 100:
                Log.e(TAG, "onActivityResult : Payment Successfull");
                Transaction transaction = data.getParcelableExtra(
                        "com.oppwa.mobile.connect.checkout.dialog.CHECKOUT_RESULT_TRANSACTION");
                // Confirmation needs both the stored order and this checkout id; without either
                // nothing more happens.
                String strCheckoutId = transaction.getPaymentParams().getCheckoutId();
                if (order != null) {
                    if (strCheckoutId != null) {
                        // Set now: onResume opens the thank-you screen before the confirmation answers.
                        AppController.getInstance().setCompletedOrderId(String.valueOf(order.getId()));
                        AppController.getInstance().setCompleteCheckout(true);
                        confirmOrderCheckout(order, null, strCheckoutId, null);
                    }
                }
                break;
            case 101:
                Log.e(TAG, "Payment Cancelled");
                break;
            case 102:
                PaymentError paymentError = data.getParcelableExtra(
                        "com.oppwa.mobile.connect.checkout.dialog.CHECKOUT_RESULT_ERROR");
                if (paymentError != null) {
                    Log.e(TAG, "Payment Failed : Code:" + paymentError.getErrorCode() + " , Message: " + paymentError.getErrorMessage());
                    Helper.showCommonDialog(getActivity(), paymentError.getErrorMessage());
                }
                break;
        }
    }

}
