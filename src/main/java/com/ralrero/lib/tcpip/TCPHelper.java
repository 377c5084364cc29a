/*
 * Keeps a process-wide registry of outgoing TCP connections keyed by string; each entry is a
 * Data_tcpip_v4 holding a TCPIPSocketClass. tcp_connect starts a SocketClientThread. When that
 * thread's callback receives a Socket, it wraps the socket, registers the entry and passes the
 * entry to cb_finish, or passes null on failure. tcp_read and tcp_write look the entry up and use
 * its streams through IOStreamHelper. tcp_disconnect frees the socket and by default removes the
 * entry. Map access locks m_tcpConnectHash, and read and write are also serialized on the helper
 * instance.
 */
package com.ralrero.lib.tcpip;

import com.ralrero.lib.Callback;
import com.ralrero.lib.IOStreamHelper;
import com.ralrero.lib.Logger;
import com.ralrero.lib.sp530.comm_protocol_c.T_BUFClass;
import com.ralrero.lib.tcpip.data.Data_tcpip_v4;
import com.ralrero.lib.tcpip.socket.SocketClientThread;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TCPHelper {
	private static final String m_className = "TCPHelper";
	
	private static TCPHelper m_inst;
	/**
	 * Maps a connection key to its Data_tcpip_v4. Every access in this class is made while holding
	 * the map's own lock.
	 */
	public HashMap <String, Object> m_tcpConnectHash;
	
	public static TCPHelper getInstance() {
		return getInstance(false);
	}
	
	/**
	 * Passing true replaces the instance, so this call returns a fresh one with an empty registry.
	 */
	public static TCPHelper getInstance(boolean fReInit) {
		if(fReInit) {
			m_inst = null;
		}
		
		if(m_inst != null) {
			return m_inst;
		}
		
		m_inst = new TCPHelper();
		m_inst.m_tcpConnectHash = new HashMap <String, Object>();
		
		return m_inst;
	}
	
	private TCPHelper() {
		
	}
	
	/**
	 * Read and write are synchronized on this helper, so only one read or write runs at a time
	 * across all keys.
	 */
	public synchronized T_BUFClass tcp_read(String fKey, int fLength) {
		final long fTimeoutMS = 5000L;
		return tcp_read(fKey, fTimeoutMS, fLength);
	}
	
	/**
	 * Looks up the entry under the map lock, then reads fLength bytes with IOStreamHelper's
	 * availability-checking read. Returns null when the key is unknown or nothing was read.
	 * tcp_connect sets the socket wrapper before it registers an entry, so the wrapper is used
	 * here without a null check.
	 */
	public synchronized T_BUFClass tcp_read(String fKey, long fTimeoutMS, int fLength) {
		Object obtainedRets;
		synchronized(m_tcpConnectHash) {
			obtainedRets = m_tcpConnectHash.get(fKey);
		}
		T_BUFClass buf = null;
		
		if(obtainedRets != null) {
			Data_tcpip_v4 dataTcpIpVFour = (Data_tcpip_v4)obtainedRets;
			
			InputStream inputStream = dataTcpIpVFour.m_tcpipSocketClass.getInputStream();
			
			byte[] byteArray = IOStreamHelper.getInstance().readDataWithCheckISAvailable_IOStreamMethod(inputStream, fLength);
			
			if(byteArray != null) {
				buf = new T_BUFClass();
				
				buf.add2tail_sbuf(byteArray);
				
				// d_len is raised by the byte count, so a fresh buffer holding 100 read bytes gets
				// 100 added to d_len.
				buf.d_len += byteArray.length;
				
				Logger.v(m_className, "tcp_read, triggered");
			}
		}
		
		return buf;
	}
	
	/**
	 * Returns false when the key or its socket wrapper is missing. Otherwise returns the result of
	 * IOStreamHelper.writeData on the socket's output stream.
	 */
	public synchronized boolean tcp_write(String fKey, byte[] fByteArray) {
		Object obtainedRets;
		synchronized(m_tcpConnectHash) {
			obtainedRets = m_tcpConnectHash.get(fKey);
		}
		
		if(obtainedRets == null) {
			Logger.w(m_className, "tcp_write, key: " + fKey + ", Data_tcpip_v4 obj is NULL, m_tcpConnectHash.size(): " + m_tcpConnectHash.size());
		}
		
		boolean bWriteResults = false;
		
		if(obtainedRets != null) {
			Data_tcpip_v4 dataTcpIpVFour = (Data_tcpip_v4)obtainedRets;
			
			if(dataTcpIpVFour.m_tcpipSocketClass == null) {
				Logger.w(m_className, "tcp_write, key: " + fKey + ", dataTcpIpVFour.m_tcpipSocketClass is NULL");
			}
			
			if(dataTcpIpVFour.m_tcpipSocketClass != null){
				OutputStream outputStream = dataTcpIpVFour.m_tcpipSocketClass.getOutputStream();
				
				IOStreamHelper instIOStreamHelper = IOStreamHelper.getInstance();
				
				Logger.v(m_className, "tcp_write START, key: " + fKey + ", OuputStream: " + outputStream.toString());
				bWriteResults = instIOStreamHelper.writeData(outputStream, fByteArray);
				Logger.v(m_className, "tcp_write FINISH, key: " + fKey + ", OuputStream: " + outputStream.toString());
			}
		}
		
		return bWriteResults;
	}
	
	/**
	 * If fKey is already registered, cb_finish runs at once on the calling thread with the
	 * existing entry. Otherwise a SocketClientThread is started and cb_finish runs later from its
	 * callback.
	 */
	public void tcp_connect(final String fKey, final Data_tcpip_v4 fDataTcpIp, final Callback<Object> cb_finish) {
		Object obtainedRets;
		synchronized(m_tcpConnectHash) {
			obtainedRets = m_tcpConnectHash.get(fKey);
		}
		
		if(obtainedRets == null) {
            Callback callback = new Callback<Object>() {
                @Override
                public Void call() throws Exception {
                	Data_tcpip_v4 dataTcpIpVFour = null;
                	
                	// The thread hands back its result through getParameter(). Anything other than
                	// a Socket counts as a failed connect, and cb_finish then receives null.
                	Object obtainedRets = getParameter();
    				
    				if(obtainedRets instanceof Socket) {
    					Socket socket = (Socket)obtainedRets;
    					
    					dataTcpIpVFour = fDataTcpIp;
    					
    					TCPIPSocketClass tcpipSocketClass = new TCPIPSocketClass(socket);
    					
    					// The key is checked again under the lock because another connect for the
    					// same key may have registered meanwhile. In that case the new socket is
    					// closed and the existing entry is reported, so the map keeps the first
    					// connection.
    					Object existingRets;
    					synchronized(m_tcpConnectHash) {
    						existingRets = m_tcpConnectHash.get(fKey);
    						if(existingRets == null) {
    							dataTcpIpVFour.m_tcpipSocketClass = tcpipSocketClass;
    					
    							m_tcpConnectHash.put(fKey, dataTcpIpVFour);
    						}
    					}
    					
    					if(existingRets != null) {
    						tcpipSocketClass.safeFreeSocket(null);
    						dataTcpIpVFour = (Data_tcpip_v4)existingRets;
    					}
                    	
                    	Logger.i(m_className, "tcp_connect, connected, key: " + fKey + ", " + fDataTcpIp.getPrintInfoString());
    				} else {
    					Logger.i(m_className, "tcp_connect, disconnected, key: " + fKey + ", " + fDataTcpIp.getPrintInfoString());
    				}
    				
					// Exceptions from cb_finish here propagate out of call() to
					// SocketClientThread. The already-connected path below catches and logs them
					// instead.
					if(cb_finish != null) {
						cb_finish.setParameter(dataTcpIpVFour);
						cb_finish.call();
					}
					
                	return null;
                }
            };
			
			SocketClientThread socketClientThread = new SocketClientThread(fDataTcpIp, callback);
			socketClientThread.start();
		} else {
			if(cb_finish != null) {
				try {
					cb_finish.setParameter((Data_tcpip_v4)obtainedRets);
					cb_finish.call();
				} catch(Exception ex) {
					Logger.e(m_className, "tcp_connect, cb_finish, exception ex: " + ex.toString());
				}
			}
			
			Logger.i(m_className, "tcp_connect, already connected, key: " + fKey + ", connected: " + fDataTcpIp.getPrintInfoString());
		}
	}
	
	public void tcp_disconnect(final String fKey) {
		tcp_disconnect(fKey, null);
	}
	
	public void tcp_disconnect(final String fKey, final Callback<Object> cb_finish) {
		tcp_disconnect(fKey, true, cb_finish);
	}
	
	public void tcp_disconnect(final String fKey, boolean fAutoRemove) {
		tcp_disconnect(fKey, fAutoRemove, null);
	}
		
	/**
	 * An unknown key only calls cb_finish with a null parameter. Otherwise the socket is freed on
	 * this thread with cb_finish passed through, so cb_finish runs after the close.
	 */
	public void tcp_disconnect(final String fKey, boolean fAutoRemove, final Callback<Object> cb_finish) {
		Object obtainedRets;
		synchronized(m_tcpConnectHash) {
			obtainedRets = m_tcpConnectHash.get(fKey);
		}
		
		if(obtainedRets == null) {
			if(cb_finish != null) {
				try {
					cb_finish.setParameter(null);
					cb_finish.call();
				} catch(Exception ex) {
					Logger.e(m_className, "tcp_disconnect, cb_finish, exception ex: " + ex.toString());
				}
			}
			
			return;
		}
		
		Data_tcpip_v4 dataTcpIpVFour = (Data_tcpip_v4)obtainedRets;
		
		if(dataTcpIpVFour.m_tcpipSocketClass != null) {
    		dataTcpIpVFour.m_tcpipSocketClass.safeFreeSocket(cb_finish);
    	}
		
		// Passing false leaves the entry in the map. tcp_disconnectAll relies on this before
		// clearing the whole map at once.
		if(fAutoRemove) {
			synchronized(m_tcpConnectHash) {
				m_tcpConnectHash.remove(fKey);
			}
		}
		
		Logger.i(m_className, "tcp_disconnect, key: " + fKey + ", disconnect: " + dataTcpIpVFour.getPrintInfoString());
	}
		
	/**
	 * Keys are copied under the lock, and each socket is then closed outside it. Entries stay in
	 * the map during the loop and are cleared together at the end.
	 */
	public void tcp_disconnectAll() {
		List keysList = null;
		
		synchronized(m_tcpConnectHash) {
			keysList = new ArrayList(m_tcpConnectHash.keySet());
		}
		
		for(int index=0; index<keysList.size(); index++) {
			String key = (String)keysList.get(index);
			
			tcp_disconnect(key, false);
		}
		
		synchronized(m_tcpConnectHash) {
			m_tcpConnectHash.clear();
		}
	}
	
	/**
	 * True only when the key is registered and its socket is non-null and reports connected. After
	 * safeFreeSocket the socket field is null, so a freed but still-registered entry gives false.
	 */
	public boolean tcp_isConnected(final String fKey) {
		Object obtainedObj;
		synchronized(m_tcpConnectHash) {
			obtainedObj = m_tcpConnectHash.get(fKey);
		}
		
		if(obtainedObj == null) {
			Logger.i(m_className, "tcp_isConnected, obj is null");
			return false;
		}
		
		Data_tcpip_v4 dataTcpIpVFour = (Data_tcpip_v4)obtainedObj;
		
		Socket socket = dataTcpIpVFour.m_tcpipSocketClass.getSocket();
		if(socket == null) {
			Logger.i(m_className, "tcp_isConnected, socket object is null");
			return false;
		}
		
		return socket.isConnected();
	}
	
}
