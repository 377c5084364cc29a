/*
 * Base activity that tracks whether it is paused, shows one non-cancelable progress dialog at a
 * time and simple alert dialogs, checks and requests runtime permissions, and listens for
 * Bluetooth adapter state and ACL connect or disconnect broadcasts. onCreate must run before the
 * other helpers, because it sets m_context, which the receiver, dialog and permission methods all
 * use. Connection changes reach subclasses through refreshBluetoothIconByPostMessage. The register
 * and unregister pair uses whether m_broadcastReceiver is null as its guard, so a repeated
 * register or unregister call does nothing.
 */
package galnevex.net.spectratechlib_api;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import galnevex.net.spectratechlib_api.utils.AppLogger;
import galnevex.net.spectratechlib_api.utils.Utils;

public class CustomBaseActivity extends Activity {
    private static final String TAG = CustomBaseActivity.class.getSimpleName();

    /**
     * True from onPause until the next onResume, and reported by isOnPause.
     */
    private boolean mFlagOnPause;
    protected Object mLock;

    protected Context m_context;
    /**
     * Request code sent with the permission request so that its result can be matched to it.
     */
    protected final int REQUEST_PERMISSIONS = 1;
    protected String[] PERMISSIONS = {
            "android.permission.ACCESS_COARSE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    protected ProgressDialog m_progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // m_context is the activity itself, and the code below casts it back to Activity.
        this.m_context = this;

        this.mLock = new Object();
        this.mFlagOnPause = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // Points m_context at this instance again after a configuration change.
        this.m_context = this;
    }

    @Override
    protected void onResume() {

        super.onResume();
        this.mFlagOnPause = false;

    }

    @Override
    protected void onPause() {

        super.onPause();
        this.mFlagOnPause = true;

    }

