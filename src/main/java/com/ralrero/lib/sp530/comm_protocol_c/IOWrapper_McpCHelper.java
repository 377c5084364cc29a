package com.ralrero.lib.sp530.comm_protocol_c;

import com.ralrero.lib.Logger;
import com.ralrero.lib.iowrapper.IOWrapper_base;

/**
 * Communication MCP Layer C Helper class: integrate COMM C with TAUX C, then MCP C. To provide stream abstraction within SP530 protocol. COMM provide read and write in packets. TAUX interpret the packets, provide connection status, and able to implement packet retransmission. MCP interpret channel to emulate stream channels, provide connection status, and able to implement packet retransmission.
 */
public class IOWrapper_McpCHelper extends McpCHelper {
	/** Debug identifier */
	private static final String m_className = "IOWrapper_McpCHelper"; 
	
	/**
	 * This class keeps its own singleton. bReset drops it without stopping MCP, while freeInstance
	 * calls mcp_stop first.
	 */
	private static IOWrapper_McpCHelper m_inst = null;
	private IOWrapper_base m_iowrapper = null;
    
	/**
	 * API to get instance of this class.
	 * @param bReset
	 * @return
	 */
    public static IOWrapper_McpCHelper getInstance(boolean bReset) {
    	if (bReset)
    		m_inst = null;
    	
    	return getInstance();
    }
    
	/**
	 * API to get instance of this class.
	 * @return
	 */
    public static IOWrapper_McpCHelper getInstance() {
    	if (m_inst == null) {
    		m_inst= new IOWrapper_McpCHelper();
    	}
    	return m_inst;
    }
    
	/**
	 * API to destruct instance.
	 */
    public static void freeInstance() {
    	if (m_inst != null) {
    		m_inst.mcp_stop();
    		m_inst = null;
    	}
    }
	
	
	/**
	 * Constructor
	 */
	public IOWrapper_McpCHelper() {
		super();
	}

	/** 
	 * API defined to interact with Mcp above, instead of using streams.
	 */
	protected void _btaux_setIO(IOWrapper_base iowrapper) {
		// Every BTAUX call goes to the IOWrapper_BtauxCHelper singleton, so the whole MCP layer
		// shares one BTAUX instance.
		IOWrapper_BtauxCHelper.getInstance().setIO(iowrapper);
	}
	protected int _btaux_start(IOWrapper_base iowrapper, int protocolType) {
		// Register this layer's sync object before starting BTAUX, so a packet arriving right
		// after start can still wake it.
		IOWrapper_BtauxCHelper btaux_inst = IOWrapper_BtauxCHelper.getInstance();
		btaux_inst.addWakeupObject(m_wakeup_inst.m_syncObj);
		
		return btaux_inst.btaux_start(iowrapper, protocolType);
	}
	protected void _btaux_stop() {
		IOWrapper_BtauxCHelper.getInstance().btaux_stop();
	}
	protected byte _btaux_status() {
		return IOWrapper_BtauxCHelper.getInstance().btaux_get_status();
	}
	protected boolean _btaux_ssend(T_BUFClass a_pbuf) {
		boolean bWrite= false;
		bWrite= IOWrapper_BtauxCHelper.getInstance().btaux_write(a_pbuf);
		
		// On failure, log the byte count (0 for a null a_pbuf) and return false.
		if (!bWrite) {
			int byteCount= 0;
			if (a_pbuf != null) {
				byteCount= a_pbuf.d_len;
			}
			Logger.w(m_className, "_btaux_ssend, bWrite is false, pbuf.len: "+ byteCount);
		}
		
		return bWrite;
	}
	protected T_BUFClass _btaux_sread() {
		return IOWrapper_BtauxCHelper.getInstance().btaux_read();
		
	}
	protected void _btaux_wakeup() {
		IOWrapper_BtauxCHelper.getInstance().wakeup();
	}
	
	public void setProtocolType(int protocolType) {
		IOWrapper_BtauxCHelper.getInstance().setProtocolType(protocolType);
	}

	/**
	 * Store the wrapper first, so the btaux_setIO and btaux_start overrides can reuse it.
	 */
	public void setIO(IOWrapper_base iowrapper) {
		m_iowrapper= iowrapper;
		
		_btaux_setIO(iowrapper);
	}

	@Override
	protected void btaux_setIO() {
		_btaux_setIO(m_iowrapper);
	}

	@Override
	protected int btaux_start(int protocolType) {
		return _btaux_start(m_iowrapper, protocolType);
	}

	/**
	 * API to start MCP subsystem.
	 * @return
	 */
	public int mcp_start(IOWrapper_base ioWrapper) {
		// The default protocol type here is 1, while BTAUX defaults to 0.
		return mcp_start(ioWrapper, 1);
	}

	/**
	 * setIO must run before mcp_start_baseCommon, since btaux_start reads m_iowrapper.
	 */
	public int mcp_start(IOWrapper_base ioWrapper, int protocolType) {
		setIO(ioWrapper);
		return mcp_start_baseCommon(protocolType);
	}
}
