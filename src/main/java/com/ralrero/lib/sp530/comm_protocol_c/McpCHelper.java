/*
 * Multiplexes up to eight logical channels over the single link driven by BtauxCHelper, keeping
 * per-channel state in the arrays of s_mcp_inst: a pending transmit buffer, a three-slot receive
 * ring, sequence and ack bytes, V24 control bits, priority and ready-to-transmit counts. mcp_start
 * stores the streams, resets, starts the link and spawns a worker thread running
 * mcp_run_main_thread. That loop calls mcp_10ms once per elapsed 10 ms, or blocks until wakeup
 * when both idle timers hit their cap. Each tick unpacks link input into channel queues or ACK
 * records, then sends either one framed channel buffer or a combined ACK frame. Callers use the
 * synchronized mcp_write, mcp_read and mcp_get_status, which serialize with mcp_10ms on this
 * helper's lock.
 */
package com.ralrero.lib.sp530.comm_protocol_c;

import com.ralrero.lib.ByteHexHelper;
import com.ralrero.lib.Logger;
import com.ralrero.lib.sp530.constant.BufmanEnum;
import com.ralrero.lib.sp530.constant.CommConstant;

import java.io.InputStream;
import java.io.OutputStream;

public class McpCHelper {
	/**
	 * Log tag passed to every Logger call in this class.
	 */
	private static final String m_className = "McpHelper";

	private static McpCHelper m_inst = null;

	/**
	 * Passing true drops the current reference so getInstance builds a fresh helper; unlike
	 * freeInstance, it does not call mcp_stop on the old one.
	 */
	public static McpCHelper getInstance(boolean bForceReCreate) {
		if (bForceReCreate) {
			m_inst = null;
		}

		return getInstance();
	}

	public static McpCHelper getInstance() {
		if (m_inst == null) {
			m_inst = new McpCHelper();
		}

		return m_inst;
	}

	/**
	 * Stops the worker thread and the link before dropping the shared instance.
	 */
	public static void freeInstance() {
		if (m_inst != null) {
			m_inst.mcp_stop();
			m_inst = null;
		}
	}

	protected void _btaux_setIO(InputStream inStream, OutputStream outStream) {
		BtauxCHelper.getInstance().setIO(inStream, outStream);
	}

	/**
	 * Registers the sync object that myThreadWait and the idle wait block on with the link helper
	 * before the link starts.
	 */
	protected int _btaux_start(InputStream inStream, OutputStream outStream, int iConnectMode) {
		BtauxCHelper.getInstance().addWakeupObject(m_wakeup_inst.m_syncObj);
		return BtauxCHelper.getInstance().btaux_start(inStream, outStream, iConnectMode);
	}

	protected void _btaux_stop() {
		BtauxCHelper.getInstance().btaux_stop();
	}

	protected byte _btaux_status() {
		return BtauxCHelper.getInstance().btaux_get_status();
	}

	/**
	 * Returns the link helper's result unchanged; callers keep their buffer and state on false so
	 * a later tick can retry.
	 */
	protected boolean _btaux_ssend(T_BUFClass pbuf) {
		boolean bWrite = BtauxCHelper.getInstance().btaux_write(pbuf);
		if (!bWrite) {
			Logger.w(m_className, "_btaux_ssend, bWrite is false, pbuf.len: " + ((pbuf == null) ? 0 : pbuf.d_len));
		}

		return bWrite;
	}

	protected T_BUFClass _btaux_sread() {
		return BtauxCHelper.getInstance().btaux_read();
	}

	protected void _btaux_wakeup() {
		BtauxCHelper.getInstance().wakeup();
	}

	/**
	 * Cap for both no-data timers, which mcp_10ms raises by 10 per tick; from zero it is reached
	 * after exactly 255 ticks, and equality with it is the idle test in mcp_run_main_thread.
	 */
	private static final long MAXIMUM_IDLE_TIME_INMS = 2550L;
	/**
	 * Header length used to frame and unframe packets; the code writes four fields: two length
	 * bytes, the sequence byte and the channel byte.
	 */
	private static final int SIZE_HDR = T_MCP_HDRClass.size();

	private T_MCPClass s_mcp_inst; // data that store in BD

	protected WakeupObjectClass m_wakeup_inst;

	private InputStream m_is;
	private OutputStream m_os;

	/**
	 * These arrays are references taken from s_mcp_inst by mapSMcpInst2Params and are indexed by
	 * channel number.
	 */
	private T_BUFClass[] p_mcp_txbuf; // Transmit BUFFER
	private T_BUFQClass[] s_mcp_rxbufq; // Receive BUFFER

	private byte[] b_mcp_seq; // Sequence number
	private byte[] b_mcp_ack; // Acknoledgement number
	private byte[] b_mcp_v24;
	private byte[] b_mcp_pri; // Priority
	private byte[] b_mcp_rtr; // Ready to Transmit

	/**
	 * Per-channel flags: 0x01 caller has seen the channel open, 0x02 flushed and awaiting a closed
	 * report in the next ACK frame, 0x04 error, 0x08 data sent but not yet confirmed by the peer.
	 */
	private byte[] b_mcp_status;

	private long m_lastElapsedTimeInMs;

	/**
	 * Headers and the ACK buffer are reused on every call, so unpack, pack and ACK sending
	 * allocate nothing per packet.
	 */
	private T_MCP_HDRClass m_mcp_unpack_hdr;
	private T_MCP_HDRClass m_mcp_pack_hdr;
	private T_MCP_HDRClass m_mcp_send_ack_hdr;
	private T_BUFClass m_mcp_send_ack_buf;