    protected void registerBroadcastReceiver() {

        // Because of this null guard, a second call while a receiver is registered neither creates
        // nor registers another receiver.
        if (m_broadcastReceiver == null) {
            m_broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    String action = intent.getAction();

                    if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                        // A missing EXTRA_STATE yields BluetoothAdapter.ERROR, which falls through
                        // to the default branch.
                        final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                        switch (state) {
                            case BluetoothAdapter.STATE_OFF:
                                AppLogger.Log("[Path: /ApiAppMain/registerBroadcastReceiver(), Line: #"
                                        + Utils.getLineNumber() + "]", "Bluetooth Turned OFF");
                                break;
                            case BluetoothAdapter.STATE_ON:
                                AppLogger.Log("[Path: /ApiAppMain/registerBroadcastReceiver(), Line: #"
                                        + Utils.getLineNumber() + "]", "Bluetooth Turned ON");
                                break;
                            case BluetoothAdapter.STATE_TURNING_ON:

                                break;
                            case BluetoothAdapter.STATE_TURNING_OFF:

                                break;
                            // Any state other than the four above, ERROR included, is reported to
                            // the subclass as a disconnection.
                            default:
                                refreshBluetoothIconByPostMessage(WM_ACTION_BLUETOOTH_DISCONNECTED);
                                break;
                        }
                    } else if (ApiAppMain.SP530API_ACTION_ACL_CONNECTED.equals(action)) {
                        AppLogger.Log("[Path: /ApiAppMain/registerBroadcastReceiver(), Line: #"
                                + Utils.getLineNumber() + "]", "Bluetooth CONNECTED");
                        // Unlike the adapter states, ACL connect and disconnect events are
                        // forwarded as well as logged.
                        refreshBluetoothIconByPostMessage(WM_ACTION_BLUETOOTH_CONNECTED);
                    } else if (ApiAppMain.SP530API_ACTION_ACL_DISCONNECTED.equals(action)) {
                        AppLogger.Log("[Path: /ApiAppMain/registerBroadcastReceiver(), Line: #"
                                + Utils.getLineNumber() + "]", "Bluetooth DISCONNECTED");
                        refreshBluetoothIconByPostMessage(WM_ACTION_BLUETOOTH_DISCONNECTED);
                    }
                }
            };

            // The receiver is registered on m_context, so onCreate must already have run.
            Activity activity = (Activity) m_context;

            IntentFilter filter = new IntentFilter();
            filter.addAction(ApiAppMain.SP530API_ACTION_ACL_CONNECTED);
            filter.addAction(ApiAppMain.SP530API_ACTION_ACL_DISCONNECTED);
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            activity.registerReceiver(m_broadcastReceiver, filter);
        }
    }

    protected void unregisterBroadcastReceiver() {
        // Clearing the field after unregistering lets registerBroadcastReceiver create a new
        // receiver later and turns a second unregister into a no-op.
        if (m_broadcastReceiver != null) {
            Activity activity = (Activity) m_context;
            activity.unregisterReceiver(m_broadcastReceiver);
            m_broadcastReceiver = null;
        }
    }

    private BroadcastReceiver m_broadcastReceiver;

    protected void refreshBluetoothIconByPostMessage(int what) {

        // The base version throws, so a subclass that registers the receiver must override this,
        // or the callback throws on connect, disconnect or an unknown adapter state.
        throw new RuntimeException("Please implement refreshBluetoothIconByPostMessage");

    }

    /**
     * 블루투스 변화
     */
    public static final int WM_ACTION_BLUETOOTH_CONNECTED = 1100;
    /**
     * Codes passed as the what argument of refreshBluetoothIconByPostMessage.
     */
    public static final int WM_ACTION_BLUETOOTH_DISCONNECTED = 1101;


    public boolean isOnPause() {

        return this.mFlagOnPause;
    }

    public boolean isShowProgressDialog() {

        // Null means no dialog has been created yet, or the last one was dismissed and cleared.
        if (this.m_progressDialog == null) {
            return false;
        }

        return this.m_progressDialog.isShowing();
    }

    public void showProgressDialog() {

        try {
            if (isShowProgressDialog() == false) {

                // Skips showing while the activity is finishing, so no dialog is attached to a
                // closing window.
                if (((Activity) m_context).isFinishing()) {
                    return;
                }

                // The dialog is indeterminate and not cancelable. Any exception raised while
                // showing it is swallowed, and m_progressDialog stays as it was.
                this.m_progressDialog = ProgressDialog.show(m_context, "", "Please wait", true, false);
                this.m_progressDialog.setCancelable(false);


            }
        } catch (Exception e) {
        }
    }


    public void dismissProgressDialog() {

        try {
            if (isShowProgressDialog() == true) {
                this.m_progressDialog.dismiss();
                // Cleared so that isShowProgressDialog reports false and the next
                // showProgressDialog creates a fresh dialog.
                this.m_progressDialog = null;
            }
        } catch (Exception e) {
            //ProgressDialog를 만들지 않음
        }
    }

    public void popupAlertDialog(String title, String message) {
        // The dialog is not cancelable, so the Close button is the only way to close it. Its
        // listener adds nothing to the default dismissal.
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        builder.show();
    }


    public boolean hasPermissions(String... permissions) {
        Context context = m_context;
        // Below Android M, with a null context or with a null array, every permission counts as
        // granted. An empty array also returns true.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns true when a request was started and false when all of PERMISSIONS are already held.
     */
    protected boolean processRuntimeCheckPermission() {

        boolean granted = hasPermissions(PERMISSIONS);
        if (!granted) {

            // The user's answer arrives asynchronously through onRequestPermissionsResult with
            // REQUEST_PERMISSIONS.
            ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_PERMISSIONS);

            return true;
        }

        return false;
    }

    protected byte[] getTransactionTlvData(byte[] amount, byte[] tlvData) {

        byte[] returnTlvData = null;

        // Only a 6-byte amount is used. Any other length, or null, returns null and leaves tlvData
        // unused.
        if (amount != null && amount.length == 6) {

            // The amount is packed under ApiAppMain.TLV_AMOUNT, then passed to Tools.Ab_cat as the
            // first argument, with tlvData as the second.
            final byte[] dstTlvData = Tools.tlv_pack(null, ApiAppMain.TLV_AMOUNT, -1, amount, 0);

            returnTlvData = Tools.Ab_cat(dstTlvData, tlvData);
        }

        return returnTlvData;
    }

}
