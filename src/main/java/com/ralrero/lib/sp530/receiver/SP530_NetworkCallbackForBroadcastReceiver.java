/*
 * Uses ConnectivityManager.NetworkCallback on API 21 and up to turn network availability events
 * into app broadcasts. The broadcast action is ACTION_CONNECTIVITY_CHANGE, and the NetworkInfo is
 * put under EXTRA_NETWORK_INFO, the key that SP530_ConnectivityBroadcastReceiver reads.
 * registerConnectivityNetworkForAPI21AndUp caches the system managers and installs one callback,
 * and each onAvailable or onLost calls sendBroadcast_CONNECTIVITY_ACTION. destroy unregisters the
 * callback and drops the cached managers. On older API levels every public entry point returns
 * without doing anything.
 */
package com.ralrero.lib.sp530.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.ralrero.lib.Logger;

/**
 * 
 * For API >= 21, use ConnectivityManager.NetworkCallback() to mimic the work of Broadcast Receiver (CONNECTIVITY_ACTION)
 *
 */
public class SP530_NetworkCallbackForBroadcastReceiver {
	private static final String m_className = SP530_NetworkCallbackForBroadcastReceiver.class.getSimpleName();
	public static final String ACTION_CONNECTIVITY_CHANGE="SP530_NetworkCallbackForBroadcastReceiver_CONNECTIVITY_CHANGE";
	
	/**
	 * Read once when the object is built and used by every version check.
	 */
	private int m_currentAndroidSDKVersion = android.os.Build.VERSION.SDK_INT;
	private WifiManager m_wifiManager = null;
	private ConnectivityManager m_connectivityManager = null;
	private ConnectivityManager.NetworkCallback m_networkCallback = null;
	
	
	/**
	 * LOLLIPOP is API 21, the level at which registerNetworkCallback exists.
	 */
	private boolean isValidOSVersion()
	{
		if(m_currentAndroidSDKVersion<Build.VERSION_CODES.LOLLIPOP)
        {
        	Log.i(m_className,"currentAndroidSDKVersion("+m_currentAndroidSDKVersion+")<Build.VERSION_CODES.LOLLIPOP("+Build.VERSION_CODES.LOLLIPOP+")");
        	return false;
        }

		return true;
	}
	
        
    

    /**
     * Clearing the managers here means a later register call fetches them from the Context again.
     */
    public void destroy() {
        //trap for API < 21
    	unregisterConnectivityNetworkForAPI21AndUp();
    	m_connectivityManager = null;
    	m_wifiManager = null;
	}
    
    private void unregisterConnectivityNetworkForAPI21AndUp()
    {
    	//trap for API < 21
    	if(isValidOSVersion()==false) { return; }
    	if(m_connectivityManager==null) {
    		Logger.i(m_className, "unregisterConnectivityNetworkForAPI21AndUp, m_connectivityManager is null");
    		return;
    	}
    	
    	if(m_networkCallback!=null)
    	{
	    	m_connectivityManager.unregisterNetworkCallback(m_networkCallback);
	    	m_networkCallback = null;
    	}
    }
    
    /**
     * register connectivity network listener
     * 
     * @param context
     */
    public void registerConnectivityNetworkForAPI21AndUp(final Context context) {
    	
    	//trap for API < 21
    	if(isValidOSVersion()==false) { return; }
    	if(context==null) {
    		Logger.i(m_className, "registerConnectivityNetworkForAPI21AndUp, context is null");
    		return;
    	}
    		
    	// The managers are fetched once and reused on later register calls.
    	if(m_connectivityManager==null) {
    		m_connectivityManager =
    	            (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);	
    	}
    	
    	if(m_connectivityManager==null) {
    		Logger.w(m_className, "registerConnectivityNetworkForAPI21AndUp, m_connectivityManager is null");
    		return;
    	}
    	
    	//initialize wifiManager
    	if(m_wifiManager==null) {
    		m_wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    	}
    	
    	// Registering again first removes the earlier callback, so at most one callback from this
    	// object is active.
    	if(m_networkCallback!=null)
    	{
	    	m_connectivityManager.unregisterNetworkCallback(m_networkCallback);
	    	m_networkCallback = null;
    	}
    	
    	// The callback keeps the Context it was registered with and uses it for every broadcast. A
    	// gained network and a lost network produce the same action.
    	m_networkCallback =  new ConnectivityManager.NetworkCallback() {
	    	@Override
	    	public void onAvailable(Network network) {
	    		String strMsg = "onAvailable: "+ m_connectivityManager.getNetworkCapabilities(network);
	    		Log.i(m_className, strMsg);
	    		
	    		sendBroadcast_CONNECTIVITY_ACTION(context, network);
	    	}
	
	    	@Override
	    	public void onLost(Network network) {
	    		Log.i(m_className, "onLost");
	    		
	    		sendBroadcast_CONNECTIVITY_ACTION(context, network);
	    	}
    	};
    	
    	Logger.i(m_className, "registerConnectivityNetworkForAPI21AndUp");
    	// An empty builder is passed with no capabilities or transports added to the request.
    	NetworkRequest request = new NetworkRequest.Builder().build();
    	m_connectivityManager.registerNetworkCallback(request, m_networkCallback);
    }
    
    private void sendBroadcast_CONNECTIVITY_ACTION(final Context context, Network network)
    {
    	//trap for API < 21
    	if(isValidOSVersion()==false) { return; }
    	
    	if(context==null) {
    		Logger.i(m_className, "sendBroadcast_CONNECTIVITY_ACTION, context is null");
    		return;
    	}
    	if(m_connectivityManager==null) {
    		Logger.i(m_className, "sendBroadcast_CONNECTIVITY_ACTION, m_connectivityManager is null");
    		return;
    	}
    		
        // For a lost network this can return null. The receiver then finds no NetworkInfo and
        // clears its stored record.
        NetworkInfo networkInfo = m_connectivityManager.getNetworkInfo(network);
        Intent intent = new Intent();
    	intent.setAction(ACTION_CONNECTIVITY_CHANGE);
    	Bundle bundle = new Bundle();
    	bundle.putParcelable(ConnectivityManager.EXTRA_NETWORK_INFO, networkInfo);
    	intent.putExtras(bundle);
    	// Goes out as a normal broadcast with ACTION_CONNECTIVITY_CHANGE and no target package
    	// set.
    	context.sendBroadcast(intent);
    }
}
