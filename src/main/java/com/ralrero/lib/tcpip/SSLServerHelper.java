/*
 * Keeps a process-wide registry of SSL server connections keyed by string; each entry is a
 * Data_SSLServerLocal whose socket wrapper does the I/O. ssl_accept registers an entry and starts
 * an SSLSocketServerThread for it. ssl_read and ssl_write look the entry up and use its socket
 * streams through IOStreamHelper. They return null or false when the entry or its socket wrapper
 * is absent. ssl_disconnect stops the accept thread, frees the socket on a separate thread and
 * drops the entry. The overloads without a key all act on KEY_LOCAL_COMMON.
 */
package com.ralrero.lib.tcpip;

import com.ralrero.lib.Callback;
import com.ralrero.lib.IOStreamHelper;
import com.ralrero.lib.Logger;
import com.ralrero.lib.sp530.comm_protocol_c.T_BUFClass;
import com.ralrero.lib.tcpip.data.Data_SSLServerLocal;
import com.ralrero.lib.tcpip.socket.SSLSocketServerThread;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SSLServerHelper {
	public final static String KEY_LOCAL_COMMON = "LOCAL_COMMON";
	
	private static final String m_className = "SSLServerHelper";
	
	private static SSLServerHelper m_inst;
	/**
	 * Maps a connection key to its Data_SSLServerLocal. ssl_accept and ssl_disconnect change it
	 * while holding the map's own lock.
	 */
	public HashMap <String, Object> m_sslServerHash;
	
	public static SSLServerHelper getInstance() {
		return getInstance(false);
	}
	
	/**
	 * Passing true discards the current instance, so this call builds a fresh one with an empty
	 * registry and the old registry is simply dropped.
	 */
	public static SSLServerHelper getInstance(boolean fReInit) {
		if(fReInit) {
			m_inst = null;
		}
		
		if(m_inst != null) {
			return m_inst;
		}
		
		m_inst = new SSLServerHelper();
		m_inst.m_sslServerHash = new HashMap <String, Object>();
		
		return m_inst;
	}
	
	private SSLServerHelper() {
		
	}
	
	/**
	 * This and the four methods below forward to the keyed overloads with KEY_LOCAL_COMMON.
	 */
	public synchronized T_BUFClass ssl_read(int fLength) {
		final String fKey = KEY_LOCAL_COMMON;
		
		return ssl_read(fKey, fLength);
	}
	
	public boolean ssl_write(byte[] fByteArray) {
		final String fKey = KEY_LOCAL_COMMON;
		
		return ssl_write(fKey, fByteArray);
	}
	
	public void ssl_accept(final Data_SSLServerLocal fDataSSLServerLocal, final Callback cb_success_listening, final Callback cb_error) {
		final String fKey = KEY_LOCAL_COMMON;
		
		ssl_accept(fKey, fDataSSLServerLocal, cb_success_listening, cb_error);
	}
	
	public void ssl_disconnect() {
		final String fKey = KEY_LOCAL_COMMON;
		
		ssl_disconnect(fKey);
	}
	
	public boolean isValidConnection() {
		final String fKey = KEY_LOCAL_COMMON;
		
		return isValidConnection(fKey);
	}
	
	public synchronized T_BUFClass ssl_read(final String fKey, int fLength) {
		final long fTimeoutMS = -1L;
		return ssl_read(fKey, fTimeoutMS, fLength);
	}
	
	/**
	 * Requests fLength bytes from the entry's socket input through IOStreamHelper and wraps them
	 * in a new T_BUFClass, whose d_len is raised by the array length. For example, 512 bytes read
	 * add 512 to d_len. Returns null when the key, the socket wrapper or the data is missing.
	 */
	private T_BUFClass ssl_read(final String fKey, final long fTimeoutMS, int fLength) {
		Object obtainedRets = m_sslServerHash.get(fKey);
		T_BUFClass buf = null;
		
		if(obtainedRets != null) {
			Data_SSLServerLocal dataSSLServerLocal = (Data_SSLServerLocal) obtainedRets;
			
			if(dataSSLServerLocal.m_tcpipSocketClass == null) {
				Logger.w(m_className, "ssl_read, dataSSLServerLocal.m_tcpipSocketClass is NULL");
				
				return null;
			}
			
			InputStream inputStream = dataSSLServerLocal.m_tcpipSocketClass.getInputStream();
			
			byte[] byteArray = IOStreamHelper.getInstance().readData_IOStreamMethod(inputStream, fLength);
			
			if(byteArray != null) {
				buf = new T_BUFClass();
				
				buf.add2tail_sbuf(byteArray);
				
				buf.d_len += byteArray.length;
			}
		}
		
		return buf;
	}
	
	/**
	 * Writes the whole array to the entry's socket output through IOStreamHelper and returns its
	 * result. Returns false when fKey has no entry or the entry has no socket wrapper.
	 */
	public boolean ssl_write(String fKey, byte[] fByteArray) {
		Object obtainedRets = m_sslServerHash.get(fKey);
		
		if(obtainedRets == null) {
			Logger.w(m_className, "ssl_write, key: " + fKey + ", Data_SSLServerLocal obj is NULL");
			return false;
		}
		
		boolean bWriteResults = false;
		
		if(obtainedRets != null) {
			Data_SSLServerLocal dataSSLServerLocal = (Data_SSLServerLocal) obtainedRets;
			
			if(dataSSLServerLocal.m_tcpipSocketClass == null) {
				Logger.w(m_className, "ssl_write, dataSSLServerLocal.m_tcpipSocketClass is NULL");
				
				return false;
			}
			
			if(dataSSLServerLocal.m_tcpipSocketClass != null){
				OutputStream outputStream = dataSSLServerLocal.m_tcpipSocketClass.getOutputStream();
				
				IOStreamHelper instIOStreamHelper = IOStreamHelper.getInstance();
				
				Logger.i(m_className, "ssl_write START, key: " + fKey);
				bWriteResults = instIOStreamHelper.writeData(outputStream, fByteArray);
				Logger.i(m_className, "ssl_write FINISH, key: " + fKey);
			}
		}
		
		return bWriteResults;
	}
	
	/**
	 * A server is started only when fKey is not yet registered. A repeat call for a registered key
	 * does nothing and fires neither callback.
	 */
	public void ssl_accept(final String fKey, final Data_SSLServerLocal fDataSSLServerLocal, final Callback cb_success_listening, final Callback cb_error) {
		Logger.i(m_className, "ssl_accept called");
		
		Object obtainedRets = m_sslServerHash.get(fKey);
		
		if(obtainedRets == null) {
			// Wraps the caller's success callback so the key is logged before it runs.
			// SSLSocketServerThread receives this wrapper together with cb_error.
			Callback callback = new Callback<Object>() {
                @Override
                public Void call() throws Exception {
                	Logger.i(m_className, "ssl_accept, fKey: " + fKey);
    				
                	if(cb_success_listening != null) {
                		cb_success_listening.call();
                	}
    				
                	return null;
                }
            };
			
            SSLSocketServerThread tcpIPServerSocketThread = new SSLSocketServerThread(fDataSSLServerLocal, callback, cb_error);
            tcpIPServerSocketThread.start();
            
            // Stored on the data object so ssl_disconnect can stop this thread later.
            fDataSSLServerLocal.m_acceptThread = tcpIPServerSocketThread;

			// Once the entry is registered, later ssl_accept calls with this key do nothing, and
			// read, write and disconnect can find it.
			synchronized (m_sslServerHash) {
				m_sslServerHash.put(fKey, fDataSSLServerLocal);
			}
			
			Logger.i(m_className, "ssl_accept, key: " + fKey + ", accepting");
		}
	}
	
	/**
	 * The whole teardown runs under the registry lock, and an unknown key returns silently. An
	 * SSLSocketServerThread is stopped with cancel(), and any other thread type is interrupted.
	 * The socket is freed on a background thread, so this call does not wait for the close. The
	 * entry is removed last.
	 */
	public void ssl_disconnect(String fKey) {
		synchronized (m_sslServerHash) {
			Object obtainedRets = m_sslServerHash.get(fKey); 
				
			if(obtainedRets == null) {
				return;
			}
			
			Data_SSLServerLocal dataSSLServerLocal = (Data_SSLServerLocal) obtainedRets;
			
			if(dataSSLServerLocal.m_acceptThread != null) {
				if(dataSSLServerLocal.m_acceptThread instanceof SSLSocketServerThread) {
					SSLSocketServerThread tcpIPServerSocketThread = (SSLSocketServerThread) dataSSLServerLocal.m_acceptThread;
					tcpIPServerSocketThread.cancel();
				} else {
					if(!dataSSLServerLocal.m_acceptThread.isInterrupted()){
						dataSSLServerLocal.m_acceptThread.interrupt();
					}
				}
				
				dataSSLServerLocal.m_acceptThread = null;
			}
			
			if(dataSSLServerLocal.m_tcpipSocketClass != null) {
				dataSSLServerLocal.m_tcpipSocketClass.safeFreeSocketByThread();
			}

			m_sslServerHash.remove(fKey);
			
			Logger.i(m_className, "ssl_disconnect, key: " + fKey + ", disconnect, port: " + dataSSLServerLocal.m_port);
		}
	}
	
	public void ssl_disconnectAll() {
		Logger.i(m_className, "ssl_disconnectAll");
		
		// Keys are copied first because ssl_disconnect removes entries from the map while the loop
		// runs.
		List keysList = new ArrayList(m_sslServerHash.keySet());
		
		for(int index=0; index<keysList.size(); index++) {
			String key = (String)keysList.get(index);
			
			ssl_disconnect(key);
		}
	}
	
	/**
	 * True only when the key maps to a Data_SSLServerLocal whose socket wrapper exists and reports
	 * connected. Each false case is logged.
	 */
	public boolean isValidConnection(final String fKey){
		Object obtainedObj = m_sslServerHash.get(fKey);
		
		if(obtainedObj == null) {
			Logger.i(m_className, "isValidConnection, obj is NULL");
			return false;
		}
		
		if(!(obtainedObj instanceof Data_SSLServerLocal)) {
			Logger.i(m_className, "isValidConnection, obj is NOT instanceof Data_SSLServerLocal");
			return false;
		}
		
		Data_SSLServerLocal dataSSLServerLocal = (Data_SSLServerLocal) obtainedObj;
		
		if(dataSSLServerLocal.m_tcpipSocketClass == null) {
			Logger.i(m_className, "isValidConnection, dataSSLServerLocal.m_tcpipSocketClass is NULL");
			return false;
		}
		
		boolean bConnected = dataSSLServerLocal.m_tcpipSocketClass.isSocketConnected();
		
		if(!bConnected) {
			Logger.i(m_className, "isValidConnection, dataSSLServerLocal.m_tcpipSocketClass isSocketConnected is FALSE");
		}
		
		return bConnected;
	}
}
