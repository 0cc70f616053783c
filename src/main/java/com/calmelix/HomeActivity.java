package com.calmelix;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.calmelix.api.ApiClient;
import com.calmelix.api.models.CartListResponse;
import com.calmelix.api.models.CurrencyListResponse;
import com.calmelix.db.AppSettings;
import com.calmelix.fragments.CartFragment;
import com.calmelix.fragments.ContactusFragment;
import com.calmelix.fragments.HomeFragment;
import com.calmelix.fragments.HomeFragmentNew;
import com.calmelix.fragments.MyAccountFragment;
import com.calmelix.fragments.SearchFragment;
import com.calmelix.utils.Constants;
import com.calmelix.utils.Helper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The one activity after the splash: hosts every screen as a fragment in contentView, opens the
 * top-level screens from the bottom bar, shows the cart badge and passes a camera or gallery image
 * on to the registered listener.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Prefix shared by the app's log tags, so all of its messages can be filtered together.
     */
    public static final String TAG = "--Calmelix--" + HomeActivity.class.getSimpleName();

    /**
     * Receives the decoded camera or gallery image. Only one listener is held at a time.
     */
    public interface MediaSelectedListener {
        void mediaSelected(Bitmap bitmap);
    }

    // Static so that updateCartCount() can be called without an instance.
    private static TextView txtCartCount;
    private MediaSelectedListener mediaSelectedListener;
    /**
     * Back stack size seen at the last change. A smaller count on the next change means a pop.
     */
    private int backStackCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so that the layout inflates with the chosen language's
        // strings.
        Helper.setLocale(this, AppSettings.getInstance(this).getLanguage());
        setContentView(R.layout.activity_home);

        txtCartCount = findViewById(R.id.txtCartCount);
        findViewById(R.id.txtHome).setOnClickListener(this);
        findViewById(R.id.txtCategories).setOnClickListener(this);
        findViewById(R.id.txtSearch).setOnClickListener(this);
        findViewById(R.id.flCart).setOnClickListener(this);
        findViewById(R.id.txtAccount).setOnClickListener(this);
        findViewById(R.id.txtContact).setOnClickListener(this);

        // Fragments are added on top of each other, so the one underneath never resumes by
        // itself. After a pop it is resumed here, which refreshes its title and data. Pushes are
        // skipped because several onResume methods add a LoginFragment.
        backStackCount = getSupportFragmentManager().getBackStackEntryCount();
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                int count = getSupportFragmentManager().getBackStackEntryCount();
                // Only pops count here. A push or an unchanged count leaves the top fragment
                // alone.
                if (count < backStackCount) {
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.contentView);
                    if (fragment != null)
                        fragment.onResume();
                }
                // Stored after every change, so the next comparison is against the current size.
                backStackCount = count;
            }
        });

        // The start screen is not on the back stack, so Back on it finishes the activity.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.contentView, new HomeFragment()).commitAllowingStateLoss();

        // Shows the stored count at once, before any server answer arrives.
        updateCartCount();
        // The cart request needs the user token, so it is only sent when logged in.
        if (AppController.getInstance().checkLoginStatus(this))
            getCartCountFromServer();
        // Prices are labelled from the currency list, which otherwise only My Account loads.
        if (AppController.getInstance().getCurrencies() == null)
            getCurrencyListFromServer();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtHome:
                toFragment(new HomeFragment());
                break;
            case R.id.txtCategories:
                toFragment(new HomeFragmentNew());
                break;
            case R.id.txtSearch:
                toFragment(new SearchFragment());
                break;
            case R.id.flCart:
                toFragment(new CartFragment());
                break;
            case R.id.txtAccount:
                // MyAccountFragment sends a logged-out user to LoginFragment itself.
                toFragment(new MyAccountFragment());
                break;
            case R.id.txtContact:
                toFragment(new ContactusFragment());
                break;
        }
    }

    private void toFragment(Fragment fragment) {
        // Adds rather than replaces, so each tap pushes a new instance on top and Back pops them
        // one at a time. commitAllowingStateLoss still commits after the state is saved, but that
        // transaction can be lost if the activity is recreated.
        getSupportFragmentManager().beginTransaction().add(R.id.contentView, fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * A later call replaces the listener. Passing null stops delivery.
     */
    public void setOnMediaSelectedListener(MediaSelectedListener listener) {
        mediaSelectedListener = listener;
    }

    /**
     * Shows the count last stored in AppController on the cart badge, hidden when it is 0.
     */
    public static void updateCartCount() {
        // Null until the first onCreate. Because the field is static, it refers to the view of the
        // most recently created activity.
        if (txtCartCount != null) {
            int count = AppController.getInstance().getCartCount();
            txtCartCount.setText(String.valueOf(count));
            txtCartCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Loads the cart once at start so the badge is right before the cart is opened; the count is
     * the number of lines, as in CartFragment.
     */
    private void getCartCountFromServer() {
        String token = AppSettings.getInstance(this).getStringValue("UserToken");
        int currencyId = AppSettings.getInstance(this).getCurrencyId();

        ApiClient.getCartList(token, 1, 50, currencyId).enqueue(new Callback<CartListResponse>() {
            @Override
            public void onResponse(Call<CartListResponse> call, Response<CartListResponse> response) {
                // Code 0 is success. Any other code, or an empty body, leaves the badge as it was.
                if (response != null && response.body() != null && response.body().getCode() == 0) {
                    if (response.body().getCartItem() != null)
                        AppController.getInstance().setCartCount(response.body().getCartItem().size());
                    else
                        AppController.getInstance().setCartCount(0);
                    updateCartCount();
                }
            }

            @Override
            public void onFailure(Call<CartListResponse> call, Throwable t) {
                // On failure the badge keeps the count already stored.
                Log.e(TAG, "Cart count: " + t.getMessage());
            }
        });
    }

    private void getCurrencyListFromServer() {
        ApiClient.getCurrencyList(Helper.getLanguageCode(this)).enqueue(new Callback<CurrencyListResponse>() {
            @Override
            public void onResponse(Call<CurrencyListResponse> call, Response<CurrencyListResponse> response) {
                // A missing list leaves currencies null, so the next onCreate asks for them again.
                if (response != null && response.body() != null && response.body().getCurrency() != null)
                    AppController.getInstance().setCurrencies(response.body().getCurrency());
            }

            @Override
            public void onFailure(Call<CurrencyListResponse> call, Throwable t) {
                Log.e(TAG, "Currencies: " + t.getMessage());
            }
        });
    }

    /**
     * The payment screen returns through the app's URL scheme; CheckoutFragment.onStart reads it
     * from getIntent().
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without this, getIntent() would still return the intent that first started the activity.
        setIntent(intent);
    }

    /**
     * super first, so the payment result reaches CheckoutFragment. ChooseImageDialog starts the
     * camera and gallery through this activity, so their images arrive here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes are ignored here.
        if (resultCode == RESULT_OK && (requestCode == Constants.CAMERA_REQUEST_CODE || requestCode == Constants.GALLERY_REQUEST_CODE)) {
            // The camera wrote to Constants.imageUri; the gallery hands back its own URI.
            if (requestCode == Constants.GALLERY_REQUEST_CODE && data != null)
                Constants.imageUri = data.getData();
            try {
                // Any exception while opening or decoding the image is logged, and the listener is
                // not called.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Constants.imageUri);
                // With no listener registered, the decoded bitmap is dropped.
                if (mediaSelectedListener != null)
                    mediaSelectedListener.mediaSelected(bitmap);
            } catch (Exception e) {
                Log.e(TAG, "Image Exception: " + e.getMessage());
            }
        }
    }
}
