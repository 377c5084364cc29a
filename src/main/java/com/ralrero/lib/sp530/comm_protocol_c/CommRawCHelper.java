package com.ralrero.lib.sp530.comm_protocol_c;

import com.ralrero.lib.ByteHexHelper;
import com.ralrero.lib.IOStreamHelper;
import com.ralrero.lib.Logger;
import com.ralrero.lib.io.IONonBlockingReadThread;
import com.ralrero.lib.sp530.constant.CommConstant;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Communication Layer C Raw Helper class: to interact with input/output stream,
 *                                          decouple read/write into background thread.
 */
public class CommRawCHelper  {
	/** Debug identifier */
	private static final String m_className = "CommRawCHelper";

	/**
	 * The worker first drains stale input. It then runs the receive loop until cancel() sets its
	 * flags or the thread is interrupted.
	 */
	private class CommRawThread extends Thread {
		protected volatile boolean m_bCancel = false;
		protected boolean m_bQuitReadBTStream = false;
		protected boolean m_bQuitWriteBTStream = false;
		
		public CommRawThread() {
		}
		
		public void run() {
	    	// Drain bytes already waiting on the input before reading packets, so leftovers from
	    	// an earlier session are not taken as packet data.
	    	_processClearStream();
			
			try {
				comm_run_main_thread();
			} catch (Exception e) {
				Logger.w(m_className, "run, main exception: "+e.toString());
			}
		}
		
		/**
		 * Does not block. The flags make comm_run_main_thread leave at its next check, and the
		 * interrupt wakes it if it is blocked in wait().
		 */
		public void cancel() {
			m_bCancel = true;
			m_workerThread.interrupt();
			m_bQuitReadBTStream = true;
			m_bQuitWriteBTStream = true;
		}
	} // CommRawThread
			
		
	/**
	 * A fresh receive buffer starts writing at this offset.
	 */
	public final static int K_COMM_RXBUF_OFFSET = 60;
	/**
	 * Upper bound on queued received packets. The worker waits at this size until comm_read
	 * removes one.
	 */
	public final static int MAX_LENGTH_RECEIVE_LIST = 10;

	
	private static CommRawCHelper m_inst = null;
	private CommRawThread m_workerThread = null;
	private InputStream m_is = null;
	private OutputStream m_os = null;
	private WakeupObjectClass m_wakeup_inst = null;
    
	/**
	 * API to get instance of this class.
	 * @param bReset
	 * @return
	 */
    public static CommRawCHelper getInstance(boolean bReset) {
    	// bReset only drops the reference and leaves any worker running. freeInstance stops it
    	// first.
    	if (bReset)
    		m_inst = null;
    	
    	return getInstance();
    }
    
	/**
	 * API to get instance of this class.
	 * @return
	 */
    public static CommRawCHelper getInstance() {
    	if (m_inst == null) {
    		m_inst= new CommRawCHelper();
    	}
    	return m_inst;
    }
    
	/**
	 * API to destruct instance.
	 */
    public static void freeInstance() {
    	if (m_inst != null) {
    		m_inst.comm_stop();
    		m_inst = null;
    	}
    }
	
	
	/**
	 * Constructor
	 */
	public CommRawCHelper() {
		init();
	}
	
	/**
	 * API to init members of this class.
	 */
	private void init() {
		m_wakeup_inst = new WakeupObjectClass();
		// s_comm_inst is both the lock and the wait/notify monitor for p_rxptr and p_rxmsgArray,
		// so it must exist before any worker starts.
		s_comm_inst = new T_COMMClass();
	}
	
	/**
	 * API to reset the state of this class.
	 */
	private void reset() {
		Logger.v(m_className, "reset called");
		
		s_comm_inst.reset();
	}

	/**
	 * API to add object for wakeup/notify after new packet received.
	 * @param wakeupObject
	 * @return
	 */
	public boolean addWakeupObject(Object wakeupObject) {
		return m_wakeup_inst.addWakeupObject(wakeupObject);
	}
	
	/**
	 * API to remove object for wakeup/notify after new packet received.
	 * @param wakeupObject
	 * @return
	 */
	public boolean removeWakeupObject(Object wakeupObject) {
		return m_wakeup_inst.removeWakeupObject(wakeupObject);
	}

