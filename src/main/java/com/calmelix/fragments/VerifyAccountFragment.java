/*
 * Verification screen with a mobile-number label, a PIN entry view and a progress layout bound
 * from its layout. Both the verify button and the resend text go to one click handler. For either
 * one, the handler shows the network error dialog when the device is offline.
 */
package com.calmelix.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chaos.view.PinView;
import com.calmelix.R;
import com.calmelix.utils.Helper;

public class VerifyAccountFragment extends Fragment {
    public static final String TAG = "--Calmelix--" + VerifyAccountFragment.class.getSimpleName();
    @BindView(R.id.progressLayout)
    LinearLayout progressLayout;
    @BindView(R.id.txtMobileNumber)
    TextView txtMobileNumber;
    @BindView(R.id.pinCodeView)
    PinView pinCodeView;
    /**
     * The inflated root is kept as a field as well as being returned from onCreateView.
     */
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_verify_account, container, false);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v(TAG, "onResume()");
        getActivity().setTitle(getString(R.string.Verification));
    }

    /**
     * One handler serves both views and tells them apart by view id.
     */
    @OnClick({R.id.btnVerifyNow, R.id.txtResend})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnVerifyNow:
                // The online check is the whole body of each case; being online leads to no
                // further action here.
                if (!Helper.isOnline(getActivity())) {
                    Helper.showNetworkError(getActivity());
                }
                // Each break keeps a verify tap from also running the resend branch.
                break;
            case R.id.txtResend:
                if (!Helper.isOnline(getActivity())) {
                    Helper.showNetworkError(getActivity());
                }
                break;
        }
    }
}
