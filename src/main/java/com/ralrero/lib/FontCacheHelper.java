/*
 * Keeps one shared Hashtable of Typefaces loaded from the app's assets, keyed by asset path, so
 * each font file is read at most once for each instance. initHKFont applies one fixed asset font
 * to a TextView through that cache.
 */
package com.ralrero.lib;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.Hashtable;

public class FontCacheHelper
{
	private static String m_className = "FontCacheHelper";
	private static FontCacheHelper m_inst = null;
	
	private Hashtable<String, Typeface> m_fontCache;
	
	/**
	 * Passing true drops the current instance, so the next lookup starts with an empty cache.
	 */
	public static FontCacheHelper getInstance(boolean blnResetInstance)
	{
		if(blnResetInstance == true)
		{
			if(m_inst != null)
			{
				m_inst = null;
			}
		}
		
		return getInstance();
	}
	
	public static FontCacheHelper getInstance()
	{
		if(m_inst == null)
		{
			m_inst = new FontCacheHelper();
		}

		return m_inst;
	}
	
	private FontCacheHelper()
	{
		m_fontCache = new Hashtable<String, Typeface>();
	}
	
	public Typeface get(Context context, String strFntFilename)
	{
		Typeface tf = m_fontCache.get(strFntFilename);

		// A failed load returns null and caches nothing, so the next call for the same name tries
		// the asset again.
		if (tf == null)
		{
			try
			{
				tf = Typeface.createFromAsset(context.getAssets(), strFntFilename);
			} catch (Exception e)
			{
				return null;
			}

			m_fontCache.put(strFntFilename, tf);
		}

		return tf;
	}
	
	public void initHKFont(Context context, TextView tv)
	{
		if(context == null) return;
		if(tv == null) return;
		
		String fntHKFilename = "MHeiHK-Light.ttf";
		Typeface tf = get(context, fntHKFilename);
		
		if(tf != null)
		{
			tv.setTypeface(tf);
		}
	}
}
