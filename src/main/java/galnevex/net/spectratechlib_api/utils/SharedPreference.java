/*
 * Keeps the SDK's persisted state, such as the logged-in user, the login flag, schedule times,
 * limits, ids and keys, in one preferences file behind static getters and setters. Each accessor
 * reaches the file through get, which fails until initiateSharedPreference has stored the handle,
 * so initialization must come first. Each setter goes through putString, putBoolean or putLong,
 * and each of those opens its own editor and commits. Two setters called in a row are therefore
 * two separate disk writes, not one atomic change. Getters other than getUserDetails pass a fixed
 * default for keys that were never written.
 */
package galnevex.net.spectratechlib_api.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import galnevex.net.spectratechlib_api.dtos.User;
import galnevex.net.spectratechlib_api.exceptions.SharedPreferenceException;

/**
 * Static access to the SDK's own SharedPreferences file. GalnevexSDK.initialize opens it through
 * initiateSharedPreference; any accessor used before that throws SharedPreferenceException.
 * Every write commits at once.
 */
public class SharedPreference {

    /**
     * Data_setting_devicesp530 and Data_setting_s3trans open this same file by name through their
     * own Context. Their keys share the file with the ones below, so a new key here must not reuse
     * one of theirs.
     */
    public static final String PREFERENCES_FILE_NAME = "GalnevexSDKPref";

    private static final String KEY_USER_DETAILS = "UserDetails";
    private static final String KEY_IS_LOGIN_SUCCESS = "IsLoginSuccess";
    private static final String KEY_AUTO_RECONCILIATION_DATE_TIME = "AutoReconciliationDateTime";
    private static final String KEY_PREVIOUS_AUTO_RECON_TIME = "PreviousAutoReconTime";
    private static final String KEY_IS_AUTO_RECON = "IsAutoRecon";
    private static final String KEY_IS_FORCE_TMS_UPDATE = "IsForceTmsUpdate";
    private static final String KEY_IS_UPLOAD_DB = "IsUploadDb";
    private static final String KEY_PER_DAY_TRANSACTION_LIMIT = "PerDayTransactionLimit";
    private static final String KEY_PER_TRANSACTION_LIMIT = "PerTransactionLimit";
    private static final String KEY_TMS_DOWNLOAD_DATE_TIME = "TmsDownloadDateTime";
    private static final String KEY_TMS_FILE_DOWNLOAD_TIME = "TmsFileDownloadTime";
    private static final String KEY_IS_TMS_FILES_AVAILABLE_IN_LOCAL = "IsTmsFilesAvailableInLocal";
    private static final String KEY_IS_RECON_PENDING_FOR_TMS_UPDATE = "IsReconPendingForTmsUpdate";
    private static final String KEY_TERMINAL_ID_16 = "TerminalId16";
    private static final String KEY_RETAILER_ID = "RetailerId";
    private static final String KEY_IS_GDSK = "IsGDSK";
    private static final String KEY_POS_SECRET_KEY = "PosSecretKey";
    private static final String KEY_LANGUAGE = "Language";
    private static final String KEY_MERCHANT_BUFFER_FROM_CARD_TRX = "MerchantBufferFromCardTrx";

    /**
     * Null until initiateSharedPreference runs; a later call replaces it.
     */
    private static SharedPreferences sharedPreferences;

