/*
 * Shows a full-screen list of the user's saved addresses and hands the tapped one back to the
 * caller. Construction already starts loading the country list, either from the AppController
 * cache or from the server, which then fills that cache. onCreate builds the list only when the
 * dialog is shown. Row taps come back through the AddressActionListener methods here, and only a
 * selection is forwarded to the outer listener, after which the dialog closes.
 */
package com.calmelix.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calmelix.AppController;
import com.calmelix.R;
import com.calmelix.adapter.ChooseAddressAdaper;
import com.calmelix.api.ApiClient;
import com.calmelix.api.models.CountryListResponse;
import com.calmelix.interfaces.AddressActionListener;
import com.calmelix.models.Address;
import com.calmelix.models.Country;
import com.calmelix.utils.Helper;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;

public class ChooseAddressDialog extends Dialog implements View.OnClickListener, AddressActionListener
{
    /**
     * Context used for the layout manager, the adapter and the language lookup; it is kept as
     * passed in.
     */
    Context activity;
    /**
     * Receives the chosen address. The dialog itself is passed to the adapter as its listener, so
     * it can dismiss after forwarding.
     */
    AddressActionListener listener;

    ImageView imgClose;

    RecyclerView recyclerView;

    ArrayList<Address> addressItems;
    ChooseAddressAdaper addressAdapter;

    /**
     * Filled either at once from the cache or later by the network callback, so it may still be
     * null while the dialog is open. It stays null if the request fails.
     */
    ArrayList<Country> countries;

    public ChooseAddressDialog(Context activity, AddressActionListener listener, ArrayList<Address> addressItems) {
        super(activity);
        this.activity = activity;
        this.addressItems = addressItems;
        this.listener = listener;
        // Called before the dialog is shown, so the request may still be in flight when onCreate
        // runs.
        getCountryListFromServer();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_choose_address);

        // The transparent decor lets the layout's own background show, and the MATCH_PARENT size
        // makes the dialog cover the whole window.
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

        setCanceledOnTouchOutside(true);

        imgClose = findViewById(R.id.imgClose);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        // With a null or empty list no adapter is attached, so the list simply shows nothing.
        if(addressItems != null && addressItems.size() > 0) {
            addressAdapter = new ChooseAddressAdaper(activity , this, addressItems);
            recyclerView.setAdapter(addressAdapter);
            addressAdapter.notifyDataSetChanged();
        }

        imgClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // Only the close icon is registered with this listener, so other ids fall through
        // untouched.
        switch(view.getId())
        {
            case R.id.imgClose:
                dismiss();
                break;
        }

    }

    public void getCountryListFromServer() {
        // A null cache means nothing has been loaded yet. A cached list, even an empty one, is
        // reused without a request.
        if(AppController.getInstance().getCountries() == null) {
            Call<CountryListResponse> call = ApiClient.getCountryList(Helper.getLanguageCode(activity));
            call.enqueue(new Callback<CountryListResponse>() {
                @Override
                public void onResponse(Call<CountryListResponse> call, retrofit2.Response<CountryListResponse> response) {
                    // Responses with no body or a null country list are ignored, leaving both the
                    // field and the cache unset, so a later dialog will ask the server again.
                    if (response != null && response.body() != null) {
                        if (response.body().getCountries() != null) {
                            countries = response.body().getCountries();
                            AppController.getInstance().setCountries(response.body().getCountries());
                        }
                    }
                }

                @Override
                public void onFailure(Call<CountryListResponse> call, Throwable t) {
                }
            });
        }
        else
        {
            countries = AppController.getInstance().getCountries();
        }
    }

    @Override
    public void AddressSelected(Address item) {
        // The selection is forwarded before dismiss, so the caller sees the address while this
        // dialog is still attached.
        listener.AddressSelected(item);
        dismiss();
    }

    /**
     * Delete, edit, new and update actions are not handled here; if the adapter calls them,
     * nothing happens.
     */
    @Override
    public void DeleteAddress(Address item) {

    }

    @Override
    public void EditAddress(Address item) {

    }

    @Override
    public void NewAddress(String firstName, String lastName, String phoneCountryCode, String phone, String email, String address1, String address2, int countryId, int stateId, String city, String zip) {

    }

    @Override
    public void UpdateAddress(int addressId, String firstName, String lastName, String phoneCountryCode, String phone, String email, String address1, String address2, int countryId, int stateId, String city, String zip) {

    }
}
