/*
 * Handles email and password sign-in, plus links to password recovery, sign-up and a language
 * switch. A tap on the login button passes an online check and field validation before
 * performLogin sends the credentials, push token and device id. On success, the returned profile
 * and token are written to AppSettings and the account screen replaces this one. Each known error
 * code maps to its own dialog. onCreateView leaves this screen at once when the user is already
 * signed in.
 */
package com.calmelix.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calmelix.AppController;
import com.calmelix.R;
import com.calmelix.api.ApiClient;
import com.calmelix.api.RequestModel;
import com.calmelix.api.models.LoginResponse;
import com.calmelix.db.AppSettings;
import com.calmelix.dialogs.RestartApplicationDialog;
import com.calmelix.utils.Helper;
import com.calmelix.utils.ValidationObject;
import com.calmelix.utils.ViewsValidation;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginFragment extends Fragment {

    public static final String TAG = "--Storefront--" + LoginFragment.class.getSimpleName();

    @BindView(R.id.progressLayout)
    LinearLayout progressLayout;
    @BindView(R.id.edtTxtEmail)
    EditText edtTxtEmail;
    @BindView(R.id.edtTxtPassword)
    EditText edtTxtPassword;
    @BindView(R.id.imgLanguage)
    ImageView imgLanguage;

    View rootView;

    /**
     * Read once in onCreateView; both the icon and the switch target depend on whether it equals
     * "ar".
     */
    String language;

    private Resources resources;

    public LoginFragment() {
        //Mandatory constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_login, container, false);

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        ButterKnife.bind(this, rootView);

        resources = getResources();

        // Pops the top back-stack entry so a signed-in user does not stay on the login screen.
        if(AppController.getInstance().checkLoginStatus(getActivity())){
            getActivity().getSupportFragmentManager().popBackStack();
        }

        language = AppSettings.getInstance(getActivity()).getLanguage();
        // With "ar" the English icon shows as off; any other value shows it as on.
        if(language.equals("ar")){
            imgLanguage.setImageResource(R.drawable.english_off);
        } else{
            imgLanguage.setImageResource(R.drawable.english_on);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (resources == null && getResources() != null)
            resources = getResources();

        Log.v(TAG, "onResume()");

        // The title comes from resources, which is read again above if it was null.
        getActivity().setTitle(resources.getString(R.string.Login));
    }

    @OnClick({R.id.txtForgotPassword, R.id.txtSignup, R.id.btnLogin, R.id.imgLanguage})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.imgLanguage:

                // Offers a restart in the other language: "ar" switches to "en", and any other
                // value switches to "ar".
                if(language.equals("ar")){
                    RestartApplicationDialog rDialog = new RestartApplicationDialog(getActivity(), "en");
                    rDialog.show();
                }else{
                    RestartApplicationDialog rDialog = new RestartApplicationDialog(getActivity(), "ar");
                    rDialog.show();
                }

                break;

            case R.id.btnLogin:
                // An offline tap shows the network error and sends nothing; failed validation also
                // stops before any request.
                if (Helper.isOnline(getActivity())) {
                    if (checkValidation()) {
                        performLogin();
                    }
                } else {
                    Helper.showNetworkError(getActivity());
                }
                break;


            case R.id.txtForgotPassword:
                toForgotPasswordFragment();
                break;

            case R.id.txtSignup:
                toRegisterFragment();
                break;
        }
    }

    private void toForgotPasswordFragment() {

        ForgotPasswordFragment fragment = new ForgotPasswordFragment();
        // Added on top with a back-stack entry, so back returns to login.
        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.contentView, fragment).addToBackStack(null).commitAllowingStateLoss();

    }

    private void toRegisterFragment() {

        RegisterFragment fragment = new RegisterFragment();
        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.contentView, fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    private void toMyAccountFragment(){
        MyAccountFragment mAFragment = new MyAccountFragment();
        // Replace rather than add, so the login view leaves contentView; the transaction still
        // goes on the back stack.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.contentView,mAFragment).addToBackStack(null).commitAllowingStateLoss();
    }

    public boolean checkValidation() {
        // Email gets two entries, each with its own message (Email_Error and Email_Invalid),
        // followed by the password. The result of ViewsValidation over this list decides whether
        // performLogin runs.
        ArrayList<ValidationObject> validateList = new ArrayList<>();
        validateList.add(new ValidationObject(edtTxtEmail,1,true,R.string.Email_Error));
        validateList.add(new ValidationObject(edtTxtEmail,true,R.string.Email_Invalid));
        validateList.add(new ValidationObject(edtTxtPassword,1,true,R.string.Password_Error));

        return ViewsValidation.getInstance().validate(getActivity(),validateList);
    }

    private void performLogin() {

        // Both fields are trimmed, so spaces around the password are dropped before sending.
        String email = edtTxtEmail.getText().toString().trim();
        String password = edtTxtPassword.getText().toString().trim();
        String pushToken = AppSettings.getInstance(getActivity()).getStringValue("PushToken");
        String deviceId = AppController.getInstance().getCurrentDeviceId();
        // The device id is cached in AppController; on first use it falls back to the platform's
        // ANDROID_ID and caches that value.
        if (deviceId == null) {
            deviceId = Settings.Secure.getString(getActivity().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            AppController.getInstance().setDeviceId(deviceId);
        }

        JsonObject jsonObject = RequestModel.getLoginRequest(email, password, pushToken, deviceId);

        // A null request skips the call and never shows the progress layout.
        if (jsonObject != null) {

            progressLayout.setVisibility(View.VISIBLE);

            Call<LoginResponse> call = ApiClient.login(jsonObject);
            call.enqueue(new Callback<LoginResponse>() {
                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {

                    // Hidden first; the response is then dropped if the activity is gone or
                    // finishing, because the dialogs and settings writes below need it.
                    progressLayout.setVisibility(View.GONE);
                    if (getActivity() == null || getActivity().isFinishing())
                        return;

                    // A null body shows no dialog; the progress layout is already hidden.
                    if (response != null && response.body() != null) {
                        // Code 0 with no data does nothing: no settings are saved and no
                        // navigation happens.
                        if (response.body().getCode() == 0) { // login success
                            LoginResponse.Data data = response.body().getData();
                            if (data != null) {

                                // email is the trimmed value captured before the request was sent.
                                AppSettings.getInstance(getActivity()).save("UserEmail", email);
                                AppSettings.getInstance(getActivity()).save("UserFirstName", data.getFirst_name());
                                AppSettings.getInstance(getActivity()).save("UserLastName", data.getLast_name());
                                // The home screens read this UserToken to request wish info.
                                AppSettings.getInstance(getActivity()).save("UserToken", data.getToken());
                                AppSettings.getInstance(getActivity()).save("Currency", data.getCurrency_id());
                                AppSettings.getInstance(getActivity()).save("LoginStatus", true);

                                AppController.getInstance().getUserCountryName();
                                // Runs after the settings are saved, so the next screen sees the
                                // signed-in state.
                                toMyAccountFragment();
                            }
                        } else if (response.body().getCode() == 1) { // not account found with this email
                            Helper.showCommonDialog(getActivity(),resources.getString(R.string.User_Not_Exist));
                        } else if (response.body().getCode() == 5) { // Provided username password is not correct
                            Helper.showCommonDialog(getActivity(),resources.getString(R.string.Incorrect_Username_Password));
                        }else { //server error
                            Helper.showCommonDialog(getActivity(),resources.getString(R.string.Server_Error));
                        }
                    }
                }

                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {

                    progressLayout.setVisibility(View.GONE);

                    // Any transport failure gets the same generic server error dialog.
                    Helper.showCommonDialog(getActivity(),resources.getString(R.string.Server_Error));
                }
            });
        }
    }
}
