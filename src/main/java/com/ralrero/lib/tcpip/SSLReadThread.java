/*
 * Runs a background loop that pulls data for one connection key from the SSLServerHelper singleton
 * and keeps it in a one-slot buffer for a consumer. The loop reads again only after read() has
 * taken and cleared the slot. It sleeps 500 ms while the slot is full or when no data came back.
 * cancel() sets a volatile flag that ends the loop.
 */
package com.ralrero.lib.tcpip;

import com.ralrero.lib.Logger;
import com.ralrero.lib.sp530.comm_protocol_c.T_BUFClass;

public class SSLReadThread extends Thread {
	public final static int DEFAULT_MTU_VALUE = 1500;
	
	private static final String m_className = "SSLReadThread";
	
	private String m_key;
	private byte[] m_buf;
	private int m_mtu;
	private volatile boolean m_bCancel;
	
	/**
	 * The key is assigned after init(), so it replaces init's default.
	 */
	public SSLReadThread(String fKey) {
		init();
		
		m_key = fKey;
	}
	
	private void init() {
		m_bCancel = false;
		m_key = "";
		m_mtu = DEFAULT_MTU_VALUE;
		m_buf = null;
	}
	
	public void cancel() {
		m_bCancel = true;
	}
	
	/**
	 * This only affects reads if it is called before start(), because run() copies m_mtu once on
	 * entry.
	 */
	public void setMTU(int fMTU) {
		m_mtu = fMTU;
	}
	
	/**
	 * Returns the held chunk, or null if there is none, and empties the slot so the loop can fetch
	 * the next chunk.
	 */
	public byte[] read() {
		byte[] bufByteArray = null;
		byte[] currentBuf = m_buf;
		
		if(currentBuf != null) {
			synchronized(currentBuf) {
				bufByteArray = m_buf;
				
				m_buf = null;
			}
		}
		
		return bufByteArray;
	}
	
	@Override
    public void run() {
		Logger.i(m_className, "SSLReadThread, run");
		
		String key = m_key;
		SSLServerHelper instSSLServerHelper = SSLServerHelper.getInstance();
		int mtu = m_mtu;
		
		while(!isInterrupted() && !m_bCancel) {
			if(m_buf != null) {
				Logger.i(m_className, "SSLReadThread, run, m_buf has data, wait for 500 ms");
				
				try {
					Thread.sleep(500L);
				} catch (InterruptedException e) {
					// keep polling until cancelled
				}
				
				continue;
			}
			
			T_BUFClass tbufc = instSSLServerHelper.ssl_read(key, mtu);
			
			if(tbufc == null) {
				try {
					Thread.sleep(500L);
				} catch (InterruptedException e) {
					// keep polling until cancelled
				}
				
				continue;
			}
			
			byte[] bufByteArray = tbufc.buf_top_getClonedData();
			if(m_buf != null) {
				Logger.w(m_className, "SSLReadThread, run, m_buf is not NULL");
			}
			m_buf = bufByteArray;
		}
	}
}