    public static synchronized void initiateSharedPreference(Context context) {
        // Taking the application context keeps the static handle from holding on to whatever
        // Activity or Service was passed in.
        sharedPreferences = context.getApplicationContext()
                .getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * get declares no throws clause, so SharedPreferenceException is unchecked and surfaces only
     * at run time, from whichever getter or setter is called first.
     */
    private static SharedPreferences get() {
        if (sharedPreferences == null) {
            throw new SharedPreferenceException("Call GalnevexSDK.initialize() before using the SDK preferences");
        }
        return sharedPreferences;
    }

    /**
     * commit writes to disk on the calling thread before it returns, and its boolean result is not
     * looked at here.
     */
    private static void putString(String key, String value) {
        get().edit().putString(key, value).commit();
    }

    private static void putBoolean(String key, boolean value) {
        get().edit().putBoolean(key, value).commit();
    }

    private static void putLong(String key, long value) {
        get().edit().putLong(key, value).commit();
    }

    /**
     * The user is kept as JSON. Null until a login has succeeded.
     */
    public static User getUserDetails() {
        String json = get().getString(KEY_USER_DETAILS, null);
        if (json == null) {
            return null;
        }
        // Each call parses the JSON again and returns a new object. Changing the returned User
        // therefore changes nothing stored until setUserDetails is called with it.
        return new Gson().fromJson(json, User.class);
    }

    public static void setUserDetails(User user) {
        // Gson writes a null user as the text null, which getUserDetails parses back to null, so
        // passing null in effect clears the stored user.
        putString(KEY_USER_DETAILS, new Gson().toJson(user));
    }

    public static boolean isLoginSuccess() {
        // False until setIsLoginSuccess(true) has been committed.
        return get().getBoolean(KEY_IS_LOGIN_SUCCESS, false);
    }

    public static void setIsLoginSuccess(boolean isLoginSuccess) {
        putBoolean(KEY_IS_LOGIN_SUCCESS, isLoginSuccess);
    }

    /**
     * "0" until the server has sent a time, so callers can trim and compare it directly.
     */
    public static String getAutoReconciliationDateTime() {
        return get().getString(KEY_AUTO_RECONCILIATION_DATE_TIME, "0");
    }

    public static void setAutoReconciliationDateTime(String dateTime) {
        putString(KEY_AUTO_RECONCILIATION_DATE_TIME, dateTime);
    }

    public static void setPreviousAutoReconTime(String time) {
        putString(KEY_PREVIOUS_AUTO_RECON_TIME, time);
    }

    public static void setIsAutoRecon(boolean isAutoRecon) {
        putBoolean(KEY_IS_AUTO_RECON, isAutoRecon);
    }

    public static boolean isForceTmsUpdate() {
        return get().getBoolean(KEY_IS_FORCE_TMS_UPDATE, false);
    }

    public static void setIsForceTmsUpdate(boolean isForceTmsUpdate) {
        putBoolean(KEY_IS_FORCE_TMS_UPDATE, isForceTmsUpdate);
    }

    /**
     * "1" when the server asked for the database file, "0" otherwise.
     */
    public static String isUploadDb() {
        return get().getString(KEY_IS_UPLOAD_DB, "0");
    }

    public static void setIsUploadDb(String isUploadDb) {
        putString(KEY_IS_UPLOAD_DB, isUploadDb);
    }

    public static void setPerDayTransactionLimit(long limit) {
        putLong(KEY_PER_DAY_TRANSACTION_LIMIT, limit);
    }

    public static void setPerTransactionLimit(long limit) {
        putLong(KEY_PER_TRANSACTION_LIMIT, limit);
    }

    /**
     * Scheduled TMS download time as yyyyMMddHHmmss, "" until the server has sent one.
     */
    public static String getTmsDownloadDateTime() {
        return get().getString(KEY_TMS_DOWNLOAD_DATE_TIME, "");
    }

    public static void setTmsDownloadDateTime(String dateTime) {
        putString(KEY_TMS_DOWNLOAD_DATE_TIME, dateTime);
    }

    /**
     * Start of the last TMS download as yyyy-MM-dd HH:mm:ss, "" before the first one.
     */
    public static String getTmsFileDownloadTime() {
        return get().getString(KEY_TMS_FILE_DOWNLOAD_TIME, "");
    }

    public static void setTmsFileDownloadTime(String time) {
        putString(KEY_TMS_FILE_DOWNLOAD_TIME, time);
    }

    public static boolean isTmsFilesAvailableInLocal() {
        // False by default, so on a fresh install the TMS files count as not present locally.
        return get().getBoolean(KEY_IS_TMS_FILES_AVAILABLE_IN_LOCAL, false);
    }

    public static void setIsTmsFilesAvailableInLocal(boolean isAvailable) {
        putBoolean(KEY_IS_TMS_FILES_AVAILABLE_IN_LOCAL, isAvailable);
    }

    public static boolean isReconPendingForTmsUpdate() {
        return get().getBoolean(KEY_IS_RECON_PENDING_FOR_TMS_UPDATE, false);
    }

    public static void setIsReconPendingForTmsUpdate(boolean isPending) {
        putBoolean(KEY_IS_RECON_PENDING_FOR_TMS_UPDATE, isPending);
    }

    public static String getTerminalId16() {
        // Getters like this one return an empty string rather than null for a key that was never
        // written. An empty result and a deliberately stored empty value therefore look the same.
        return get().getString(KEY_TERMINAL_ID_16, "");
    }

    public static void setTerminalId16(String terminalId16) {
        putString(KEY_TERMINAL_ID_16, terminalId16);
    }

    public static String getRetailerId() {
        return get().getString(KEY_RETAILER_ID, "");
    }

    public static void setRetailerId(String retailerId) {
        putString(KEY_RETAILER_ID, retailerId);
    }

    /**
     * "1" when transactions also go to the payment gateway, "0" otherwise.
     */
    public static String getIsGDSK() {
        return get().getString(KEY_IS_GDSK, "0");
    }

    public static void setIsGDSK(String isGDSK) {
        putString(KEY_IS_GDSK, isGDSK);
    }

    public static String getPosSecretKey() {
        return get().getString(KEY_POS_SECRET_KEY, "");
    }

    public static void setPosSecretKey(String secretKey) {
        putString(KEY_POS_SECRET_KEY, secretKey);
    }

    public static String getLanguage() {
        // Falls back to LocalizationUtils.ENGLISH when no language has been stored.
        return get().getString(KEY_LANGUAGE, LocalizationUtils.ENGLISH);
    }

    /**
     * This class never writes this key, so the result is the empty default unless other code
     * writes the same file under that key.
     */
    public static String getMerchatBufferFromCardTrx() {
        return get().getString(KEY_MERCHANT_BUFFER_FROM_CARD_TRX, "");
    }
}
