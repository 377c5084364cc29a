/*
 * Reads the default display's size and density from a Context and turns them into dp/pixel
 * conversions and fit-to-screen scale factors. A single lazily created instance caches the
 * DisplayMetrics and Display from the latest non-null context given to fetchParams. The
 * converters, getScaledDensity, getWidth and getHeight refresh that cache first. getScreenSize
 * reads the window manager directly, and the three scale-factor methods build on it.
 */
package com.ralrero.lib;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.ralrero.lib.conf.Config;

public class DisplayHelper {
	private static String m_className = "DisplayHelper";

	private static DisplayHelper m_inst = null;
	/**
	 * A null context leaves these fields as they were, so a result may come from an earlier
	 * context, or fall to the defaults if the fields were never filled.
	 */
	DisplayMetrics m_displayMetrics = null;
	Display m_display = null;
	
	public static DisplayHelper getInstance() {
		if (m_inst == null) {
			m_inst = new DisplayHelper();
		}
		return m_inst;
	}

	private DisplayHelper() {
		
	}
	
	public int[] getScreenSize(Context context) {
		Config.getInstance();
		
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		int iWidth, iHeight;
		// HONEYCOMB_MR2 is API 13, the level where Display.getSize became available. Older devices
		// take the getWidth/getHeight branch.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point pt = new Point();
			windowManager.getDefaultDisplay().getSize(pt);
			iWidth = pt.x;
			iHeight = pt.y;
		}
		else {
			Display display = windowManager.getDefaultDisplay(); 
			iWidth = display.getWidth(); // deprecated method
			iHeight = display.getHeight(); // deprecated method
		}
		
		return new int[] { iWidth, iHeight };
	}
	
	private void fetchParams(Context context) {
		if ( context != null ) {
			m_displayMetrics = context.getResources().getDisplayMetrics();
			m_display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		}
	}
	
	public int convertDpToPixel(Context context, float dp) {
		fetchParams(context);
		float scaledDensity = 1.0f;
		// scaledDensity includes the user's font scale, and a missing or non-positive value falls
		// back to 1. Example: 16 dp at 2.0 gives 32 px, and 10.5 dp at 1.5 gives 15.75, truncated
		// to 15.
		if (m_displayMetrics != null && m_displayMetrics.scaledDensity > 0) {
			scaledDensity = m_displayMetrics.scaledDensity;
		}
		return (int)(dp * scaledDensity);
	}
	
	public int convertPixelsToDp(Context context, float pixels) {
		fetchParams(context);
		float scaledDensity = 1.0f;
		if (m_displayMetrics != null && m_displayMetrics.scaledDensity > 0) {
			scaledDensity = m_displayMetrics.scaledDensity;
		}
		// Example: 45 px at scaledDensity 2.0 gives 22.5, which the int cast truncates to 22.
		return (int)(pixels / scaledDensity);
	}
	
	public float getScaledDensity(Context context) {
		fetchParams(context);
		float scaledDensity = 1.0f;
		// Unlike the converters, this returns the stored value even when it is 0 or negative.
		if (m_displayMetrics != null) {
			scaledDensity = m_displayMetrics.scaledDensity;
		}
		else {
			Log.d(m_className, "getScaledDensity() - WARNING: m_displayMetrics is NULL, return value of " + scaledDensity);
		}
		return scaledDensity;
	}

	public int getWidth(Context context) {
		fetchParams(context);
		// -1 is returned only when no non-null context has ever reached fetchParams.
		int width = -1;
		if (m_display != null) {
			width = m_display.getWidth();
		}
		else {
			Log.d(m_className, "getWidth() - WARNING: m_display is NULL, return value of " + width);
		}
		return width;
	}
	
	public int getHeight(Context context) {
		fetchParams(context);
		int height = -1;
		if (m_display != null) {
			height = m_display.getHeight();
		}
		else {
			Log.d(m_className, "getHeight() - WARNING: m_display is NULL, return value of " + height);
		}
		return height;
	}
	
	public float getFitScreenScaleFactorByWidth(Context context, int originalWidth) {
		float fScaleFactor = 1.0f;
		
		if (context == null) {
			Logger.e(m_className, "context is NULL");
			return fScaleFactor;
		}
		// A zero or negative width returns 1.0 and keeps the division below from using that value.
		if (originalWidth < 1) {
			Logger.e(m_className, "input dimension error");
			return fScaleFactor;
		}
		
		int[] screenSize = getScreenSize(context);
		int screenWidth = screenSize[0], screenHeight = screenSize[1];
		// Example: a 1080-pixel-wide screen with originalWidth 720 gives 1.5.
		fScaleFactor = ((float)screenWidth)/originalWidth;
		
		return fScaleFactor;
	}
	
	public float getFitScreenScaleFactorByHeight(Context context, int originalHeight) {
		float fScaleFactor = 1.0f;
		
		if (context == null) {
			Logger.e(m_className, "context is NULL");
			return fScaleFactor;
		}
		if (originalHeight < 1) {
			Logger.e(m_className, "input dimension error");
			return fScaleFactor;
		}
		
		int[] screenSize = getScreenSize(context);
		int screenWidth = screenSize[0], screenHeight = screenSize[1];
		fScaleFactor = ((float)screenHeight)/originalHeight;
		
		return fScaleFactor;
	}
	
	/**
	 * Picks the largest factor at which both dimensions still fit on screen. Inputs below 1 or a
	 * null context give 1.0.
	 */
	public float getFitScreenScaleFactor(Context context, int originalWidth, int originalHeight) {
		float fScaleFactor = 1.0f;
		
		if (context == null) {
			Logger.e(m_className, "context is NULL");
			return fScaleFactor;
		}
		if (originalWidth < 1 || originalHeight < 1) {
			Logger.e(m_className, "input dimension error");
			return fScaleFactor;
		}
		
		int[] screenSize = getScreenSize(context);
		int screenWidth = screenSize[0], screenHeight = screenSize[1];
		// Try fit width
		fScaleFactor = ((float)screenWidth)/originalWidth;
		// Example: a 1080x1920 screen and 720x1600 content give a width factor of 1.5. That makes
		// the height 2400, which is over 1920, so the height factor 1.2 is used instead, giving
		// 864x1920.
		if (fScaleFactor * originalHeight > screenHeight) {
			// Do fit height
			fScaleFactor = ((float)screenHeight)/originalHeight;
		}
		
		return fScaleFactor;
	}
}
