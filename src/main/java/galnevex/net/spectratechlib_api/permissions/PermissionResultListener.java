package galnevex.net.spectratechlib_api.permissions;

/**
 * permissionStatusCode is one of the status constants in Permissions. requestCode is the reqCode
 * given to the builder, returned unchanged.
 */
public interface PermissionResultListener {
    /**
     * the result of permission of all the given permission list is obtained in this call back
     * @param requestCode is the code related to obtained result
     * @param permissionStatusCode  is the status of permission list as mentioned in Permissions class
     */
    void onPermissionResultObtained(int requestCode,int permissionStatusCode);
}
