/*
 * Wraps android.util.Log so that every level can be switched off at once through one static flag.
 * When the flag is on, each method passes its tag and message unchanged to the matching Log call;
 * when it is off, nothing is written. The flag is global, so setEnableLogging affects every caller
 * in the process.
 */
package com.ralrero.lib;

import android.util.Log;

public class Logger
{
	/**
	 * Starts true, so output appears until some caller disables it.
	 */
	private static boolean LOGGING = true;

	/**
	 * Takes effect for all later calls from any class, because the flag is static.
	 */
	public static void setEnableLogging(boolean enable_flag)
	{
		LOGGING = enable_flag;
	}

	/**
	 * Writes a fixed dashed separator at debug level under a dashed tag, useful for marking a
	 * point in a log stream.
	 */
	public static void marker() 
	{
		if (LOGGING) 
		{
			Log.d("----------", "------------------------------");
		}
	}

	/**
	 * Each level method forwards to Log only while LOGGING is true; otherwise the message is
	 * dropped.
	 */
	public static void d(String tag, String msg) 
	{
		if (LOGGING) 
		{
			Log.d(tag, msg);                                                                     
		}
	}

	public static void e(String tag, String msg) 
	{                                                                                        
		if (LOGGING) 
		{
			Log.e(tag, msg);
		}
	}

	public static void i(String tag, String msg)
	{                                                                                                                                                                                                                                                
		if(LOGGING)                                                                         
		{                                                                                                                                                                 
			Log.i(tag, msg);                                                                                                                                                         
		}                                                                                    
	}

	public static void v(String tag, String msg)
	{                                                                                                                                                                                                                                                
		if(LOGGING)                                                                         
		{                                                                                                                                                                 
			Log.v(tag, msg);                                                                                                                                                         
		}         

	}

	public static void w(String tag, String msg)
	{                                                                                                                                                                                                                                                
		if(LOGGING)                                                                         
		{                                                                                                                                                                 
			Log.w(tag, msg);                                                                                                                                                         
		}           
	}
}
