/*
 * Fills a T_NET_STATUS_PARAMClass with the link flag and IPv4 settings of the current network.
 * fetchNetworkInfo returns early if the context, the network info or the target is null, and then
 * leaves the target unchanged. A connected network sets b_link to 1. On Wi-Fi it copies the
 * address fields from the DHCP info that NetworkHelper supplies. On mobile it takes the local
 * address and the first two DNS servers from NetworkHelper and uses a fixed mask and gateway.
 * Other network types only set the link flag, and a disconnected network sets b_link to 0 without
 * touching the address fields.
 */
package com.ralrero.lib.sp530.comm_protocol_c;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;

import com.ralrero.lib.Logger;
import com.ralrero.lib.NetworkHelper;

import java.util.List;

public class SP530_AppNetClass {
   	//##########################################################################
   	//
   	// Variables
   	//
   	//##########################################################################

    /** member variable */
    private static final String m_className = "SP530_AppNetClass";


 	//##########################################################################
	//
	// network static method
	//
	//##########################################################################
 	/** fill the network status parameters from the given network info */
 	public static void fetchNetworkInfo(Context a_context_ref, NetworkInfo a_networkInfo, T_NET_STATUS_PARAMClass a_tnetstatusparamc) {
 		String method_name = "fetchNetworkInfo";
 		if (a_context_ref == null) {
 			Logger.w(SP530_AppNetClass.m_className, method_name + " context is null");
 			return;
 		}
 		if (a_networkInfo == null) {
 			Logger.w(SP530_AppNetClass.m_className, method_name + " networkInfo is null");
 			return;
 		}
 		if (a_tnetstatusparamc == null) {
 			Logger.w(SP530_AppNetClass.m_className, method_name + " data is null");
 			return;
 		}
 		// Only this branch writes address fields, so after a disconnect they keep whatever the
 		// previous call stored.
 		if (a_networkInfo.isConnected() == true) {
 			Logger.i(SP530_AppNetClass.m_className, method_name + " CONNECTED");
 			a_tnetstatusparamc.b_link = 1;

 			NetworkHelper h= NetworkHelper.getInstance();

 			int iNetworkType = a_networkInfo.getType();
 			Logger.v(SP530_AppNetClass.m_className, "fetchNetworkInfo, iNetworkType: " + iNetworkType);
 			switch (iNetworkType) {
 			case ConnectivityManager.TYPE_WIFI:
 				DhcpInfo dhcpInfo = h.getWifiDhcpInfo(a_context_ref);
 				if (dhcpInfo != null) {
 					// Each pass writes one byte of all five fields; if getWifiDhcpInfo returns
 					// null, every address field keeps its previous value.
 					for (int i=0; i<4; i++) {
 						// Byte i of the int, counting from the low byte, goes to index i, since the
 						// low byte is the first part of the address. For example, ipAddress
 						// 0x0501A8C0 gives d_ip {192,168,1,5}.
 						a_tnetstatusparamc.d_ip[i] = (byte) ((dhcpInfo.ipAddress >> (i * 8)) & 0xFF);
 						a_tnetstatusparamc.d_netmask[i] = (byte) ((dhcpInfo.netmask >> (i * 8)) & 0xFF);
 						a_tnetstatusparamc.d_gateway[i] = (byte) ((dhcpInfo.gateway >> (i * 8)) & 0xFF);
 						a_tnetstatusparamc.s_dns[0][i] = (byte) ((dhcpInfo.dns1 >> (i * 8)) & 0xFF);
 						a_tnetstatusparamc.s_dns[1][i] = (byte) ((dhcpInfo.dns2 >> (i * 8)) & 0xFF);
 					}
 				}
 				break;
 			case ConnectivityManager.TYPE_MOBILE:
 				//Local IP
 				byte[] localIpB = h.getLocalIpAddressBytes();
 				// A null result leaves d_ip as it was, while the mask and gateway below are still
 				// overwritten.
 				if (localIpB != null) {
 					for (int i=0; i<4; i++) {
 						// The address bytes come in network order, first part first, as in the
 						// Wi-Fi branch.
 						a_tnetstatusparamc.d_ip[i] = localIpB[i];
 					}
 				}

 				//NetMask
 				for (int i=0; i<4; i++) {
 					a_tnetstatusparamc.d_netmask[i] = (byte) 255;
 				}

 				//GateWay
 				for (int i=0; i<4; i++) {
 					a_tnetstatusparamc.d_gateway[i] = 0;
 				}

 				//DNS1, DNS2
 				List<String> dns = h.findAndroidNetDNS();
 				if (dns != null) {
 					// Stops after two entries or at the end of the list, so a one-entry list fills
 					// s_dns[0] and leaves s_dns[1] unchanged.
 					for (int i=0; (i<2 && dns.size() != i); i++) {
 						String dns_str = dns.get(i);
						if (dns_str != null) {
							String[] dnsSplit = dns_str.split("\\.");
							if (dnsSplit != null && dnsSplit.length == 4) {
								for (int j=0; j<4; j++) {
									try {
										int addr = (Integer.parseInt(dnsSplit[j]));
										a_tnetstatusparamc.s_dns[i][j] = (byte)(addr & 0xFF);
									}
									catch (NumberFormatException nfex) {
										// A part that is not a number zeroes the whole entry and
										// stops parsing it, so "1.2.x.4" yields {0,0,0,0}.
										Logger.w(SP530_AppNetClass.m_className, "NumberFormatException nfex: " + nfex.toString());
										for (int k=0; k<4; k++) {
											a_tnetstatusparamc.s_dns[i][k] = 0;
										}
										break;
									}
								}
							}
						}
 					}

 				}
 				break;
 			}
 		}
 		else {
 			Logger.i(SP530_AppNetClass.m_className, method_name + " DISCONNECTED");
 			a_tnetstatusparamc.b_link = 0;
 		}
 	}
}
