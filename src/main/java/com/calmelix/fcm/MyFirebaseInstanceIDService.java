/*
 * Fetches the current Firebase Instance ID token and stores it in AppSettings under "PushToken".
 * Creating an instance with a Context runs the fetch at once, while the no-argument constructor
 * leaves context null, so nothing is saved.
 */
package com.calmelix.fcm;

import android.content.Context;
import android.util.Log;

import com.calmelix.db.AppSettings;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseInstanceIDService extends FirebaseMessagingService {
    public static final String TAG = "--Calmelix--" + MyFirebaseInstanceIDService.class.getSimpleName();

    Context context;
    public MyFirebaseInstanceIDService() {

    }


    public MyFirebaseInstanceIDService(Context context) {
        this.context = context;
        onTokenRefresh();
    }

    public void onTokenRefresh() {
        FirebaseApp.initializeApp(context);
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.e(TAG, "MyFirebaseInstanceIDService: Refreshed token: " + refreshedToken);
        // Saving needs both a Context for AppSettings and a token that has been issued; if either
        // is missing, the save is skipped.
        if (context != null) {
            if (refreshedToken != null)
                AppSettings.getInstance(context).save("PushToken", String.valueOf(refreshedToken));
        }
    }
}
