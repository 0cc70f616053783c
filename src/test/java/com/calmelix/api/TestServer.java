package com.calmelix.api;

import android.os.Looper;

import com.calmelix.api.models.LoginResponse;
import com.calmelix.db.AppSettings;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.internal.FacebookInitProvider;
import com.squareup.picasso.PicassoProvider;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Dispatcher;
import retrofit2.Retrofit;
import shopserver.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: starts the stand-in shop server in-process once per test JVM and points ApiClient at it (unless
 * -Dcalmelix.api.url already names a running one), creates the libraries' providers as the host would, clears the
 * stored prefs (AppSettings is a static singleton), and runs the main looper until the app's calls are answered.
 */
public final class TestServer {

    public static ShopServer server;

    public static void start() throws IOException {
        // Retrofit hands callbacks to the main looper only on a VM named Dalvik; it decides once, on first use.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        new Retrofit.Builder();
        // Put back at once so nothing else sees the fake name; if Retrofit was already used in
        // this JVM, the swap has no effect.
        System.setProperty("java.vm.name", vm);
        if (server == null && System.getProperty("calmelix.api.url") == null) {
            server = ShopServer.start(0);
            System.setProperty("calmelix.api.url", server.baseUrl());
        }
        Robolectric.setupContentProvider(PicassoProvider.class, "com.calmelix.com.squareup.picasso");
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.calmelix.FacebookInitProvider");
        // The SDK's debug log prints each event the logger accepts ("Created app event '{json}'").
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).logOut();
    }

    /** Registers a fresh account on the server and stores the prefs LoginFragment stores after a login; returns the token. */
    public static String logIn() throws IOException {
        // The nanosecond suffix gives each call a new email, so repeated registrations on the same
        // server don't clash.
        String email = "user" + System.nanoTime() + "@test.example";
        LoginResponse.Data data = ApiClient.register(RequestModel.getRegistrationRequest("Nora", "Saleh", email, "+966",
                "500000000", "secret12", 13, 1, "device")).execute().body().getData();
        AppSettings settings = AppSettings.getInstance(RuntimeEnvironment.getApplication());
        settings.save("UserEmail", email);
        settings.save("UserFirstName", data.getFirst_name());
        settings.save("UserLastName", data.getLast_name());
        settings.save("UserToken", data.getToken());
        settings.save("Currency", data.getCurrency_id());
        settings.save("LoginStatus", true);
        return data.getToken();
    }

    /** The last event of each name that Facebook's AppEventsLogger accepted, read from the SDK's debug log. */
    public static Map<String, JSONObject> appEvents() throws JSONException {
        Map<String, JSONObject> events = new HashMap<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FacebookSDK.AppEvents")) {
            if (item.msg.startsWith("Created app event '")) {
                // Drops the 19-character prefix "Created app event '" and the closing quote,
                // leaving only the JSON.
                JSONObject event = new JSONObject(item.msg.substring(19, item.msg.length() - 1));
                events.put(event.getString("_eventName"), event);
            }
        }
        return events;
    }

    private static ApiInterface apiService;

    /** While on, the app's calls go to a path the server has no route for, so each is answered 404 with no body. */
    public static void refuseCalls(boolean on) {
        // The real service is kept only on first use, so turning refusal on twice still restores
        // the original.
        if (apiService == null)
            apiService = ApiClient.apiService;
        // The path is resolved against the base URL, so a base of ".../api/" becomes
        // ".../api/refused/". Only calls made after the swap are affected.
        ApiClient.apiService = on ? ApiClient.retrofit.newBuilder().baseUrl(ApiClient.retrofit.baseUrl().resolve("refused/"))
                .build().create(ApiInterface.class) : apiService;
    }

    /** Waits until no HTTP call is open, without running the main looper: their callbacks wait there. */
    public static void awaitCalls() throws InterruptedException {
        // Polls every 5 ms with no time limit, so a call that never ends blocks the test.
        while (ApiClient.client.dispatcher().runningCallsCount() > 0)
            Thread.sleep(5);
    }

    /** Idles the main looper until no HTTP call is open and every callback has run. */
    public static void settle() throws InterruptedException {
        Dispatcher dispatcher = ApiClient.client.dispatcher();
        // Returns after 3 quiet passes in a row, so a callback that starts another call is still
        // waited for. It stops silently after 2000 passes, so the test itself must check the
        // result.
        for (int quiet = 0, i = 0; quiet < 3 && i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (dispatcher.runningCallsCount() == 0) {
                quiet++;
            } else {
                quiet = 0;
                Thread.sleep(5);
            }
        }
    }
}
