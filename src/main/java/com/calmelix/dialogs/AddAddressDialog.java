/*
 * Shows a form dialog that either edits an existing Address or collects a new one, prefilled from
 * that address or else from the current user. Three spinners, for address country, state and phone
 * country code, write their picks into addressCountry, state and phoneCountry. Picking a country
 * rebuilds the state spinner from that country's states. On submit, if the device is online and
 * the fields pass checks, the values go to the AddressActionListener as NewAddress or
 * UpdateAddress and the dialog closes. The dialog itself sends nothing to a server.
 */
package com.calmelix.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.calmelix.AppController;
import com.calmelix.R;
import com.calmelix.adapter.CountrySpinnerAdapter;
import com.calmelix.adapter.CountrycodeSpinnerAdapter;
import com.calmelix.adapter.StateSpinnerAdapter;
import com.calmelix.interfaces.AddressActionListener;
import com.calmelix.models.Address;
import com.calmelix.models.Country;
import com.calmelix.models.State;
import com.calmelix.models.User;
import com.calmelix.utils.Helper;
import com.calmelix.utils.ValidationObject;
import com.calmelix.utils.ViewsValidation;

import java.util.ArrayList;

public class AddAddressDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept as a Context, but cast to Activity when an error dialog is shown, so a missing country
     * or state with a non-Activity context fails at that cast.
     */
    Context activity;
    AddressActionListener listener;
    /**
     * Null means add mode. Non-null means edit mode, and this address supplies the id passed to
     * UpdateAddress.
     */
    Address address;
    /**
     * This list backs both the country spinner and the country-code spinner. When it is null or
     * empty, both spinners get a null adapter.
     */
    ArrayList<Country> countries;
    /**
     * Holds the states of the currently selected country and is replaced each time the country
     * spinner reports a pick.
     */
    ArrayList<State> states;
    EditText edtTxtFirstName;
    EditText edtTxtLastName;
    EditText edtTxtEmail;
    EditText edtTxtPhone;
    EditText edtTxtAddressLine1;
    EditText edtTxtAddressLine2;
    EditText edtTxtZip;
    ImageView imgClose;
    Button btnAddAddress;
    Spinner spnrCountryCode;
    Spinner spnrCountry;
    Spinner spnrState;
    /**
     * These hold the current selections. In edit mode they are preset from the address before any
     * adapter exists, so the spinners can open on them.
     */
    Country addressCountry;
    Country phoneCountry;
    State state;
    /**
     * The adapters are rebuilt on each populate call, and the selection listeners read the picked
     * item back through them.
     */
    CountrycodeSpinnerAdapter countryCodeAdapter;
    CountrySpinnerAdapter countryAdapter;
    StateSpinnerAdapter stateAdapter;

    public AddAddressDialog(Context activity, AddressActionListener listener, Address address, ArrayList<Country> countries) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        this.address = address;
        this.countries = countries;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, which is why it comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_add_address);
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);//To remove the background
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);

        edtTxtFirstName = findViewById(R.id.edtTxtFirstName);
        edtTxtLastName = findViewById(R.id.edtTxtLastName);
        edtTxtEmail = findViewById(R.id.edtTxtEmail);
        edtTxtPhone = findViewById(R.id.edtTxtPhone);
        edtTxtAddressLine1 = findViewById(R.id.edtTxtAddressLine1);
        edtTxtAddressLine2 = findViewById(R.id.edtTxtAddressLine2);
        edtTxtZip = findViewById(R.id.edtTxtZip);
        spnrCountryCode = findViewById(R.id.spnrCountryCode);
        spnrCountry = findViewById(R.id.spnrCountry);
        spnrState = findViewById(R.id.spnrState);
        // Registered before any adapter is set, so the selections made later in
        // populateAddressDetails reach these listeners and update the fields.
        initSpinnerSelectionListener();
        imgClose = findViewById(R.id.imgClose);
        btnAddAddress = findViewById(R.id.btnAddAddress);

        imgClose.setOnClickListener(this);
        btnAddAddress.setOnClickListener(this);
        populateAddressDetails();
    }

    /**
     * In edit mode the country, state and phone country are resolved first, so that the spinner
     * setup at the end can preselect them. The button also switches to the UPDATE_ADDRESS text.
     */
    private void populateAddressDetails() {
        if (address != null) {
            addressCountry = AppController.getInstance().getCountry(address.getCountry_id());
            state = getState(addressCountry, address.getState_province_id());
            phoneCountry = getCountryFromCountryCode(address.getPhone_country_code());

            edtTxtFirstName.setText(address.getFirst_name());
            edtTxtLastName.setText(address.getLast_name());
            edtTxtEmail.setText(address.getEmail());
            edtTxtPhone.setText(address.getPhone_number());
            edtTxtAddressLine1.setText(address.getAddress1());
            edtTxtAddressLine2.setText(address.getAddress2());
            edtTxtZip.setText(address.getZip_postal_code());
            btnAddAddress.setText(activity.getString(R.string.UPDATE_ADDRESS));
        }else {
            User user = AppController.getInstance().getCurrentUser();
            if(user!=null) {
                edtTxtFirstName.setText(user.getFirst_name());
                edtTxtLastName.setText(user.getLast_name());
                edtTxtEmail.setText(user.getEmail());
                edtTxtPhone.setText(user.getPhone());
            }
        }
        // Filling the country spinner sets off its selection callback, which loads that country's
        // states into the state spinner.
        populateCountrySpinner();
        populateCountryCodeSpinner();
    }

    /**
     * Linear search by country code string that returns the first match. It returns null when the
     * code is null or not found.
     */
    private Country getCountryFromCountryCode(String countryCode) {
        // Without a passed list the code is looked up in AppController's, where addressCountry comes from.
        ArrayList<Country> countries = this.countries != null && this.countries.size() > 0 ? this.countries : AppController.getInstance().getCountries();
        if (countryCode != null && countries != null) {
            for (int i = 0; i < countries.size(); i++) {
                if (countries.get(i).getCountryCode().equals(countryCode)) {
                    return countries.get(i);
                }
            }
        }
        return null;
    }

    private void initSpinnerSelectionListener() {
        spnrCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each country pick replaces states and rebuilds the state spinner. state still
                // holds the previous pick, so populateStateSpinner looks for that id in the new
                // list. For example, an edited address with state id 7 opens on the matching
                // entry, while a country without id 7 falls back to index 0.
                addressCountry = countryAdapter.getItem(position);
                states = addressCountry.getStates();
                populateStateSpinner();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spnrState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Keeps state in step with the spinner, so the id sent on submit is always the
                // visible pick.
                state = stateAdapter.getItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spnrCountryCode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                phoneCountry = countryCodeAdapter.getItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Preselects the edited address's country, otherwise the user's country, otherwise index 0. A
     * null or empty list removes the adapter, so the spinner shows nothing.
     */
    private void populateCountrySpinner() {
        if (countries != null && countries.size() > 0) {
            countryAdapter = new CountrySpinnerAdapter(activity, countries);
            spnrCountry.setAdapter(countryAdapter);
            if (addressCountry != null) {
                spnrCountry.setSelection(getCountryPosition(addressCountry));
            } else {
                spnrCountry.setSelection(findUserCountryPosition());
            }
        } else {
            spnrCountry.setAdapter(null);
        }
    }

    /**
     * Uses the same fallback order as the country spinner, but is driven by phoneCountry.
     */
    private void populateCountryCodeSpinner() {
        if (countries != null && countries.size() > 0) {
            countryCodeAdapter = new CountrycodeSpinnerAdapter(activity, countries);
            spnrCountryCode.setAdapter(countryCodeAdapter);
            if (phoneCountry != null) {
                spnrCountryCode.setSelection(getCountryPosition(phoneCountry));
            } else {
                spnrCountryCode.setSelection(findUserCountryPosition());
            }
        } else {
            spnrCountryCode.setAdapter(null);
        }
    }

    /**
     * Rebuilds the state choices for the selected country, keeping the previous state if the new
     * list has its id, otherwise the state named like the user's city, otherwise the first entry.
     */
    private void populateStateSpinner() {
        if (states != null && states.size() > 0) {
            stateAdapter = new StateSpinnerAdapter(activity, states);
            spnrState.setAdapter(stateAdapter);
            if (state != null) {
                spnrState.setSelection(getStatePosition());
            } else {
                spnrState.setSelection(findUserCityPosition());
            }
        } else {
            // With no states, both the adapter and state are cleared, so checkValidation then
            // stops with State_Error until a country that has states is picked.
            spnrState.setAdapter(null);
            state = null;
        }
    }

    /**
     * Matches by id rather than by reference, because addressCountry and phoneCountry may come
     * from AppController's list instead of this one. Returns 0 when there is no match.
     */
    private int getCountryPosition(Country country) {
        if (country != null && countries != null) {
            for (int i = 0; i < countries.size(); i++) {
                if (countries.get(i).getId() == country.getId()) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Only state is checked for null, so this relies on being called from populateStateSpinner
     * after states has been checked to be non-empty.
     */
    private int getStatePosition() {
        if (state != null) {
            for (int j = 0; j < states.size(); j++) {
                if (states.get(j).getId() == state.getId()) {
                    return j;
                }
            }
        }
        return 0;
    }

    /**
     * Searches the given country's own states rather than the states field, because that field is
     * not filled until the country spinner reports a selection.
     */
    private State getState(Country addressCountry, int stateId) {
        if (addressCountry != null && addressCountry.getStates() != null) {
            for (State state : addressCountry.getStates()) {
                if (state.getId() == stateId) {
                    return state;
                }
            }
        }
        return null;
    }


    /**
     * Returns the index of AppController's user country in countries, matched by id. When that
     * country is unknown or absent it returns 0, so the first country is chosen.
     */
    private int findUserCountryPosition() {
        Country userCountry = AppController.getInstance().getUserCountry();
        if (userCountry != null && countries != null) {
            for (int i = 0; i < countries.size(); i++) {
                if (countries.get(i).getId() == userCountry.getId()) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Compares state names with the user's city in lower case. For example, the city "north"
     * matches a state named "North". Returns 0 when nothing matches.
     */
    private int findUserCityPosition() {
        String city = AppController.getInstance().getUserCity();
        if (city != null && states != null) {
            for (int i = 0; i < states.size(); i++) {
                if (states.get(i).getName().toLowerCase().equals(city.toLowerCase())) {
                    return i;
                }
            }
        }
        return 0;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgClose:
                dismiss();
                break;
            case R.id.btnAddAddress:
                // When offline, the network error is shown and the dialog stays open. A failed
                // check also leaves the dialog open.
                if (Helper.isOnline(activity)) {
                    if (checkValidation()) {
                        if (address == null) performAddAddressToServer();
                        else performEditAddressToServer();
                        // The dialog closes as soon as the values reach the listener, before any
                        // server reply, so the outcome of the request can only be shown by the
                        // listener's side.
                        dismiss();
                    }
                } else
                    Helper.showNetworkError(activity);
        }
    }

    public boolean checkValidation() {
        if (addressCountry != null) {
            if (state != null) {
                ArrayList<ValidationObject> validationObjects = new ArrayList<>();
                validationObjects.add(new ValidationObject(edtTxtFirstName, 1, true, R.string.First_Name_Error));
                validationObjects.add(new ValidationObject(edtTxtLastName, 1, true, R.string.Last_Name_Error));
                validationObjects.add(new ValidationObject(edtTxtEmail, 1, true, R.string.Email_Error));
                validationObjects.add(new ValidationObject(edtTxtEmail, true, R.string.Email_Invalid));
                validationObjects.add(new ValidationObject(edtTxtPhone, 1, true, R.string.Phone_Number_Error));
                validationObjects.add(new ValidationObject(edtTxtAddressLine1, 1, true, R.string.Address_Error));
                return ViewsValidation.getInstance().validate(activity, validationObjects);
            } else {
                Helper.showCommonDialog((Activity) activity, activity.getResources().getString(R.string.State_Error));
                return false;
            }
        } else {
            Helper.showCommonDialog((Activity) activity, activity.getResources().getString(R.string.Country_Error));
            return false;
        }
    }

    private void performAddAddressToServer() {
        String firstName = edtTxtFirstName.getText().toString().trim();
        String lastName = edtTxtLastName.getText().toString().trim();
        String email = edtTxtEmail.getText().toString().trim();
        String phone = edtTxtPhone.getText().toString().trim();
        String address = edtTxtAddressLine1.getText().toString().trim();
        String address2 = edtTxtAddressLine2.getText().toString() == null || edtTxtAddressLine2.getText().toString().isEmpty() ? " " : edtTxtAddressLine2.getText().toString().trim();
        String zipCode = edtTxtZip.getText().toString() == null || edtTxtZip.getText().toString().isEmpty() ? " " : edtTxtZip.getText().toString().trim();
        String city = " ";
        listener.NewAddress(firstName, lastName, phoneCountry.getCountryCode(), phone, email, address, address2, addressCountry.getId(), state.getId(), city, zipCode);
    }

    /**
     * Handles the fields the same way as add and adds the id of the address being edited. That id
     * is read through this.address because the local variable named address hides the field.
     */
    private void performEditAddressToServer() {
        String firstName = edtTxtFirstName.getText().toString().trim();
        String lastName = edtTxtLastName.getText().toString().trim();
        String email = edtTxtEmail.getText().toString().trim();
        String phone = edtTxtPhone.getText().toString().trim();
        String address = edtTxtAddressLine1.getText().toString().trim();
        String address2 = edtTxtAddressLine2.getText().toString() == null || edtTxtAddressLine2.getText().toString().isEmpty() ? " " : edtTxtAddressLine2.getText().toString().trim();
        String zipCode = edtTxtZip.getText().toString() == null || edtTxtZip.getText().toString().isEmpty() ? " " : edtTxtZip.getText().toString().trim();
        String city = " ";
        listener.UpdateAddress(this.address.getId(), firstName, lastName, phoneCountry.getCountryCode(), phone, email, address, address2, addressCountry.getId(), state.getId(), city, zipCode);
    }
}
