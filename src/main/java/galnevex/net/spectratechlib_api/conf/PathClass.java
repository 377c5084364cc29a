/*
 * Builds the app's storage location: a fixed root folder name, and that folder under external
 * storage.
 */
package galnevex.net.spectratechlib_api.conf;

import android.os.Environment;

public class PathClass {

    public static final String getRootDir() {
        return "ralrero_sp530demo";
    }

    public static final String ROOTDIR = getRootDir();

    /**
     * Computed once at class load from ROOTDIR.
     */
    public static final String EXTERNAL_ROOTPATH = Environment.getExternalStorageDirectory().getPath()+"/"+ROOTDIR;
}
