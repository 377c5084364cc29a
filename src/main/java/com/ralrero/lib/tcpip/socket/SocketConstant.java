/*
 * Holds the shared default port of 10000, which both data classes use as their initial port.
 */
package com.ralrero.lib.tcpip.socket;

public class SocketConstant
{
	//////////////////////////////////////////////////////////////////////////////////// Constants, Enumerators and Structure
	public static final int DEFAULT_SERVERPORT = 10000;
}
