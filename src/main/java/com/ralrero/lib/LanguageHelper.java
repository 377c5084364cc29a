/*
 * Stores, reads and applies locale choices kept as strings in the default SharedPreferences.
 * Strings take the form language or language-region, with an optional r before the region, so
 * zh-rTW and zh-TW both become language zh, region TW. set changes the locale of the base
 * context's Resources. setDefaultLocale instead changes the process-wide Java default, which
 * getOriginalLocale reports.
 */
package com.ralrero.lib;

import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import java.util.Locale;

public class LanguageHelper {
    private static final String m_className = "LanguageHelper";

    /**
     * The second argument is used as the preference key, not as a fallback; a missing key gives an
     * empty string.
     */
    public static String getLocaleStringFromPreference(ContextWrapper context, String defaultLocaleString) {
        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(context);

        return myPrefs.getString(defaultLocaleString, "");
    }

    /**
     * Saves locale_string under the key, or removes the key when the string is null or empty.
     * Returns the result of commit, which writes synchronously.
     */
    public static boolean set2Preference(ContextWrapper contextWrapper, String locale_string_key_in_pref, String locale_string) {
        boolean ret;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(contextWrapper);

        do {
            if (locale_string != null) {
                if (!locale_string.equals("")) {
                    ret = pref.edit().putString(locale_string_key_in_pref, locale_string).commit();
                    break;
                }
            }

            ret = pref.edit().remove(locale_string_key_in_pref).commit();
            break;
        } while (false);

        return ret;
    }
    
    public static void setFromPreference(ContextWrapper context, String locale_string_key_in_pref) {
        LanguageHelper.setFromPreference(context, locale_string_key_in_pref, false);
    }

    public static void setFromPreference(ContextWrapper context, String locale_string_key_in_pref, boolean forceSet) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        LanguageHelper.setFromPreference(context, locale_string_key_in_pref, forceSet, pref);
    }

    public static void setFromPreference(ContextWrapper context, String locale_string_key_in_pref, boolean forceSet, SharedPreferences pref) {
        String localeString;

        localeString = pref.getString(locale_string_key_in_pref, "");
        LanguageHelper.set(context, localeString, forceSet);
    }

    /**
     * Does nothing for an empty string unless forceSet is true, in which case the Java default
     * locale is applied. localeString must not be null. Parse errors, such as en- with no region,
     * are caught and leave the configuration unchanged.
     */
    public static void set(ContextWrapper context, String localeString, boolean forceSet) {
        String[] locale;
        Locale locale_1;
        Resources res;
        Configuration config;

        if (!localeString.equals("") || forceSet) {
            try {
                if (localeString.equals("")) {
                    locale_1 = Locale.getDefault();
                } else {
                    if (localeString.contains("-r") || localeString.contains("-")) {
                        // The regex removes the hyphen and an optional r, so en-US gives en and
                        // US.
                        locale = localeString.split("\\-(r)?");

                        locale_1 = new Locale(locale[0], locale[1]);
                    } else {
                        locale_1 = new Locale(localeString);
                    }
                }

                if (locale_1 != null) {
                    res = context.getBaseContext().getResources();
                    config = res.getConfiguration();
                    config.locale = locale_1;
                    // Applies the locale to the base context's Resources, so later resource
                    // lookups through it use the new language.
                    res.updateConfiguration(config, res.getDisplayMetrics());
                }
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Builds language-region from the stored string. A string with no hyphen, including a bare
     * language or a missing key, yields the current Java default locale instead.
     */
    public static Locale getLocaleFromPreference(ContextWrapper context, String locale_string_key_in_pref) {
        Locale locale, locale_2;
        String[] token;
        SharedPreferences pref;
        String localeString;

        locale_2 = null;

        pref = PreferenceManager.getDefaultSharedPreferences(context);
        localeString = pref.getString(locale_string_key_in_pref, "");
        if (localeString.contains("-r") || localeString.contains("-")) {
            token = localeString.split("\\-(r)?");
            locale = new Locale(token[0], token[1]);
        } else {
            locale_2 = getOriginalLocale();
            locale = locale_2;
        }

        return locale;
    }

    /**
     * Null or empty strings are logged and ignored. Otherwise the string is parsed the same way as
     * in set and handed to setDefaultLocale(Locale).
     */
    public static void setDefaultLocale(String localeString) {
        String[] locale;
        Locale locale_1;

        locale_1 = null;
        do {
            if (localeString == null) {
                Logger.w(m_className, "setDefaultLocale, languageCode is null");
                break;
            } else if (localeString.equals("")) {
                Logger.w(m_className, "setDefaultLocale, languageCode is empty");
                break;
            }

            if (localeString.contains("-r") || localeString.contains("-")) {
                locale = localeString.split("\\-(r)?");
                locale_1 = new Locale(locale[0], locale[1]);
            } else {
                locale_1 = new Locale(localeString);
            }

            setDefaultLocale(locale_1);
        } while (false);
    }

    public static void setDefaultLocale(Locale locale) {
        do {
            if (locale == null) {
                Logger.w(m_className, "setDefaultLocale, locale is null");
                break;
            }

            Locale.setDefault(locale);
        } while (false);
    }

    /**
     * Returns the current default, so after setDefaultLocale it reports the locale set there.
     */
    public static Locale getOriginalLocale() {
        return Locale.getDefault();
    }
}
