/*
 * Four fixed permission request codes, 1 to 4, each exposed through toInt for APIs that expect a
 * plain int request code.
 */
package galnevex.net.spectratechlib_api.enume;

public enum RequestPermissionCode {
    REQUEST_PERMISSION_ACCESS_COARSE_LOCATION(1),
    REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE(2),
    REQUEST_PERMISSION_CAMERA(3),
    REQUEST_PERMISSION_READ_PHONE_STATE(4);

    private final int intValue;

    RequestPermissionCode(int i) {
        intValue = i;
    }

    public int toInt() {
        return intValue;
    }
}
