package galnevex.net.spectratechlib_api;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import galnevex.net.spectratechlib_api.exceptions.LocationServiceException;
import galnevex.net.spectratechlib_api.permissions.PermissionResultListener;
import galnevex.net.spectratechlib_api.permissions.Permissions;
import galnevex.net.spectratechlib_api.permissions.RuntimePermission;
import galnevex.net.spectratechlib_api.utils.AppLogger;
import galnevex.net.spectratechlib_api.utils.Logger;
import galnevex.net.spectratechlib_api.utils.SharedPreference;
import galnevex.net.spectratechlib_api.utils.Utils;

import java.lang.ref.WeakReference;

/**
 * Facade of the payment-terminal SDK for the host app. The host activity registers itself with
 * onCreate(Activity); launchBluetoothScreen then opens the SDK's screen where the terminal is
 * found, paired and connected over Bluetooth (SP530BluetoothConnectActivity). The link itself is
 * kept in m_SP530BTEventsForActivity. The broadcast actions below are sent to the app when the
 * terminal link comes up or goes down, and when an automatic reconciliation is due.
 */
public class ApiAppMain {
    private static final int REQUEST_CODE_BLUETOOTH_PERMISSIONS = 101;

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

    /**
     * The terminal's Bluetooth link; null until a host activity or the connect screen has been
     * created.
     */
    public SP530BTEvents m_SP530BTEventsForActivity;

    private ApiAppMain() {
    }

    public static synchronized ApiAppMain getInstance() {
        if (apiAppMain == null) {
            apiAppMain = new ApiAppMain();
        }
        return apiAppMain;
    }

    synchronized SP530BTEvents obtainSP530BTEvents(Context context) {
        if (m_SP530BTEventsForActivity == null) {
            m_SP530BTEventsForActivity = new SP530BTEvents(context);
        }
        return m_SP530BTEventsForActivity;
    }

    /**
     * Called from the host activity's onCreate. The activity is the one that later opens the
     * Bluetooth screen; it is held weakly, so a finished activity is not kept alive.
     */
    public static void onCreate(Activity activity) {
        getInstance().obtainSP530BTEvents(activity);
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

    /**
     * Opens the Bluetooth connect screen from the activity given to onCreate. Finding Bluetooth
     * devices needs the location service switched on (Android 6 and later), so with it off
     * nothing opens and LocationServiceException is thrown. Missing Bluetooth/location
     * permissions are asked for first; the screen opens once they are all granted.
     */
    public static void launchBluetoothScreen() throws LocationServiceException {
        final Activity activity = hostActivity.get();
        if (activity == null) {
            throw new IllegalStateException("Call ApiAppMain.onCreate(activity) before launchBluetoothScreen()");
        }
        if (!isLocationServiceEnabled(activity)) {
            AppLogger.Log("[Path: /ApiAppMain/launchBluetoothScreen(), Line: #" + Utils.getLineNumber() + "]",
                    "Location service is off");
            throw new LocationServiceException("Please turn on the location service to search for Bluetooth devices");
        }

        String[] permissions = getBluetoothPermissions();
        if (hasPermissions(activity, permissions)) {
            Application.startActivity(activity, Application.ACTIVITY_BLUETOOTHCONNECT);
            return;
        }
        new RuntimePermission.PermissionBuilder().withContext(activity)
                .addListener(new PermissionResultListener() {
                    @Override
                    public void onPermissionResultObtained(int requestCode, int resultCode) {
                        if (requestCode == REQUEST_CODE_BLUETOOTH_PERMISSIONS && resultCode == Permissions.ALL_PERMISSION_GRANTED) {
                            Application.startActivity(activity, Application.ACTIVITY_BLUETOOTHCONNECT);
                        } else {
                            AppLogger.Log("[Path: /ApiAppMain/launchBluetoothScreen(), Line: #" + Utils.getLineNumber() + "]",
                                    "Bluetooth permission denied: " + resultCode);
                        }
                    }
                })
                .addPermissionList(permissions)
                .addRequestCode(REQUEST_CODE_BLUETOOTH_PERMISSIONS)
                .check();
    }

    /**
     * Search and connect need BLUETOOTH_SCAN and BLUETOOTH_CONNECT from Android 12 on; search
     * results need the fine location permission.
     */
    private static String[] getBluetoothPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new String[]{
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
        }
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    }

    private static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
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
     * True while the terminal user is logged in to the web service and the terminal's Bluetooth
     * link is up.
     */
    public boolean isTerminalVerified() {
        SP530BTEvents events = m_SP530BTEventsForActivity;
        return SharedPreference.isLoginSuccess() && events != null && events.isActiveBluetoothDeviceConnected();
    }

    /**
     * This facade starts no payment transactions itself, so none can be in progress here.
     */
    public boolean isTransactionOnProgress() {
        return false;
    }
}
