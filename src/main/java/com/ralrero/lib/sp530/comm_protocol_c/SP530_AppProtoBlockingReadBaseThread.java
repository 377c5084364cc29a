package com.ralrero.lib.sp530.comm_protocol_c;

import com.ralrero.lib.Callback;
import com.ralrero.lib.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Reader thread that calls run_read_process repeatedly and queues the results. The queue is held
 * near MAX_READDATA_QUEUE_SIZE because the reader pauses when it is full.
 */
public class SP530_AppProtoBlockingReadBaseThread
    extends Thread
{
    //##########################################################################
 	//
 	// Constants
 	//
 	//##########################################################################
 	/** maximum read data queue size */
 	protected static final int MAX_READDATA_QUEUE_SIZE = 8;

 	//##########################################################################
 	//
 	// Variables
 	//
 	//##########################################################################

 	/** a thread instance name */
 	private static final String m_threadName = "SP530_AppProtoBlockingReadBaseThread";

 	/** a protocol channel */
 	protected int m_proto_ch;

 	/** read process will use the object parameter */
 	protected Object m_obj;

 	/** maximum number of bytes per read */
 	protected int m_max_readbyte_length;

 	/** a callback instance */
 	protected Callback<Object> m_cb_notify;

 	/** a cancel flag */
 	protected volatile boolean m_bCancel = false;

 	/** an array list */
 	protected List<Object> m_readDataObjArray;

 	/** a synchronize object */
 	private Object m_synObj;

 	//##########################################################################
 	//
 	// Constructor
 	//
 	//##########################################################################
 	public SP530_AppProtoBlockingReadBaseThread(final int a_proto_ch, final Object a_obj, final int a_max_readbyte_length, final Callback<Object> a_cb_ref) {

 		m_proto_ch = a_proto_ch;
 		m_obj = a_obj;
 		m_max_readbyte_length = a_max_readbyte_length;
 		m_cb_notify = a_cb_ref;

 		m_readDataObjArray = new ArrayList<Object>();

 		m_synObj = new Object();
 	}

 	//##########################################################################
 	//
 	// Main execution methods
 	//
 	//##########################################################################
 	/** take the oldest queued buffer, or null if none */
 	public T_BUFClass read() {

 		T_BUFClass result = null;
 		synchronized (m_synObj) {
 			if (m_readDataObjArray.size() > 0) {
 				Object obj = m_readDataObjArray.get(0);
 				result = (T_BUFClass) obj;
 				m_readDataObjArray.remove(0);
 			}
 			// Notifies even when the queue was empty, so a paused reader always rechecks the queue
 			// size.
 			m_synObj.notifyAll();
 		}
     	return result;
 	}

 	@Override
 	public void run() {
 		for (;;) {

 			//interrupted, cancel
 			if (this.isInterrupted() == true) {
 				break;
 			}

 			//cancel
 	 		if (this.m_bCancel == true) {
 	 			break;
 	 		}

 	 		synchronized (m_synObj) {
 	 			// With a full queue, the thread notifies the consumer so it drains the queue, then
 	 			// waits for read() or an interrupt.
 	 			if (m_readDataObjArray.size() >= MAX_READDATA_QUEUE_SIZE) {

 	 				callback_notify();

 	 				try {
 	 					m_synObj.wait();
 	 				}
 	 				catch (InterruptedException ie) {
 	 					Logger.w(m_threadName, "InterruptedException ie: " + ie.toString());
 	 					// Catching the exception clears the interrupt flag, so it is set again
 	 					// here for the loop top to see and exit.
 	 					this.interrupt();
 	 				}

 	 				// Goes back to recheck cancel and the queue size before reading again.
 	 				continue;
 	 			}
 	 		}

        	run_read_process();

        	//interrupted, cancel
 			if (this.isInterrupted() == true) {
 				this.m_bCancel = true;
 				callback_notify();
 				return;
 			}

 			//cancel
 	 		if (this.m_bCancel == true) {
 	 			this.callback_notify();
 	 			return;
 	 		}
     	}

		//cancel
 		m_bCancel = true;
	 	callback_notify();
 	}


 	/** queue a read data object and notify */
 	protected void readDataObjectTriggered(Object o) {
 		// Data arriving after cancel or interrupt is dropped.
 		if (this.isInterrupted() == true) {
 			return;
 		}
 		//cancel
 		if (this.m_bCancel == true) {
 			return;
	 	}

 		synchronized (m_synObj) {
 			// The limit is enforced only by the run loop before each read, so this add can still
 			// go past it; only a warning is logged.
 			if (this.m_readDataObjArray.size() >= MAX_READDATA_QUEUE_SIZE) {
 				Logger.w(m_threadName, "readDataObjectTriggered, m_readDataObjArray.size(" + m_readDataObjArray.size() + ")>=MAX_READDATA_QUEUE_SIZE(" + MAX_READDATA_QUEUE_SIZE + ")");
 			}

 			//add to queue
 			m_readDataObjArray.add(o);
 		}

		callback_notify();

 	}

 	private void callback_notify() {
 		if (m_cb_notify != null) {
 			// The callback always receives null; the consumer must call read() to fetch the data.
 			m_cb_notify.setParameter(null);
		 	try {
				m_cb_notify.call();
			} catch (Exception e) {
				Logger.w(m_threadName, "readDataObjectTriggered, callback exception: " + e.toString());
			}
 		}
 	}


 	/** one read step, to be overridden by subclasses */
 	protected void run_read_process() {
 		String method_name = "run_read_process";

 		Logger.v(m_threadName, method_name);

        return;
 	}

 	//##########################################################################
 	//
 	// Read methods
 	//
 	//##########################################################################
 	public boolean isReadDataExist() {
 		boolean result = false;
 		synchronized (m_synObj) {
 	 		if (m_readDataObjArray != null) {
 	 			if (m_readDataObjArray.size() > 0) {
 	 				result = true;
 	 			}
 	 		}
 	 	}
 		return result;
 	}

 	public boolean isCancel() {
 		return m_bCancel;
 	}

 	/** cancel process, set the cancel flag and interrupt the thread */
 	public void cancel() {
 		// The flag is set before the interrupt so that a reader woken from wait() sees the cancel.
 		m_bCancel = true;

 		this.interrupt();

 	}
 }
