/*
 * Splash screen that plays a bundled clip and then opens HomeActivity. While the clip plays, it
 * records the device's Android ID, starts a country-list download and applies the saved language.
 * The home screen opens when the clip ends, when the user taps skip, or at once if starting
 * playback throws. The country list arrives asynchronously and is stored on AppController only if
 * the call succeeds, whenever that happens relative to the splash closing.
 */
package com.calmelix;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calmelix.api.ApiClient;
import com.calmelix.api.models.CountryListResponse;
import com.calmelix.db.AppSettings;
import com.calmelix.fcm.MyFirebaseInstanceIDService;
import com.calmelix.utils.Helper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {

    @BindView(R.id.imgBannerImage)
    ImageView imgBannerImage;
    @BindView(R.id.videoPlayer)
    VideoView videoPlayer;
    private String deviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Keeps the on-screen keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Must come after setContentView, because the binding looks its views up in the window's
        // view tree.
        ButterKnife.bind(this);

        // Any exception while reading or storing the ID is swallowed, so deviceId may stay null
        // and the controller unset, and the splash still carries on.
        try {
            deviceId = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            AppController.getInstance().setDeviceId(deviceId);
        } catch (Exception e) {
        }

        new MyFirebaseInstanceIDService(this);
        // Only enqueues the request; onCreate goes on without waiting, so navigation never depends
        // on the download.
        getCountryListFromServer();

        Helper.setLocale(this, AppSettings.getInstance(this).getLanguage());

        playVideo();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @OnClick(R.id.txtSkip)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.txtSkip:
                try {
                    // Stopping first keeps the clip from playing on behind HomeActivity; if
                    // stopping throws, the catch still sends the user on.
                    if (videoPlayer != null)
                        videoPlayer.stopPlayback();
                    toHomeActivity();
                } catch (Exception e) {
                    toHomeActivity();

                }
                break;
        }
    }


    private void playVideo() {
        try {
            // Builds an android.resource URI from the package name and the raw resource id, so the
            // clip is read from inside the app package.
            Uri video = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.happy_snd);
            videoPlayer.setVisibility(View.VISIBLE);
            videoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() { // Called when the video has finished playing

                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    toHomeActivity();
                }

            });
            videoPlayer.setVideoURI(video);
            videoPlayer.start();
        } catch (Exception e) {
            // If setting up playback throws, nothing is shown and the home screen opens straight
            // away.
            toHomeActivity();
        }
    }

    private void toHomeActivity() {
        // Finishing the splash takes it off the back stack, so pressing back on the home screen
        // does not come back here.
        startActivity(new Intent(SplashActivity.this, HomeActivity.class));
        SplashActivity.this.finish();
    }

    public void getCountryListFromServer() {
        // Passes the current language code with the request; the callback runs later on its own.
        ApiClient.getCountryList(Helper.getLanguageCode(this)).enqueue(new Callback<CountryListResponse>() {
            @Override
            public void onResponse(Call<CountryListResponse> call, Response<CountryListResponse> response) {
                // Countries are stored only when the response, its body and its country list are
                // all non-null; otherwise whatever the controller held before stays in place.
                if (response != null && response.body() != null) {
                    if (response.body().getCountries() != null) {
                        AppController.getInstance().setCountries(response.body().getCountries());
                    }
                }
            }

            // Failures are ignored: no retry is made and the splash closes as usual.
            @Override
            public void onFailure(Call<CountryListResponse> call, Throwable t) {

            }
        });
    }

}
