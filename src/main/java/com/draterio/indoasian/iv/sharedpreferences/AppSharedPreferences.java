/*
 * Thin wrapper over one private SharedPreferences file. It gives string and boolean reads with
 * fixed defaults and writes that apply asynchronously, and the login flag is one boolean key.
 */
package com.draterio.indoasian.iv.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings: the device's random number, the data-loaded flag and the login.
 */
public class AppSharedPreferences {

    private static final String PREF_NAME = "indoasian_pref";
    private static final String IS_LOGIN = "isLogin";
    private SharedPreferences preferences;

    private AppSharedPreferences(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each call builds a new wrapper, but all of them read the same named file, so a value written
     * through one is seen by the others.
     */
    public static AppSharedPreferences getsharedprefInstance(Context context) {
        return new AppSharedPreferences(context);
    }

    public String getString(String key) {
        // A missing key reads as an empty string, never as null.
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean isLogin() {
        return getBoolean(IS_LOGIN);
    }

    public void setLogin(boolean login) {
        putBoolean(IS_LOGIN, login);
    }
}