	/**
	 * Result of the last wait, set by waitForMultipleEvents and read by the main loop.
	 */
	protected CommCHelper.STATUS_EVENTS m_status; // process status

	public McpCHelper() {
		init();
	}

	private void init() {
		m_wakeup_inst = new WakeupObjectClass();

		s_mcp_inst = new T_MCPClass();
		// Must follow the creation of s_mcp_inst, since it copies that object's array references.
		mapSMcpInst2Params();

		m_lastElapsedTimeInMs = System.currentTimeMillis();

		m_is = null;
		m_os = null;

		m_mcp_unpack_hdr = new T_MCP_HDRClass();
		m_mcp_pack_hdr = new T_MCP_HDRClass();
		m_mcp_send_ack_hdr = new T_MCP_HDRClass();
		// Allocated once and reused by mcp_send_ack; if this returns null, mcp_send_ack never
		// sends.
		m_mcp_send_ack_buf = Bufman.bufman_alloc();
	}

	public boolean addWakeupObject(Object objWakeup) {
		return m_wakeup_inst.addWakeupObject(objWakeup);
	}

	public boolean removeWakeupObject(Object objWakeup) {
		return m_wakeup_inst.removeWakeupObject(objWakeup);
	}

	public void removeAllWakeupObjects() {
		m_wakeup_inst.removeAllWakeupObjects();
	}

	/*
	 * Map the reference of s_mcp_inst to the easy access form
	 */
	private void mapSMcpInst2Params() {
		p_mcp_txbuf = s_mcp_inst.p_txbuf;
		s_mcp_rxbufq = s_mcp_inst.s_rxbufq;

		b_mcp_seq = s_mcp_inst.b_seq;
		b_mcp_ack = s_mcp_inst.b_ack;
		b_mcp_v24 = s_mcp_inst.b_v24;
		b_mcp_pri = s_mcp_inst.b_pri;
		b_mcp_rtr = s_mcp_inst.b_rtr;

		b_mcp_status = s_mcp_inst.b_status;
	}

	/*
	* MCP reset
	*/
	private void reset() {
		// The first call after construction only clears m_bJustInit; later calls reset the shared
		// state and restart the elapsed-time baseline.
		Logger.v(m_className, "reset called");
		if (s_mcp_inst.m_bJustInit) {
			s_mcp_inst.m_bJustInit = false;
		} else {
			s_mcp_inst.reset();
			m_lastElapsedTimeInMs = System.currentTimeMillis();
		}

		// In b_rts_ack, bit 0x02 makes mcp_run_ctrl_process clear the ACK timer so an ACK frame
		// goes out on the next transmit-ready tick; bit 0x01 asks for an ACK after a read.
		s_mcp_inst.b_rts_ack |= 0x02; // RTS to pack reset MCP packet
	}

	/*
	* Reset channel
	*/
	public boolean reset_channel(byte bCh) {
		int iCh = bCh & 0xFF;

		Logger.v(m_className, "reset_channel called, ch: " + iCh);
		// b_max_ch stays 0 until the peer's channel 0 ACK record sets it, so every channel is
		// rejected before then.
		if (iCh >= (s_mcp_inst.b_max_ch & 0xFF)) {
			Logger.w(m_className, "reset_channel, ch(" + iCh + ")>=s_mcp_inst.b_max_ch(" + (s_mcp_inst.b_max_ch & 0xFF) + ")");
			return false;
		}

		mcp_flush(bCh);
		s_mcp_inst.b_rts_ack |= 0x02; // RTS to pack reset MCP packet

		return true;
	}

	/*
	* Get maximum channel
	*/
	public byte mcp_get_max_ch() {
		return s_mcp_inst.b_max_ch;
	}

	/*
	* Get received buffer
	*/
	private T_BUFClass mcp_get_rx(byte ch) {
		T_BUFClass pbuf;
		T_BUFQClass pbufq;

		pbufq = s_mcp_rxbufq[ch & 0xFF];

		if (pbufq == null) {
			return null;
		}

		if (pbufq.b_count == 0) {
			return null;
		}

		pbuf = pbufq.s_buf[pbufq.b_head];

		pbufq.b_count--;
		pbufq.b_head++;
		if (pbufq.b_head >= 3) {
			pbufq.b_head = 0;
		}

		return pbuf;
	}

	/*
	* Set received buffer
	*/
	private boolean mcp_put_rx(T_BUFClass pbuf, byte ch) {
		T_BUFQClass pbufq;
		pbufq = s_mcp_rxbufq[ch & 0xFF];

		if (pbufq.b_count >= 3) {
			return false;
		}

		pbufq.s_buf[pbufq.b_tail] = pbuf;
		pbufq.b_count++;
		pbufq.b_tail++;

		if (pbufq.b_tail >= 3) {
			pbufq.b_tail = 0;
		}

		return true;
	}

	/*
	* Get received buffer counter
	*/
	private int mcp_get_rxused(byte ch) {
		return s_mcp_rxbufq[ch & 0xFF].b_count;
	}

	/*
	* Get the space of receive buffer
	*/
	private int mcp_get_rxspace(byte ch) {
		// Free receive slots, e.g. 1 queued gives 2; mcp_send_ack reports this to the peer as the
		// ready-to-transmit value.
		return 3 - mcp_get_rxused(ch);
	}

	/*
	* Flush all received buffer in queue
	*/
	private void mcp_flush_rx(byte ch) {
		T_BUFClass pbuf;
		int iCh = ch & 0xFF;

		while (true) {
			pbuf = mcp_get_rx(ch);
			if (pbuf == null) {
				return;
			}

			if (pbuf != null) {
				s_mcp_rxbufq[iCh].reset();
			}
		}
	}

