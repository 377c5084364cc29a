package galnevex.net.spectratechlib_api.permissions;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * Building through PermissionBuilder.check() launches Permissions immediately, so there is no
 * separate start call.
 */
public class RuntimePermission implements Serializable {

    /**
     * builder for RuntimePermission
     */
    private RuntimePermission(PermissionBuilder permissionBuilder) {

        // All fields are copied before startTransparentActivity, because Permissions reads them
        // through the static reference set there.
        this.context = permissionBuilder.context;
        this.listener = permissionBuilder.listener;
        this.permissionList = permissionBuilder.permissionList;
        this.reqCode = permissionBuilder.reqCode;
        this.enableGPS = permissionBuilder.enableGPS;
        startTransparentActivity();
    }
    Context context;
    PermissionResultListener listener;
    String[] permissionList;
    int reqCode;
    boolean enableGPS;
    /**
     * pass user required details in PermissionBuilder object to get registered for permission result
     */
    public static class PermissionBuilder implements Serializable {
        /**context of activity which needs permission*/
        Context context;

        /**implementation PermissionResultListener to get obtained call back*/
        PermissionResultListener listener;

        /**pass list of permission which needs to check are granted or not*/
        String[] permissionList;


        /** Request code with user can identify call back */
        int reqCode;

        private boolean enableGPS;

        public PermissionBuilder withContext(Context context) {
            this.context = context;
            return this;
        }

        /**Add listener to get the result of supplied permission list
         * @implNote the result is put out in onPermissionResultObtained(requestCode,resultCode)
         @param listener call back for permission result
         * @return PermissionBuilder instance*/
        public PermissionBuilder addListener(PermissionResultListener listener) {
            this.listener = listener;
            return this;
        }


        /**
         * provide the permission list which needs to check for requesting
         * @param permissionList Permission array which needs to validate
         * @return PermissionBuilder object
         */
        public PermissionBuilder addPermissionList(String[] permissionList) {
            this.permissionList = permissionList;
            return this;

        }

        /**
         * request code this can be used to maintain multiple request within an activity
         * @param reqCode a unique request code assigned for request a permission
         * @return PermissionBuilder object
         */
        public PermissionBuilder addRequestCode(int reqCode) {
            // reqCode defaults to 0 when never set. It is used as the system request code and
            // returned unchanged to the listener.
            this.reqCode = reqCode;
            return this;

        }



        private PermissionBuilder enableGPS(boolean isGPSEnabled) {
            this.enableGPS = false;
            return this;
        }
        /**
         * after passing the user required details to check and get result of permission
         * @return RuntimePermission instance with user specified configuration
         */
        public RuntimePermission check() {
            // Each call builds a new instance and launches another activity. The static reference
            // keeps only the last one.
            return new RuntimePermission(this);

        }
    }

    private void startTransparentActivity() {
        Permissions.setParams(this);

        // setParams has already run, so a null context still replaces the static reference. No
        // activity starts and the listener is never called.
        if (context == null) return;
        Intent intent = new Intent(context, Permissions.class);
        // NEW_TASK lets a non-Activity context, such as the application context, start this
        // activity. Without it, Android may throw.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


}
