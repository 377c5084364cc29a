/*
 * Transparent, touch-through activity that runs one runtime-permission request and reports a
 * single status code to a PermissionResultListener. The request arrives through the static
 * runtimePermission field, which setParams must fill before the activity starts. onCreate copies
 * its listener and request code, then requestMultiplePermission either reports success at once or
 * asks the system for the whole list. onRequestPermissionsResult sorts any denials into rationale
 * or permanent cases, reports the matching code and finishes the activity.
 */
package galnevex.net.spectratechlib_api.permissions;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

public class Permissions extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Static so the request can be handed over before the activity exists; onCreate reads it
     * without a null check, and a later setParams call replaces it.
     */
    static RuntimePermission runtimePermission;

    /**
     * status code for all permission granted
     */
    public static int ALL_PERMISSION_GRANTED = 1;

    /**
     * status code for user denied permission individually
     */
    public static int SHOW_PERMISSION_DETAILS = 2;

    /**
     * status code for user permanently denied permission
     */
    public static int GOTO_PERMISSION_SETTINGS = 3;

    /**
     * Reported when the system returns an empty result array, which Android does when the request
     * is interrupted.
     */
    public static int PERMISSION_DENIED = 4;

    PermissionResultListener resultListener;
    Map<String, Integer> result;
    private int LOCATION_REQUEST_CODE = 1928;
    int requestCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_NOT_TOUCHABLE lets touches fall through to the window beneath, so this invisible
        // activity does not block the screen while the system dialog is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        resultListener = runtimePermission.listener;
        requestCode=runtimePermission.reqCode;
        result = new HashMap<>();

        if (runtimePermission.permissionList != null &&
                runtimePermission.permissionList.length > 0) {
            requestMultiplePermission(runtimePermission.reqCode, runtimePermission.permissionList);

        } else if (runtimePermission.enableGPS) {

        } else {
            finish();
        }
    }

    public static void setParams(RuntimePermission rm) {

        runtimePermission = rm;
    }

    public void requestMultiplePermission(int requestCode, String[] permissionList) {
        // Every permission is checked and recorded; if even one is missing, the whole list is
        // requested again, e.g. CAMERA granted and READ_PHONE_STATE denied still sends both.
        boolean isPermissionGranted = true;
        for (int i = 0; i < permissionList.length; i++) {
            int code = ContextCompat.checkSelfPermission(this, permissionList[i]);
            if (code != PackageManager.PERMISSION_GRANTED) {
                isPermissionGranted = false;
            }
            result.put(permissionList[i], code);
        }
        if (!isPermissionGranted) {
            ActivityCompat.requestPermissions(this, permissionList, requestCode);
        } else {
            if (!runtimePermission.enableGPS) {
                resultListener.onPermissionResultObtained(requestCode,ALL_PERMISSION_GRANTED);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are not reported, but the activity still finishes below.
        if (requestCode == LOCATION_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // Uses the stored request code, because the parameter here holds
                // LOCATION_REQUEST_CODE rather than the caller's code.
                if (resultListener != null) resultListener.onPermissionResultObtained(this.requestCode,ALL_PERMISSION_GRANTED);
            } else {
                if (resultListener != null) resultListener.onPermissionResultObtained(this.requestCode,SHOW_PERMISSION_DETAILS);
            }
        }
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("Permission Result", "permissions: " + grantResults.length);

        /**
         * permission not granted means   -1 (PERMISSION_DENIED)
         * permission granted means       0 (PERMISSION_GRANTED)
         */
        Map<String, Integer> pending = new HashMap<>();
        // permissions and grantResults are parallel arrays, so index i pairs a name with its
        // outcome; only denied entries go into pending.
        int pendingCount = 0;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                pending.put(permissions[i], grantResults[i]);
                pendingCount++;
            }
        }

        if (grantResults.length == 0) {
            // requestCode here is the parameter, which is the code given to requestPermissions and
            // so the caller's reqCode.
            resultListener.onPermissionResultObtained(requestCode,PERMISSION_DENIED);
            finish();
        } else if (pendingCount == 0) {
            if (!runtimePermission.enableGPS) {
                resultListener.onPermissionResultObtained(requestCode,ALL_PERMISSION_GRANTED);
                finish();
            }
        } else {
            // After a denial, shouldShowRequestPermissionRationale is true if the user can be
            // asked again and false if they chose not to be asked again; the false case counts as
            // permanent.
            int reasonCount = 0;
            int permanentCount = 0;
            for (Map.Entry<String, Integer> entry : pending.entrySet()) {
                String key = entry.getKey();
                int value = entry.getValue();
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, key)) {
                    reasonCount++;
                } else {
                    permanentCount++;
                }
            }
            // Permanent denials win: with one denial of each kind, reasonCount and permanentCount
            // are both 1 and the listener gets GOTO_PERMISSION_SETTINGS.
            if (permanentCount > 0) {
                resultListener.onPermissionResultObtained(requestCode,GOTO_PERMISSION_SETTINGS);
                finish();
            } else if (reasonCount > 0) {
                resultListener.onPermissionResultObtained(requestCode,SHOW_PERMISSION_DETAILS);
                finish();
            } else {
                if (!runtimePermission.enableGPS) {
                    resultListener.onPermissionResultObtained(requestCode,ALL_PERMISSION_GRANTED);
                    finish();
                }
            }
        }
    }
}
