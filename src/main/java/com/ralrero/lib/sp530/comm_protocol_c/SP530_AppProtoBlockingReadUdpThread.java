/*
 * Runs blocking UDP reads for one protocol channel inside the base read thread's loop, using the
 * UDPConnectClientClass passed as the object. Each run_read_process call reads one packet, queues
 * its bytes as a T_BUFClass and then clears the packet's lock flag.
 */
package com.ralrero.lib.sp530.comm_protocol_c;

import com.ralrero.lib.Callback;
import com.ralrero.lib.Logger;
import com.ralrero.lib.udp.Data_DatagramPacket_lockable;
import com.ralrero.lib.udp.UDPConnectClientClass;

public class SP530_AppProtoBlockingReadUdpThread extends SP530_AppProtoBlockingReadBaseThread {

	//##########################################################################
	//
	// Variables
	//
	//##########################################################################
	/** instance name */
	private static final String m_threadName = "SP530_AppProtoBlockingReadUdpThread";


	/** instance */
	private UDPConnectClientClass m_instUDPConnectClient;

	//##########################################################################
	//
	// Constructor
	//
	//##########################################################################
	public SP530_AppProtoBlockingReadUdpThread(final int a_proto_ch, final Object a_obj, final int a_max_readbyte_length, final Callback<Object> a_cb_ref) {
		super(a_proto_ch, a_obj, a_max_readbyte_length, a_cb_ref);

		m_instUDPConnectClient = (UDPConnectClientClass) a_obj;
	}

	//##########################################################################
	//
	// Main execution methods
	//
	//##########################################################################


	@Override
	protected void run_read_process() {

		Data_DatagramPacket_lockable dlock = m_instUDPConnectClient.read(m_max_readbyte_length);
		// A null result or a null packet queues nothing, and the loop simply reads again.
		if (dlock != null) {
			if (dlock.m_datagramPacket != null) {
				int len = dlock.m_datagramPacket.getLength();

				// An empty packet sets the cancel flag, so the base loop notifies the callback and
				// stops after this call.
				if (len <= 0) {
					Logger.w(m_threadName, "udp_read, len(" + len + ")<=0");
					m_bCancel = true;
				}
				else {
					byte[] b = dlock.m_datagramPacket.getData();

					T_BUFClass buf = new T_BUFClass();
					// Only the first len bytes are taken, since getData returns the whole backing
					// array, which can be longer than the packet.
					buf.add2tail_sbuf(b, 0, len);
					buf.d_len += len;

					super.readDataObjectTriggered(buf);
				}

				// The flag is cleared under the packet's monitor after its bytes are taken, and
				// also after an empty packet.
				synchronized (dlock) {
					dlock.m_bLock = false;
				}
			}
		}

        return;
	}

}