	/*
	* Flush(reset) TX and RX buffer, also the seq, ack and retry value
	*/
	private void mcp_flush(byte ch) {
		int iCh = ch & 0xFF;
		// Flag 0x02 makes mcp_recv_ack ignore this channel; clearing V24 makes the next ACK frame
		// report it as closed, and mcp_send_ack then clears the flag.
		b_mcp_status[iCh] = 0x02;

		b_mcp_v24[iCh] = (byte) 0;

		// Both numbers advance by one with byte wrap, e.g. 0xFF becomes 0x00, so the last accepted
		// sequence no longer matches the duplicate check in mcp_unpack.
		b_mcp_seq[iCh]++;
		b_mcp_ack[iCh]++;

		p_mcp_txbuf[iCh] = null;
		mcp_flush_rx(ch);
	}

	/*
	* RTS process to decide if we need to ACK, neglect and idle
	*/
	private void mcp_run_ctrl_process() {
		// If <RESET> then no ACK wait time
		if ((s_mcp_inst.b_rts_ack & 0x02 & 0xFF) > 0) {
			// Clear ACK timer
			s_mcp_inst.b_ack_timer = 0;
		} else if ((s_mcp_inst.b_rts_ack & 0x01 & 0xFF) > 0) {
			// ACK pending, count down the ACK timer
			if (s_mcp_inst.b_ack_timer > 0) {
				// mcp_send_ack sets the timer to 510, so this countdown spans about 5.1 s at 10 ms
				// per tick.
				s_mcp_inst.b_ack_timer--;
			}
		}
	}

	/*
	* Check is MCP ready to send
	*/
	public synchronized boolean mcp_is_txrdy(byte chMcp) {
		return mcp_is_transceiverdy(chMcp, CommConstant.K_LinkTxRdy);
	}

	/*
	* Check is MCP ready to receive
	*/
	public synchronized boolean mcp_is_rxrdy(byte chMcp) {
		return mcp_is_transceiverdy(chMcp, CommConstant.K_LinkRxRdy);
	}

	/*
	* Check the TX/RX ready of MCP
	*/
	private synchronized boolean mcp_is_transceiverdy(byte chMcp, byte bFldTxRx) {
		// Uses type 1 so a readiness check never sets status bit 0x01 the way a type 0 query does.
		if (((byte) (mcp_get_status(chMcp, (byte) 0x1) & bFldTxRx) & 0xFF) > 0) {
			return true;
		}

		return false;
	}

	public synchronized byte mcp_get_status(byte ch) {
		return mcp_get_status(ch, (byte) 0x01);
	}

	/*
	* Get status
	* 1: normal
	* 2: RESET
	*/
	public synchronized byte mcp_get_status(byte ch, byte b_type) {
		byte m_status = 0;
		int m_max_ch = (s_mcp_inst.b_max_ch & 0xFF);
		int iCh = ch & 0xFF;
		if ((_btaux_status() & CommConstant.K_LinkOnLine) == 0x00) {
			return m_status;
		}

		if (iCh >= m_max_ch) {
			// No channel exist, means only control channel exist
			if (ch == 0x00) {
				m_status = CommConstant.K_LinkExist;
			}

			return m_status;
		}

		m_status = CommConstant.K_LinkExist;

		if ((b_type & 0xFF) == 0x02) {
			mcp_flush(ch);
			s_mcp_inst.b_rts_ack |= 0x02; // RTS to pack reset MCP packet
		} else {
			if (((byte) (b_mcp_v24[iCh] & 0x02 & 0xFF)) == 0) {
				return m_status;
			}

			if (((byte) (b_mcp_status[iCh] & 0x01 & 0xFF)) == 0) {
				// Only type 0 sets the bit, and that call still returns without online; e.g. the
				// first mcp_get_status(ch, 0) after the peer opens returns K_LinkExist, and the
				// next non-reset query reports K_LinkOnLine.
				if (b_type == 0) {
					b_mcp_status[iCh] |= 0x01;
				}

				return m_status;
			}

			m_status |= CommConstant.K_LinkOnLine;

			if (p_mcp_txbuf[iCh] == null) {
				m_status |= CommConstant.K_LinkTxRdy;
				// Flag 0x08 stays set from a successful send until mcp_recv_ack sees a zero
				// sequence difference, so empty means sent data is confirmed.
				if ((b_mcp_status[iCh] & 0x08) == 0) {
					// buffer empty as no data in buffer
					m_status |= CommConstant.K_LinkTxEmpty;
				}
			}

			if (mcp_get_rxused(ch) > 0) {
				m_status |= CommConstant.K_LinkRxRdy;
			}

			if ((b_mcp_status[ch] & 0x04) != 0) {
				m_status |= CommConstant.K_LinkError;
			}
		}

		return m_status;
	}

	/*
	* Get buffer from MCP layer
	*/
	public synchronized T_BUFClass mcp_read(byte b_ch) {
		// Returns null unless the channel is online with queued data.
		if (!mcp_is_rxrdy(b_ch)) {
			return null;
		}

		// T_BUF try to get packet from buffer
		T_BUFClass pbuf;
		pbuf = mcp_get_rx(b_ch);
		if (pbuf != null) {
			// Request an ACK after read
			s_mcp_inst.b_rts_ack |= 0x01;
		}

		return pbuf;
	}

