/*
 * Tracks connectivity-change broadcasts and forwards only the meaningful ones to a single
 * registered callback. onReceive reads the NetworkInfo from the intent extras. need2Notify then
 * compares its type, connection state and looked-up IP address with the last stored record. If the
 * change is kept, the stored record is updated and the callback is called with the new
 * NetworkInfo. The stored record holds the current NetworkInfo and IP, and it is also used as the
 * lock around updates.
 */
package com.ralrero.lib.sp530.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.ralrero.lib.Callback;
import com.ralrero.lib.Logger;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * Network connectivity broadcast receiver
 * 
 *
 */
public class SP530_ConnectivityBroadcastReceiver extends BroadcastReceiver {
	private static final String m_className = "SP530_ConnectivityBroadcastReceiver";
	
	/**
	 * Baseline for need2Notify. It is replaced on every kept event and on every event that has no
	 * NetworkInfo.
	 */
	private NetworkAndIPInfoObject __LastReceive;
	private WifiManager __wifiManager;
	private Context __context;
	
	/**
	 * Callback function when Network Connectivity Trigger occurs
	 */
	private Callback<Object> __cb__onConnectivityTriggered;
	
	/**
	 * Call back function (with network info parameter) when network connectivity trigerred
	 * @param cb
	 */
	public synchronized void setConnectivityTriggered_callback(Callback<Object> cb)
	{
		__cb__onConnectivityTriggered = cb;
	}
	
	
	/**
	 * Network information and IP Address Record
	 *
	 */
	private class NetworkAndIPInfoObject
	{
		public NetworkAndIPInfoObject(){this.__networkInfo = null;this.reset_ipaddress();}
		public void reset_ipaddress() {this.__strIPAddress = "0.0.0.0";}
		private NetworkInfo __networkInfo;
		private String __strIPAddress;
	}
	
	public SP530_ConnectivityBroadcastReceiver(final Context context)
	{
		// init sets __context to null, so it must run before __context is assigned below.
		init();
		__context = context;
        
		__LastReceive.__networkInfo = this.getActiveNetworkInfo(context);
		
		//initialize wifiManager
		__wifiManager = (WifiManager) __context.getSystemService(Context.WIFI_SERVICE);
	}
	
	private void init()
	{
		__LastReceive = new NetworkAndIPInfoObject();
		__cb__onConnectivityTriggered = null;
		__context = null;
	}
	
	private NetworkInfo getActiveNetworkInfo(Context context)
	{
		NetworkInfo networkInfo = null;
		
		if(context == null)
		{
			Logger.w(m_className,"getActiveNetworkInfo, context is null");
			return null;
		}
		
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is kept only if it is connected or connecting; otherwise null is
		// returned.
		networkInfo = cm.getActiveNetworkInfo();
		
		
		// if no network is available networkInfo will be null, otherwise check if we are connected
    	if (networkInfo != null && networkInfo.isConnectedOrConnecting() )
    	{
    		return networkInfo;
    	}
    	else
    	{
    		return null;
    	}
	}
	
	public NetworkInfo getLastReceiveNetworkInfo()
	{
		if(__LastReceive==null)
		{
			return null;
		}
		
		return __LastReceive.__networkInfo;
	}



		
	@Override
	/**
	 * On receive
	 */
    public void onReceive(Context context, Intent intent) 
	{
		onReceive_intent(context, intent);
    }
	
	
	/**
	 * On Receive Intent
	 * 
	 * @param context
	 * @param intent
	 */
	private void onReceive_intent(Context context, Intent intent)
	{
		Logger.i(m_className, "receiver, obtained "+intent.getAction());
		
		Bundle extras = intent.getExtras();
		if(extras!=null)
		{
			NetworkInfo networkInfo_current = null;
			// Reads EXTRA_NETWORK_INFO, the same key that
			// SP530_NetworkCallbackForBroadcastReceiver fills.
			Object obj = extras.get(ConnectivityManager.EXTRA_NETWORK_INFO);
	    	
			if(obj instanceof NetworkInfo) {
				networkInfo_current = (NetworkInfo)obj;
			} else {
				Logger.w(m_className, "Object is not NetworkInfo object: "+obj);
			}
			
			boolean bNeed2NotifyUI = true;
			// An event without NetworkInfo clears the stored record and sends no callback. The
			// next event that has NetworkInfo then always notifies, because need2Notify returns
			// true when no network is stored.
			if(networkInfo_current==null)
			{
				// just update LastReceive object
				synchronized(__LastReceive)
				{
					setInfo2LastReceiveObject(networkInfo_current);
				}
				
				Logger.w(m_className, "no NetworkInfo object is found");
				return;
			} else {
				//check if we need to process this event
				int networkType = (networkInfo_current).getType();
				boolean connected = networkInfo_current.isConnected();
				// The IP is looked up by network type even when the network reports that it is
				// disconnected.
				String strIPAddress = getIpAddress(networkType);
				
				if(this.need2Notify(networkType, connected, strIPAddress)==false) {
					bNeed2NotifyUI = false;
				}
			}
			
			if(bNeed2NotifyUI==false)
			{
				Logger.i(m_className, "No need notify triggered");
				return;
				
			} else {
				// we have network information object
				// now we continue on
				// update LastReceive object
				synchronized(__LastReceive)
				{
					// The record is updated only after need2Notify has run, because that check
					// compares against the previous record.
					setInfo2LastReceiveObject(networkInfo_current);
				}
				
				printNetworkInformation("receiver", __LastReceive);
				
				//send callback notification to UI
				if(__cb__onConnectivityTriggered!=null)
				{
					try
					{
						// The callback gets the new NetworkInfo as its parameter before call().
						// Any exception it throws is logged, so it cannot escape onReceive.
						__cb__onConnectivityTriggered.setParameter(__LastReceive.__networkInfo);
						__cb__onConnectivityTriggered.call();
		    		} catch (Exception ex) {
		    			Logger.w(m_className, "onReceive_intent, Exception ex: "+ex.toString());
		    		}
				}
			
			}
			
		} else {
			Logger.v(m_className, "no extras");
		}
	}

