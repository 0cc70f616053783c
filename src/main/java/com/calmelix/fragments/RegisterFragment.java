/*
 * Shows a sign-up form with a country dialing-code spinner, checks the fields, sends the
 * registration to the server and opens the account screen when it succeeds. onCreateView binds the
 * views, attaches the spinner listener and loads the country list. The list comes either from the
 * copy cached in AppController or from an asynchronous request whose response fills that cache,
 * and both paths end in populateCountrySpinner. Picking a spinner item sets phoneCountry, which
 * performRegistration needs before it builds a request. The sign-up button runs the online check,
 * then checkValidation, then performRegistration, whose callback saves the returned user fields in
 * AppSettings.
 */
package com.calmelix.fragments;

import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calmelix.AppController;
import com.calmelix.R;
import com.calmelix.adapter.CountrycodeSpinnerAdapter;
import com.calmelix.api.ApiClient;
import com.calmelix.api.RequestModel;
import com.calmelix.api.models.CountryListResponse;
import com.calmelix.api.models.LoginResponse;
import com.calmelix.db.AppSettings;
import com.calmelix.models.Country;
import com.calmelix.utils.Helper;
import com.calmelix.utils.ValidationObject;
import com.calmelix.utils.ViewsValidation;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterFragment extends Fragment
{

    /**
     * Log tag made from a fixed prefix plus the class's simple name.
     */
    public static final String TAG = "--Calmelix--" + RegisterFragment.class.getSimpleName();

    /**
     * Set in onCreateView and set again in onResume if still null; the Retrofit callbacks read
     * their dialog strings through it.
     */
    private Resources resources;
    View rootView;

    @BindView(R.id.progressLayout)
    LinearLayout progressLayout;
    @BindView(R.id.edtTxtFirstName)
    EditText edtTxtFirstName;
    @BindView(R.id.edtTxtLastName)
    EditText edtTxtLastName;
    @BindView(R.id.edtTxtEmail)
    EditText edtTxtEmail;
    @BindView(R.id.edtTxtPhone)
    EditText edtTxtPhone;
    @BindView(R.id.edtTxtPassword)
    EditText edtTxtPassword;
    @BindView(R.id.spnrCountryCode)
    Spinner spnrCountryCode;

    /**
     * Countries behind the spinner, filled from the AppController cache or the server response;
     * the position lookups search it by id.
     */
    ArrayList<Country> countries;
    CountrycodeSpinnerAdapter countryAdapter;

    /**
     * Country chosen in the spinner, set only by the selection listener and used for the dialing
     * code in the request; while it is null, registration is refused.
     */
    Country phoneCountry;
    /**
     * Country from AppController, used to preselect the spinner when no phone country has been
     * chosen yet.
     */
    Country userCountry;

    Location location;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_register, container, false);
        // Keep the soft keyboard hidden when the form first appears.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Binding must come before any view field is used, including the spinner in
        // initSpinnerSelectionListener.
        ButterKnife.bind(this, rootView);

        location = AppController.getInstance().getLocation();
        resources = getResources();

        // The listener is attached before the list loads, so the selection made in
        // populateCountrySpinner already updates phoneCountry.
        initSpinnerSelectionListener();

        // When a request is needed it finishes later on a callback, and the spinner has no adapter
        // until then.
        getCountryListFromServer();

        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reload resources if they are missing before the title lookup below.
        if (resources == null && getResources() != null)
            resources = getResources();

        Log.v(TAG, "onResume()");

        getActivity().setTitle(resources.getString(R.string.Create_Account));
    }

    private void initSpinnerSelectionListener()
    {
        spnrCountryCode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // countryAdapter is set here, because the spinner only has items after
                // populateCountrySpinner has created the adapter.
                phoneCountry = countryAdapter.getItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });
    }

    /**
     * Bound to the sign-up button; the switch handles only that id.
     */
    @OnClick(R.id.btnSignup)
    public void onViewClicked(View view)
    {
        switch (view.getId())
        {
            case R.id.btnSignup:
                // When offline, only the network error is shown; neither validation nor the
                // request runs.
                if(Helper.isOnline(getActivity()))
                {
                    if (checkValidation())
                        performRegistration();
                }
                else
                    Helper.showNetworkError(getActivity());
                break;
        }
    }

    /**
     * Puts the verification screen on top in contentView and records it on the back stack;
     * commitAllowingStateLoss lets the commit go ahead even after the activity has saved its
     * state.
     */
    private void toVerifyAccountFragment()
    {
        //Open verify account fragment activity
        VerifyAccountFragment verifyAccountFragment = new VerifyAccountFragment();

        getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.contentView, verifyAccountFragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * Adds the account screen over contentView and puts it on the back stack, so Back returns to
     * whatever lies beneath.
     */
    private void toMyAccountFragment()
    {
        //Open my account fragment
        MyAccountFragment myAccountFragment = new MyAccountFragment();

        getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.contentView, myAccountFragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * Builds one rule per field and passes them to ViewsValidation; its boolean result decides
     * whether performRegistration runs. The email field gets two rules: one in the same form as
     * the other fields, with the missing-email message, and one in a different form, with the
     * invalid-email message.
     */
    public boolean checkValidation()
    {   //Validation rules for the form fields
        ArrayList<ValidationObject> validationList = new ArrayList<>();
        validationList.add(new ValidationObject(edtTxtFirstName, 1, true, R.string.First_Name_Error));
        validationList.add(new ValidationObject(edtTxtLastName, 1, true, R.string.Last_Name_Error));
        validationList.add(new ValidationObject(edtTxtEmail, 1, true, R.string.Email_Error));
        validationList.add(new ValidationObject(edtTxtEmail, true, R.string.Email_Invalid));
        validationList.add(new ValidationObject(edtTxtPhone, 1, true, R.string.Phone_Number_Error));
        validationList.add(new ValidationObject(edtTxtPassword, 1, true, R.string.Password_Error));

        return ViewsValidation.getInstance().validate(getActivity(), validationList);
    }
    /**
     * Rebinds the spinner from the cache. Callbacks also call it, so if the activity is gone or
     * finishing, or the list is null or empty, the spinner is left without an adapter. Otherwise
     * it reselects the country chosen earlier, or else the user's country, and uses position 0
     * when neither one matches.
     */
    private void populateCountrySpinner()
    {   //Check for null value
        // Reads the shared cache again, which the success callback fills before it calls here.
        countries = AppController.getInstance().getCountries();
        if(getActivity() == null || getActivity().isFinishing())
        {
            spnrCountryCode.setAdapter(null);
            return;
        }
        if(countries != null && countries.size() > 0)
        {   //Add countries then
            countryAdapter = new CountrycodeSpinnerAdapter(getActivity(), countries);
            spnrCountryCode.setAdapter(countryAdapter);
            // Example: if the country at index 5 was picked and the list is rebound,
            // getCountryPosition finds the same id and index 5 is selected again.
            if(phoneCountry != null) //Select the user phone's country
                spnrCountryCode.setSelection(getCountryPosition());
            else
                spnrCountryCode.setSelection(findUserCountryPosition());
        }
        else
            spnrCountryCode.setAdapter(null);
    }
    /**
     * A request is made only when the cache is null; a cached empty list is reused and leaves the
     * spinner empty. Both the success and the failure callbacks end in populateCountrySpinner,
     * which then uses whatever the cache holds.
     */
    public void getCountryListFromServer()
    {   //Fill countries array from the server or the cached list
        if(AppController.getInstance().getCountries() == null)
        {
            Call<CountryListResponse> countryListResponseCall = ApiClient.getCountryList(Helper.getLanguageCode(getActivity()));
            countryListResponseCall.enqueue(new Callback<CountryListResponse>() {
                @Override
                public void onResponse(Call<CountryListResponse> call, Response<CountryListResponse> response) {
                    // Only a body with a non-null country list replaces the cache; any other
                    // response keeps the old cache.
                    if (response != null && response.body() != null) {
                        if (response.body().getCountries() != null)
                        {
                            countries = response.body().getCountries();
                            AppController.getInstance().setCountries(countries);
                        }
                    }
                    populateCountrySpinner();
                }

                @Override
                public void onFailure(Call<CountryListResponse> call, Throwable t) {
                    populateCountrySpinner();
                }
            });
        }
        else
        {
            countries = AppController.getInstance().getCountries();
            populateCountrySpinner();
        }
    }
    /**
     * Linear search for phoneCountry by id; returns 0 when there is no match, so the first item is
     * selected.
     */
    private int getCountryPosition()
    {   //Position of the selected phone country
        if(phoneCountry != null)
        {
            for (int i = 0; i < countries.size(); i++) {
                if (countries.get(i).getId() == phoneCountry.getId()) {
                    return i;
                }
            }
        }

        return 0;
    }
    /**
     * The same search for AppController's user country, which is also stored in userCountry; a
     * null country or a null list gives 0.
     */
    private int findUserCountryPosition()
    {   //Position of the user's current country
        userCountry = AppController.getInstance().getUserCountry();
        if(userCountry != null && countries != null)
        {
            for(int i = 0 ; i < countries.size() ; i++)
                if(countries.get(i).getId() == userCountry.getId())
                    return i;
        }

        return 0;
    }

    /**
     * Builds the registration JSON from the trimmed fields, the chosen dialing code and a device
     * id, then sends it and acts on the returned code. Code 0 with data saves the session and
     * opens the account screen. Codes 1, 3 and 5 show their own messages. Any other code, an empty
     * response, a failed call or an exception while building shows the server error dialog.
     */
    private void performRegistration()
    {
        try
        {
            if(phoneCountry == null)
            {   //If there is no country for spinner
                // With no country chosen, only this dialog is shown and no request is sent.
                Helper.showCommonDialog(getActivity(), resources.getString(R.string.Country_Code_Error));
            }
            else
            {
                // The steps below need the activity for the language code, the device id and the
                // dialogs, so stop if it is gone or closing.
                if(getActivity() == null || getActivity().isFinishing())
                    return;

                final String firstName = edtTxtFirstName.getText().toString().trim();
                final String lastName = edtTxtLastName.getText().toString().trim();
                final String email = edtTxtEmail.getText().toString().trim();
                final String phone = edtTxtPhone.getText().toString().trim();
                // The password is trimmed too, so "  abc  " is sent as "abc".
                final String password = edtTxtPassword.getText().toString().trim();

                // The device id comes from AppController; when none is stored, the platform
                // ANDROID_ID is used and saved back so later calls reuse it.
                String deviceID = AppController.getInstance().getCurrentDeviceId();
                if(deviceID == null)
                {
                    deviceID = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
                    AppController.getInstance().setDeviceId(deviceID);
                }

                // The dialing code comes from phoneCountry, not from the phone field.
                final JsonObject requestJsonObject = RequestModel.getRegistrationRequest(firstName, lastName, email, phoneCountry.getCountryCode(), phone, password,
                        13, Helper.getLanguageCode(getActivity()), deviceID);
                // A null request object sends nothing and shows no message.
                if(requestJsonObject != null)
                {   //Request model
                    // The progress overlay stays visible until one of the callbacks hides it.
                    progressLayout.setVisibility(View.VISIBLE);
                    Call<LoginResponse> loginResponseCall = ApiClient.register(requestJsonObject);
                    loginResponseCall.enqueue(new Callback<LoginResponse>() {
                        @Override
                        public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response)
                        {
                            // The overlay is hidden before the activity check, so it is cleared
                            // even when the activity is gone; the dialogs below need a live
                            // activity.
                            progressLayout.setVisibility(View.GONE);
                            if(getActivity() == null || getActivity().isFinishing())
                                return;
                            if(response != null && response.body() != null)
                            {
                                // Code 0 with null data does nothing further: no dialog and no
                                // navigation.
                                if(response.body().getCode() == 0)
                                {
                                    LoginResponse.Data data = response.body().getData();
                                    if(data != null)
                                    {
                                        // The email saved is the one the user typed, not a value
                                        // from the response.
                                        AppSettings.getInstance(getActivity()).save("UserEmail", email);

                                        AppSettings.getInstance(getActivity()).save("UserFirstName", data.getFirst_name());
                                        AppSettings.getInstance(getActivity()).save("UserLastName", data.getLast_name());
                                        AppSettings.getInstance(getActivity()).save("UserToken", data.getToken());

                                        //Save the user's currency in settings
                                        AppSettings.getInstance(getActivity()).save("Currency", data.getCurrency_id());

                                        // LoginStatus is saved after the name, token and currency.
                                        AppSettings.getInstance(getActivity()).save("LoginStatus", true);

                                        AppController.getInstance().getUserCountryName();

                                        // Pops the top back-stack entry, if there is one, before
                                        // the account screen is added.
                                        if (getActivity() != null && getActivity().getSupportFragmentManager() != null && getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0)
                                            getActivity().getSupportFragmentManager().popBackStack();

                                        toMyAccountFragment();
                                    }
                                }
                                else if(response.body().getCode() == 1)
                                {
                                    Helper.showCommonDialog(getActivity(), resources.getString(R.string.User_Not_Exist));
                                }
                                else if(response.body().getCode() == 3)
                                {
                                    Helper.showCommonDialog(getActivity(), resources.getString(R.string.User_Exist));
                                }
                                else if(response.body().getCode() == 5)
                                {
                                    Helper.showCommonDialog(getActivity(), resources.getString(R.string.Incorrect_Username_Password));
                                }
                                else
                                {
                                    Helper.showCommonDialog(getActivity(), resources.getString(R.string.Server_Error));
                                }
                            }
                            else
                            {
                                Helper.showCommonDialog(getActivity(), resources.getString(R.string.Server_Error));
                            }
                        }

                        @Override
                        public void onFailure(Call<LoginResponse> call, Throwable t)
                        {
                            progressLayout.setVisibility(View.GONE);
                            if(getActivity() == null || getActivity().isFinishing())
                                return;
                            Helper.showCommonDialog(getActivity(), resources.getString(R.string.Server_Error));
                        }
                    });
                }
            }
        }
        catch (Exception ex)
        {   //In case of failure
            // Catches exceptions thrown while reading fields or building the request; the dialog
            // is shown only if the activity is still alive.
            if(getActivity() == null || getActivity().isFinishing())
                return;
            Helper.showCommonDialog(getActivity(), resources.getString(R.string.Server_Error));
        }
    }
}
