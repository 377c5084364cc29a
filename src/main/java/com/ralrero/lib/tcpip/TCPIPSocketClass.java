/*
 * Wraps a java.net.Socket and caches its input and output streams in the inherited stream fields
 * for reading and writing. Teardown closes both streams, then the socket, then runs an optional
 * callback. Teardown can run inline or on a new thread.
 */
package com.ralrero.lib.tcpip;

import com.ralrero.lib.Callback;
import com.ralrero.lib.Logger;
import com.ralrero.lib.socket.SocketBaseClass;

import java.io.IOException;
import java.net.Socket;

public class TCPIPSocketClass extends SocketBaseClass {
	private static final String m_className = "TCPIPSocketClass";
	
	protected Socket m_socket;
	
	/**
	 * With a null socket the constructor only logs, leaving the socket and stream fields as the
	 * base constructor set them. If either stream cannot be obtained, the failure is logged and
	 * the other stream is still fetched.
	 */
	public TCPIPSocketClass(Socket fClientSocket) {
		super();
		
		if(fClientSocket == null) {
			Logger.w(m_className, "socket is NULL");
			return;
		}
		
		setSocket(fClientSocket);
		
		try {
			m_socketInputStream = m_socket.getInputStream();
		} catch (IOException ioex) {
			Logger.e(m_className, "IOException ex m_socketInputStream");
		}
		
		try {
			m_socketOutputStream = m_socket.getOutputStream();
		} catch (IOException ioex) {
			Logger.e(m_className, "IOException ex m_socketOutputStream");
		}
	}
	
	public void setSocket(Socket fClientSocket) {
		m_socket = fClientSocket;
	}
	
	public Socket getSocket() {
		return m_socket;
	}
	
	public boolean isSocketConnected() {
		if(m_socket != null) {
			return m_socket.isConnected();
		}
		
		return false;
	}
	
	public void safeFreeSocketByThread() {
		safeFreeSocketByThread(null);
	}
	
	/**
	 * Starts a new thread that runs safeFreeSocket, so the caller returns before the close
	 * completes, and cb_finish runs on that thread.
	 */
	public void safeFreeSocketByThread(final Callback<Object> cb_finish) {
		Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
            	safeFreeSocket(cb_finish);
            }
        });
		thread.start();
	}
	
	public void safeFreeSocket() {
		safeFreeSocket(null);
	}
	
	/**
	 * Each resource is closed in its own try, so one failure does not skip the rest, and close
	 * errors are ignored. Each field is nulled afterwards, so a second call only runs cb_finish
	 * again.
	 */
	public void safeFreeSocket(final Callback<Object> cb_finish) {
		if(m_socketInputStream != null) {
			try {
				m_socketInputStream.close();
			} catch (IOException ioex) {
				
			}
			
			m_socketInputStream = null;
		}
		
		if(m_socketOutputStream != null) {
			try {
				m_socketOutputStream.close();
			} catch (IOException ioex) {
				
			} catch (NullPointerException npe) {
				Logger.w(m_className, "safeFreeSocket, NullPointerException npe: " + npe.toString());
			}
			
			m_socketOutputStream = null;
		}
		
		if(m_socket != null) {
			try {
				m_socket.close();
				
				Logger.v(m_className, "safeFreeSocket socket closed");
			} catch (IOException ioex) {
				
			}
			
			m_socket = null;
		}
		
		if(cb_finish != null) {
			try {
				cb_finish.call();
			} catch(Exception ex) {
				Logger.e(m_className, "safeFreeSocket, cb_finish, exception ex: " + ex.toString());
			}
		}
	}
	
	/**
	 * Same teardown, without a callback.
	 */
	public void onDestroy() {
		safeFreeSocket();
	}
}
