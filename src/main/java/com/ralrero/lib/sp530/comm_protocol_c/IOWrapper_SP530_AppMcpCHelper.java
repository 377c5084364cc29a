/*
 * Puts the application layer on top of the shared IOWrapper_McpCHelper singleton instead of
 * streams. Each overridden _mcp_* hook forwards to that singleton. setIO keeps the wrapper here
 * and also passes it down, so mcp_setIO and mcp_start can use it again later. app_start stores the
 * wrapper first, then calls app_start_baseCommon with the protocol type.
 */
package com.ralrero.lib.sp530.comm_protocol_c;

import android.content.Context;

import com.ralrero.lib.iowrapper.IOWrapper_base;

/**
 * SP530 Application Layer Mcp C Helper class: (on top of MCP C). Implement the Application Layer protocol. 
 */
public class IOWrapper_SP530_AppMcpCHelper extends SP530_AppMcpCHelper {
	/** Debug identifier */
	private static final String m_className = "IOWrapper_SP530_AppMcpCHelper"; 
	
	private static IOWrapper_SP530_AppMcpCHelper m_inst = null;
	private IOWrapper_base m_iowrapper = null;
    
	/**
	 * API to get instance of this class.
	 * @param bReset
	 * @return
	 */
    public static IOWrapper_SP530_AppMcpCHelper getInstance(boolean bReset) {
    	// A reset only drops the cached instance, so the next call builds a new helper. Unlike
    	// freeInstance, it does not call app_stop on the old one.
    	if (bReset)
    		m_inst = null;
    	
    	return getInstance();
    }
    
	/**
	 * API to get instance of this class.
	 * @return
	 */
    public static IOWrapper_SP530_AppMcpCHelper getInstance() {
    	if (m_inst == null) {
    		m_inst= new IOWrapper_SP530_AppMcpCHelper();
    	}
    	return m_inst;
    }
    
	/**
	 * API to destruct instance.
	 */
    public static void freeInstance() {
    	if (m_inst != null) {
    		m_inst.app_stop();
    		m_inst = null;
    	}
    }
	
	
	/**
	 * Constructor
	 */
	protected IOWrapper_SP530_AppMcpCHelper() {
		super();
	}
	
	/**
	 * API defined to interact with Mcp above, instead of using streams.
	 */
	@Override
	protected void _mcp_reset_channel(byte channel) {
		IOWrapper_McpCHelper.getInstance().reset_channel(channel);
	}
	private void _mcp_setIO(IOWrapper_base iowrapper) {
		IOWrapper_McpCHelper mcp_inst = IOWrapper_McpCHelper.getInstance();
		
		mcp_inst.setIO(iowrapper);
	}

	private int _mcp_start(IOWrapper_base iowrapper, int protocolType) {
		IOWrapper_McpCHelper mcp_inst = IOWrapper_McpCHelper.getInstance();
		// This layer's m_syncObj is registered as a wakeup object on the MCP singleton before that
		// layer starts, so it is in place for the start.
		mcp_inst.addWakeupObject(m_wakeup_inst.m_syncObj);
		
		return mcp_inst.mcp_start(iowrapper, protocolType);
	}
	@Override
	protected void _mcp_stop() {
		IOWrapper_McpCHelper.getInstance().mcp_stop();
	}
	@Override
	protected byte _mcp_get_max_ch() {
		return IOWrapper_McpCHelper.getInstance().mcp_get_max_ch();
	}
	
	@Override
	protected byte _mcp_get_status(byte channel) {
		// The one-argument form always asks with dir_mode 1.
		return _mcp_get_status(channel, (byte) 1);
	}

	@Override
	protected byte _mcp_get_status(byte channel, byte dir_mode) {
		return IOWrapper_McpCHelper.getInstance().mcp_get_status(channel, dir_mode);
	}

	@Override
	protected T_BUFClass _mcp_read(byte channel) {
		T_BUFClass stream_inst= IOWrapper_McpCHelper.getInstance().mcp_read(channel);
		// A null read leaves the no-data timer untouched, so it is cleared only when a buffer
		// actually arrives. The clear is made while holding s_app_inst's monitor.
		if (stream_inst != null) {
			synchronized(s_app_inst) {
				// data received, reset the no-data timer
				s_app_inst.b_nodata_rx_tmr= 0L;
			}
		}
		return stream_inst;
	}

	@Override
	protected synchronized boolean _mcp_write(T_BUFClass stream_inst, byte channel) {
		wakeup();
		
		return IOWrapper_McpCHelper.getInstance().mcp_write(stream_inst, channel);
	}

	@Override
	protected synchronized void _mcp_wakeup() {
		IOWrapper_McpCHelper.getInstance().wakeup();
	}
	
	public void setProtocolType(int protocolType) {
		IOWrapper_McpCHelper.getInstance().setProtocolType(protocolType);
	}

	public void setIO(IOWrapper_base iowrapper) {
		m_iowrapper= iowrapper;
		
		_mcp_setIO(iowrapper);
	}

	@Override
	protected void mcp_setIO() {
		_mcp_setIO(m_iowrapper);
	}

	@Override
	protected int mcp_start(int protocolType) {
		return _mcp_start(m_iowrapper, protocolType);
	}

	/**
	 * API to start MCP subsystem.
	 * @return
	 */
	public int app_start(Context androidContext, IOWrapper_base ioWrapper) {
		// The default protocol type is 1, the same default IOWrapper_McpCHelper.mcp_start uses.
		return app_start(androidContext, ioWrapper, 1);
	}

	public int app_start(Context androidContext, IOWrapper_base ioWrapper, int protocolType) {
		setIO(ioWrapper);
		return app_start_baseCommon(androidContext, protocolType);
	}
}
