/*
 * Shows a contact form that is pre-filled from the current user and sends its contents to the
 * server, with a shortcut that opens a WhatsApp chat. onCreateView binds the views and fills the
 * fields. Tapping send checks connectivity, then runs checkValidation, then performContactUs,
 * which shows progressLayout while the enqueued request runs and hides it in both callbacks. The
 * resources field is captured at creation and reused by onResume and the asynchronous callbacks.
 */
package com.calmelix.fragments;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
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
import com.calmelix.api.RequestModel;
import com.calmelix.api.models.CommonResponse;
import com.calmelix.models.User;
import com.calmelix.utils.Helper;
import com.calmelix.utils.ValidationObject;
import com.calmelix.utils.ViewsValidation;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactusFragment extends Fragment {

    public static final String TAG = "--Calmelix--" + ContactusFragment.class.getSimpleName();

    @BindView(R.id.edtTxtName)
    EditText edtTxtName;

    @BindView(R.id.edtTxtPhone)
    EditText edtTxtPhone;

    @BindView(R.id.edtTxtEmail)
    EditText edtTxtEmail;

    @BindView(R.id.edtTxtMessage)
    EditText edtTxtMessage;

    @BindView(R.id.progressLayout)
    LinearLayout progressLayout;

    /**
     * Captured once in onCreateView; populateUserDetails reads it and leaves the fields empty when
     * it is null.
     */
    User user;
    private Resources resources;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_contactus, container, false);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        ButterKnife.bind(this, view);

        resources = getResources();

        user = AppController.getInstance().getCurrentUser();

        populateUserDetails();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resources are fetched again only if onCreateView left them null. The title is set on
        // every resume, so it is restored whenever this screen comes back to the front.
        if (resources == null && getResources() != null)
            resources = getResources();

        Log.v(TAG, "onResume()");
        getActivity().setTitle(resources.getString(R.string.Contact));
    }

    private void populateUserDetails() {

        if (user != null) {
            // Joins both parts of the name with one space, e.g. first name "A" and last name "B"
            // give "A B".
            edtTxtName.setText(user.getFirst_name() + " " + user.getLast_name());
            edtTxtEmail.setText(user.getEmail());
            edtTxtPhone.setText(user.getPhone());
        }
    }

    /**
     * One handler serves both controls and branches on the clicked view's id. On the send path, an
     * offline device gets only the network-error dialog, and a failed validation sends nothing.
     */
    @OnClick({R.id.llWhatsapp, R.id.btnSendNow})
    public void onViewClicked(View v) {

        switch (v.getId()) {
            case R.id.llWhatsapp:
                sendWhatsappMessage();
                break;

            case R.id.btnSendNow:

                if (Helper.isOnline(getActivity())) {

                    if (checkValidation())
                        performContactUs();
                } else {
                    Helper.showNetworkError(getActivity());
                }

                break;
        }
    }

    /**
     * ACTION_VIEW with the chat address and a fixed package restricts the intent to the WhatsApp
     * app. If startActivity throws, for example because no installed activity can handle the
     * intent, the catch shows the install prompt instead.
     */
    private void sendWhatsappMessage() {

        try {

            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            String url = "https://api.whatsapp.com/send?phone=" + getString(R.string.Whatsapp_No) + "&text=";
            sendIntent.setData(Uri.parse(url));
            sendIntent.setPackage("com.whatsapp");
            startActivity(sendIntent);
        } catch (Exception e) {

            Helper.showCommonDialog(getActivity(), getString(R.string.Install_Whatsapp));
        }
    }

    /**
     * Builds one entry per check, in field order, and returns whatever ViewsValidation decides.
     * The email field appears twice, once with Email_Error and once with Email_Invalid through a
     * different constructor.
     */
    public boolean checkValidation() {

        ArrayList<ValidationObject> validationList = new ArrayList<>();

        validationList.add(new ValidationObject(edtTxtName,
                1,
                true,
                R.string.Name_Error));

        validationList.add(new ValidationObject(edtTxtEmail,
                1,
                true,
                R.string.Email_Error));

        validationList.add(new ValidationObject(edtTxtEmail,
                true,
                R.string.Email_Invalid));

        validationList.add(new ValidationObject(edtTxtPhone,
                1,
                true,
                R.string.Phone_Number_Error));

        validationList.add(new ValidationObject(edtTxtMessage,
                1,
                true,
                R.string.Type_message_here));

        return ViewsValidation.getInstance().validate(getActivity(), validationList);
    }

    private void performContactUs() {

        // Values are trimmed, so leading and trailing spaces are not sent.
        String name = edtTxtName.getText().toString().trim();
        String email = edtTxtEmail.getText().toString().trim();
        String phone = edtTxtPhone.getText().toString().trim();
        String message = edtTxtMessage.getText().toString().trim();

        JsonObject jsonObject = RequestModel.addContactUsRequest(name, email, phone, message);
        // If RequestModel returns null, nothing is sent and the progress overlay never appears.
        if (jsonObject != null) {

            progressLayout.setVisibility(View.VISIBLE);
            ApiClient.sendContactUs(jsonObject).enqueue(new Callback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {

                    // The overlay is hidden first, so it goes away on every response; a null
                    // response or body ends here with no dialog.
                    progressLayout.setVisibility(View.GONE);
                    if (response != null && response.body() != null) {

                        // Code 0 means success; any other code shows the body's own message.
                        if (response.body().getCode() == 0) {

                            Helper.showCommonDialog(getActivity(), resources.getString(R.string.Message_Send_Success));
                        } else {

                            Helper.showCommonDialog(getActivity(), response.body().getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(Call<CommonResponse> call, Throwable t) {

                    // Any transport failure gets the generic server-error dialog rather than the
                    // throwable's details.
                    progressLayout.setVisibility(View.GONE);
                    Helper.showCommonDialog(getActivity(), resources.getString(R.string.Server_Error));
                }
            });
        }
    }
}
