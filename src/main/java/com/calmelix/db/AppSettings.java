/*
 * Lazily builds one shared instance on the first getInstance call and sends every typed save and
 * read through one SharedPreferences handle. Each save, logOut and removeLogin opens a fresh
 * editor and commits before returning. logOut wipes every key, while removeLogin keeps only the
 * saved language.
 */
package com.calmelix.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Process-wide wrapper over the private "CalmelixPref" preferences file.
 */
public class AppSettings {

    private SharedPreferences sharedPreferences;
    private static AppSettings appSettings;
    public static final String PREFERENCES_FILE_NAME = "CalmelixPref";

    /**
     * Only the Context passed on the first call opens the preferences file; contexts passed on
     * later calls are ignored.
     */
    public static AppSettings getInstance(Context context) {
        if (appSettings == null) {
            appSettings = new AppSettings(context);
        }
        return appSettings;
    }

    private AppSettings(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
    }

    public void save(String type, String value) {
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putString(type, value);
        // commit writes before returning, so a read made right after this save sees the new value.
        prefsEditor.commit();
    }

    public void save(String type, Boolean value) {
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putBoolean(type, value);
        prefsEditor.commit();
    }

    public void save(String type, int value) {
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putInt(type, value);
        prefsEditor.commit();
    }

    public void logOut() {
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.clear();
        prefsEditor.commit();
    }

    public String getStringValue(String type) {
        if (sharedPreferences != null)
            return sharedPreferences.getString(type, null);
        return null;
    }

    public Boolean getBooleanValue(String type) {
        if (sharedPreferences != null)
            return sharedPreferences.getBoolean(type,false);
        return false;
    }

    /**
     * -1 stands for a missing key, so a stored -1 cannot be told apart from no value at all.
     */
    public int getIntValue(String type) {
        if (sharedPreferences != null)
            return sharedPreferences.getInt(type,-1);
        return -1;
    }

    /**
     * Falls back to "en" when no language has been saved.
     */
    public String getLanguage() {
        if (sharedPreferences != null)
            return sharedPreferences.getString(PrefKeys.language, "en");
        return null;
    }

    /**
     * Falls back to currency id 13 when no currency has been saved.
     */
    public int getCurrencyId() {
        if (sharedPreferences != null)
            return sharedPreferences.getInt(PrefKeys.Currency, 13);
        return 13;
    }
    /**
     * The language is read before clear so that it can be written back. On commit the editor
     * applies clear before any put, so the language survives. For example, a saved "fr" stays "fr"
     * while the token and login status are removed.
     */
    public void removeLogin() {
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        String language = getLanguage();
        prefsEditor.clear();
        prefsEditor.putString(PrefKeys.language,language);
        prefsEditor.commit();
    }
}
