/*
 * Resolves string resource ids through one of three contexts: the given context, the base of a
 * wrapper around it, or its application context. Each lookup returns null with a warning when the
 * context, application context or Resources object is null. The lookup methods are static, and the
 * singleton instance holds no state.
 */
package com.ralrero.lib;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

public class ResourcesHelper
{
    private static final String m_className = "ResourcesHelper";
    private static ResourcesHelper m_inst = null;

    public static ResourcesHelper getInstance(boolean renewInstanceFlag)
    {
        if ( renewInstanceFlag )
        {
            m_inst = null;
        }

        return getInstance();
    }

    public static ResourcesHelper getInstance()
    {
        if (m_inst == null)
        {
            m_inst = new ResourcesHelper();
        }

        return m_inst;
    }


    public static String getBaseContextString(Context context, int resId)
    {
        if ( context == null )
        {
            Logger.w(m_className, "getBaseContextString, context is null");
            return null;
        }

        // A new ContextWrapper's base is the context passed to its constructor, so baseContext
        // here is the caller's own context.
        ContextWrapper cw = new ContextWrapper(context);
        Context baseContext = cw.getBaseContext();
        Resources res = baseContext.getResources();
        if ( res == null )
        {
            Logger.w(m_className, "getBaseContextString, res is null");
            return null;
          }

        // Resources.getString throws Resources.NotFoundException for an id that does not exist;
        // that exception is not caught here.
        String str = res.getString(resId);

        return str;
    }

    public static String getContextString(Context context, int resId)
    {
        if ( context == null )
        {
            Logger.w(m_className, "getContextString, context is null");
            return null;
        }

        Resources res = context.getResources();
        if ( res == null )
        {
           Logger.w(m_className, "getContextString, res is null");
           return null;
        }

        String str = res.getString(resId);

        return str;
    }

    /**
     * Resolves the string through the application context rather than the caller's context,
     * reusing getContextString and its null checks.
     */
    public static String getApplicationContextString(Context context, int resId)
    {
        if ( context == null )
        {
           Logger.w(m_className, "getApplicationContextString, context is null");
           return null;
        }

        Context appContext = ResourcesHelper.getApplicationContext(context);
        if ( appContext == null )
        {
            Logger.w(m_className, "getApplicationContextString, appContext is null");
            return null;
        }

        String str = ResourcesHelper.getContextString(appContext, resId);

        return str;
    }

    private static Context getApplicationContext(Context context)
    {
        if ( context == null )
        {
            Logger.w(m_className, "getApplicationContext, context is null");
            return null;
        }

        Context appCtx = context.getApplicationContext();

        return appCtx;
    }
}
