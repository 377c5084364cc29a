/*
 * Holds the connection context for a channel: an SSL flag, transmit and receive buffer references,
 * a state byte, a channel byte and TCP/IP data; reset nulls the references and zeroes the values.
 */
package com.ralrero.lib.sp530.comm_protocol_c;

import com.ralrero.lib.tcpip.data.Data_tcpip_v4;

public class T_TCP_ContextClass {
	public boolean m_bUseSSL;
	public T_BUFClass p_txbuf;
	public T_BUFClass p_rxbuf;
	public byte m_state;
	public byte d_ch;
	public Data_tcpip_v4 m_dataTcpIp;
	protected final String m_className = "T_TCP_ContextClass";

	public T_TCP_ContextClass() {
		init();
	}

	private void init() {
		reset();
	}


	public void reset() {
		this.m_bUseSSL = false;
		this.p_txbuf = null;
		this.p_rxbuf = null;
		this.m_state = 0;
		this.d_ch = 0;
		this.m_dataTcpIp = null;
	}

}