	/**
	 * API to remove all objects for wakeup/notify after new packet received.
	 */
	public void removeAllWakeupObjects() {
		m_wakeup_inst.removeAllWakeupObjects();
	}

	/**
	 * API to set the input stream and output stream used for subsystem driver.
	 * @param a_is
	 * @param a_os
	 */
	public void setIO(InputStream a_is, OutputStream a_os) {
		m_is = a_is;
		m_os = a_os;
		
		// notifyAll needs the monitor held. It wakes any thread blocked in wait() on s_comm_inst.
		synchronized(s_comm_inst) {
			s_comm_inst.notifyAll();
		}
	}

	/**
	 * API to start COMM subsystem.
	 * @return
	 */
	public int comm_start(InputStream a_is, OutputStream a_os) {
		setIO(a_is, a_os);
		
		return comm_start_baseCommon();
	}

	/**
	 * API to start COMM subsystem (based)
	 * @return
	 */
	protected int comm_start_baseCommon() {
		// Stop an earlier worker before resetting shared state, so two workers never read the same
		// stream.
		if (m_workerThread != null) {
			safeCancelThread();
		}
		reset();
		// Returns -1 if opening fails, after stopping; 0 means the worker was started.
		if (comm_open() == false) {
			comm_stop();
			return -1;
		}
		m_workerThread = new CommRawThread();
		m_workerThread.start();
		
		return 0;
	}
	
	/**
	 * API to stop COMM subsystem.
	 */
	public void comm_stop() {
		Logger.v(m_className, "comm_stop called");

		// Cancel the worker before closing the link.
		safeCancelThread();
		comm_close(); 	
	}
	
	/** 
	 * API to return status of receive buffer q, whether there is data received waiting for process.
	 */
	public boolean comm_is_rxrdy() {
		boolean bRet= false;
		
		synchronized(s_comm_inst) {
			if (s_comm_inst.p_rxmsgArray.size() > 0) {
				bRet= true;
			}
		}

		return bRet;
	}

	/** 
	 * API to return status of COMM layer
	 */
	public synchronized byte comm_get_status() {
		// Flags are ORed together. K_LinkExist is always set, and the cast keeps the low 8 bits.
		int	ret= 0;
		
		if (comm_is_ready()) {
			ret |= CommConstant.K_LinkOnLine;
		}
		if (comm_is_txrdy()) {
			ret |= CommConstant.K_LinkTxRdy;
		}
		if (comm_is_rxrdy()) {
			ret |= CommConstant.K_LinkRxRdy;
		}

		ret |= CommConstant.K_LinkExist;
		
		return (byte)ret;
	}
	
	/** 
	 * API to return receive buffer pointer.
	 */
	public synchronized T_BUFClass comm_read() {
		// Returns the oldest queued packet, or null when the list is empty. Removing one frees a
		// slot, so notifyAll wakes a worker waiting on a full list.
		T_BUFClass s_buf_rx= null;
		
		synchronized(s_comm_inst) {
			if (s_comm_inst.p_rxmsgArray.size() > 0) {
				s_buf_rx= s_comm_inst.p_rxmsgArray.get(0);
				s_comm_inst.p_rxmsgArray.remove(0);
				s_comm_inst.notifyAll();
			}
		}
		return s_buf_rx;
	}
	
	protected boolean _readData(T_BUFClass s_buf) {
		boolean bRet= false;
		
		bRet= IOStreamHelper.getInstance().readData_IOStreamMethod(m_is, s_buf);
		return bRet;
	}
	
	protected boolean _writeData(byte[] data) {
		return IOStreamHelper.getInstance().writeData(m_os, data);
	}

	/**
	 * Logs and discards everything the reader hands back, until read() returns null.
	 */
	protected void _processClearStream() {
		IONonBlockingReadThread reader= null;
		byte[] readData= null;
		int procCount= 0;
		ByteHexHelper hexHelper= ByteHexHelper.getInstance();
		String strHex= null;
		int byteCount= 0;
		
		reader= new IONonBlockingReadThread(m_is);
		reader.start();
		
		readData= reader.read();
		while (readData != null) {
			procCount++;
			byteCount += readData.length;
			strHex= hexHelper.bytesArrayToHexString(readData);
	    	Logger.v(m_className, "_processClearStream, loop: "+ procCount+ ", byte cleared: "+readData.length+", strHex: "+strHex);
			readData= reader.read();
		}
		
		reader.cancel();

		Logger.i(m_className, "_processClearStream, byte cleared: "+byteCount);
	}
	
