/*
 * Asks the server to send a password reset for an entered email address. onCreateView binds the
 * email field and the progress overlay. A tap on the send button checks connectivity, validates
 * the field, then calls performForgotPassword, which enqueues the request and maps the reply to
 * one of several dialogs. The resources field captured at creation is reused by onResume and by
 * the asynchronous callbacks.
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

import com.calmelix.R;
import com.calmelix.api.ApiClient;
import com.calmelix.api.models.CommonResponse;
import com.calmelix.utils.Helper;
import com.calmelix.utils.ValidationObject;
import com.calmelix.utils.ViewsValidation;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordFragment extends Fragment {

    public static final String TAG = "--Calmelix--" + ForgotPasswordFragment.class.getSimpleName();

    @BindView(R.id.progressLayout)
    LinearLayout progressLayout;

    @BindView(R.id.edtTxtEmail)
    EditText edtTxtEmail;

    View rootView;
    private Resources resources;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_forgot_password, container, false);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        ButterKnife.bind(this, rootView);

        resources = getResources();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fetches resources again only if creation left them null, then sets the screen title on
        // each resume.
        if (resources == null && getResources() != null)
            resources = getResources();

        Log.v(TAG, "onResume()");
        getActivity().setTitle(resources.getString(R.string.Forgot_Password));
    }

    @OnClick(R.id.btnSendPassword)
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.btnSendPassword:

                // An offline device gets the network-error dialog, and validation is not run.
                if (Helper.isOnline(getActivity())) {

                    if (checkValidation())
                        performForgotPassword();
                } else {
                    Helper.showNetworkError(getActivity());
                }

                break;
        }
    }

    /**
     * Two entries for the same email field, under Email_Error and Email_Invalid with different
     * constructors; the request is sent only if ViewsValidation returns true.
     */
    public boolean checkValidation() {

        ArrayList<ValidationObject> validationList = new ArrayList<>();

        validationList.add(new ValidationObject(edtTxtEmail,
                1,
                true,
                R.string.Email_Error));

        validationList.add(new ValidationObject(edtTxtEmail,
                true,
                R.string.Email_Invalid));

        return ViewsValidation.getInstance().validate(getActivity(), validationList);
    }

    private void performForgotPassword() {

        String email = edtTxtEmail.getText().toString().trim();
        // The overlay is shown before enqueueing and hidden as the first step of both callbacks.
        progressLayout.setVisibility(View.VISIBLE);

        ApiClient.forgotPassword(email).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {

                progressLayout.setVisibility(View.GONE);
                if (response != null && response.body() != null) {

                    // Branches are tried in order. Code 0 succeeds; otherwise the message must
                    // equal "Email not found." exactly to show the not-exist dialog. That check
                    // comes before code 5, so a code-5 reply carrying that message also shows
                    // not-exist. Any other code gives the server-error dialog.
                    if (response.body().getCode() == 0) {

                        Helper.showCommonDialog(getActivity(), resources.getString(R.string.ForgotPassword_Success_Message));
                    } else if (response.body().getMessage().equals("Email not found.")) {

                        Helper.showCommonDialog(getActivity(), resources.getString(R.string.User_Not_Exist));
                    }
                    else if (response.body().getCode() == 5) {

                        Helper.showCommonDialog(getActivity(), resources.getString(R.string.Incorrect_Username_Password));
                    }
                    else {

                        Helper.showCommonDialog(getActivity(), resources.getString(R.string.Server_Error));
                    }
                } else {

                    // A response with no body is treated as a server error.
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
