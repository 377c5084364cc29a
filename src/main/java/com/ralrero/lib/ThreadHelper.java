/*
 * Tells whether the caller runs on the Android main thread by comparing the current thread with
 * the main Looper's thread, through a lazily created shared instance.
 */
package com.ralrero.lib;

import android.os.Looper;
import android.util.Log;

import com.ralrero.lib.conf.Config;
import com.ralrero.lib.conf.Const;

/**
 * ThreadHelper
 */
public class ThreadHelper
{
    private static ThreadHelper m_inst = null;
    private static String m_className = "ThreadHelper";

    public static ThreadHelper getInstance()
    {
        if (m_inst == null)
        {
            m_inst = new ThreadHelper();
        }

        return m_inst;
    }

    public boolean isMainThread()
    {
        boolean bResult = false;

        try
        {
            // true: main thread, false: sub-thread
            bResult = (Looper.getMainLooper().getThread() == Thread.currentThread());
        }
        catch (Exception ex)
        {
            // Any exception yields false, and it is logged only when Config reports the DEV
            // environment.
            if ( Config.getInstance().env == Const.Environment.DEV)
            {
                Log.d(m_className, "isMainThread() - exception!");
            }
        }

        return bResult;
    }
}