	public NetworkInfo getLastNetworkInfo()
	{
		return __LastReceive.__networkInfo;
	}
	
	/**
	 * Does not lock by itself; both callers in onReceive_intent hold the __LastReceive lock.
	 */
	public void setInfo2LastReceiveObject(NetworkInfo networkInfo)
	{
		__LastReceive.__networkInfo = networkInfo;
		if(__LastReceive.__networkInfo!=null && __LastReceive.__networkInfo.isConnected()==true)
		{
			__LastReceive.__strIPAddress = getIpAddress(__LastReceive.__networkInfo.getType());
		} else {
			__LastReceive.reset_ipaddress();
		}
	}
	
	public String getIpAddress(int NetworkType)
	{
		String strIPAddress = "0.0.0.0";
		switch(NetworkType)
		{
			case ConnectivityManager.TYPE_WIFI:
				if(__wifiManager==null)
				{
					strIPAddress = "0.0.0.0";
					Logger.w(m_className, "getIpAddress, m_wifiManager is null");
				} else {
					// take the WIFI address from the DHCP information
					DhcpInfo wifiDhcpInfo = __wifiManager.getDhcpInfo();
					if(wifiDhcpInfo!=null)
					{
						// DhcpInfo.ipAddress holds the first octet in its lowest byte, so it is
						// read in reverse order.
						strIPAddress = this.toIPString_reverseOrder(wifiDhcpInfo.ipAddress);
					} else {
						Logger.w(m_className, "getIpAddress, DhcpInfo is null");
					}
				} break;
			case ConnectivityManager.TYPE_MOBILE:
				strIPAddress = getLocalIpAddress(); break;
			default: break;
		}
		
		if(strIPAddress==null)
		{
			strIPAddress = "0.0.0.0";
			Logger.w(m_className, "getIpAddress, strIPAddress==null");
		}
		
		return strIPAddress;
	}
	
