/*
 * Shows the signed-in user's profile (name, email, phone with country code, preferred currency and
 * picture), lets them edit and save it, and links to orders, wish list, addresses, password
 * change, logout and a language switch. onCreateView starts three loads: the currency list, the
 * profile and the country list. Each load comes from the AppController cache or the server, and
 * each callback refills its own views through populateUserDetails, populateCurrencyValues or
 * populateCountryCodeSpinner. The fields user, countries, currencies, phoneCountry and currency
 * are shared by these steps, and the spinner listeners overwrite the last two whenever a selection
 * changes. A picture picked through HomeActivity arrives in mediaSelected and is held as base64
 * until Update sends the details, then the picture, then reloads the profile.
 */
package com.calmelix.fragments;

import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calmelix.AppController;
import com.calmelix.HomeActivity;
import com.calmelix.R;
import com.calmelix.adapter.CountrycodeSpinnerAdapter;
import com.calmelix.adapter.CurrencySpinnerAdapter;
import com.calmelix.api.ApiClient;
import com.calmelix.api.RequestModel;
import com.calmelix.api.models.CommonResponse;
import com.calmelix.api.models.CountryListResponse;
import com.calmelix.api.models.CurrencyListResponse;
import com.calmelix.api.models.UserProfileResponse;
import com.calmelix.db.AppSettings;
import com.calmelix.dialogs.ChooseImageDialog;
import com.calmelix.dialogs.RestartApplicationDialog;
import com.calmelix.models.Country;
import com.calmelix.models.Currency;
import com.calmelix.models.User;
import com.calmelix.utils.CircleTransform;
import com.calmelix.utils.Constants;
import com.calmelix.utils.Helper;
import com.calmelix.utils.ValidationObject;
import com.calmelix.utils.ViewsValidation;
import com.google.gson.JsonObject;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registered as HomeActivity's media listener in onCreateView, so a bitmap picked there is
 * delivered to mediaSelected.
 */
public class MyAccountFragment extends Fragment implements HomeActivity.MediaSelectedListener {

    public static final String TAG = "--Calmelix--" + MyAccountFragment.class.getSimpleName();
    /**
     * The views below are bound by ButterKnife.bind in onCreateView and are null until that call
     * runs.
     */
    @BindView(R.id.imgProfilePic)
    ImageView imgProfilePic;
    @BindView(R.id.edtTxtFirstName)
    EditText edtTxtFirstName;
    @BindView(R.id.edtTxtLastName)
    EditText edtTxtLastName;
    @BindView(R.id.edtTxtEmail)
    EditText edtTxtEmail;
    @BindView(R.id.edtTxtPhone)
    EditText edtTxtPhone;
    @BindView(R.id.txtWishListCount)
    TextView txtWishListCount;
    @BindView(R.id.txtOrderCount)
    TextView txtOrderCount;
    @BindView(R.id.spnrCountryCode)
    Spinner spnrCountryCode;
    @BindView(R.id.progressLayout)
    LinearLayout progressLayout;
    @BindView(R.id.spnrCurrency)
    Spinner spnrCurrency;
    @BindView(R.id.imgLanguage)
    ImageView imgLanguage;
    /**
     * Cached in onCreateView; onResume fetches it again if it is still null.
     */
    private Resources resources;
    /**
     * The profile on screen. populateUserDetails first takes it from AppController, and a
     * successful profile response later replaces it.
     */
    private User user;
    /**
     * Base64 of the picked picture. A non-null value means a new picture is waiting to be uploaded
     * by the next Update press.
     */
    String profileBase64;
    Bitmap profileBitmap;
    /**
     * Read once in onCreateView. It decides both the language icon and the language the restart
     * dialog switches to.
     */
    String language;
    /**
     * The currency sent with a profile update. Both the currency spinner listener and
     * populateUserDetails write it, so the most recent of the two wins.
     */
    Currency currency;
    /**
     * Both adapters are rebuilt on every spinner refresh, and the selection listeners read their
     * items from whichever adapter is current.
     */
    CurrencySpinnerAdapter currencyAdapter;
    CountrycodeSpinnerAdapter countryCodeAdapter;
    /**
     * Both lists stay null until the AppController cache or a server response fills them, and
     * every reader checks for null first.
     */
    ArrayList<Country> countries;
    ArrayList<Currency> currencies;
    /**
     * The country whose dialling code goes with the phone number. It comes from the user's stored
     * code or from the country code spinner.
     */
    Country phoneCountry;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Passing attachToRoot as false leaves attaching the view to the fragment manager.
        View view = inflater.inflate(R.layout.fragment_myaccount, container, false);

