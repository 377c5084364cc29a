/*
 * Opens one outgoing TCP connection on its own thread, using a copy of a Data_tcpip_v4, and passes
 * the result to a Callback: the connected Socket on success, or null on any failure.
 */
package com.ralrero.lib.tcpip.socket;

import com.ralrero.lib.Callback;
import com.ralrero.lib.Logger;
import com.ralrero.lib.tcpip.data.Data_tcpip_v4;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class SocketClientThread extends Thread
{
	//////////////////////////////////////////////////////////////////////////////////// Constants, Enumerators and Structure
	private static final String m_className = "SocketClientThread";

	//////////////////////////////////////////////////////////////////////////////////// Variable
	private Callback m_cb;
	private Data_tcpip_v4 m_dataTcpIp;
	private Socket m_socket;

	//////////////////////////////////////////////////////////////////////////////////// Constructor
	public SocketClientThread(Data_tcpip_v4 dataTcpIp, Callback cb)
	{
		// Copying the data means later changes by the caller do not affect this connection
		// attempt.
		m_dataTcpIp = new Data_tcpip_v4(dataTcpIp);
		m_cb = cb;
	}

	//////////////////////////////////////////////////////////////////////////////////// Override Methods and Handlers
	@Override
	public void run()
	{
		try
		{
			String ipString = m_dataTcpIp.getIPString();
			int port = m_dataTcpIp.m_port;
			// Converts seconds to milliseconds, so 5 gives 5000 ms; a timeout of 0 would make
			// connect wait without limit, so it is replaced with 30000 ms.
			int connectTimeout = (int)(1000 * (m_dataTcpIp.m_connectTimeoutInS));
			if (connectTimeout == 0)
			{
				connectTimeout = 30000;
			}

			InetSocketAddress inetSocketAddress = new InetSocketAddress(ipString, port);
			m_socket = new Socket();
			m_socket.connect(inetSocketAddress, connectTimeout);
		}
		catch (UnknownHostException e1)
		{
			Logger.w(m_className, "e1: " + e1.toString());
			m_socket = null;
		}
		catch (IOException e)
		{
			Logger.w(m_className, "e2: " + e.toString());
			m_socket = null;
		}

		Logger.i(m_className, "SocketClientThread, run, get m_socket " + (m_socket != null ? "SUCCESS" : "FAIL") + ": " + m_dataTcpIp.getPrintInfoString());

		if (m_cb != null)
		{
			// The socket, or null, is set as the callback's parameter before call, so the callback
			// reads the result from there.
			m_cb.setParameter(m_socket);
			try
			{
				m_cb.call();
			}
			catch (Exception ex)
			{
				Logger.e(m_className, "run, exception ex: " + ex.toString());
			}
		}
	}
}
