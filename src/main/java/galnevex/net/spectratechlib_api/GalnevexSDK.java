/*
 * Process-wide singleton that stores a Context, sets up shared preferences and the logger with
 * logging disabled, and records whether initialization has run. As a
 * Thread.UncaughtExceptionHandler, it turns a throwable and its direct cause into a text report
 * written through AppLogger.DataLog.
 */
package galnevex.net.spectratechlib_api;

import android.content.Context;

import androidx.multidex.MultiDex;

import galnevex.net.spectratechlib_api.utils.AppLogger;
import galnevex.net.spectratechlib_api.utils.SharedPreference;
import galnevex.net.spectratechlib_api.utils.Utils;

/**
 * Initiate the Galnevex SDK with Context before using the payment features.
 */

public class GalnevexSDK implements Thread.UncaughtExceptionHandler {


    private static GalnevexSDK galnevexSDK;
    private static String TAG = "GalnevexSDK";
    private Context context;
    /**
     * Static, so isReady stays false until initialize has been called once in this process.
     */
    private static boolean isInitalized;
    private String report;

    private GalnevexSDK() {
    }

    /**
     * Creates the instance lazily without initializing it, so isReady stays false until initialize
     * is called.
     */
    public static synchronized GalnevexSDK get() {
        if (galnevexSDK == null) {
            galnevexSDK = new GalnevexSDK();
        }
        return galnevexSDK;

    }

    public static synchronized void initialize(Context context) {

        // initialize may run repeatedly. Each call replaces the stored context and repeats the
        // setup on the same instance.
        if (galnevexSDK == null) {
            galnevexSDK = new GalnevexSDK();
        }
        galnevexSDK.context = context;
        SharedPreference.initiateSharedPreference(galnevexSDK.context);
        AppLogger.initialize(galnevexSDK.context,false);
        ApiAppMain.setEnableLogging(false);

        isInitalized = true;

        AppLogger.Log("[Path: /GalnevexSDK/initialize(), Line: #" + Utils.getLineNumber() + "]",
                "********************* GALNEVEX SDK INITIALIZED ********************");
    }

    public static boolean isReady() {
        return isInitalized;
    }

    public static void enableMultidex(Context context) {
        // The application context is used, so passing an Activity installs against its
        // application.
        MultiDex.install(context.getApplicationContext());
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {

        AppLogger.Log("[Path: /GalnevexSDK/uncaughtException(), Line: #" + Utils.getLineNumber() + "]",
                "******************* APP CRASHED *****************");


        StackTraceElement[] arr = e.getStackTrace();
        // The report is rebuilt for each crash. It holds the throwable, each stack frame indented
        // four spaces, and then the cause with its frames if there is one. Only one level of cause
        // is included.
        report = "";
        report =e.toString()+"\n";
        report =report+ "----------------------- Stack trace ------------------------\n";
        for (int i = 0; i < arr.length; i++) {
            report = report+ "    " + arr[i].toString() + "\n";
        }
        report =report+ "\n";

        Throwable cause = e.getCause();
        if (cause != null) {
            report = report+ "-------------------------- Cause ---------------------------\n\n";
            report = report+ cause.toString() + "\n\n";
            arr = cause.getStackTrace();
            for (int i = 0; i < arr.length; i++) {
                report = report+ "    " + arr[i].toString() + "\n";
            }
        }
        report =report+ "--------------------------------------------------------------\n\n";

        // The report stays in the report field as well as being logged. This method neither
        // rethrows nor ends the thread.
        AppLogger.DataLog("[Path: /GalnevexSDK/uncaughtException(), Line: #" + Utils.getLineNumber() + "]", report);
    }

}