        // Keeps the soft keyboard hidden when the screen opens, even though the first focusable
        // view is a text field.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Must run before any view field is used, so it comes before the spinner listeners are set
        // up.
        ButterKnife.bind(this, view);

        resources = getResources();

        ((HomeActivity) getActivity()).setOnMediaSelectedListener(this);

        // The value is not refreshed later; a language change goes through the restart dialog
        // instead.
        language = AppSettings.getInstance(getActivity()).getLanguage();

        // The listeners are attached before any adapter exists. Later setAdapter and setSelection
        // calls then reach currency and phoneCountry through them.
        initSpinnerSelectionListener();

        // A logged-out user is sent to login before any request is made; onResume does not send
        // them again, so only one LoginFragment is added.
        if (!AppController.getInstance().checkLoginStatus(getActivity())) {
            toLoginFragment();
        } else {

            // The three requests run at the same time and may finish in any order. Each callback
            // refills only its own part of the screen.
            if (Helper.isOnline(getActivity())) {
                getCurrencyListFromServer();
                getUserDetailsFromServer();
                getCountryListFromServer();
            } else {
                // When offline, only cached data reaches the screen through the
                // populateUserDetails call below.
                Helper.showNetworkError(getActivity());
            }

            // Fills the screen at once from the cached user and whatever lists the cache branches
            // of the loaders have already set.
            populateUserDetails();
        }