	/*
	* Put(send) buffer to MCP layer
	*/
	public synchronized boolean mcp_write(T_BUFClass pbuf, byte b_ch) {
		// Wakes the worker first, so the idle wait ends even when the write is refused.
		wakeup();

		if (!mcp_is_txrdy(b_ch)) {
			return false;
		}

		int iCh = b_ch & 0xFF;
		// The caller's buffer is kept and later framed in place by mcp_pack, which moves d_offset
		// back by SIZE_HDR, so it needs that much room before its data.
		p_mcp_txbuf[iCh] = pbuf;

		// Channel 0 starts at priority 0, the most urgent; other channels start at 0xFF and
		// mcp_10ms lowers the value by one each tick they wait.
		if (b_ch == 0) {
			b_mcp_pri[iCh] = 0;
		} else {
			b_mcp_pri[iCh] = (byte) 0xFF;
		}

		return true;
	}

	public synchronized void wakeup() {
		// Zeroing the timers under this lock pairs with the re-check in mcp_run_main_thread, and
		// notifying under the sync object's lock means the idle wait is either skipped or woken.
		synchronized (s_mcp_inst) {
			s_mcp_inst.b_nodata_tx_tmr = 0;
			s_mcp_inst.b_nodata_rx_tmr = 0;
		}

		synchronized (m_wakeup_inst.m_syncObj) {
			m_wakeup_inst.m_syncObj.notifyAll();
		}

		_btaux_wakeup();
	}

	public void setIO(InputStream inStream, OutputStream outStream) {
		m_is = inStream;
		m_os = outStream;

		_btaux_setIO(inStream, outStream);
	}

	protected void btaux_setIO() {
		_btaux_setIO(m_is, m_os);
	}

	protected int btaux_start(int iConnectMode) {
		return _btaux_start(m_is, m_os, iConnectMode);
	}

	public int mcp_start(InputStream inStream, OutputStream outStream) {
		return mcp_start(inStream, outStream, 1);
	}

	public int mcp_start(InputStream inStream, OutputStream outStream, int iConnectMode) {
		setIO(inStream, outStream);

		return mcp_start_baseCommon(iConnectMode);
	}

	/**
	 * Cancels and joins a previous worker, so the old loop has ended before state is reset. The
	 * result of btaux_start is not checked, and 0 is returned in every case.
	 */
	protected int mcp_start_baseCommon(int iConnectMode) {
		if (m_workerThread != null) {
			McpCThread oldThread = m_workerThread;
			safeCancelThread();
			try {
				oldThread.join();
			} catch (InterruptedException ex_ie) {
				Thread.currentThread().interrupt();
			}
		}

		reset();
		btaux_start(iConnectMode);

		m_status = CommCHelper.STATUS_EVENTS.EVENT_UNKOWN;

		m_workerThread = new McpCThread();
		m_workerThread.start();

		return 0;
	}

	/*
	* Stop
	*/
	public void mcp_stop() {
		// Cancels the worker without joining it, then stops the link.
		Logger.v(m_className, "mcp_stop called");

		safeCancelThread();

		_btaux_stop();
	}

	protected long mcp_get_elapsed_time() {
		long currentTime = System.currentTimeMillis();
		long elapsedTimeInMs = 0;
		// Each call moves the baseline to now; e.g. 37 ms since the last call returns 37.
		if (m_lastElapsedTimeInMs > -1) {
			elapsedTimeInMs = currentTime - m_lastElapsedTimeInMs;
		}

		m_lastElapsedTimeInMs = currentTime;

		return elapsedTimeInMs;
	}

	protected long mcp_get_elapsed_time_in10Ms() {
		// Whole 10 ms ticks, e.g. 37 ms gives 3; the 7 ms remainder is lost because the baseline
		// has already moved.
		return (long) Math.floor(((double) mcp_get_elapsed_time()) / 10);
	}

	protected synchronized boolean mcp_send_ack() {
		int iMaxChannel, i;
		byte b;

		// Nothing is sent while the timer runs. A reset request or a pending read-ACK with nothing
		// to transmit zeroes it first.
		if ((s_mcp_inst.b_ack_timer > 0)) {
			return false;
		}

		if (m_mcp_send_ack_buf == null) {
			Logger.w(m_className, "mcp_send_ack, pbuf is NULL");
			return false;
		}

		int iCh;

		m_mcp_send_ack_buf.reset();
		if ((b_mcp_v24[0] & 0x02 & 0xFF) > 0) {
			iMaxChannel = (s_mcp_inst.b_max_ch & 0xFF);
		} else {
			// Before the peer's channel 0 is seen open, all eight channels are reported, so the
			// peer can resync every one.
			iMaxChannel = 8; // No channel exist yet, report all 8 channels
		}

		// Three bytes per channel, e.g. b_max_ch 2 gives length 6 and d_len of SIZE_HDR plus 6;
		// sequence 0 and channel 0xFF mark it as an ACK frame for mcp_unpack.
		m_mcp_send_ack_hdr.set_lengthInfo(iMaxChannel * 3); // All channel ACK
		m_mcp_send_ack_hdr.b_seq = 0;
		m_mcp_send_ack_hdr.b_ch = (byte) 0xff;

		i = 0;
		m_mcp_send_ack_buf.buf_top_setByteAt(i++, m_mcp_send_ack_hdr.w_len[0]);
		m_mcp_send_ack_buf.buf_top_setByteAt(i++, m_mcp_send_ack_hdr.w_len[1]);
		m_mcp_send_ack_buf.buf_top_setByteAt(i++, m_mcp_send_ack_hdr.b_seq);
		m_mcp_send_ack_buf.buf_top_setByteAt(i++, m_mcp_send_ack_hdr.b_ch);

		for (iCh = 0; iCh < iMaxChannel; iCh++) {
			// A channel the peer has not opened is reported as 0 and its status is cleared, which
			// ends the 0x02 skip state set by mcp_flush.
			if (((byte) (b_mcp_v24[iCh] & 0x01 & 0xFF)) != 0x00) {
				b = 0x01;
				if (((byte) (b_mcp_v24[iCh] & 0x02 & 0xFF)) != 0) {
					b |= 0x02;
					// Free receive slots go in bits 2-3; e.g. 2 free gives 0x08 and a control byte
					// of 0x0B.
					b |= (byte) K_MCP_V24_RTR_VAL(mcp_get_rxspace((byte) (iCh & 0xFF)));
				}
			} else {
				b_mcp_status[iCh] = 0x00;
				b = 0x00;
			}

			m_mcp_send_ack_buf.buf_top_setByteAt(i++, b);
			m_mcp_send_ack_buf.buf_top_setByteAt(i++, b_mcp_seq[iCh]);
			m_mcp_send_ack_buf.buf_top_setByteAt(i++, b_mcp_ack[iCh]);
		}

		m_mcp_send_ack_buf.d_len = T_MCP_HDRClass.size() + m_mcp_send_ack_hdr.get_lengthInfo();

		boolean bWrite = _btaux_ssend(m_mcp_send_ack_buf);
		if (!bWrite) {
			return false;
		}

		// On success the timer restarts and all pending requests clear. On failure both stay, so
		// the next transmit-ready tick tries again.
		s_mcp_inst.b_ack_timer = 510;
		s_mcp_inst.b_rts_ack = 0x00;

		return true;
	}

