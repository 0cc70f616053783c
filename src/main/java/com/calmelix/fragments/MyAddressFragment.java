/*
 * Shows the signed-in user's address list and sends address changes to the server. On every resume
 * it checks login, loads the country list if AppController has none, then loads the address list
 * and rebuilds the RecyclerView from the result. The adapter and AddAddressDialog call back
 * through AddressActionListener; add, update and delete go through sendAndReload, which reloads
 * the list after any server answer. addressItems, countries and the shared AppController country
 * cache carry state between these steps.
 */
package com.calmelix.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calmelix.AppController;
import com.calmelix.R;
import com.calmelix.adapter.AddressListAdapter;
import com.calmelix.api.ApiClient;
import com.calmelix.api.RequestModel;
import com.calmelix.api.models.AddressListResponse;
import com.calmelix.api.models.CountryListResponse;
import com.calmelix.db.AppSettings;
import com.calmelix.dialogs.AddAddressDialog;
import com.calmelix.interfaces.AddressActionListener;
import com.calmelix.models.Address;
import com.calmelix.models.Country;
import com.calmelix.utils.Helper;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the signed-in user's saved addresses and lets them be added, edited and deleted. Opened
 * from checkout with a listener, a chosen address is handed to it and this screen closes.
 */
public class MyAddressFragment extends Fragment implements AddressActionListener {

    public static final String TAG = "--Calmelix--" + MyAddressFragment.class.getSimpleName();

    LinearLayout progressLayout;
    RecyclerView recyclerView;
    TextView noResultTextView;
    Button btnAddAddress;

    LinearLayoutManager layoutManager;
    private Resources resources;
    AddressListAdapter addressAdapter;
    /**
     * Holds the last list the server returned with code 0; a failed or rejected reload leaves it
     * as is, so the previous addresses are shown again.
     */
    ArrayList<Address> addressItems;
    /**
     * Taken from AppController, so it is null until a country request has succeeded;
     * AddAddressDialog receives it as is.
     */
    ArrayList<Country> countries;
    // Set only by checkout; null when opened from My Account.
    private AddressActionListener listener;

    /**
     * Used when the framework recreates the fragment; such an instance has no listener and acts as
     * if opened from My Account.
     */
    public MyAddressFragment() {
    }

    public MyAddressFragment(AddressActionListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_myaddress, container, false);
        // Keeps the soft keyboard hidden when the screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        progressLayout = view.findViewById(R.id.progressLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        noResultTextView = view.findViewById(R.id.noResultTextView);
        btnAddAddress = view.findViewById(R.id.btnAddAddress);

