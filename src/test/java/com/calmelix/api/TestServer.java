package com.calmelix.api;

import android.os.Looper;

import java.io.IOException;

import com.facebook.internal.FacebookInitProvider;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import okhttp3.Dispatcher;
import retrofit2.Retrofit;
import shopserver.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: starts the stand-in shop server in-process once per test JVM and points ApiClient at it (unless
 * -Dcalmelix.api.url already names a running one), creates the libraries' providers as the host would, and runs
 * the main looper until the app's calls are answered.
 */
public final class TestServer {

    public static ShopServer server;

    public static void start() throws IOException {
        // Retrofit hands callbacks to the main looper only on a VM named Dalvik; it decides once, on first use.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        new Retrofit.Builder();
        System.setProperty("java.vm.name", vm);
        if (server == null && System.getProperty("calmelix.api.url") == null) {
            server = ShopServer.start(0);
            System.setProperty("calmelix.api.url", server.baseUrl());
        }
        Robolectric.setupContentProvider(PicassoProvider.class, "com.calmelix.com.squareup.picasso");
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.calmelix.FacebookInitProvider");
    }

    /** Idles the main looper until no HTTP call is open and every callback has run. */
    public static void settle() throws InterruptedException {
        Dispatcher dispatcher = ApiClient.client.dispatcher();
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