	/*
	* ACK process
	*/
	protected void mcp_recv_ack(byte[] sData, int iOffset, int iLen) {
		// Parses three-byte records (control, then the byte stored as ack, then the byte compared
		// with our sequence), one per channel in order, up to eight. Channels flagged 0x02 are
		// skipped.
		int iCh, iPos;
		byte b_mcp_control, b_mcp_ack_ch, b_mcp_seq_ch, b_seq_diff;
		boolean bSetMaxCH = false;
		String strLog = "";

		iPos = 0;
		iCh = 0;
		while ((iLen >= 3) && (iCh < 8)) {
			b_mcp_control = sData[iOffset + iPos];
			iPos += 1;
			b_mcp_ack_ch = sData[iOffset + iPos];
			iPos += 1;
			b_mcp_seq_ch = sData[iOffset + iPos];
			iPos += 1;

			iLen -= 3;

			if (((byte) (b_mcp_status[iCh] & 0x02)) != 0x00) {
				iCh++;
				continue;
			}

			// A record without bit 0x02 means the peer has the channel closed: its number is
			// adopted, ready-to-transmit is cleared and a reset frame is requested; a closed
			// channel 0 also triggers the b_max_ch update below.
			if (((byte) (b_mcp_control & 0x02 & 0xFF)) == 0) {
				if (((byte) (b_mcp_status[iCh] & 0x01)) == 0) {
					b_mcp_status[iCh] = 0x00;
				}

				if (b_mcp_ack[iCh] != b_mcp_ack_ch) {
					b_mcp_status[iCh] = 0x00;
				}

				b_mcp_ack[iCh] = b_mcp_ack_ch;
				b_mcp_rtr[iCh] = 0x00;

				s_mcp_inst.b_rts_ack |= 0x02;

				if (iCh == 0) {
					bSetMaxCH = true;
				}

				if (strLog.length() == 0) {
					strLog += "MCP:sync(ch,ack) ";
				}

				strLog += "(" + iCh + "," + (b_mcp_ack[iCh] & 0xFF) + ")";
			}

			// Low two bits pick the V24 value: 0 is stored as 0x01, 1 is promoted to 0x03, 2
			// leaves V24 unchanged, 3 updates ready-to-transmit and is stored with 0x03 set.
			switch (b_mcp_control & 0x03 & 0xFF) {
				case 0x00:
					break;

				case 0x01:
					b_mcp_control |= 0x02;
					break;

				case 0x02:
					// V24 of this channel is left unchanged
					iCh++;
					continue;

				case 0x03:
					// Request to transfer
					b_mcp_rtr[iCh] = (byte) (((b_mcp_control >> 2) & 0x03 & 0xFF) & 0x03);

					// Did not receive packet which sent by MCU (Timeout), so subtract the difference
					b_seq_diff = (byte) ((b_mcp_seq[iCh] & 0xFF) - (b_mcp_seq_ch & 0xFF));
					if ((b_mcp_rtr[iCh] & 0xFF) < (b_seq_diff & 0xFF)) {
						b_mcp_rtr[iCh] = (byte) 0x00;
					} else if (b_seq_diff == 0) {
						// Packet on the way, so no transfer needed
						b_mcp_status[iCh] &= (byte) (~0x08) & 0xFF;
					} else {
						b_mcp_rtr[iCh] = (byte) ((b_mcp_rtr[iCh] & 0xFF) - (b_seq_diff & 0xFF));
					}

					// If we had not yet seen the channel open, a reset frame is requested so the
					// peer gets our state promptly.
					if (((byte) (b_mcp_v24[iCh] & 0x02)) == 0x00) {
						s_mcp_inst.b_rts_ack |= 0x02;
					}

					b_mcp_control |= 0x02;
					break;
			}

			b_mcp_control |= 0x01;
			b_mcp_v24[iCh] = b_mcp_control;

			iCh++;
		}

		if (strLog.length() > 0) {
			Logger.i(m_className, strLog);
		}

		if (bSetMaxCH) {
			// Set to the number of records in the frame, e.g. a 12-byte payload gives 4 channels.
			s_mcp_inst.b_max_ch = (byte) (iCh & 0xFF);
			Logger.i(m_className, "MCP:max ch:" + iCh);
		}
	}