        // Cached because the network callbacks read strings from it later.
        resources = getResources();

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        btnAddAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AddAddressDialog(getActivity(), MyAddressFragment.this, null, countries).show();
            }
        });

        // Refreshed by getCountryListFromServer on each resume; until then the Add button passes
        // this cached value.
        countries = AppController.getInstance().getCountries();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // resources is normally set in onCreateView; this covers a resume that happens without it.
        if (resources == null && getResources() != null)
            resources = getResources();

        Log.v(TAG, "onResume()");

        // Set here, not once in onCreateView, because HomeActivity resumes the fragment underneath
        // after each pop, which restores this title.
        getActivity().setTitle(resources.getString(R.string.My_Address));

        if (!AppController.getInstance().checkLoginStatus(getActivity())) {
            // HomeActivity's back-stack listener ignores pushes, so this does not re-enter
            // onResume; popping the login screen resumes this one again.
            toLoginFragment();
        } else {
            if (Helper.isOnline(getActivity()))
                getCountryListFromServer();
            else
                Helper.showNetworkError(getActivity());
        }
    }

    private void toLoginFragment() {
        LoginFragment loginFragment = new LoginFragment();
        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.contentView, loginFragment).addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * The rows show country and state names from AppController, so the addresses are loaded once
     * the countries are there (or their request has failed).
     */
    private void getCountryListFromServer() {
        if (AppController.getInstance().getCountries() == null) {
            ApiClient.getCountryList(Helper.getLanguageCode(getActivity())).enqueue(new Callback<CountryListResponse>() {
                @Override
                public void onResponse(Call<CountryListResponse> call, Response<CountryListResponse> response) {
                    // Countries are optional here: an empty or failed reply still loads the
                    // addresses and leaves countries as it was.
                    if (response != null && response.body() != null) {
                        if (response.body().getCountries() != null) {
                            countries = response.body().getCountries();
                            AppController.getInstance().setCountries(countries);
                        }
                    }
                    getAddressListFromServer();
                }

                @Override
                public void onFailure(Call<CountryListResponse> call, Throwable t) {
                    getAddressListFromServer();
                }
            });
        } else {
            // Reuses the cached list; it is fetched again only after something sets it to null,
            // such as a language change.
            countries = AppController.getInstance().getCountries();
            getAddressListFromServer();
        }
    }

    private void getAddressListFromServer() {
        String userToken = AppSettings.getInstance(getActivity()).getStringValue("UserToken");
        // With no stored token nothing is requested and the list is left as it is.
        if (userToken != null) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiClient.getMyAddressList(userToken).enqueue(new Callback<AddressListResponse>() {
                @Override
                public void onResponse(Call<AddressListResponse> call, Response<AddressListResponse> response) {
                    progressLayout.setVisibility(View.GONE);
                    if (response != null && response.body() != null) {
                        // Any other code falls through to populateAddressList, which shows the
                        // earlier list or the empty-state text.
                        if (response.body().getCode() == 0) {
                            addressItems = response.body().getAddresses();
                        }
                    }
                    populateAddressList();
                }

                @Override
                public void onFailure(Call<AddressListResponse> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    // The error dialog is shown, then the current list is redrawn anyway.
                    Helper.showCommonDialog(getActivity(), resources.getString(R.string.Server_Error));
                    populateAddressList();
                }
            });
        }
    }

    /**
     * Sends an add, update or delete, then reloads the list once the server has answered.
     */
    private <T> void sendAndReload(Call<T> call) {
        progressLayout.setVisibility(View.VISIBLE);
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // Any HTTP reply triggers a reload, whatever its code, so the list reflects what
                // the server now holds; a network failure skips the reload.
                progressLayout.setVisibility(View.GONE);
                getAddressListFromServer();
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                progressLayout.setVisibility(View.GONE);
                Helper.showCommonDialog(getActivity(), resources.getString(R.string.Server_Error));
            }
        });
    }

    /**
     * Rebuilds the adapter and keeps the scroll position when it still exists in the new list.
     */
    private void populateAddressList() {
        // findFirstVisibleItemPosition returns -1 on an empty list, which the > 0 check below
        // treats like the top.
        int currentPosition = 0;
        if (layoutManager != null)
            currentPosition = layoutManager.findFirstVisibleItemPosition();

        noResultTextView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        if (addressItems != null && addressItems.size() > 0) {
            // A new adapter is built each time, which resets the scroll; that is why the position
            // is saved above.
            addressAdapter = new AddressListAdapter(getActivity(), this, addressItems);
            recyclerView.setAdapter(addressAdapter);
            // Example: with row 4 first visible, a new list of 6 scrolls to row 4; if a delete
            // leaves 4 rows, 4 is not below 4 and no scroll is made.
            if (currentPosition > 0 && addressItems.size() > currentPosition)
                recyclerView.scrollToPosition(currentPosition);
        } else {
            recyclerView.setVisibility(View.GONE);
            noResultTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * From checkout the address goes back to CheckoutFragment and this screen closes; from My
     * Account a tapped address does nothing.
     */
    @Override
    public void AddressSelected(Address address) {
        if (listener != null) {
            listener.AddressSelected(address);
            // HomeActivity's back-stack listener then resumes the fragment below, whose onResume
            // runs again.
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void NewAddress(String firstName, String lastName, String phoneCountryCode, String phone, String email, String address1, String address2, int countryId, int stateId, String city, String zip) {
        // The token is read at each call; RequestModel builds the same body for add and update.
        sendAndReload(ApiClient.addNewAddress(AppSettings.getInstance(getActivity()).getStringValue("UserToken"),
                RequestModel.getAddNewAddressRequest(firstName, lastName, phoneCountryCode, phone, email, address1, address2, countryId, stateId, city, zip)));
    }

    @Override
    public void EditAddress(Address address) {
        // Opens the same dialog as Add, given the address to edit instead of null.
        new AddAddressDialog(getActivity(), this, address, countries).show();
    }

    @Override
    public void UpdateAddress(int addressId, String firstName, String lastName, String phoneCountryCode, String phone, String email, String address1, String address2, int countryId, int stateId, String city, String zip) {
        sendAndReload(ApiClient.updateAddress(AppSettings.getInstance(getActivity()).getStringValue("UserToken"), addressId,
                RequestModel.getAddNewAddressRequest(firstName, lastName, phoneCountryCode, phone, email, address1, address2, countryId, stateId, city, zip)));
    }

    @Override
    public void DeleteAddress(Address address) {
        // Only the id is sent; the reload then drops the row if the server deleted it.
        sendAndReload(ApiClient.deleteAddress(AppSettings.getInstance(getActivity()).getStringValue("UserToken"), address.getId()));
    }
}
