/*
 * Holds the input and output streams of a socket connection so callers can set them once and fetch
 * them later. Both start null, and asking for the input stream while it is unset logs an error but
 * still returns null.
 */
package com.ralrero.lib.socket;

import com.ralrero.lib.Logger;

import java.io.InputStream;
import java.io.OutputStream;

public class SocketBaseClass {
	private static final String m_className = "SocketBaseClass";


	public SocketBaseClass()
	{
		initBase();
	}

	private void initBase()
	{
		m_socketInputStream = null;
		m_socketOutputStream = null;
	}




	protected InputStream m_socketInputStream = null;
	public void setInputStream(InputStream is)
	{
		m_socketInputStream = is;
	}
	public InputStream getInputStream()
	{
		if(m_socketInputStream==null) {
			Logger.e(m_className, "m_socketInputStream is NULL");
		}
		return m_socketInputStream;
	}
	protected OutputStream m_socketOutputStream = null;
	public void setOutputStream(OutputStream os)
	{
		m_socketOutputStream = os;
	}
	public OutputStream getOutputStream()
	{
		return m_socketOutputStream;
	}

}