        return view;
    }

    /*
        Init Spinner Selection Listeners
    */
    private void initSpinnerSelectionListener() {

        // Whenever the currency spinner's selection changes, including a setSelection call made
        // during a refresh, this records the chosen item.
        spnrCurrency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // currencyAdapter is set before the spinner gets an adapter, so it is non-null
                // whenever a selection event arrives.
                currency = currencyAdapter.getItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // The same pattern as above for the country code; phoneCountry follows the chosen item.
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

    @Override
    public void onResume() {
        super.onResume();

        if (resources == null && getResources() != null) {
            resources = getResources();
        }

        Log.v(TAG, "onResume()");

        // The activity title is set again on every resume.
        getActivity().setTitle(resources.getString(R.string.My_Account));

        // The wish-list badge is hidden by default and shown only for a non-empty list; for
        // example, three items show "3". populateUserDetails repeats this check.
        if (AppController.getInstance().checkLoginStatus(getActivity())) {
            txtWishListCount.setVisibility(View.GONE);
            if (AppController.getInstance().getWishList() != null && AppController.getInstance().getWishList().size() > 0) {
                txtWishListCount.setVisibility(View.VISIBLE);
                txtWishListCount.setText(String.valueOf(AppController.getInstance().getWishList().size()));
            }
        }
    }

    private void populateUserDetails() {
        Log.e(TAG, "populateUserDetails()");
        // The cached user is used only while no user is loaded yet, so a server profile already
        // stored here is not overwritten by the cache.
        if (user == null) {
            user = AppController.getInstance().getCurrentUser();
        }

        if (AppController.getInstance().checkLoginStatus(getActivity()) && user != null) {

            // Returns null while countries is still unloaded. In that case
            // populateCountryCodeSpinner falls back to the user's country from AppController.
            phoneCountry = getCountryFromCountryCode(user.getPhone_country_code());

            // The currency comes from AppController by id. The spinner refresh below may then
            // replace it with the selected item.
            currency = AppController.getInstance().getCurrency(user.getCurrency_id());

            edtTxtFirstName.setText(user.getFirst_name());
            edtTxtLastName.setText(user.getLast_name());
            edtTxtEmail.setText(user.getEmail());
            edtTxtPhone.setText(user.getPhone());

            // With a null or empty URL no load starts, and the image view keeps its current
            // picture.
            if (user.getProfile_image_url() != null && !user.getProfile_image_url().isEmpty()) {
                // Both cache policies are turned off so that a picture just uploaded under the
                // same URL is fetched again and not served stale.
                Picasso.get().load(user.getProfile_image_url())
                        .placeholder(R.drawable.avatar)
                        .error(R.drawable.avatar)
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .transform(new CircleTransform())
                        .into(imgProfilePic);
            }

            txtWishListCount.setVisibility(View.GONE);
            if (AppController.getInstance().getWishList() != null && AppController.getInstance().getWishList().size() > 0) {
                txtWishListCount.setVisibility(View.VISIBLE);
                txtWishListCount.setText(String.valueOf(AppController.getInstance().getWishList().size()));
            }
        }

        // The language icon is english_off when the language is "ar" and english_on for any other
        // language.
        if (language.equals("ar")) {
            imgLanguage.setImageResource(R.drawable.english_off);
        } else {
            imgLanguage.setImageResource(R.drawable.english_on);
        }

        // The spinners are rebuilt from the current lists, so calling this again after a list
        // arrives brings them up to date.
        populateCurrencyValues();
        populateCountryCodeSpinner();
    }

    /*
        Get Conutry from it's country code
    */
    private Country getCountryFromCountryCode(String country_code) {

        // Returns null when the code or the list is null, or when no country has exactly the same
        // code string. Otherwise it returns the first match.
        if (country_code != null && countries != null) {

            for (int i = 0; i < countries.size(); i++) {
                if (countries.get(i).getCountryCode().equals(country_code)) {
                    return countries.get(i);
                }
            }
        }

        return null;
    }

    /*
        Populate Currency Values Starts
    */
    private void populateCurrencyValues() {

        // The currency spinner is touched only when a user is loaded; with no user it is left as
        // it was.
        if (user != null) {
            if (currencies != null && currencies.size() > 0) {
                currencyAdapter = new CurrencySpinnerAdapter(getActivity(), currencies);

                spnrCurrency.setAdapter(currencyAdapter);

                // A positive id selects the user's currency; otherwise the currency with id 13 is
                // selected. An id missing from the list selects position 0.
                if (user.getCurrency_id() > 0) {
                    spnrCurrency.setSelection(getCurrencyLocation(user.getCurrency_id()));
                } else {
                    spnrCurrency.setSelection(getCurrencyLocation(13));
                }

            } else {
                // A null or empty list removes the adapter, which leaves the spinner empty.
                spnrCurrency.setAdapter(null);
            }
        }

    }

    /*
        Get Index of Currency
    */
    private int getCurrencyLocation(int currency_id) {
        // Starts from the first position as the fallback. For example, with ids [5, 13, 20], id 13
        // gives 1 and id 99 gives 0.
        int index = 0;
        if (currencies != null && currencies.size() > 0) {
            for (int i = 0; i < currencies.size(); i++) {
                if (currencies.get(i).getId() == currency_id) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /*
        Populate Country Code Spinner
    */
    private void populateCountryCodeSpinner() {
        // This also runs from network callbacks, so it checks that the activity is still there
        // before it builds an adapter.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (countries != null && countries.size() > 0) {
                countryCodeAdapter = new CountrycodeSpinnerAdapter(getActivity(), countries);
                spnrCountryCode.setAdapter(countryCodeAdapter);

                // A country taken from the user's phone code or an earlier selection comes before
                // the user's country from AppController.
                if (phoneCountry != null) {
                    spnrCountryCode.setSelection(getCountryPosition(phoneCountry));
                } else {
                    spnrCountryCode.setSelection(findUserCountryPosition());
                }

            } else {
                spnrCountryCode.setAdapter(null);
            }
        } else {
            spnrCountryCode.setAdapter(null);
        }
    }

    /*
        Get Country Position
    */
    private int getCountryPosition(Country country) {
        // Compares countries by id and returns 0 when the country is null or not in the list.
        int index = 0;

        if (country != null && countries != null) {
            for (int i = 0; i < countries.size(); i++) {
                if (countries.get(i).getId() == country.getId()) {
                    index = i;
                    break;
                }
            }
        }

        return index;
    }

    /*
        Find user country position on the country list
    */
    private int findUserCountryPosition() {
        int position = 0;
        // Gives 0, the first country, when AppController has no user country or it is not in the
        // list.
        Country country = AppController.getInstance().getUserCountry();

        if (country != null && countries != null) {
            for (int i = 0; i < countries.size(); i++) {
                if (countries.get(i).getId() == country.getId()) {
                    position = i;
                    break;
                }
            }
        }

        return position;
    }

    /**
     * One handler serves all eight clickable views that ButterKnife binds here, and it branches on
     * the view id.
     */
    @OnClick({R.id.llMyOrders, R.id.llWishList, R.id.llMyAddress, R.id.llChangePassword, R.id.btnUpdate, R.id.imgLogout, R.id.imgLanguage, R.id.imgChangePic})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.llMyOrders:
                toMyOrdersFragment();
                break;
            case R.id.llWishList:
                toWishListFragments();
                break;
            case R.id.llMyAddress:
                toMyAddressFragment();
                break;
            case R.id.llChangePassword:
                toChangePasswordFragment();
                break;
            case R.id.btnUpdate:
                // Valid fields start the details update, which then leads on to the picture.
                // Invalid fields upload only a picked picture; with no picture nothing is sent.
                if (Helper.isOnline(getActivity())) {
                    if (checkValidation()) {
                        updateUserDetailsToServer();
                    } else {
                        if (profileBase64 != null) {
                            updateProfilePictureToServer();
                        }
                    }
                } else {
                    Helper.showNetworkError(getActivity());
                }
                break;
            case R.id.imgLogout:
                // Clears the stored login and pops the back stack, which leaves this screen.
                AppSettings.getInstance(getActivity()).removeLogin();
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.imgLanguage:
                // The target language is the opposite of the current one: "ar" switches to "en",
                // and anything else switches to "ar".
                if (language.equals("ar")) {
                    new RestartApplicationDialog(getActivity(), "en").show();
                } else {
                    new RestartApplicationDialog(getActivity(), "ar").show();
                }
                break;
            case R.id.imgChangePic:
                Log.e(TAG, "checkCameraPremissions(): " + checkCameraPermissionGranded());
                // Missing any one of the three permissions requests all of them. The picker dialog
                // opens only on a later tap once they are granted.
                if (!checkCameraPermissionGranded()) {
                    requestCameraPermission();
                } else {
                    new ChooseImageDialog(getActivity()).show();
                }
                break;
        }
    }

    /*
         Camera Permission
     */
    private boolean checkCameraPermissionGranded() {
        // True only when camera, write-storage and read-storage permissions are all granted.
        return ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /*
        Request Camera Permission
    */
    private void requestCameraPermission() {
        // The request goes through the activity, so its result arrives in the activity's callback
        // with this request code.
        ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.CAMERA,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE}
                , 12456);
    }

    /*
        Transition to WishList Fragment
     */
    private void toWishListFragments() {
        // The child screen is added on top rather than replacing this one, so Back returns here.
        // commitAllowingStateLoss does not throw if state was already saved.
        WishListFragments wishListFragments = new WishListFragments();
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.contentView, wishListFragments)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /*
        Transition to My Address Fragment
     */
    private void toMyAddressFragment() {
        // Same add-and-back-stack transaction as the wish list, so Back returns to this screen.
        MyAddressFragment myAddressFragment = new MyAddressFragment();
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.contentView, myAddressFragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /*
        Transition to MyOrdersFragment
     */
    private void toMyOrdersFragment() {
        // Same add-and-back-stack transaction; the orders screen sits above this one.
        MyOrdersFragment myOrdersFragment = new MyOrdersFragment();
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.contentView, myOrdersFragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /*
        Transition to Change Password Fragment
     */
    private void toChangePasswordFragment() {
        // Same add-and-back-stack transaction, this time for the password change screen.
        ChangePasswordFragment changePasswordFragment = new ChangePasswordFragment();
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.contentView, changePasswordFragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }


    /*
        Transition to Login Fragment
     */
    private void toLoginFragment() {
        // The login screen is stacked on top in the same way. It is also used when the profile
        // request returns no body.
        LoginFragment loginFragment = new LoginFragment();
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.contentView, loginFragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /*
        Get User Profile From Server
    */
    private void getUserDetailsFromServer() {
        // Without a token stored under "UserToken" no request is made and the progress overlay
        // stays hidden.
        String token = AppSettings.getInstance(getActivity()).getStringValue("UserToken");

        if (token != null) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiClient.getUserProfile(token).enqueue(new Callback<UserProfileResponse>() {
                @Override
                public void onResponse(Call<UserProfileResponse> call, Response<UserProfileResponse> response) {
                    // The overlay is hidden before the detach check, so it is cleared even when
                    // the result is then ignored.
                    progressLayout.setVisibility(View.GONE);
                    if (getActivity() == null || getActivity().isFinishing())
                        return;
                    if (response != null && response.body() != null) {
                        // Code 0 replaces both the local and the global user, and code 4 shows a
                        // server error. Other codes are silent, but the screen is still refilled.
                        if (response.body().getCode() == 0) {
                            user = response.body().getUser();
                            AppController.getInstance().setUser(user);
                        } else if (response.body().getCode() == 4) {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                Helper.showCommonDialog(getActivity(), resources.getString(R.string.Server_Error));
                            }
                        }
                        populateUserDetails();
                    } else {
                        // Retrofit gives a null body for a non-success HTTP status. That case logs
                        // the user out and opens the login screen.
                        AppSettings.getInstance(getActivity()).removeLogin();
                        toLoginFragment();
                    }
                }

                @Override
                public void onFailure(Call<UserProfileResponse> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        // A network failure keeps the user logged in and only reports the error.
                        Helper.showCommonDialog(getActivity(), resources.getString(R.string.Server_Error));
                    }
                }
            });
        }
    }

    /*
        Validation
     */
    public boolean checkValidation() {
        // Each entry pairs a field with the error string used when it fails; email is not among
        // the checked fields.
        ArrayList<ValidationObject> validationObjects = new ArrayList<>();

        validationObjects.add(new ValidationObject(edtTxtFirstName, 1, true, R.string.First_Name_Error));
        validationObjects.add(new ValidationObject(edtTxtLastName, 1, true, R.string.Last_Name_Error));
        validationObjects.add(new ValidationObject(edtTxtPhone, 1, true, R.string.Phone_Number_Error));

        return ViewsValidation.getInstance().validate(getActivity(), validationObjects);
    }

    /*
        Update User Profile
     */
    private void updateUserDetailsToServer() {
        String token = AppSettings.getInstance(getActivity()).getStringValue("UserToken");
        // Trimmed text is sent, so leading and trailing spaces never reach the server.
        String firstName = edtTxtFirstName.getText().toString().trim();
        String lastName = edtTxtLastName.getText().toString().trim();
        String phoneNumber = edtTxtPhone.getText().toString().trim();

        // The request also carries the current phoneCountry and currency selections and the app's
        // language code.
        JsonObject jsonObject = RequestModel.getUpdateProfileRequest(firstName, lastName, phoneCountry, phoneNumber, currency, Helper.getLanguageCode(getActivity()));

        // If there is no token or no request body, nothing is sent and the overlay never appears.
        if (token != null && jsonObject != null) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiClient.updateUserProfile(token, jsonObject).enqueue(new Callback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                    // A refused update ends like a failed one, so the currency choice is stored
                    // only when the server accepts it. With no currency selected the stored id
                    // falls back to 13, the same default the currency spinner uses.
                    if (response == null || response.body() == null || response.body().getCode() != 0) {
                        // onFailure does not read its Throwable, so passing null here is enough to
                        // reuse its handling.
                        onFailure(call, null);
                        return;
                    }
                    if (currency != null) {
                        AppSettings.getInstance(getActivity()).save("Currency", currency.getId());
                    } else {
                        AppSettings.getInstance(getActivity()).save("Currency", 13);
                    }
                    // A saved update leads on to the picture step, so one press of Update runs
                    // profile, then picture, then a profile reload, in that order. The progress
                    // overlay turned on above is only hidden inside that chain.
                    updateProfilePictureToServer();
                }

                // A failed update reports the error and stops; a chosen picture is kept for the
                // next press of Update.
                @Override
                public void onFailure(Call<CommonResponse> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    Helper.showCommonDialog(getActivity(), resources.getString(R.string.Server_Error));
                }
            });
        }
    }

    /*
        Update Profile Picture on server
     */
    private void updateProfilePictureToServer() {
        String token = AppSettings.getInstance(getActivity()).getStringValue("UserToken");
        // When no new picture was chosen, the upload is skipped and the success dialog is shown
        // straight away; a failed details update does not reach this step.
        if (token != null && profileBase64 != null) {
            // The overlay may already be visible from the details update; it is shown again for
            // the picture upload on its own.
            progressLayout.setVisibility(View.VISIBLE);
            ApiClient.updateUserProfileImage(token, profileBase64).enqueue(new Callback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                    progressLayout.setVisibility(View.GONE);
                    // Code 0 shows the updated message and code 4 shows an error. Other codes and
                    // a missing body show nothing, but the reload still runs.
                    if (response != null && response.body() != null) {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            if (response.body().getCode() == 0) {
                                Helper.showCommonDialog(getActivity(), resources.getString(R.string.Profile_Updated));
                            } else if (response.body().getCode() == 4) {
                                Helper.showCommonDialog(getActivity(), resources.getString(R.string.Server_Error));
                            }
                        }
                    }
                    // The profile is reloaded after every outcome, so the screen picks up the
                    // server's current data and picture URL.
                    getUserDetailsFromServer();
                }

                @Override
                public void onFailure(Call<CommonResponse> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        Helper.showCommonDialog(getActivity(), resources.getString(R.string.Server_Error));
                    }
                    // A failed upload still reloads, so the screen matches what the server
                    // actually stored.
                    getUserDetailsFromServer();
                }
            });
        } else {
            if (getActivity() != null && !getActivity().isFinishing()) {
                Helper.showCommonDialog(getActivity(), resources.getString(R.string.Profile_Updated));
            }
            // The reload also hides the overlay left on by the details update, through the profile
            // callback.
            getUserDetailsFromServer();
        }
    }

    /*
        Load currency list from cache or server
     */
    public void getCurrencyListFromServer() {
        // The list is fetched only while AppController has none; later visits reuse the cached
        // list without a request.
        if (AppController.getInstance().getCurrencies() == null) {
            ApiClient.getCurrencyList(Helper.getLanguageCode(getActivity())).enqueue(new Callback<CurrencyListResponse>() {
                @Override
                public void onResponse(Call<CurrencyListResponse> call, Response<CurrencyListResponse> response) {
                    if (response != null && response.body() != null) {
                        if (response.body().getCurrency() != null) {
                            // Storing the list globally lets later visits take the cache branch
                            // below.
                            currencies = response.body().getCurrency();
                            AppController.getInstance().setCurrencies(currencies);
                        }
                    }
                    // The callback may arrive after the fragment has left its activity, so the
                    // refresh is skipped then.
                    if (getActivity() != null && !getActivity().isFinishing())
                        populateCurrencyValues();
                }

                // On failure the currency spinner is left as it was.
                @Override
                public void onFailure(Call<CurrencyListResponse> call, Throwable t) {

                }
            });
        } else {
            currencies = AppController.getInstance().getCurrencies();
            populateCurrencyValues();
        }
    }

    /*
        Load country list from cache or server
     */
    public void getCountryListFromServer() {
        // Same cache-or-fetch scheme as currencies, keyed on AppController's country list.
        if (AppController.getInstance().getCountries() == null) {
            ApiClient.getCountryList(Helper.getLanguageCode(getActivity())).enqueue(new Callback<CountryListResponse>() {
                @Override
                public void onResponse(Call<CountryListResponse> call, Response<CountryListResponse> response) {
                    if (response != null && response.body() != null) {
                        if (response.body().getCountries() != null) {
                            countries = response.body().getCountries();
                            AppController.getInstance().setCountries(countries);
                        }
                    }
                    // Runs even without a list; populateCountryCodeSpinner then clears the spinner
                    // and does its own activity check.
                    populateCountryCodeSpinner();
                }

                @Override
                public void onFailure(Call<CountryListResponse> call, Throwable t) {
                    // A failure also refreshes, which clears the spinner when no countries were
                    // loaded.
                    populateCountryCodeSpinner();
                }
            });
        } else {
            // Cached countries are used straight away, before populateUserDetails looks up
            // phoneCountry in them.
            countries = AppController.getInstance().getCountries();
            populateCountryCodeSpinner();
        }
    }


    /**
     * A null bitmap is ignored. Otherwise the picture is encoded to base64 for the next Update
     * press, and the preview is loaded from Constants.imageUri, not from the bitmap. Without a URI
     * the preview stays unchanged while the upload data is still set.
     */
    @Override
    public void mediaSelected(Bitmap bitmap) {
        Log.e(TAG, "mediaSelected()");
        if (bitmap != null) {
            try {
                profileBitmap = bitmap;
                // Encoded once here; the string is stored unchanged until an upload sends it.
                profileBase64 = Helper.EncodeTobase64(bitmap);
                Log.e(TAG, "ImageUri: " + Constants.imageUri);
                Log.e(TAG, "Base64 : " + profileBase64);
                if (Constants.imageUri != null) {
                    Picasso.get().load(Constants.imageUri)
                            .placeholder(R.drawable.avatar)
                            .error(R.drawable.avatar)
                            .networkPolicy(NetworkPolicy.NO_CACHE)
                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                            .transform(new CircleTransform())
                            .into(imgProfilePic);
                }
            } catch (Exception e) {
                // An exception is only logged. profileBase64 keeps whatever value it had reached
                // before the exception.
                Log.e(TAG, "Set Profile Pic Exception: " + e.getMessage());
            }
        }
    }
}
