/*
 * Static helpers for the app's activities: a connectivity check, dialogs and toasts, parsing of
 * Retrofit error bodies, locale switching, date-string conversion, and image path, encoding and
 * resizing utilities. The three manage methods show the server's own message through
 * showCommonOkDialog when the body yields one; otherwise they fall back to showErrorCodeMessages,
 * which picks a dialog by HTTP status. The dialogs sit in static fields, so one instance per field
 * is tracked across all activities, and showNetworkError and showCommonOkDialog share
 * commonDialog. Dialogs are shown on the calling thread, while showToastMessage posts its work to
 * the UI thread.
 */
package com.talnevex.wosul.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talnevex.wosul.R;
import com.talnevex.wosul.db.AppSettings;
import com.talnevex.wosul.dialogs.ChangePassword_ok;
import com.talnevex.wosul.dialogs.CommonDialog_Ok;
import com.talnevex.wosul.dialogs.QRCode_Dialog;
import com.talnevex.wosul.dialogs.SessionExpiredDialog;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

import retrofit2.Response;

public class Helper {
    public static final String TAG = "--Wosol-- " + Helper.class.getSimpleName();

    /**
     * These static fields outlive the activity that built each dialog. Every show method checks
     * isShowing on the held instance to decide whether to keep it, dismiss it or replace it.
     */
    private static SessionExpiredDialog sessionExpiredDialog;
    private static CommonDialog_Ok commonDialog;
    private static ChangePassword_ok  commonPswrdChangeDialog;
    private static QRCode_Dialog qrCode_dialog;
    /**
     * Returns true only when the active network reports itself connected. A null activity, no
     * active network or any exception gives false, and every false result also shows the
     * network-error dialog, so callers get that message without showing it themselves.
     */
    public static boolean isOnline(Activity activity) {
        boolean onlineFlag = false;
        try {
            if (activity != null) {
                ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = cm.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isConnected()) {
                    onlineFlag = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!onlineFlag) {
            showNetworkError(activity);
        }
        return onlineFlag;
    }

    public static void showNetworkError(final Activity activity) {
        try {
            // The guard passes when the activity is not finishing, or on API 17 and later when it
            // is not destroyed. A BadTokenException from showing on a window that is already gone
            // is caught and printed.
            if (activity != null && ((!activity.isFinishing()) || (Build.VERSION.SDK_INT >= 17 && !activity.isDestroyed()))) {
                // Shares the field with showCommonOkDialog. A dialog already showing is kept, so
                // parallel requests show one message; otherwise a new one is built for this activity.
                if(commonDialog==null || !commonDialog.isShowing()){
                    commonDialog =new CommonDialog_Ok(activity,activity.getResources().getString(R.string.No_Network_Message));
                    commonDialog.show();
                }
            }
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }
    /** A failure's own message, or its description when it carries none. */
    public static String failureMessage(Throwable t) {
        return t.getMessage() != null ? t.getMessage() : t.toString();
    }

    /**
     * Unlike showNetworkError, this dismisses whatever commonDialog is showing, including a
     * network-error message, so the latest message replaces it. The message is also logged at
     * error level.
     */
    public static void showCommonOkDialog(Activity activity, String message) {
        try {
            if (activity != null && ((!activity.isFinishing()) || (Build.VERSION.SDK_INT >= 17 && !activity.isDestroyed()))) {
                if(commonDialog!=null && commonDialog.isShowing()){
                    commonDialog.dismiss();
                }
                commonDialog =new CommonDialog_Ok(activity,message);
                commonDialog.show();
                Log.e(TAG, "Dialog: " + message);
            }
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }

    }

    /**
     * Follows the same dismiss-and-replace pattern as showCommonOkDialog but uses its own field,
     * so this dialog and a common dialog can be on screen at once.
     */
    public static void showCommonChangePasswrdDialog(Activity activity, String message) {
        try {
            if (activity != null && ((!activity.isFinishing()) || (Build.VERSION.SDK_INT >= 17 && !activity.isDestroyed()))) {
                if(commonPswrdChangeDialog!=null && commonPswrdChangeDialog.isShowing()){
                    commonPswrdChangeDialog.dismiss();
                }
                commonPswrdChangeDialog =new ChangePassword_ok(activity,message);
                commonPswrdChangeDialog.show();
                Log.e(TAG, "Dialog: " + message);
            }
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }

    }
    /**
     * Dismisses any QR dialog that is still showing before building one for the new bitmap.
     */
    public static void showQRDialog(Activity activity, Bitmap qrCode) {
        try {
            if (activity != null && ((!activity.isFinishing()) || (Build.VERSION.SDK_INT >= 17 && !activity.isDestroyed()))) {
                if(qrCode_dialog!=null && qrCode_dialog.isShowing()){
                    qrCode_dialog.dismiss();
                }
                qrCode_dialog =new QRCode_Dialog(activity, qrCode);
                qrCode_dialog.show();
            }
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }

    }
    public static void showSessionExpiredDialog(Activity activity) {
        try {
            if (activity != null && ((!activity.isFinishing()) || (Build.VERSION.SDK_INT >= 17 && !activity.isDestroyed()))) {
                // Single static field, so repeated 401 responses show it at most once at a time;
                // a new one is built for this activity when none is showing.
                if(sessionExpiredDialog ==null || !sessionExpiredDialog.isShowing()){
                    sessionExpiredDialog =new SessionExpiredDialog(activity);
                    sessionExpiredDialog.show();
                }
            }
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }
    /**
     * The activity state is checked twice, once before posting and again inside the Runnable,
     * because the activity can finish between posting and the run on the UI thread.
     */
    public static void showToastMessage(final Activity activity, final String message) {
        if (activity != null && ((!activity.isFinishing()) || (Build.VERSION.SDK_INT >= 17 && !activity.isDestroyed()))) {
            Log.d(TAG, "Toast ::> Activity: " + activity.getClass().getName() + " , Message: " + message);
            activity.runOnUiThread(new Runnable() {
                public synchronized void run() {
                    if ((!activity.isFinishing()) || (Build.VERSION.SDK_INT >= 17 && !activity.isDestroyed())) {
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * The error body is read as JSON, and the first key present in the order ExceptionMessage,
     * Message, error wins; for example, {"Message":"Bad id"} shows "Bad id". A missing key, an
     * empty value, a non-JSON body or a null errorBody falls back to the status-code message.
     * Because string() consumes the body, it cannot be read again afterwards.
     */
    public static void manageStringErrorResonse(Activity activity, Response<String> response) {
        try {
            JSONObject jObjError = new JSONObject(response.errorBody().string());
            String errorMessage = null;
            if(jObjError.has("ExceptionMessage")){
                errorMessage =  jObjError.getString("ExceptionMessage");
            }else if(jObjError.has("Message")){
                errorMessage =  jObjError.getString("Message");
            }else if(jObjError.has("error")){
                errorMessage =  jObjError.getString("error");
            }
            if (errorMessage != null && errorMessage.length() > 0) {
                Log.d(TAG, "API Error : " + jObjError);
                showCommonOkDialog(activity, errorMessage);
            } else {
                showErrorCodeMessages(activity, response.code());
            }
        } catch (Exception e) {
            showErrorCodeMessages(activity, response.code());
        }
    }
    /**
     * Expects a body shaped like {"error":{"message":...}}. A missing error object or message key
     * throws JSONException, which the catch turns into the status-code message.
     */
    public static void manageObjectErrorResonse(Activity activity, Response<JsonObject> response) {
        try {
            JSONObject jObjError = new JSONObject(response.errorBody().string());
            JSONObject errorObj=jObjError.getJSONObject("error");
            String errorMessage = errorObj.getString("message");
            if (errorMessage != null && errorMessage.length() > 0) {
                showCommonOkDialog(activity, errorMessage);
            } else {
                showErrorCodeMessages(activity, response.code());
            }
        } catch (Exception e) {
            showErrorCodeMessages(activity, response.code());
        }
    }

    /**
     * Parses the body the same way manageObjectErrorResonse does; only the Response type differs.
     */
    public static void manageArrayErrorResonse(Activity activity, Response<JsonArray> response) {
        try {
            JSONObject jObjError = new JSONObject(response.errorBody().string());
            JSONObject errorObj=jObjError.getJSONObject("error");
            String errorMessage = errorObj.getString("message");
            if (errorMessage != null && errorMessage.length() > 0) {
                showCommonOkDialog(activity, errorMessage);
            } else {
                showErrorCodeMessages(activity, response.code());
            }
        } catch (Exception e) {
            showErrorCodeMessages(activity, response.code());
        }
    }


    /**
     * 401 opens the session-expired dialog, and 400, 403 to 406, 412 and 500 each show their
     * localized string. Any other code, 402 included, shows nothing. If building a message throws,
     * the exception's message is shown instead.
     */
    private static void showErrorCodeMessages(Activity activity, int errorCode) {
        try {
            switch (errorCode) {
                case Constants.ApiError_401:
                    showSessionExpiredDialog(activity);
                    break;

                case Constants.ApiError_403:
                    showCommonOkDialog(activity, activity.getString(R.string.Error_403));
                    break;

                case Constants.ApiError_404:
                    showCommonOkDialog(activity, activity.getString(R.string.Error_404));
                    break;

                case Constants.ApiError_405:
                    showCommonOkDialog(activity, activity.getString(R.string.Error_405));
                    break;

                case Constants.ApiError_406:
                    showCommonOkDialog(activity, activity.getString(R.string.Error_406));
                    break;

                case Constants.ApiError_400:
                    showCommonOkDialog(activity, activity.getString(R.string.Error_400));
                    break;

                case Constants.ApiError_412:
                    showCommonOkDialog(activity, activity.getString(R.string.Error_412));
                    break;

                case Constants.ApiError_500:
                    showCommonOkDialog(activity, activity.getString(R.string.Error_500));
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
            showCommonOkDialog(activity, e.getMessage());
        }
    }

    /**
     * Saves the code under the "Language" key before applying it, makes it the JVM default Locale,
     * and then pushes a Configuration carrying only that locale into this context's resources.
     */
    public static void setLocale(final Context context, String languageCode) {
        Log.d("Language", "Application Language: " + languageCode);
        AppSettings.getInstance(context).save("Language", languageCode);
        final Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);
        final Configuration config = new Configuration();
        config.locale = locale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    /**
     * Returns 2 when the saved language equals Constants.Arabic and 1 for any other value, English
     * included.
     */
    public static int getLanguageCode(Context context) {
        int ans;
        if (AppSettings.getInstance(context).getLanguage().equals(Constants.Arabic)) {
            ans = 2;
        } else {
            ans = 1;
        }
        return ans;
    }


    public static String getCurrentDateTime() {

        Date c = Calendar.getInstance().getTime();
        // ZZZZZ prints the offset with a colon, such as +03:00. Pinned to English so the digits
        // do not follow the app language.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", Locale.ENGLISH);
        return df.format(c);
    }

    /**
     * Differs from getCurrentDateTime only in the offset: Z prints it without a colon, as +0300.
     */
    public static String getCheckoutDateTime() {

        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH);
        return df.format(c);
    }

    /**
     * Produces the dd-MM-yyyy day form that isPreviousDate and convertToServerFormat parse. The
     * English locale keeps the digits Western.
     */
    public static String getCurrentDate() {
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        return df.format(c);
    }

    /**
     * Calendar.add carries across month and year boundaries, so going seven days back from the 3rd
     * lands in the previous month.
     */
    public static String getLastWeekDate() {
        Calendar cal = Calendar
                .getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        cal.add(Calendar.DAY_OF_YEAR, -7);
        return df.format(cal.getTime());
    }

    /**
     * When the target month is shorter, the day is clamped, so going back a month from the 31st
     * gives the last day of the previous month.
     */
    public static String getLastMonthDate() {
        Calendar cal = Calendar
                .getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        cal.add(Calendar.MONTH, -1);
        return df.format(cal.getTime());
    }

    /**
     * Returns true only when openingDate is strictly earlier than currentDate. An equal day, or a
     * string that fails to parse, gives false.
     */
    public static boolean isPreviousDate(String openingDate, String currentDate) {
        boolean previousDate = false;
        try {
            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            Date adate1 = df.parse(openingDate);
            Date adate2 = df.parse(currentDate);
            if (adate1.before(adate2)) {
                previousDate = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return previousDate;
    }

    /**
     * Surrounding double quotes, as in a JSON-quoted value, are stripped before parsing. The
     * quoted 'Z' in the pattern is matched as text, so the time is read in the default time zone.
     * Input carrying fractional seconds fails at the '.' and returns "". Null, blank or
     * unparseable input all return "".
     */
    public static String convertToDateDisplayFormat(String serverDate) {
        String display = "";
        if (serverDate != null && serverDate.trim().length() > 0) {
            if (serverDate.contains("\"")) {
                serverDate = serverDate.replace("\"", "").toString().trim();
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
            SimpleDateFormat requiredFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
            Date FrmDate = null;
            try {
                FrmDate = sdf.parse(serverDate);
                display = requiredFormat.format(FrmDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return display;
    }

    /**
     * Parses exactly as convertToDateDisplayFormat does; the output adds a 12-hour time with an
     * English AM/PM marker.
     */
    public static String convertToDisplayFormat(String serverDate) {
        String display = "";
        if (serverDate != null && serverDate.trim().length() > 0) {
            if (serverDate.contains("\"")) {
                serverDate = serverDate.replace("\"", "").toString().trim();
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
            SimpleDateFormat requiredFormat = new SimpleDateFormat("dd MMM yyyy hh:mm aa", Locale.ENGLISH);
            Date FrmDate = null;
            try {
                FrmDate = sdf.parse(serverDate);
                display = requiredFormat.format(FrmDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return display;
    }

    /**
     * Parses millisecond timestamps that carry a numeric offset, such as +0300, the form
     * getCheckoutDateTime writes. The instant is therefore shifted into the default zone for
     * display.
     */
    public static String convertToDisplayFormatFromZoneDate(String serverDate) {
        String display = "";
        if (serverDate != null && serverDate.trim().length() > 0) {
            if (serverDate.contains("\"")) {
                serverDate = serverDate.replace("\"", "").toString().trim();
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH);
            SimpleDateFormat requiredFormat = new SimpleDateFormat("dd MMM yyyy hh:mm aa", Locale.ENGLISH);
            Date FrmDate = null;
            try {
                FrmDate = sdf.parse(serverDate);
                display = requiredFormat.format(FrmDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return display;
    }

    /**
     * The day is read at local midnight and written with a literal Z that is not converted to UTC,
     * so any day-month-year input becomes its year-month-day followed by T00:00:00.000Z.
     * Unparseable input returns "".
     */
    public static String convertToServerFormat(String initDate) {
        String convertedDate = "";
        if (initDate != null && initDate.trim().length() > 0) {
            if (initDate.contains("\"")) {
                initDate = initDate.replace("\"", "").toString().trim();
            }
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            SimpleDateFormat requiredFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            Date FrmDate = null;
            try {
                FrmDate = sdf.parse(initDate);
                convertedDate = requiredFormat.format(FrmDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return convertedDate;
    }

    /*Camera and Gallery Image Methods*/
    @SuppressLint("NewApi")
    public static String getPath(final Context context, final Uri uri) {
        // For a media documents URI, the last path segment is split at the encoded colon %3A into
        // a type and an id; for example, "image%3A42" gives type image and id 42, and that id is
        // looked up in the external images table. Other content URIs are queried for _data
        // directly, file URIs return their path, and any other URI gives null. A last segment
        // without %3A makes dat[1] throw.
        final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        Log.i("URI", uri + "");
        String result = uri + "";
        if (isKitKat && (result.contains("media.documents"))) {
            String[] ary = result.split("/");
            int length = ary.length;
            String imgary = ary[length - 1];
            String[] dat = imgary.split("%3A");
            String docId = dat[1];
            String type = dat[0];
            Uri contentUri = null;
            if ("image".equals(type)) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(type)) {
            } else if ("audio".equals(type)) {
            }
            final String selection = "_id=?";
            final String[] selectionArgs = new String[]{
                    dat[1]
            };

            return getDataColumn(context, contentUri, selection, selectionArgs);
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        // File
        else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * Projects only the _data column and returns its value from the first row, or null when the
     * cursor is null or empty. The finally block closes the cursor on both the return and any
     * exception, and getColumnIndexOrThrow throws if the provider lacks the column.
     */
    public static String getDataColumn(Context context, Uri uri, String selection,
                                       String[] selectionArgs) {
        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {
                column
        };
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                final int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Compresses to JPEG at quality 70, then Base64-encodes with flag 0, which wraps lines. The
     * inserted newlines are removed so the result is a single line.
     */
    public static String EncodeTobase64(Bitmap src) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        src.compress(Bitmap.CompressFormat.JPEG, 70, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        String encoded = Base64.encodeToString(byteArray, 0);
        encoded = encoded.replaceAll("\n", "");
        return encoded;
    }

    /**
     * Scales only when imageWidth exceeds 300: the width becomes 300 and the height is divided by
     * the same ratio, so 1200x900 gives a ratio of 4 and 300x225. A width of 300 or less returns
     * the same bitmap, while a null bitmap or a failed scale returns null. The sizes come from the
     * arguments, not from the bitmap itself.
     */
    public static Bitmap resizeBitmap(Bitmap imageBap, int imageWidth, int imageHeight) {
        Bitmap resizedBitmap = null;
        if (imageBap != null) {
            int newWidth = 300;
            if (imageWidth <= newWidth) {
                resizedBitmap = imageBap;
            } else {
                float ratio = (float) imageWidth / newWidth;
                int newHeight = (int) (imageHeight / ratio);
                try {
                    resizedBitmap = Bitmap.createScaledBitmap(imageBap, newWidth, newHeight, true);
                } catch (Exception e) {
                    Log.e(TAG, "ResizeBitmap, Exception : " + e.getMessage());
                    resizedBitmap = null;
                }
            }
        }
        return resizedBitmap;
    }

}
