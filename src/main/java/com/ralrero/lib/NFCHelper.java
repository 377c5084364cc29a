/*
 * Keeps a single instance around the device's default NfcAdapter, fetched once when the instance
 * is built. A null adapter means the device has no NFC, and isSupportedNfc and isEnableNfc then
 * return false. requestEnableNfc can show a toast and then opens the system NFC or wireless
 * settings screen. Calling getInstance(context, true) rebuilds the instance and fetches the
 * adapter again.
 */
package com.ralrero.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

public class NFCHelper
{
  private static final String m_className = "NFCHelper";
  private static final int DEFAULT_TSECOND_NFC_DISCOVERABLE = 120;
  private static NFCHelper m_inst = null;
  
  //NFC Adapter
  private NfcAdapter mNfcAdapter;
  
  public static NFCHelper getInstance(Context context, boolean renewInstanceFlag)
  {
    if ( renewInstanceFlag )
    {
       m_inst = null;
    }

    return getInstance(context);
  }

  /**
   * The context is used only when the instance is first created; later calls ignore it.
   */
  public static NFCHelper getInstance(Context context)
  {
    if ( m_inst == null )
    {
       m_inst = new NFCHelper(context);
    }

    return m_inst;
  }

  private NFCHelper(Context context)
  {
    initNfcAdapter(context);
  }
  
  private void initNfcAdapter(Context context)
  {
		String methodName = "initNfcAdapter";
		// getDefaultAdapter returns null on devices without NFC hardware. The log tag here is the
		// method name rather than m_className.
		mNfcAdapter = NfcAdapter.getDefaultAdapter(context);
		if (mNfcAdapter == null)
		{
      Logger.i(methodName, methodName + ": NOT support Nfc");
    }
		else
		{
      Logger.i(methodName, methodName + ": support Nfc");
    }
  }
  
  public boolean isSupportedNfc()
  {
    boolean result = (mNfcAdapter != null);
    
    return result;
  }
  
  public NfcAdapter getNfcAdapter()
  {
    return mNfcAdapter;
  }

	/**
	 * Returns false both when NFC is absent and when it is switched off.
	 */
	public boolean isEnableNfc()
	{
	  boolean result = false;
    
	  if ( mNfcAdapter != null )
    {
        result = mNfcAdapter.isEnabled();   
    }

		return result;
	}
	
	public void requestEnableNfc(Activity activity)
	{
	  requestEnableNfc(activity, true);
	}

	/**
	 * Optionally shows a short toast and then starts the settings screen from the given activity.
	 */
	public void requestEnableNfc(Activity activity, boolean doToast)
	{
	  String methodName = "requestEnableNfc";
	  
		if ( activity == null )
		{	
      Logger.e(m_className, methodName + " :Activity is null");
		}
		
		if ( doToast == true )
		{
    		Toast.makeText(activity, "Please enable NFC", Toast.LENGTH_SHORT).show();		
		}

		Intent intent = null;
		
		// ACTION_NFC_SETTINGS exists from Jelly Bean (API 16) onward; older releases fall back to
		// the general wireless settings screen.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			intent = new Intent(Settings.ACTION_NFC_SETTINGS);
		}
		else 
		{
			intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
		}
		
		activity.startActivity(intent);			
	}
}