	/** 
	 * API to write data to transmit buffer.
	 */
	public synchronized boolean comm_write(T_BUFClass a_pbuf) {
		if (!comm_is_ready() ) {
			return false;
		}
		
		// fail if tx buf is full
		if (!comm_is_txrdy()) {
			return false;
		}

		if (a_pbuf == null) {
			Logger.w(m_className, "comm_write, a_pbuf is null");
			return false;
		}
		
		return _writeData(a_pbuf.buf_top_getClonedData());
	}
	
	/** 
	 * Worker loop: reads packets into the receive list until the worker thread is cancelled,
	 * waiting while the receive list is full.
	 */
	protected int comm_run_main_thread() {
    	Logger.i(m_className, "Start COMM");

		final CommRawThread worker = (Thread.currentThread() instanceof CommRawThread) ? (CommRawThread) Thread.currentThread() : m_workerThread;

		while(true) {
			if (worker == null || worker.m_bCancel || worker.isInterrupted()) {	
				break;
			}

			if (worker == null || worker.m_bCancel || worker.isInterrupted()) {
				Logger.i(m_className, "comm_run_main_thread, STATUS_EVENTS.EVENT_THREAD_EXIT triggered");
				break;
			}

			synchronized(s_comm_inst) {
				// Back-pressure: while the list is full, the worker blocks on s_comm_inst until
				// comm_read or setIO notifies. continue re-checks the cancel flags first.
				if (s_comm_inst.p_rxmsgArray.size() >= MAX_LENGTH_RECEIVE_LIST) {
					try {
						s_comm_inst.wait();
					} catch (InterruptedException e) {
						// Catching InterruptedException clears the interrupt status.
						// Re-interrupting lets the isInterrupted check end the loop.
						if (worker != null) {
							worker.interrupt();
						}
					}
					continue;
				}
			}
			
			synchronized(s_comm_inst) {
				// p_rxptr is kept across iterations until a read succeeds. Only then is a new
				// buffer allocated.
				if (s_comm_inst.p_rxptr == null) {
					s_comm_inst.p_rxptr = Bufman.bufman_alloc(2);  // allocate new bytes to start	
					s_comm_inst.p_rxptr.d_offset = K_COMM_RXBUF_OFFSET;
				}
			}
			
			// The read runs outside the lock so comm_read is not held up by it. The handover to
			// the list and the clearing of p_rxptr happen together under the lock.
			if (_readData(s_comm_inst.p_rxptr)) {
				synchronized(s_comm_inst) {
					s_comm_inst.p_rxmsgArray.add(s_comm_inst.p_rxptr);
					s_comm_inst.p_rxptr = null;
				}
				// Wake registered objects after the packet is queued, outside the s_comm_inst
				// lock.
				m_wakeup_inst.wakeupObjects();
			}
		}
		
    	Logger.i(m_className, "Stop COMM");
		return (0);
	}

	/**
	 * Does not join the thread, so the old worker may still be finishing when this returns.
	 */
	private synchronized void safeCancelThread() {
		if (m_workerThread != null) {
			Logger.i(m_className, "safeCancelThread called, m_workerThread");

			m_workerThread.cancel();
			m_workerThread = null;
		}

	}

	/**
	 * Shared receive state; it is also the monitor guarding p_rxptr and p_rxmsgArray.
	 */
	protected T_COMMClass s_comm_inst;

	
	public boolean comm_close() {
		return true;
	}

	
	/** 
	 * API to return status of COMM layer, whether the COMM is started and ready.
	 */
	public boolean comm_is_ready() {
		return true;
	}

	/** 
	 * API to return status of transmit buffer q, whether there is space.
	 */
	public boolean comm_is_txrdy() {
		return true;
	}

	/**
	 * The base version always succeeds, so the failure branch in comm_start_baseCommon runs only
	 * if a subclass overrides this.
	 */
	protected boolean comm_open() {
		return true;	
	}
	
}
