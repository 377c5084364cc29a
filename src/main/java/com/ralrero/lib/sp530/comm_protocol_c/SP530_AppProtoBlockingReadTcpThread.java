/*
 * Runs blocking reads on a TCP socket's input stream for one protocol channel, inside the base
 * read thread's loop. The constructor takes the stream from the Data_tcpip_v4 passed as the
 * object, so that object must be of that type. Each run_read_process call reads up to the set byte
 * limit and wraps the bytes in a T_BUFClass. It hands that buffer to the base queue, which
 * notifies the callback.
 */
package com.ralrero.lib.sp530.comm_protocol_c;

import com.ralrero.lib.Callback;
import com.ralrero.lib.IOStreamHelper;
import com.ralrero.lib.Logger;
import com.ralrero.lib.tcpip.data.Data_tcpip_v4;

import java.io.InputStream;

public class SP530_AppProtoBlockingReadTcpThread extends SP530_AppProtoBlockingReadBaseThread {

	//##########################################################################
	//
	// Variables
	//
	//##########################################################################
	/** instance name */
	private static final String m_threadName = "SP530_AppProtoBlockingReadTcpThread";


	/** instance */
	private InputStream m_is;
	private IOStreamHelper m_instIOStreamHelper;

	//##########################################################################
	//
	// Constructor
	//
	//##########################################################################
	public SP530_AppProtoBlockingReadTcpThread(final int a_proto_ch, final Object a_obj, final int a_max_readbyte_length, final Callback<Object> a_cb_ref) {
		super(a_proto_ch, a_obj, a_max_readbyte_length, a_cb_ref);

		m_is = ((Data_tcpip_v4) m_obj).m_tcpipSocketClass.getInputStream();

		m_instIOStreamHelper = IOStreamHelper.getInstance();
	}

	//##########################################################################
	//
	// Main execution methods
	//
	//##########################################################################


	@Override
	protected void run_read_process() {

		byte[] rawBuffer_byteArray = m_instIOStreamHelper.readData_IOStreamMethod(m_is, m_max_readbyte_length);
		// A null read sets the cancel flag, and the base run loop then notifies the callback once
		// more and ends the thread.
		if (rawBuffer_byteArray != null) {
			T_BUFClass buf = new T_BUFClass();
			buf.add2tail_sbuf(rawBuffer_byteArray);
			buf.d_len += rawBuffer_byteArray.length;

			super.readDataObjectTriggered(buf);
		}
		else {
			Logger.w(m_threadName, "run_read_process, proto_ch " + m_proto_ch + ", buf is null");
			m_bCancel = true;
		}

        return;
	}

}
