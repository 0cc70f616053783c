/*
 * Confirmation screen shown after checkout; it displays the completed order id held by
 * AppController. The continue-shopping button clears the checkout-complete flag and pops the back
 * stack to return to the previous screen.
 */
package com.calmelix.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calmelix.AppController;
import com.calmelix.R;

public class ThankyouFragment extends Fragment {
    public static final String TAG = "--Calmelix--" + ThankyouFragment.class.getSimpleName();

    @BindView(R.id.txtOrderId)
    TextView txtOrderId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_thankyou, container, false);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        ButterKnife.bind(this, rootView);
        // Read once when the view is created; a later change to the stored order id is not shown
        // until the view is recreated.
        txtOrderId.setText(AppController.getInstance().getCompletedOrderId());
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v(TAG, "onResume()");
        getActivity().setTitle(getResources().getString(R.string.ThankYou));
    }

    @OnClick(R.id.btnContinueShopping)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnContinueShopping:
                // The flag is cleared before the activity check, so it is reset even when the pop
                // is skipped.
                AppController.getInstance().setCompleteCheckout(false);
                // Popping is skipped when the fragment has no activity or the activity is
                // finishing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // return to the previous screen
                    getActivity().getSupportFragmentManager().popBackStack();

                }
        }
    }
}
