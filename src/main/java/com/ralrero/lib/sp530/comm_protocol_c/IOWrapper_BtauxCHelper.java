package com.ralrero.lib.sp530.comm_protocol_c;

import com.ralrero.lib.iowrapper.IOWrapper_base;

/**
 * Communication BTAUX Layer C Helper class: integrate COMM C with TAUX C with option of Bluetooth or USB Wrapper. COMM provide read and write in packets. TAUX interpret the packets, provide connection status, and able to implement packet retransmission.
 */
public class IOWrapper_BtauxCHelper extends BtauxCHelper {
	/** Debug identifier */
	private static final String m_className = "IOWrapper_BtauxCHelper"; 
	
	/**
	 * This class keeps its own singleton. bReset drops it without stopping anything.
	 */
	private static IOWrapper_BtauxCHelper m_inst = null;
	private IOWrapper_base m_iowrapper = null;
    
	/**
	 * API to get instance of this class.
	 * @param bReset
	 * @return
	 */
    public static IOWrapper_BtauxCHelper getInstance(boolean bReset) {
    	if (bReset)
    		m_inst = null;
    	
    	return getInstance();
    }
    
	/**
	 * API to get instance of this class.
	 * @return
	 */
    public static IOWrapper_BtauxCHelper getInstance() {
    	if (m_inst == null) {
    		m_inst= new IOWrapper_BtauxCHelper();
    	}
    	return m_inst;
    }
	
	
	/**
	 * Constructor
	 */
	public IOWrapper_BtauxCHelper() {
		super();
	}
	
	/** 
	 * API defined to interact with Mcp above, instead of using streams.
	 */
	protected void _comm_setIO(IOWrapper_base wrapperObj) {
		((IOWrapper_CommRawCHelper)m_instCommRawCHelper).setIO(wrapperObj);
	}
	/**
	 * The cast relies on init_commRawCHelperInstance below having created an
	 * IOWrapper_CommRawCHelper.
	 */
	protected int _comm_start(IOWrapper_base a_iowrapper) {
		return ((IOWrapper_CommRawCHelper)m_instCommRawCHelper).comm_start(a_iowrapper);
	}
	protected void _comm_stop() {
		super._comm_stop();
	}
	protected byte _comm_get_status() {
		return super._comm_get_status();
	}
	protected boolean _comm_ssend(T_BUFClass a_pbuf) {
		return super._comm_ssend(a_pbuf);
	}
	protected T_BUFClass _comm_sread() {
		return super._comm_sread();
	}

	/**
	 * Store the wrapper first, so the comm_setIO and comm_start overrides can reuse it later.
	 */
	public void setIO(IOWrapper_base iowrapper) {
		m_iowrapper= iowrapper;
		
		_comm_setIO(iowrapper);
	}

	/**
	 * Replaces the stream-based COMM helper, so reads and writes go through the wrapper.
	 */
	@Override
	protected void init_commRawCHelperInstance() {
		m_instCommRawCHelper = new IOWrapper_CommRawCHelper();
	}

	@Override
	protected void comm_setIO() {
		_comm_setIO(m_iowrapper);
	}

	@Override
	protected int comm_start() {
		return _comm_start(m_iowrapper);
	}

	/**
	 * API to start BTAUX subsystem.
	 * @return
	 */
	public int btaux_start(IOWrapper_base ioWrapper) {
		// The default protocol type here is 0.
		return btaux_start(ioWrapper, 0);
	}

	public int btaux_start(IOWrapper_base ioWrapper, int protocolType) {
		// setIO must come before the start, since comm_start reads m_iowrapper.
		setIO(ioWrapper);
		return btaux_start_baseCommon(protocolType);
	}
}
