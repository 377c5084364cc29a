/*
 * Keeps app settings in one private SharedPreferences file, reached through a single instance that
 * is created on first use and then shared. Each typed save overload writes one key and commits at
 * once. Each typed getter returns a fixed fallback when the key is missing. Callers pass key names
 * from PrefKeys. removeLogin wipes the file but carries the language and base URL across, so both
 * survive a sign-out.
 */
package com.talnevex.wosul.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.talnevex.wosul.utils.Constants;

public class AppSettings {

    public final static String PREFERENCES_FILE_NAME = "WosulPref";
    private SharedPreferences sharedPreferences;
    /**
     * Set on the first getInstance call. Later calls return it and ignore their Context, so the
     * file is opened with the first caller's Context.
     */
    private static AppSettings appSettings = null;

    public static AppSettings getInstance(Context context) {
        if (null == appSettings) {
            appSettings = new AppSettings(context);
        }
        return appSettings;
    }

    private AppSettings(Context context) {
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
        sharedPreferences = context.getSharedPreferences(PREFERENCES_FILE_NAME, 0);
    }

    public void save(String key, String value) {

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // commit() writes synchronously before returning, so a read made straight after sees the
        // new value.
        editor.commit();
    }

    public void save(String key, float value) {

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    public void save(String key, Boolean value) {

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void save(String key, int value) {

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public String getStringValue(String key) {
        if (sharedPreferences != null)
            return sharedPreferences.getString(key, null);
        return null;
    }

    public Boolean getBooleanValue(String key) {
        if (sharedPreferences != null)
            return sharedPreferences.getBoolean(key, false);
        return false;
    }

    /**
     * -1 is the marker for a missing key, so a stored -1 reads the same as no value at all.
     */
    public int getIntValue(String key) {
        if (sharedPreferences != null)
            return sharedPreferences.getInt(key, -1);
        return -1;
    }

    public float getFloatValue(String key) {
        if (sharedPreferences != null)
            return sharedPreferences.getFloat(key, 0.0f);
        return 0.0f;
    }

    /**
     * An unset language reads as Constants.English.
     */
    public String getLanguage() {
        if (sharedPreferences != null)
            return sharedPreferences.getString(PrefKeys.language, Constants.English);
        return null;
    }

    /**
     * An unset base URL reads as "" here, unlike getStringValue, which would give null.
     */
    public String getBaseUrl() {
        if (sharedPreferences != null)
            return sharedPreferences.getString(PrefKeys.BaseUrl, "");
        return null;
    }

    public int getDeviceType() {
        if (sharedPreferences != null)
            return sharedPreferences.getInt(PrefKeys.DeviceType, 1);
        return 1;
    }

    /**
     * Language and base URL are read before clear() because clear() would erase them. The Editor
     * applies clear() before the puts of the same commit, so the re-added values survive.
     */
    public void removeLogin() {

        SharedPreferences.Editor editor = sharedPreferences.edit();
        String language = getLanguage();
        // This read uses a null default, not getBaseUrl's "", so an unset base URL stays unset
        // instead of being stored as "".
        String baseURL = sharedPreferences.getString(PrefKeys.BaseUrl, null);
        editor.clear();
        editor.putString(PrefKeys.language, language);
        if (baseURL != null) {
            editor.putString(PrefKeys.BaseUrl, baseURL);
        }
        editor.commit();


    }


}
