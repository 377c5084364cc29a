package com.ralrero.lib.sp530.comm_protocol_c;

import com.ralrero.lib.Callback;
import com.ralrero.lib.Logger;
import com.ralrero.lib.tcpip.SSLServerHelper;
import com.ralrero.lib.tcpip.data.Data_SSLServerLocal;
import com.ralrero.lib.tcpip.data.Data_tcpip_v4;

public class SP530_AppProtoLocalClass
	extends SP530_AppProtoBaseClass
{
   	//##########################################################################
   	//
   	// Variables
   	//
   	//##########################################################################

    /** member variable */
    private static final String m_className = "SP530_AppProtoLocalClass";


    public SP530_AppProtoLocalClass() {
        super();

        init();
    }

 	//##########################################################################
	//
	// initialize instance
	//
	//##########################################################################
 	private void init() {

 	}

    //##########################################################################
	//
	// read methods override
	//
	//##########################################################################
 	@Override
 	public synchronized T_BUFClass read(final byte a_proto_ch, final int length) {
 		T_BUFClass result = null;

 		final int proto_ch = a_proto_ch & 0xFF;

 		T_TCP_ContextClass tcp_context = getTCPContextClass(a_proto_ch);
 		if (tcp_context == null) {
 			Logger.w(SP530_AppProtoLocalClass.m_className, "read connect, tcp_context is null");
 			return result;
 		}

 		// Only SSL channels read through TCPHelper, keyed by the masked channel; a non-SSL channel
 		// returns null.
 		if (tcp_context.m_bUseSSL == true) {
 			return _tcp_read(proto_ch, length);
 		}

 		return result;
 	}


 	//##########################################################################
	//
	// write methods override
	//
	//##########################################################################
 	@Override
 	public synchronized boolean write(final byte a_proto_ch, final byte[] a_pBuf) {
 		boolean result = false;

 		final int proto_ch = a_proto_ch & 0xFF;

 		T_TCP_ContextClass tcp_context = getTCPContextClass(a_proto_ch);
 		if (tcp_context == null) {
 			Logger.w(SP530_AppProtoLocalClass.m_className, "write connect, tcp_context is null");
 			return result;
 		}

 		// A non-SSL channel reports success without passing the bytes anywhere.
 		if (tcp_context.m_bUseSSL == true) {
 			return _tcp_write(proto_ch, a_pBuf);
 		}
 		else {
 			return true;
 		}
 	}

 	//##########################################################################
 	//
 	// create read thread method
 	//
 	//##########################################################################
 	@Override
 	public SP530_AppProtoBlockingReadBaseThread createBlockingReadThread(final byte a_proto_ch, final Object obj, final int max_readbyte_length, final Callback<Object> a_cb_ref) {
 		SP530_AppProtoBlockingReadTcpThread blocking_read_thread = null;

 		final int proto_ch = a_proto_ch & 0xFF;

 		T_TCP_ContextClass tcp_context = getTCPContextClass(a_proto_ch);
 		// Only SSL channels get a read thread, and its constructor takes the input stream from
 		// obj, so obj must be the connected Data_tcpip_v4. Other channels, and channels without a
 		// context, get null.
 		if (tcp_context != null) {
 			if (tcp_context.m_bUseSSL == true) {
 				blocking_read_thread = new SP530_AppProtoBlockingReadTcpThread(proto_ch, obj, max_readbyte_length, a_cb_ref);
 			}
 		}

 		Logger.i(SP530_AppProtoLocalClass.m_className, "(LOCAL) createBlockingReadThread proto_ch: " + proto_ch);

 		return blocking_read_thread;
 	}


    //##########################################################################
	//
	// connection methods override
	//
	//##########################################################################
 	private boolean connect_NOSSL(final byte a_proto_ch, final T_TCP_ContextClass a_tcp_context, final Callback<Object> a_cb_ref) {
 		Logger.i(SP530_AppProtoLocalClass.m_className, "connect_NOSSL");
 		boolean result = true;
 		// No connection is made: the channel is marked connected, and the callback runs at once
 		// with the context's Data_tcpip_v4, or with null if there is none.
 		setStateConnected(a_proto_ch);

 		String msg_print = "CONNECTED (LOCAL), proto_ch: " + (a_proto_ch & 0xFF);

 		Data_tcpip_v4 data_tcpip = null;
 		if (a_tcp_context != null) {
 			if (a_tcp_context.m_dataTcpIp != null) {
 				data_tcpip = a_tcp_context.m_dataTcpIp;
 				msg_print = msg_print + ", connect: " + data_tcpip.getPrintInfoString();
 			}
 		}
 		Logger.i(SP530_AppProtoLocalClass.m_className, msg_print);

		// An exception from the caller's callback is logged and does not change the true result.
		if (a_cb_ref != null) {
			try {
				a_cb_ref.setParameter(data_tcpip);
				a_cb_ref.call();
			} catch (Exception e) {
				Logger.w(SP530_AppProtoLocalClass.m_className, "connect (LOCAL), callback exception ex: " + e.toString());
			}
		}

 		return result;
 	}

 	/** connect through the local SSL server on 127.0.0.1 */
 	private boolean connect_SSL(final byte a_proto_ch, final T_TCP_ContextClass a_tcp_context, final Callback<Object> a_cb_ref) {
 		Logger.i(SP530_AppProtoLocalClass.m_className, "connect_SSL");
 		boolean result = false;
 		final int proto_ch = a_proto_ch & 0xFF;

 		T_TCP_ContextClass tcp_context = null;
 		tcp_context = a_tcp_context;
 		if (tcp_context == null) {
 			Logger.w(SP530_AppProtoLocalClass.m_className, "connect connect, tcp_context is null");
 			setStateDisconnected(a_proto_ch);
 			return result;
 		}

 		// keep the original address to restore it on the connected data
 		final byte[] current_LocalIP = new byte[4];
 		System.arraycopy(tcp_context.m_dataTcpIp.m_ipByteList, 0, current_LocalIP, 0, 4);
 		final int current_Port = tcp_context.m_dataTcpIp.m_port;

 		//callback instance
 		Callback<Object> cleintChannelCallback = new Callback<Object>() {

			@Override
			public Void call() throws Exception {
				// A Data_tcpip_v4 parameter counts as connected and gets the original address
				// back. Any other value counts as failed, so the context's own data is restored
				// instead and the channel is marked disconnected.
				Object obj = getParameter();
				boolean bConnected = false;
				if (obj instanceof Data_tcpip_v4) {
					Data_tcpip_v4 data_tcpip = (Data_tcpip_v4) obj;
					data_tcpip.setIP(current_LocalIP);
					data_tcpip.setPort(current_Port);
					bConnected = true;
					setStateConnected(a_proto_ch);
				}
				else {
					Logger.w(SP530_AppProtoLocalClass.m_className, "connect obj is NOT instanceof Data_tcpip_v4");
					a_tcp_context.m_dataTcpIp.setIP(current_LocalIP);
					a_tcp_context.m_dataTcpIp.setPort(current_Port);
					setStateDisconnected(a_proto_ch);
				}

				String msg_print = "DISCONNECTED";
		 		if (bConnected == true) {
		 			msg_print = "CONNECTED";
		 		}
		 		msg_print = msg_print + " (LOCAL), proto_ch: " + proto_ch;
		 		msg_print = msg_print + " " + ((a_tcp_context == null) ? "" : (", SSL: " + a_tcp_context.m_bUseSSL));
		 		Logger.i(SP530_AppProtoLocalClass.m_className, msg_print);

		 		// The caller's callback receives the same parameter, so on success it sees the
		 		// original address and port rather than 127.0.0.1.
		 		if (a_cb_ref != null) {
					try {
						a_cb_ref.setParameter(obj);
						a_cb_ref.call();
					} catch (Exception e) {
						Logger.w(SP530_AppProtoLocalClass.m_className, "connect (LOCAL), callback exception ex: " + e.toString());
					}
				}

		 		return null;
			}
 		};

 		String msg_print = "CONNECTING (LOCAL), proto_ch: " + proto_ch;
 		if (tcp_context != null) {
 			if (tcp_context.m_dataTcpIp != null) {
 				msg_print = msg_print + ", connect: " + tcp_context.m_dataTcpIp.getPrintInfoString();
 			}
 		}
 		Logger.i(SP530_AppProtoLocalClass.m_className, msg_print);

 		// The connect goes to the loopback address, and to the port of the SSL server registered
 		// under "LOCAL_COMMON" if there is one; otherwise the original port is kept.
 		tcp_context.m_dataTcpIp.setIP(new byte[]{127, 0, 0, 1});
 		Object sslServerLocalClass = SSLServerHelper.getInstance().m_sslServerHash.get("LOCAL_COMMON");
 		if (sslServerLocalClass != null) {
 			int port = ((Data_SSLServerLocal) sslServerLocalClass).m_port;
 			tcp_context.m_dataTcpIp.setPort(port);
 		}

 		_tcp_connect(proto_ch, tcp_context.m_dataTcpIp, cleintChannelCallback);

 		// true means only that the connect was started; the outcome and the new state come through
 		// the callback.
 		result = true;
 		return result;
 	}


 	@Override
 	public boolean connect(final byte a_proto_ch, final boolean a_useProtocolBuffer, final Callback<Object> a_cb_ref) {
 		boolean result = false;
 		// A channel without a context returns false; otherwise m_bUseSSL picks the path, and that
 		// method's result is returned unchanged.
 		T_TCP_ContextClass tcp_context = getTCPContextClass(a_proto_ch);
 		if (tcp_context == null) {
 			Logger.w(SP530_AppProtoLocalClass.m_className, "connect connect, tcp_context is null");
 			setStateDisconnected(a_proto_ch);
 			return result;
 		}
  		if (tcp_context.m_bUseSSL == false) {
  			return connect_NOSSL(a_proto_ch, tcp_context, a_cb_ref);
 		}
 		else {
 			return connect_SSL(a_proto_ch, tcp_context, a_cb_ref);
 		}
 	}

 	@Override
 	public boolean disconnect(final byte a_proto_ch) {
 		boolean result = false;

 		final int proto_ch = a_proto_ch & 0xFF;
 		// Logging and the context reset happen only when the channel is not already disconnected.
 		// A channel without a context also counts as not disconnected, so it is still logged.
 		if (this.isStateDisconnected(a_proto_ch) == false) {
 			String msg_print = "DISCONNECT (LOCAL), proto_ch: " + proto_ch;
 	 		T_TCP_ContextClass tcp_context = getTCPContextClass(a_proto_ch);
 	 		if (tcp_context != null) {
 	 			if (tcp_context.m_dataTcpIp != null) {
 	 				msg_print = msg_print + ", disconnect: " + tcp_context.m_dataTcpIp.getPrintInfoString();
 	 			}
 	 			tcp_context.reset();
 	 		}
 	 		Logger.i(SP530_AppProtoLocalClass.m_className, msg_print);
 		}

 		// TCPHelper is asked to disconnect and the state is set to 0 on every call, even when the
 		// channel is already disconnected, and the method always returns true.
 		_tcp_disconnect(proto_ch, null);

 		setStateDisconnected(a_proto_ch);
 		result = true;

 		return result;
 	}

 	@Override
 	public void disconnectAll() {

 		// Only clears the contexts, so reload_allTcpContext is needed before any channel works
 		// again.
 		super.disconnectAll();
 	}

 	//##########################################################################
 	//
 	// reload instance contents
 	//
 	//##########################################################################
 	/** recreate the TCP contexts for protocol channels 0 to 6 */
 	public void reload_allTcpContext() {
 		int size = m_sTcpContext.size();
 		if (size > 0) {
 			m_sTcpContext.clear();
 		}
 		// Keys run from 0 to 6 (i-1 for i from 1 to 7), matching the channel limit of 7 in
 		// get_status; any existing contexts and their state are discarded first.
 		for (int i=1; i<8; i++) {
 			m_sTcpContext.put((i-1), new T_TCP_ContextClass());
 		}
 	}
}
