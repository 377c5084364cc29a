/*
 * Keeps a per-channel table of TCP contexts, derives link status and connection state from it, and
 * routes connects, reads and writes to the shared TCPHelper. Channels arrive as bytes and are
 * masked to 0–255 before each lookup, so every accessor uses the same int key as the table. The
 * state setters and checks, get_status, and the subclasses' connect and disconnect all work on the
 * m_state of the context that getTCPContextClass finds. When a channel is unknown, the setters and
 * the checks return false. read, write and createBlockingReadThread here only log or return null
 * or false, and subclasses replace them.
 */
package com.ralrero.lib.sp530.comm_protocol_c;

import com.ralrero.lib.Callback;
import com.ralrero.lib.Logger;
import com.ralrero.lib.sp530.constant.CommConstant;
import com.ralrero.lib.tcpip.TCPHelper;
import com.ralrero.lib.tcpip.data.Data_tcpip_v4;

import java.util.LinkedHashMap;

public abstract class SP530_AppProtoBaseClass
	implements SP530_AppProtoBaseInterface
{
   	//##########################################################################
   	//
   	// Variables
   	//
   	//##########################################################################

    /** member variable */
    private static final String m_className = "SP530_AppProtoBaseClass";

    /** TCP contexts keyed by protocol channel */
    protected LinkedHashMap<Integer, T_TCP_ContextClass> m_sTcpContext;

    public SP530_AppProtoBaseClass() {
        super();

        // The map starts empty, so every lookup returns null until a subclass fills it, for
        // example through reload_allTcpContext.
        initBase();
    }


 	//##########################################################################
	//
	// initialize instance
	//
	//##########################################################################
 	private void initBase() {
 		this.m_sTcpContext = new LinkedHashMap<Integer, T_TCP_ContextClass>();

 	}

 	//##########################################################################
	//
	// find TCP context method
	//
	//##########################################################################
 	protected T_TCP_ContextClass getTCPContextClass(final byte a_proto_ch) {
 		T_TCP_ContextClass result = null;
 		// Masking turns a negative byte into its unsigned value, e.g. (byte)-1 becomes 255, so
 		// lookups use the same non-negative int keys the map stores.
 		final int proto_ch = a_proto_ch & 0xFF;
 		result = m_sTcpContext.get(proto_ch);

 		return result;
 	}


    //##########################################################################
	//
	// getter, setter methods
	//
	//##########################################################################
 	/** link status flags of the given protocol channel */
 	public byte get_status(final byte a_proto_ch) {
 		byte result = 0;
 		final int proto_ch = a_proto_ch & 0xFF;
 		// Channels 7 and above report no flags at all; lower channels always report K_LinkExist,
 		// even without a context.
 		if (proto_ch >= 7) {
 			return result;
 		}

 		result |= CommConstant.K_LinkExist;

 		T_TCP_ContextClass tcp_context = getTCPContextClass(a_proto_ch);
 		if (tcp_context == null) {
 			return result;
 		}

 		// state: 0 disconnected, 1 connecting, 2 connected
 		switch (tcp_context.m_state) {
 		case 0:
 			break;
 		case 1:
 			result |= CommConstant.K_LinkPending;
 			break;
 		// A connected channel is ready to send when no transmit buffer is pending and has data
 		// when a receive buffer is present; e.g. p_txbuf null and p_rxbuf set gives
 		// K_LinkExist|K_LinkOnLine|K_LinkTxRdy|K_LinkRxRdy.
 		case 2:
 			result |= CommConstant.K_LinkOnLine;
 			if (tcp_context.p_txbuf == null) {
 				result |= CommConstant.K_LinkTxRdy;
 			}
 			if (tcp_context.p_rxbuf != null) {
 				result |= CommConstant.K_LinkRxRdy;
 			}
 			break;
 		}
 		return result;
 	}


    //##########################################################################
	//
	// getter, setter methods
	//
	//##########################################################################
 	public boolean setStateDisconnected(final byte a_proto_ch) {
 		return setState(a_proto_ch, (byte) 0);
 	}

 	public boolean setStateConnected(final byte a_proto_ch) {
 		return setState(a_proto_ch, (byte) 2);
 	}

 	public boolean setStateConnecting(final byte a_proto_ch) {
 		return setState(a_proto_ch, (byte) 1);
 	}

 	/**
 	 * Each check returns false when the channel has no context, so isStateDisconnected is also
 	 * false for an unknown channel.
 	 */
 	public boolean isStateDisconnected(final byte a_proto_ch) {
 		return isState(a_proto_ch, (byte) 0);
 	}

 	public boolean isStateConnected(final byte a_proto_ch) {
 		return isState(a_proto_ch, (byte) 2);
 	}

 	public boolean isStateConnecting(final byte a_proto_ch) {
 		return isState(a_proto_ch, (byte) 1);
 	}



 	/**
 	 * Writes the state without looking at the current one, so any transition is allowed; returns
 	 * false only when the channel has no context.
 	 */
 	protected boolean setState(final byte a_proto_ch, final byte a_state) {
 		boolean result = false;
 		T_TCP_ContextClass tcp_context = getTCPContextClass(a_proto_ch);
 		if (tcp_context == null) {
 			return result;
 		}
 		tcp_context.m_state = a_state;
 		return true;
 	}

 	protected boolean isState(final byte a_proto_ch, final byte a_state) {
 		boolean result = false;
 		T_TCP_ContextClass tcp_context = getTCPContextClass(a_proto_ch);
 		if (tcp_context == null) {
 			return result;
 		}
 		if (tcp_context.m_state == a_state) {
 			return true;
 		}
 		return result;
 	}


    //##########################################################################
	//
	// read, write methods
	//
	//##########################################################################
 	public synchronized T_BUFClass read(final byte a_proto_ch, final int length) {
 		// The base versions only log; the Local subclass's overrides are also synchronized, so its
 		// reads and writes on one instance never overlap.
 		Logger.w(SP530_AppProtoBaseClass.m_className, "please implement read function");
 		return null;
 	}

 	public synchronized boolean write(final byte a_proto_ch, final byte[] a_pBuf) {
 		Logger.w(SP530_AppProtoBaseClass.m_className, "please implement write function");
 		return false;
 	}

    //##########################################################################
	//
	// disconnect methods
	//
	//##########################################################################
 	public void disconnectAll() {
 		// Only drops the contexts and does not call TCPHelper; afterwards every lookup returns
 		// null and the setters return false until the map is refilled.
 		int size = m_sTcpContext.size();
 		if (size > 0) {
 			m_sTcpContext.clear();
 		}
 	}

    //##########################################################################
	//
	// Async TCP methods wrapper
	//
	//##########################################################################
 	protected void _tcp_connect(final int a_proto_ch, final Data_tcpip_v4 a_data_ref, final Callback<Object> a_cb_ref) {
 		// TCPHelper connections are keyed by the channel plus one as a string, e.g. channel 0 uses
 		// "1", and every wrapper below builds the key the same way so all calls reach the same
 		// connection.
 		String key = ""+(a_proto_ch+1);
 		TCPHelper.getInstance().tcp_connect(key, a_data_ref, a_cb_ref);
 	}

 	protected void _tcp_disconnect(final int a_proto_ch, final Callback<Object> a_cb_ref) {
 		String key = ""+(a_proto_ch+1);
 		TCPHelper.getInstance().tcp_disconnect(key, a_cb_ref);
 	}

 	protected void _tcp_disconnectAll() {
 		TCPHelper.getInstance().tcp_disconnectAll();
 	}

 	protected T_BUFClass _tcp_read(final int a_proto_ch, final int max_readbyte_length) {
 		String key = ""+(a_proto_ch+1);
 		return TCPHelper.getInstance().tcp_read(key, max_readbyte_length);
 	}

 	protected boolean _tcp_write(final int a_proto_ch, final byte[] a_pBuf) {
 		String key = ""+(a_proto_ch+1);
 		return TCPHelper.getInstance().tcp_write(key, a_pBuf);
 	}

 	//##########################################################################
 	//
 	// create read thread method
 	//
 	//##########################################################################
 	public SP530_AppProtoBlockingReadBaseThread createBlockingReadThread(final byte a_proto_ch, final Object obj, final int max_readbyte_length, final Callback<Object> a_cb_ref) {
 		// The base returns null; subclasses decide which channels get a read thread.
 		return null;
 	}
}