	/**
	 * Returns the first non-loopback IPv4 address found across all interfaces, which is not
	 * necessarily the mobile one. It returns null if there is none or if enumeration throws
	 * SocketException.
	 */
	public String getLocalIpAddress() {
	    try {
	        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
	            NetworkInterface intf = en.nextElement();
	            for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {    
	                InetAddress inetAddress = enumIpAddr.nextElement();
	                if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
	                	String strHostAddress = inetAddress.getHostAddress();
	                	
	                	Logger.i(m_className, "getLocalIpAddress, strHostAddress: "+strHostAddress);
	                    return strHostAddress;
	                }
	            }
	        }
	    } catch (SocketException ex) {
	        ex.printStackTrace();
	    }
	    return null;
	}
	
	/**
	 * Decides whether an event differs from the stored record. A missing baseline or a different
	 * IP always notifies; otherwise the previous and current connection states decide.
	 */
	private boolean need2Notify(int networkTypeValue_new, boolean bConnected_new, String strIPAddress_new)
	{
		boolean bNeed2Notify = false;
		int iLastReceived_networkTypeValue = 0;
		int iLastReceived_isConnected = 0;
		String strLastReceived_strIPAdress="";
		
		if(__LastReceive.__networkInfo==null) {
			bNeed2Notify = true;
			Logger.v(m_className, "need2Notify, m_lastReceive.m_networkInfo is null, "+(bNeed2Notify==true?"true":"false"));
			return bNeed2Notify;
		}
	
		iLastReceived_networkTypeValue = (__LastReceive.__networkInfo).getType();
		iLastReceived_isConnected = (__LastReceive.__networkInfo).isConnected()==true?1:0;
			
		strLastReceived_strIPAdress = __LastReceive.__strIPAddress;
		
		//if IP address is different, then must notify
		if(strIPAddress_new.equals(strLastReceived_strIPAdress)==false) {
			bNeed2Notify = true;
			Logger.v(m_className, "need2Notify, ip not equal, current: "+strIPAddress_new+", last: "+strLastReceived_strIPAdress+", "+(bNeed2Notify==true?"true":"false"));
			return bNeed2Notify;
		}
		
		// The previous state goes in bit 1 and the current state in bit 0. For example, previously
		// connected and now disconnected gives 1<<1 | 0 = 2.
		int conn_trigger_type = iLastReceived_isConnected<<1 | (bConnected_new?1:0);
		switch(conn_trigger_type)
		{
			case 0:
				//previous = disconnected = false, current = disconnected = false
				//no need to notify
				bNeed2Notify = false;
				break;
				
			case 1:
				//previous = disconnected = false, current = connected = true
				bNeed2Notify = true;
				break;
				
			case 2:
				//previous = connected = true, current = disconnected = false
				//notify only if the same network type got disconnected
				if(iLastReceived_networkTypeValue==networkTypeValue_new){
					bNeed2Notify = true;
				} else {
					bNeed2Notify = false;
				}
				break;
			case 3:
				//previous = connected = true, current = connected = true
				
				if(iLastReceived_networkTypeValue==networkTypeValue_new){
					//no need to notify
					bNeed2Notify = false;
				} else {
					bNeed2Notify = true;
				}
				break;
			default:
				bNeed2Notify = true;
				break;
		}
		
		Logger.v(m_className, "need2Notify, conn_trigger_type: "+conn_trigger_type+", "+(bNeed2Notify==true?"true":"false"));
		
		return bNeed2Notify;
	}
	
	/**
	 * Logs the type and connection state of a record. It returns early when the record has no
	 * NetworkInfo.
	 */
	private void printNetworkInformation(String strHeader, NetworkAndIPInfoObject nwIpInfoObj)
	{
		String strNetworkTypeName = "UNINITIALIZED";
		boolean bConnected = false;
		int	iNetworkType = -1;
		
		if(nwIpInfoObj.__networkInfo==null)
		{
			strNetworkTypeName = "UaNAVAILABLE";
			strNetworkTypeName = nwIpInfoObj.__strIPAddress;
			return;
		}
		
		
		//process network type
		iNetworkType = (nwIpInfoObj.__networkInfo).getType();
		switch(iNetworkType)
		{
			case ConnectivityManager.TYPE_WIFI: strNetworkTypeName = "WIFI"; break;
			case ConnectivityManager.TYPE_MOBILE: strNetworkTypeName = "MOBILE"; break;
			default: strNetworkTypeName = "UNDEFINED"; break;
		}
		
		Logger.v(m_className, "iNetworkType: "+iNetworkType+", strNetworkTypeName: "+strNetworkTypeName);
		
		//process connectivity
		bConnected = (nwIpInfoObj.__networkInfo).isConnected();
		if(bConnected)
		{
			Logger.v(m_className, "CONNECTED, bConnected is true");
		}
		else
		{
			Logger.v(m_className, "DISCONNECTED, bConnected is false");
		}
		
		strNetworkTypeName = (strHeader + ", "+strNetworkTypeName+", "+(bConnected==true?"CONNECTED":"DISCONNECTED"));
		strNetworkTypeName = nwIpInfoObj.__strIPAddress;
	}
	
	private String toIPString_reverseOrder(int theIpAddress)
	{
		return this.toIPString(theIpAddress, true);
	}
	
	private String toIPString(int theIpAddress)
	{
		return this.toIPString(theIpAddress, false);
	}
	
    private String toIPString(int theIpAddress, boolean bReverseOrder) {
        int[] ret = new int[4];
        for (int i = 0; i < 4; i++) {
        	if(bReverseOrder) {
        		ret[i] = (theIpAddress >> i * 8) & 0xFF;
        	} else {
        		// default order
        		ret[i] = (theIpAddress >> (3-i) * 8) & 0xFF;
        	}
        }

        String strIPString = "";
        for(int i=0; i<4; i++) {
        	strIPString += ret[i];
        	if(i<3) {
        		strIPString += ".";
        	}
        }
        return strIPString;
    }
}
