/*
 * Extends the TCP context with a UDP client reference, which is set to null after the parent
 * constructor has run reset.
 */
package com.ralrero.lib.sp530.comm_protocol_c;

import com.ralrero.lib.udp.UDPConnectClientClass;

public class T_UDP_ContextClass extends T_TCP_ContextClass {

	protected final String m_className = "T_UDP_ContextClass";
	public UDPConnectClientClass m_udpConnectClient;

	public T_UDP_ContextClass() {
		super();
		this.m_udpConnectClient = null;
	}
}
