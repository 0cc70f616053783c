/*
 * Lets a logged-in user change their password. onResume sends a logged-out user to the login
 * screen, and the update button validates the three fields before sending the current and new
 * passwords to the server. The confirmation field is only compared, never sent, and results come
 * back as dialogs that use the server's own message for any non-zero code.
 */
package com.calmelix.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calmelix.AppController;
import com.calmelix.R;
import com.calmelix.api.ApiClient;
import com.calmelix.api.models.CommonResponse;
import com.calmelix.db.AppSettings;
import com.calmelix.utils.Helper;
import com.calmelix.utils.ValidationObject;
import com.calmelix.utils.ViewsValidation;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordFragment extends Fragment {
    public static final String TAG = "--Calmelix--" + ChangePasswordFragment.class.getSimpleName();
    @BindView(R.id.progressLayout)
    LinearLayout progressLayout;
    @BindView(R.id.edtTxtCurrentPassword)
    EditText edtTxtCurrentPassword;
    @BindView(R.id.edtTxtNewPassword)
    EditText edtTxtNewPassword;
    @BindView(R.id.edtTxtConfirmPassword)
    EditText edtTxtConfirmPassword;
    /**
     * Cached in onCreateView and refilled in onResume if missing, because the response callbacks
     * read their strings from it.
     */
    private Resources resources;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_change_password, container, false);

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        ButterKnife.bind(this, rootView);

        resources = getResources();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (resources == null && getResources() != null) {
            resources = getResources();
        }
        Log.v(TAG, "onResume()");
        getActivity().setTitle(resources.getString(R.string.Change_Password));
        if (!AppController.getInstance().checkLoginStatus(getActivity())) {
            toLoginFragment();
        }
    }

    /**
     * The login screen is added over this one and recorded on the back stack, so Back from login
     * returns to this fragment.
     */
    private void toLoginFragment() {
        LoginFragment loginFragment = new LoginFragment();
        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.contentView, loginFragment).
                addToBackStack(null).commitAllowingStateLoss();
    }


    @OnClick(R.id.btnUpdate)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnUpdate:
                // Connectivity is checked before validation, so an offline user sees the network
                // error even when the fields are empty.
                if (Helper.isOnline(getActivity())) {
                    if (checkValidation())
                        performChangePassword();
                } else
                    Helper.showNetworkError(getActivity());
                break;
        }
    }


    /**
     * Checks each field in screen order and then the mismatch between the new and confirm fields.
     * The whole list goes to ViewsValidation, whose result decides whether the request is sent.
     */
    public boolean checkValidation() {
        ArrayList<ValidationObject> list = new ArrayList<>();
        list.add(new ValidationObject(edtTxtCurrentPassword, 1, true, R.string.Current_Password_Error));
        list.add(new ValidationObject(edtTxtNewPassword, 1, true, R.string.New_Password_Error));
        list.add(new ValidationObject(edtTxtConfirmPassword, 1, true, R.string.Confirm_Password_Error));
        list.add(new ValidationObject(edtTxtNewPassword, edtTxtConfirmPassword, true, R.string.Password_Mismatch));
        return ViewsValidation.getInstance().validate(getActivity(), list);
    }

    private void performChangePassword() {
        // Both passwords are trimmed, so any leading or trailing spaces the user typed are not
        // part of what the server receives.
        String password = edtTxtCurrentPassword.getText().toString().trim();
        String newPassword = edtTxtNewPassword.getText().toString().trim();
        // With no stored token, nothing is sent and no message appears.
        String token = AppSettings.getInstance(getActivity()).getStringValue("UserToken");

        if (token != null) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiClient.changePassword(token, password, newPassword).enqueue(new Callback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                    progressLayout.setVisibility(View.GONE);
                    if (response != null && response.body() != null) {
                        // Code 0 means success; any other code shows the server's message, and a
                        // missing body shows the generic server error.
                        if (response.body().getCode() == 0) {
                            Helper.showCommonDialog(getActivity(), resources.getString(R.string.Password_Change_Success_Message));
                        } else {
                            Helper.showCommonDialog(getActivity(), response.body().getMessage());
                        }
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
