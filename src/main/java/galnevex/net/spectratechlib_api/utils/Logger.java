/*
 * Routes each call to android.util.Log only while the static LOGGING flag, true at start, is set.
 * The flag is shared by the whole process, so setEnableLogging(false) silences every later call
 * from any class until it is turned back on.
 */
package galnevex.net.spectratechlib_api.utils;

import android.util.Log;

/**
 * Logging Utils File
 *
 * Wraps Default Logging to be controllable
 */



public class Logger
{
    private static boolean LOGGING = true;

    public static void setEnableLogging(boolean enable)
    {
        LOGGING = enable;
    }
    /**
     * Writes a fixed dash line at debug level as a visual separator between log sections.
     */
    public static void marker()
    {
        if(LOGGING)
            Log.d("----------", "------------------------------");
    }

    public static void d(String tag, String message)
    {
        if(LOGGING)
            Log.d(tag, message);

    }

    public static void e(String tag, String message)
    {
        if(LOGGING)
            Log.e(tag, message);
    }

    public static void i(String tag, String message)
    {
        if(LOGGING)
            Log.i(tag, message);
    }

    public static void v(String tag, String message)
    {
        if(LOGGING)
            Log.v(tag, message);
    }


    public static void w(String tag, String message)
    {
        if(LOGGING)
            Log.w(tag, message);
    }
}
