/*
 * Runs the inherited stream-based receive worker over an IOWrapper_base object instead of streams.
 * setIO stores the wrapper and wakes any thread waiting on the shared s_comm_inst. The worker loop
 * then calls the overridden _readData, _writeData and _processClearStream, which all go through
 * the wrapper. comm_start stores the wrapper before comm_start_baseCommon starts the worker, so
 * the worker's first clear-stream call finds it set.
 */
package com.ralrero.lib.sp530.comm_protocol_c;

import com.ralrero.lib.Logger;
import com.ralrero.lib.iowrapper.IOWrapper_base;

/**
 * Communication Layer C Raw Helper class: to interact with input/output stream,
 *                                          decouple read/write into background thread.
 */
public class IOWrapper_CommRawCHelper extends CommRawCHelper  {
	/** Debug identifier */
	private static final String m_className = "IOWrapper_CommRawCHelper"; 
	
	private static IOWrapper_CommRawCHelper m_inst = null;
	private IOWrapper_base m_iowrapper = null;
    
	/**
	 * API to get instance of this class.
	 * @param bReset
	 * @return
	 */
    public static IOWrapper_CommRawCHelper getInstance(boolean bReset) {
    	if (bReset)
    		m_inst = null;
    	
    	return getInstance();
    }
    
	/**
	 * API to get instance of this class.
	 * @return
	 */
    public static IOWrapper_CommRawCHelper getInstance() {
    	if (m_inst == null) {
    		m_inst= new IOWrapper_CommRawCHelper();
    	}
    	return m_inst;
    }
    
	/**
	 * Constructor
	 */
	public IOWrapper_CommRawCHelper() {
		super();
	}
	
	public void setIO(IOWrapper_base iowrapper) {
		m_iowrapper= iowrapper;
		
		synchronized(s_comm_inst) {
			s_comm_inst.notifyAll();
		}
	}
	
	
	@Override
	protected boolean _readData(T_BUFClass s_buf) {
		if (s_buf == null) {
			Logger.w(m_className, "_readData, buf is null");
			return false;
		}
		
		// Reads append after the bytes already held: the write position is d_offset plus d_len,
		// and only the space left up to the array end is requested. For example, with an array of
		// length 100, offset 60 and 10 bytes held, the write starts at 70 and asks for 30 bytes.
		int len_buf= s_buf.s_buf.length;
		int pos_rw=  s_buf.d_offset +s_buf.d_len;
		byte[] readBytes= null;
		int len_read= 0;
		int len_available= len_buf -pos_rw;
		
		// A full buffer returns false, so the worker loop neither queues it nor replaces it.
		if (len_available <= 0) {
			Logger.w(m_className, "_readData, len_available("+ len_available +")<=0");
			return false;
		}
		
		// Any non-null result, even an empty array, grows d_len and returns true, so the worker
		// queues the buffer as a received packet. Null leaves the buffer as it was for the next
		// pass.
		readBytes= m_iowrapper.readData(len_available);
		if (readBytes != null) {
			len_read= (int)readBytes.length;
			System.arraycopy(readBytes, 0, s_buf.s_buf, pos_rw, (int)len_read);
			s_buf.d_len += len_read;
			return true;
		}

		return false;
	}
	
	protected boolean _writeData(byte[] data) {
		if (data == null) {
			Logger.w(m_className, "_writeData, buf is null");
			return false;
		}

			
		return m_iowrapper.writeData(data);
	}

	protected void _processClearStream() {
		m_iowrapper.clearReadStream();
	}

	/**
	 * API to start COMM subsystem.
	 * @return
	 */
	public int comm_start(IOWrapper_base iowrapper) {
		setIO(iowrapper);
		
		return comm_start_baseCommon();
	}
}
