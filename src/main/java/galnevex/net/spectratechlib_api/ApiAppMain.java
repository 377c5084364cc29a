package galnevex.net.spectratechlib_api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import galnevex.net.spectratechlib_api.exceptions.LocationServiceException;
import galnevex.net.spectratechlib_api.utils.AppLogger;
import galnevex.net.spectratechlib_api.utils.Logger;
import galnevex.net.spectratechlib_api.utils.SharedPreference;
import galnevex.net.spectratechlib_api.utils.Utils;

import java.lang.ref.WeakReference;

/**
 * Facade of the payment-terminal SDK for the host app. The host activity registers itself with
 * onCreate(Activity); launchBluetoothScreen then opens the screen where the terminal is paired
 * over Bluetooth. The broadcast actions below are sent to the app when the terminal link comes
 * up or goes down, and when an automatic reconciliation is due.
 */
public class ApiAppMain {
    private static final String TAG = "ApiAppMain";

    public static final String SP530API_ACTION_ACL_CONNECTED = "galnevex.sp530api.action.ACL_CONNECTED";
    public static final String SP530API_ACTION_ACL_DISCONNECTED = "galnevex.sp530api.action.ACL_DISCONNECTED";
    public static final String ACTION_AUTO_RECONCILIATION = "galnevex.sp530api.action.AUTO_RECONCILIATION";

    /**
     * EMV tag of the authorised amount (n12, 6 bytes BCD).
     */
    public static final int TLV_AMOUNT = 0x9F02;

    private static ApiAppMain apiAppMain;
    private static WeakReference<Activity> hostActivity = new WeakReference<>(null);
    private static boolean bLocalChannelUseSSL = false;

    private ApiAppMain() {
    }

    public static synchronized ApiAppMain getInstance() {
        if (apiAppMain == null) {
            apiAppMain = new ApiAppMain();
        }
        return apiAppMain;
    }

    /**
     * Called from the host activity's onCreate. The activity is the one that later opens the
     * Bluetooth screen; it is held weakly, so a finished activity is not kept alive.
     */
    public static void onCreate(Activity activity) {
        getInstance();
        hostActivity = new WeakReference<>(activity);
        AppLogger.Log("[Path: /ApiAppMain/onCreate(), Line: #" + Utils.getLineNumber() + "]",
                "Host activity: " + activity.getClass().getSimpleName());
    }

    /**
     * Switches the console output of the SDK's loggers on or off. The trace log file of
     * AppLogger is not affected.
     */
    public static void setEnableLogging(boolean enable) {
        Logger.setEnableLogging(enable);
        com.ralrero.lib.Logger.setEnableLogging(enable);
    }

    /**
     * Whether the local channel to the terminal is to run over TLS.
     */
    public static void setLocalChannelUseSSL(boolean bUseSSL) {
        bLocalChannelUseSSL = bUseSSL;
    }

    public static boolean isLocalChannelUseSSL() {
        return bLocalChannelUseSSL;
    }

    /**
     * Opens the screen where the terminal is paired over Bluetooth, from the activity given to
     * onCreate. Finding Bluetooth devices needs the location service switched on (Android 6 and
     * later), so with it off nothing opens and LocationServiceException is thrown.
     */
    public static void launchBluetoothScreen() throws LocationServiceException {
        Activity activity = hostActivity.get();
        if (activity == null) {
            throw new IllegalStateException("Call ApiAppMain.onCreate(activity) before launchBluetoothScreen()");
        }
        if (!isLocationServiceEnabled(activity)) {
            AppLogger.Log("[Path: /ApiAppMain/launchBluetoothScreen(), Line: #" + Utils.getLineNumber() + "]",
                    "Location service is off");
            throw new LocationServiceException("Please turn on the location service to search for Bluetooth devices");
        }
        activity.startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
    }

    private static boolean isLocationServiceEnabled(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return locationManager.isLocationEnabled();
        }
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * True once the terminal user has logged in to the web service.
     */
    public boolean isTerminalVerified() {
        return SharedPreference.isLoginSuccess();
    }

    /**
     * This facade starts no payment transactions itself, so none can be in progress here.
     */
    public boolean isTransactionOnProgress() {
        return false;
    }
}
