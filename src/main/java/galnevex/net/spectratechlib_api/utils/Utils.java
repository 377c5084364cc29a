package galnevex.net.spectratechlib_api.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static helpers of the SDK: source line numbers for the trace log, the device id sent at login,
 * and value clean-up before data leaves the device.
 */
public class Utils {

    /**
     * Line number of the statement that calls this method, for log lines.
     */
    public static int getLineNumber() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        if (trace.length < 2) {
            return -1;
        }
        return trace[1].getLineNumber();
    }

    /**
     * The IMEI when the system hands it out. Android 10 and later refuse it to ordinary apps
     * (SecurityException), and devices without telephony have none; then the Android id of the
     * device is sent instead. Never null.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceIMEINumber(Context context) {
        String deviceId = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                deviceId = telephonyManager.getDeviceId();
            }
        } catch (SecurityException e) {
            Logger.w("Utils", "getDeviceIMEINumber: " + e.getMessage());
        }
        if (deviceId == null || deviceId.trim().isEmpty()) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceId == null ? "" : deviceId;
    }

    /**
     * value when it is a whole number that fits a long, otherwise fallback.
     */
    public static String doNumericSafety(String value, String fallback) {
        if (value == null) {
            return fallback;
        }
        try {
            Long.parseLong(value);
            return value;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * Reads value as a local time written in pattern and writes the same instant in UTC with the
     * same pattern. A value that does not fit the pattern is returned unchanged; null gives "".
     */
    public static String formatUTC(String pattern, String value) {
        if (value == null) {
            return "";
        }
        try {
            SimpleDateFormat local = new SimpleDateFormat(pattern, Locale.ENGLISH);
            local.setLenient(false);
            Date date = local.parse(value.trim());
            SimpleDateFormat utc = new SimpleDateFormat(pattern, Locale.ENGLISH);
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            return utc.format(date);
        } catch (ParseException e) {
            return value;
        }
    }

    /**
     * The RRN as stored in the transaction table, without the padding the terminal may add.
     */
    public static String getRRNFromDB(String rrn) {
        if (rrn == null) {
            return "";
        }
        return rrn.trim();
    }
}