	/**
	 * Walks back-to-back frames in one link buffer. ACK frames go to mcp_recv_ack and the loop
	 * continues on the same buffer. Frames for unknown channels are skipped. A data frame is
	 * queued on its channel, and the loop continues on a copy of the bytes after it. An incomplete
	 * header or payload ends the call.
	 */
	protected void mcp_unpack(T_BUFClass pbuf) {
		String strHex;
		ByteHexHelper m_inst = ByteHexHelper.getInstance();
		T_MCP_HDRClass hdr = m_mcp_unpack_hdr;

		int iChannel;
		int iLen;
		int iOffsetTmp;
		int iOffset;

		while (pbuf != null) {
			// Unpack header,if insufficient then wait for next packet
			if (pbuf.d_len < SIZE_HDR) {
				return;
			}

			byte[] sHeader = pbuf.buf_top_getClonedData(0, SIZE_HDR);

			int i = 0;
			hdr.w_len[0] = sHeader[i++];
			hdr.w_len[1] = sHeader[i++];
			hdr.b_seq = sHeader[i++];
			hdr.b_ch = sHeader[i++];

			// Consumes the four header fields just read.
			pbuf.d_offset += 4;
			pbuf.d_len -= 4;

			iLen = hdr.get_lengthInfo();
			if (iLen <= pbuf.d_len) {
				// Valid packet

				// Get channel
				iChannel = hdr.b_ch & 0xFF;
				iOffsetTmp = pbuf.d_offset;

				pbuf.d_offset += iLen;
				pbuf.d_len -= iLen;

				if (iChannel == 0xFF) {
					// Control packet
					if (hdr.b_seq == 0) {
						// Transfer as ACK
						mcp_recv_ack(pbuf.s_buf, iOffsetTmp, iLen);
					}
				} else if (iChannel < (s_mcp_inst.b_max_ch & 0xFF)) {
					// Valid channel
					byte[] sBuf;

					// A sequence equal to the last accepted one is a repeat; e.g. last 5 and
					// header 5 flags an error and skips the frame, whose bytes are already
					// consumed.
					if (b_mcp_ack[iChannel] == hdr.b_seq) {
						b_mcp_status[iChannel] |= 0x04;
						Logger.w(m_className, "mcp_unpack, ch: " + iChannel + ", b_mcp_ack[ch]==hdr.b_seq");

						continue;
					}

					// Allocate a new buffer
					T_BUFClass pbufTmp = null;
					// The rest goes into a new buffer only when 0 < rest < 1624; otherwise pbufTmp
					// stays null, the loop ends after this frame, and any larger rest is dropped.
					if ((pbuf.d_len > 0) && (pbuf.d_len < 1624)) {
						pbufTmp = Bufman.bufman_alloc(BufmanEnum.buf_size_list.K_DoubleBuf.toInt());
						if (pbufTmp != null) {
							pbufTmp.d_len = pbuf.d_len;
							System.arraycopy(pbuf.s_buf, pbuf.d_offset, pbufTmp.s_buf, pbufTmp.d_offset, pbufTmp.d_len);
						} else {
							b_mcp_status[iChannel] |= 0x04;
						}
					}

					// Parse as single packet
					pbuf.d_offset -= iLen;
					pbuf.d_len = iLen; // Only 1 packet remained
					if (!mcp_put_rx(pbuf, (byte) (iChannel & 0xFF))) {
						b_mcp_status[iChannel] |= 0x04;
						Logger.w(m_className, "mcp_unpack, ch: " + iChannel + ", mcp_put_rx return false");

						// Transaction fail, no need to process following buffer
						break;
					}

					sBuf = pbuf.s_buf;
					iOffset = pbuf.d_offset;
					iLen = pbuf.d_len;
					strHex = m_inst.bytesArrayToHexString(sBuf, iOffset, (iLen <= 8) ? iLen : 8);
					Logger.i(m_className, "mcp_unpack, ch: " + iChannel + ", len: " + iLen + ", strHex: " + strHex);

					// Sync ACK
					b_mcp_ack[iChannel] = hdr.b_seq;

					// Loop the reference of tmp. buffer
					pbuf = pbufTmp;
				}
			} else {
				// Wait for next packet
				Logger.w(m_className, "mcp_unpack, ch: " + (hdr.b_ch & 0xFF) + ", iLen > a_pbuf.d_len, iLen: " + iLen + ", a_buf.d_len: "
						+ pbuf.d_len);
				return;
			}
		}
	}

	/**
	 * Frames the buffer in place: the channel sequence is incremented before use, e.g. 4 becomes 5
	 * in the header, and the header is written into the SIZE_HDR bytes before the old offset.
	 */
	protected void mcp_pack(T_BUFClass pbuf, byte b_ch) {
		T_MCP_HDRClass hdr = m_mcp_pack_hdr;
		hdr.set_lengthInfo(pbuf.d_len);
		hdr.b_seq = (byte) (++b_mcp_seq[b_ch & 0xFF]);
		hdr.b_ch = b_ch;

		pbuf.d_offset -= SIZE_HDR;
		pbuf.d_len += SIZE_HDR;

		int i = 0;
		pbuf.buf_top_setByteAt(i++, hdr.w_len[0]);
		pbuf.buf_top_setByteAt(i++, hdr.w_len[1]);
		pbuf.buf_top_setByteAt(i++, hdr.b_seq);
		pbuf.buf_top_setByteAt(i++, hdr.b_ch);
	}

