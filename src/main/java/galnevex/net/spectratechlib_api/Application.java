package galnevex.net.spectratechlib_api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import galnevex.net.spectratechlib_api.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK-wide state and the launcher of the SDK's own screens, which are chosen by number.
 * Not the Android Application class.
 */
public class Application {
    private static final String TAG = "Application";

    /**
     * Screen numbers for startActivity.
     */
    public static final int ACTIVITY_BLUETOOTHCONNECT = 102;

    /**
     * Set when the terminal settings or the transaction settings change; the command runner
     * reloads them once and clears the flag.
     */
    public static boolean FLAG_UPDATE_DATA_SETTING_DEVICESSP530_PARAMS = false;
    public static boolean FLAG_UPDATE_DATA_SETTING_TRANSACTION_PARAMS = false;

    /**
     * Message and session key of the last mutual authentication with the terminal.
     */
    public static byte[] RxmsgForMutuAuth;
    public static byte[] SkeyForMutuAuth;

    public static void startActivity(Context context, int id) {
        startActivity(context, id, null, null);
    }

    /**
     * Opens screen id with the string extras of map (may be null). With a request code the
     * screen is started for a result, which needs an Activity as context.
     */
    public static void startActivity(Context context, int id, HashMap extras, Integer requestCode) {
        Class<?> screen;
        switch (id) {
            case ACTIVITY_BLUETOOTHCONNECT:
                screen = SP530BluetoothConnectActivity.class;
                break;
            default:
                Logger.w(TAG, "startActivity, unknown screen id: " + id);
                return;
        }

        Intent intent = new Intent(context, screen);
        if (extras != null) {
            for (Object entry : extras.entrySet()) {
                Map.Entry<?, ?> e = (Map.Entry<?, ?>) entry;
                intent.putExtra(String.valueOf(e.getKey()), e.getValue() == null ? null : String.valueOf(e.getValue()));
            }
        }

        if (requestCode != null && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
