package com.calmelix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import com.calmelix.R;
import com.calmelix.db.AppSettings;
import com.calmelix.dialogs.CommonDialog_Ok;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static helpers shared by the screens: connectivity, message dialogs, language and formatting.
 */
public class Helper {

    /**
     * True when there is an active, connected network.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no network. Connected means a link is up, not that the server can be
        // reached.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void showNetworkError(Context context) {
        // Unlike showCommonDialog, this does not check that an activity is still live, so the
        // context must be able to show a dialog.
        new CommonDialog_Ok(context, context.getString(R.string.Network_Error)).show();
    }

    /**
     * Shows the message in an OK dialog. Callers run it from network callbacks, so an activity
     * that is gone or finishing gets no dialog.
     */
    public static void showCommonDialog(Activity activity, String message) {
        if (activity == null || activity.isFinishing()) return;
        new CommonDialog_Ok(activity, message).show();
    }

    /**
     * Language id sent to the server and compared with the localized names: 2 for Arabic, 1 for
     * anything else.
     */
    public static int getLanguageCode(Context context) {
        // The constant comes first, so a null language gives 1 instead of throwing.
        if ("ar".equals(AppSettings.getInstance(context).getLanguage())) {
            return 2;
        }
        return 1;
    }

    /**
     * Applies the language (and with it the layout direction) to the context's resources.
     */
    public static void setLocale(Context context, String languageCode) {
        Locale locale = new Locale(languageCode);
        // Also changes the process-wide default locale. The date formats below pass
        // Locale.ENGLISH, so their month names stay English.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        // Works on a copy and hands it to updateConfiguration, rather than editing the live
        // configuration in place.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Turns a server UTC time such as "2023-01-05T10:20:30" or "2023-01-05T10:20:30.000" into local
     * time for display. The fraction is ignored. An unparsable value is returned unchanged.
     */
    public static String convertToDisplayFormat(String utcDateTime) {
        // Built on every call because SimpleDateFormat is not thread-safe. parse stops after the
        // seconds, which is why a trailing fraction is ignored.
        SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Uses the device time zone. In UTC+3, "2023-01-05T10:20:30" shows as "05 Jan 2023, 01:20
        // PM".
        SimpleDateFormat displayFormat = new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH);
        try {
            // utcDateTime must not be null. Null raises NullPointerException, which the
            // ParseException handler does not catch.
            Date date = utcFormat.parse(utcDateTime);
            return displayFormat.format(date);
        } catch (ParseException e) {
            return utcDateTime;
        }
    }

    /**
     * JPEG-compresses the bitmap and returns it as Base64 on one line (no line breaks).
     */
    public static String EncodeTobase64(Bitmap image) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Quality is 90 out of 100. JPEG keeps no transparency.
        image.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
        // The default flags insert a line break every 76 characters, and NO_WRAP prevents that.
        return Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP);
    }
}
