/*
 * Base for the connection data classes, carrying a TCPIPSocketClass wrapper that starts null and
 * is filled in by the SSL server thread after it accepts a client.
 */
package com.ralrero.lib.tcpip.data;

import com.ralrero.lib.tcpip.TCPIPSocketClass;

public class Data_tcpipBase
{
	//////////////////////////////////////////////////////////////////////////////////// Variable
	public TCPIPSocketClass m_tcpipSocketClass;     // Optional

	//////////////////////////////////////////////////////////////////////////////////// Constructor
	public Data_tcpipBase()
	{
		initBase();
	}

	//////////////////////////////////////////////////////////////////////////////////// Init
	private void initBase()
	{
		m_tcpipSocketClass = null;
	}
}