	/**
	 * Returns early when the sync object is notified. An interrupt yields EVENT_WAIT_FAIL.
	 */
	protected CommCHelper.STATUS_EVENTS myThreadWait(long millis) {
		CommCHelper.STATUS_EVENTS status = CommCHelper.STATUS_EVENTS.EVENT_WAIT_OK;

		try {
			synchronized (m_wakeup_inst.m_syncObj) {
				m_wakeup_inst.m_syncObj.wait(millis);
			}
		} catch (InterruptedException ex_ie) {
			Logger.e(m_className, "myThreadWait, ex_ie: " + ex_ie.toString());
			status = CommCHelper.STATUS_EVENTS.EVENT_WAIT_FAIL;
		}

		return status;
	}

	/**
	 * A cancelled worker or an earlier failed wait turns into EVENT_THREAD_EXIT, so an interrupted
	 * wait ends the main loop on its next pass.
	 */
	protected void waitForMultipleEvents(long millis) {
		if ((m_workerThread == null) || (m_workerThread.m_bCancel) || (m_workerThread.isInterrupted())) {
			m_status = CommCHelper.STATUS_EVENTS.EVENT_THREAD_EXIT;
			return;
		}

		if (m_status == CommCHelper.STATUS_EVENTS.EVENT_WAIT_FAIL) {
			m_status = CommCHelper.STATUS_EVENTS.EVENT_THREAD_EXIT;
			return;
		}

		CommCHelper.STATUS_EVENTS status = myThreadWait(millis);
		m_status = status;
	}

	/**
	 * Flushes all eight channels and requests a reset frame, then loops. Each pass waits up to 10
	 * ms and runs one mcp_10ms per elapsed 10 ms, or blocks indefinitely once both idle timers sit
	 * at their cap. Exit is by cancel, interrupt or an EVENT_FAIL status, and the channels are
	 * flushed again on exit.
	 */
	protected int mcp_run_main_thread() {
		CommCHelper.STATUS_EVENTS status = CommCHelper.STATUS_EVENTS.EVENT_WAIT_OK;
		long iWaitTime;

		int iCh;

		// Reset MCP value
		for (iCh = 0; iCh < 8; iCh++) {
			mcp_flush((byte) (iCh & 0xFF));
		}

		// Only channel 0 connection
		s_mcp_inst.b_max_ch = 0x00;
		s_mcp_inst.b_rts_ack |= 0x02; // RTS to pack reset MCP packet

		Logger.i(m_className, "Start MCP");

		while (true) {
			if ((m_workerThread == null) || (m_workerThread.m_bCancel) || (m_workerThread.isInterrupted())) {
				break;
			}

			waitForMultipleEvents(10);
			status = m_status;
			if (status == CommCHelper.STATUS_EVENTS.EVENT_FAIL) {
				Logger.e(m_className, "mcp_run_main_thread, waitForIOEvents ERROR");
				break;
			}

			if (status == CommCHelper.STATUS_EVENTS.EVENT_THREAD_EXIT) {
				Logger.i(m_className, "mcp_run_main_thread, STATUS_EVENTS.EVENT_THREAD_EXIT triggered");

				break;
			}

			if ((s_mcp_inst.b_nodata_tx_tmr == MAXIMUM_IDLE_TIME_INMS) && (s_mcp_inst.b_nodata_rx_tmr == MAXIMUM_IDLE_TIME_INMS)) {
				Logger.i(m_className, "mcp_run_main_thread, traffic idle, bWaitInfinity is TRUE");

				try {
					synchronized (m_wakeup_inst.m_syncObj) {
						boolean bStillIdle;
						synchronized (s_mcp_inst) {
							// Re-checked under the timers' lock while holding the sync object, so
							// a wakeup that zeroed the timers before this point skips the wait,
							// and one after it cannot notify until wait releases the lock.
							bStillIdle = (s_mcp_inst.b_nodata_tx_tmr == MAXIMUM_IDLE_TIME_INMS) && (s_mcp_inst.b_nodata_rx_tmr == MAXIMUM_IDLE_TIME_INMS);
						}

						if (bStillIdle) {
							m_wakeup_inst.m_syncObj.wait();
						}
					}
				} catch (InterruptedException ex_ie) {
					Logger.e(m_className, "mcp_run_main_thread, thread wait, ex_ie: " + ex_ie.toString());
					m_status = CommCHelper.STATUS_EVENTS.EVENT_WAIT_FAIL;
				}

				s_mcp_inst.b_nodata_tx_tmr = 0;
				s_mcp_inst.b_nodata_rx_tmr = 0;

				// Discard the time spent waiting
				mcp_get_elapsed_time_in10Ms();
				Logger.i(m_className, "mcp_run_main_thread, traffic idle, WAKEUP");
				iWaitTime = 1;
			} else {
				iWaitTime = mcp_get_elapsed_time_in10Ms();
			}

			m_wakeup_inst.wakeupObjects();

			// One mcp_10ms per whole tick, e.g. 25 ms since the last pass runs two.
			while (iWaitTime > 0) {
				iWaitTime--;

				mcp_10ms();
			}
		}

		Logger.i(m_className, "Stop MCP");

		// Reset MCP value
		for (iCh = 0; iCh < 8; iCh++) {
			mcp_flush((byte) (iCh & 0xFF));
		}

		// Only channel 0 connection
		s_mcp_inst.b_max_ch = 0x00;

		return 0;
	}

	/**
	 * One 10 ms step. Offline: flushes open channels and drops to channel 0. Otherwise it reads
	 * and unpacks link input, then runs the ACK timer, then on transmit-ready sends either one
	 * channel buffer or an ACK frame. Finally it advances the idle timers.
	 */
	private synchronized void mcp_10ms() {
		int iPri, iCh, iMax;
		byte b_status = _btaux_status();
		if ((b_status & CommConstant.K_LinkOnLine) == 0) {
			// Reset MCP value
			for (iCh = 0; iCh < 8; iCh++) {
				if (b_mcp_v24[iCh] != 0) {
					mcp_flush((byte) (iCh & 0xFF));
				}
			}

			s_mcp_inst.b_max_ch = 0x00;
			s_mcp_inst.b_rts_ack |= 0x02;

			return;
		}

		if ((b_status & CommConstant.K_LinkRxRdy & 0xFF) > 0) {
			s_mcp_inst.b_nodata_rx_tmr = 0;

			T_BUFClass pbuf = _btaux_sread();
			mcp_unpack(pbuf);
		}

		// CTRL status check
		mcp_run_ctrl_process();

		// MCP process
		if ((b_status & CommConstant.K_LinkTxRdy & 0xFF) > 0) {
			// Only a channel with a lower value than the current best is picked, so among equals
			// the lowest channel number wins; a non-zero channel at 0xFF drops to 0xFE on its
			// first tick and so can be picked.
			byte b_var = (byte) 0xFF; // Max priority, must no channel to process, because txs not equal to pri

			// No CTRL packet then process channel data
			iMax = 8;
			// Channel data goes out only while the ACK timer runs; once it reaches 0, this tick
			// sends an ACK frame instead.
			if (s_mcp_inst.b_ack_timer > 0) {
				// Timer is running
				for (iCh = 0; iCh < (s_mcp_inst.b_max_ch); iCh++) {
					// Find out the "ready to transfer"
					if (p_mcp_txbuf[iCh] != null) {
						iPri = (b_mcp_pri[iCh] & 0xFF);

						// RAW leisure to process b_pri
						if (iPri > 0) {
							b_mcp_pri[iCh] = (byte) (iPri - 1);
						}

						if ((b_mcp_rtr[iCh] != 0x00) && ((b_var & 0xFF) > (b_mcp_pri[iCh] & 0xFF))) {
							b_var = b_mcp_pri[iCh];
							iMax = iCh;
						}
					}
				}
			}

			// ACK and MCP data
			if (iMax < (s_mcp_inst.b_max_ch & 0xFF)) {
				byte[] sBuf;
				int iOffset, iLen;

				T_BUFClass pbuf;
				pbuf = p_mcp_txbuf[iMax];

				s_mcp_inst.b_nodata_tx_tmr = 0;

				mcp_pack(pbuf, (byte) (iMax & 0xFF));

				boolean bWrite = _btaux_ssend(pbuf);
				if (!bWrite) {
					// Undoes the framing so the buffer stays queued unframed for a retry next
					// tick; the channel sequence already advanced by mcp_pack stays incremented.
					pbuf.d_offset += SIZE_HDR;
					pbuf.d_len -= SIZE_HDR;

					sBuf = pbuf.s_buf;
					iOffset = pbuf.d_offset;
					iLen = pbuf.d_len;
					String strHex = ByteHexHelper.getInstance().bytesArrayToHexString(sBuf, iOffset, (iLen <= 8) ? iLen : 8);
					Logger.w(m_className, "mcp_10ms, MCP WRITE DATA FAIL, ch: " + iMax + ", len: " + iLen + ", strHex: " + strHex);
				} else {
					// One peer slot is used up, the slot frees up so TxRdy is reported again, and
					// 0x08 marks the data as unconfirmed.
					b_mcp_rtr[iMax]--;

					p_mcp_txbuf[iMax] = null;

					b_mcp_status[iMax] |= 0x08;
				}
			} else {
				if ((s_mcp_inst.b_rts_ack & 0x01 & 0xFF) > 0) {
					s_mcp_inst.b_ack_timer = 0;
				}

				// Pack ACK directly to send when idle
				mcp_send_ack();
			}
		}

		// Timer ++ to DATA INTERVAL
		if (s_mcp_inst.b_nodata_tx_tmr < MAXIMUM_IDLE_TIME_INMS) {
			s_mcp_inst.b_nodata_tx_tmr += 10;
		}

		if (s_mcp_inst.b_nodata_rx_tmr < MAXIMUM_IDLE_TIME_INMS) {
			s_mcp_inst.b_nodata_rx_tmr += 10;
		}
	}

	/**
	 * Current worker; null once cancelled or before the first start.
	 */
	private McpCThread m_workerThread;

	private class McpCThread extends Thread {
		/**
		 * Volatile so the loop in mcp_run_main_thread sees a cancel made from another thread.
		 */
		protected volatile boolean m_bCancel;
		protected boolean m_bQuitReadBTStream;
		protected boolean m_bQuitWriteBTStream;

		public McpCThread() {
			m_bCancel = false;

			m_bQuitReadBTStream = false;
			m_bQuitWriteBTStream = false;
		}

		@Override
		public void run() {
			try {
				mcp_run_main_thread();
			} catch (Exception ex) {
				Logger.w(m_className, "run, main exception: " + ex.toString());
			}
		}

		public void cancel() {
			m_bCancel = true;
			// Interrupts through the outer field, which still points at this thread because
			// safeCancelThread clears it only after cancel returns.
			m_workerThread.interrupt();

			m_bQuitReadBTStream = true;
			m_bQuitWriteBTStream = true;
		}
	}

	private synchronized void safeCancelThread() {
		if (m_workerThread != null) {
			Logger.i(m_className, "safeCancelThread called");

			m_workerThread.cancel();
			m_workerThread = null;
		}
	}

	/**
	 * Places the free-slot count in bits 2-3 of the control byte, e.g. 3 gives 0x0C, matching the
	 * shift by 2 in mcp_recv_ack.
	 */
	private static int K_MCP_V24_RTR_VAL(int RXSPACE) {
		return (byte) (RXSPACE << (byte) 2);
	}
}
