/*
 * Runs a byte-stream link protocol on a worker thread over an input/output stream pair. comm_start
 * resets all state and starts CommThread, which drains stale input and then loops:
 * waitForMultipleEvents polls the input stream and sets m_status, new bytes are appended to the
 * receive buffer, and comm_run_xmit_proc sends queued replies and retransmits the pending packet
 * under two millisecond timers. In basic mode received bytes are handed out as they are and each
 * write is sent once. In encapsulated mode outgoing data is framed as SOH, two length bytes, a
 * sequence byte, payload and an LRC, and incoming frames are checked, acknowledged, de-duplicated
 * and reassembled. Callers exchange buffers with the loop through comm_write and comm_read, which
 * share the tx and rx buffer fields with the worker.
 */
package com.ralrero.lib.sp530.comm_protocol_c;

import com.ralrero.lib.ByteHexHelper;
import com.ralrero.lib.ChecksumHelper;
import com.ralrero.lib.IOStreamHelper;
import com.ralrero.lib.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/*
 * Type-C communication protocol handler working on an input/output stream pair.
 */
public class CommCHelper {
    
    private final static String m_className = "CommCHelper";
    
    // singleton instance
    private static CommCHelper m_inst = null;
    private OutputStream m_os = null;
    private InputStream m_is = null;
    /**
     * Defaults in ms for the gap kept after each write and for the wait on a reply before the
     * pending frame is sent again; m_current_* start from them and the setters replace them.
     */
    private long DEFAULT_AUX_TXGAP_TIME = 50;	// msec
    private long DEFAULT_AUX_RESP_TIME = 300;	// msec
    
    /**
     * Selects basic or encapsulated handling; set by comm_start, which defaults to encapsulated.
     */
    private int s_protocol = K_AUX_PROTOCOL_BASIC;
 	/**
 	 * Maximum payload per frame; 0, as reset leaves it, means no limit, so comm_encapsulate_sohsar
 	 * sends all remaining bytes in one frame.
 	 */
 	private int d_aux_txmtu;
    /**
     * Payload bytes of the current message still to be framed; each framing subtracts its chunk
     * and sets EOM when this reaches 0.
     */
    private int d_aux_txlen;
    /**
     * Holds the buffer byte that the next header or LRC write overwrites so it can be put back:
     * comm_write saves the first payload byte and each framing saves the byte the LRC lands on.
     */
    private byte   b_aux_txbak;
    /**
     * Sequence byte of the last accepted frame; it is echoed as the second byte of every reply
     * this side sends.
     */
    private byte   b_aux_rxseq;
    /**
     * Outgoing sequence byte: bits 0x04 and up count messages, 0x02 (SME) toggles on each frame
     * and 0x01 (EOM) marks the last frame; incoming replies only count when their second byte
     * equals it.
     */
    private byte   b_aux_txseq;
    /**
     * True from a successful write until the loop handles EVENT_WRITE_TRIGGERED; while set,
     * comm_calc_timer does not count the tx gap down.
     */
    private boolean d_aux_txpending;
    /**
     * Bit set of K_AUX_TXRESP_* replies waiting to be sent by comm_run_xmit_proc.
     */
    private byte d_aux_txresp;
    /**
     * Sends left for p_aux_txptr; once it is 0 and the response timer has expired, the buffer is
     * dropped.
     */
    private int d_aux_txretry;
    private long m_current_txgap_time = DEFAULT_AUX_TXGAP_TIME;
    /**
     * Remaining ms before another write is allowed; comm_run_xmit_proc does nothing while it is
     * above 0.
     */
    private long d_aux_txgap_time;
    private long m_current_resp_time = DEFAULT_AUX_RESP_TIME;
    /**
     * Remaining ms before the pending frame may be resent; set after each send and zeroed when a
     * matching ACK, NAK or DC2 arrives.
     */
    private long d_aux_resp_time;
    /**
     * Buffer being transmitted; while it is non-null comm_write refuses new data.
     */
    private T_BUFClass p_aux_txptr;
    /**
     * Raw receive buffer the worker appends bytes to; decoded units are consumed from its front.
     */
    private T_BUFClass p_aux_rxptr;
    /**
     * Payload of a multi-frame message being collected until a frame with EOM arrives.
     */
    private T_BUFClass p_aux_rxsar;
    /**
     * Finished message waiting for comm_read; while it is set, frames of a newer sequence are left
     * unacknowledged.
     */
    private T_BUFClass p_aux_rxmsg;
    /**
     * Offset of the first byte comm_decode_sohsar did not consume, saved before the rx window is
     * moved onto the payload so the loop can restore it.
     */
    private int d_aux_rxrest;
    
    private static final int K_AUX_PROTOCOL_BASIC = 0;
    private static final int K_AUX_PROTOCOL_ENAPSULATED = 1;
    /**
     * Sends per frame in encapsulated mode; a DC2 reply from the peer adds one more.
     */
    private static final int K_AUX_RETRY_COUNT = 3;
    // start offset of received data in the rx buffer
    private static final int K_AUX_OFFSET = 60;
    // pending responses to send (d_aux_txresp)
    private static final int K_AUX_TXRESP_REQ  = 0x02;
    private static final int K_AUX_TXRESP_ACK  = 0x04;
    private static final int K_AUX_TXRESP_NAK  = 0x08;
    // result bits of comm_decode_sohsar
    private static final int K_AUX_RXRESP_MSG  = 0x01;
    private static final int K_AUX_RXRESP_ACK  = 0x02;
    private static final int K_AUX_RXRESP_WAIT = 0x04;
    private static final int K_AUX_RXRESP_NAK  = 0x08;
    /**
     * Bits of the sequence byte; stepping the counter by 0x04 leaves the two low bits free for EOM
     * and SME.
     */
    private static final int K_AUX_SEQ_EOM     = 0x01;
    private static final int K_AUX_SEQ_INC     = 0x04;
    private static final int K_AUX_SEQ_SME     = 0x02;
    /**
     * SOH starts a data frame; ACK, DC2 and NAK start two-byte replies, where DC2 is decoded as
     * K_AUX_RXRESP_NAK and NAK as K_AUX_RXRESP_WAIT.
     */
    private static final byte K_AUX_CTRL_SOH = 0x01;
    private static final byte K_AUX_CTRL_ACK = 0x06;
    private static final byte K_AUX_CTRL_DC2 = 0x12;
    private static final byte K_AUX_CTRL_NAK = 0x15;
    
    /**
     * Time of the last comm_get_elapsed_time call in ms; -1 means none since reset.
     */
    private long m_lastElapsedTimeInMs;
    
    /**
     * Current worker; cleared by safeCancelThread, which is how an old worker learns it must exit.
     */
    private CommThread m_workerThread = null;
    /**
     * When set, the next valid SOH frame is accepted and its sequence taken even if it equals
     * b_aux_rxseq; reset and setFetchRxSeq set it.
     */
    private boolean m_bForceFetchRxSeq = false;
    /**
     * When set, each worker round only sleeps and does no I/O, timing or transmission.
     */
    private boolean m_bUserSkipAllEvents = false;
    
    /**
     * States the worker loop passes through in m_status; the int values are only exposed through
     * toInt.
     */
    public enum STATUS_EVENTS {        
        EVENT_UNKOWN(0),
        EVENT_WAIT_OK(20),
        EVENT_WAIT_FAIL(30),
        EVENT_FAIL(40),
        EVENT_OK(50),        
        EVENT_THREAD_EXIT(60),
        EVENT_DETECT_INPUTDATA(70),
        EVENT_READ_TRIGGERED(80),        
        EVENT_WRITE_TRIGGERED(90),        
        EVENT_USER_SKIPALLEVENTS(100);                
        
        private final int intValue;
        
        private STATUS_EVENTS(int intValue) {
            this.intValue = intValue;
        }
        
        public int toInt() {
            return intValue;
        }        
    };
    
    /**
     * Written by waitForMultipleEvents, the receive path and comm_run_xmit_proc, and tested at
     * each step of comm_run_thread to choose what happens next.
     */
    public STATUS_EVENTS m_status;    
    
    
    /******************************************************************************
    * Constructor
     */
    public CommCHelper() {
        init();
    }
    
    /**
     * Unlike freeInstance, this only forgets the old reference; comm_stop is not called on it.
     */
    public static CommCHelper getInstance(boolean bFreeOldInstance) {
        if (bFreeOldInstance)
            m_inst = null;
        return getInstance();
    }
    
    /******************************************************************************
    *     one global instance
     */
    public static CommCHelper getInstance() {
        if (m_inst == null) {
            m_inst = new CommCHelper();
        }
        return m_inst;
    }
        
    public static void freeInstance() {
        if (m_inst != null) {
            // Stops the worker before the reference is dropped.
            m_inst.comm_stop();
            m_inst = null;
        }
    }
    
    private void initParamsInCommStart() {
         reset();
    } 
    
    /******************************************************************************
    *      reset
     */
    private void reset() {
    	// Clears all buffers, timers and sequence numbers; setting m_bForceFetchRxSeq lets the
    	// first frame after a restart be accepted whatever its sequence byte.
    	Logger.i(m_className, "reset called");
        d_aux_txmtu = 0;
        p_aux_txptr = null;
        p_aux_rxptr = null;
        p_aux_rxsar = null;
        p_aux_rxmsg = null;
        d_aux_txpending = false;
        d_aux_txlen = 0;
        d_aux_txresp = 0;
        d_aux_txretry = 0;
        d_aux_txgap_time = 0;
        d_aux_resp_time = 0;
        b_aux_txseq = 0;
        b_aux_rxseq = 0;
        b_aux_txbak = 0;
        // -1 makes the next comm_get_elapsed_time return 0 instead of the time since an earlier
        // session.
        m_lastElapsedTimeInMs = -1;  
        m_bUserSkipAllEvents = false;
        m_bForceFetchRxSeq = true;
    }
    
    /******************************************************************************
    *      setter
     */
    public void set_AUX_TXGAP_TIME(long val) {
    	Logger.i(m_className, "set_AUX_TXGAP_TIME, val: " + val);
        // Takes effect at the next write; a gap already counting down keeps its value.
        m_current_txgap_time = val;
    }

    public void set_AUX_RESP_TIME(long val) {
    	Logger.i(m_className, "set_AUX_RESP_TIME, val: " + val);
    	// Takes effect at the next send; a running response wait keeps its value.
    	m_current_resp_time = val;
    }
        
    /******************************************************************************
    *      setter
     */
    public synchronized void setUserSkipAllEvents(boolean val) {
        // Read by waitForMultipleEvents on the worker at the start of each round.
        m_bUserSkipAllEvents = val;
    }
 
    /**
     * 
     * @param is 
     * @param os
     */
    public void setIO(InputStream is, OutputStream os) {
    	Logger.i(m_className, "setIO");
    	
        m_is = is;
        m_os = os;
    }
    
    protected byte[] readData(int len) {
    	// Delegates to IOStreamHelper; the loop treats a null or empty result as nothing read.
    	return IOStreamHelper.getInstance().readData_IOStreamMethod(m_is, len);
    }
    
    protected boolean writeData(byte[] bytes) {    	
    	return IOStreamHelper.getInstance().writeData(m_os, bytes);
    }
       
    /**
     * set is, os and start comm thread.
     * @param is
     * @param os 
     * @return 
     */
    public int comm_start(InputStream is, OutputStream os) {
        return comm_start(is, os, K_AUX_PROTOCOL_ENAPSULATED);
    }
    
    /**
     * set is, os and start comm thread.
     * @param is
     * @param os 
     * @param protocol 
     * @return 
     */
    public int comm_start(InputStream is, OutputStream os, int protocol) {
    	// A previous worker is cancelled and given 50 ms; it is not joined, so it may still be
    	// finishing while the state is reset below.
    	if (m_workerThread != null) {
    		safeCancelThread();
    		myThreadSleep(50);
    	}
    	m_status = STATUS_EVENTS.EVENT_UNKOWN;
        m_is = is;
        m_os = os;
        s_protocol = protocol;
        
        // Reset runs before the thread starts, so the worker never sees buffers or sequence
        // numbers from the last session.
        initParamsInCommStart();
        // start a thread to receive data
       m_workerThread = new CommThread();
       m_workerThread.start();
            
       return 0;
    }
    
    /**
     * stop comm thread
     */
    public void comm_stop() {
    	Logger.i(m_className, "comm_stop called");
        safeCancelThread();
    }
    
    /**
     * check if comm is ready. this function always returns true. 
     * @return true if comm is ready.
     */
    public boolean comm_is_ready() {
        return true;
    }    

    /**
     * check if transmitter is ready
     * @return 
     */
    public boolean comm_is_txrdy() {
        // True only while no buffer is held for sending, including one waiting for a reply or
        // retry.
        return !(p_aux_txptr != null);
    }
    
    /**
     * check if receiver is ready 
     * @return 
     */
    public boolean comm_is_rxrdy() {
        return !(p_aux_rxmsg == null);
    } 
    
    /**
     * get current status
     * @return 
     */
    synchronized public byte comm_get_status() {
        // Bit 0x01 is always set; 0x02 means comm_write would accept data and 0x04 means comm_read
        // has a message, so an idle link with nothing received reports 0x03.
        byte ret = 0;
        if (comm_is_ready())
        	// ready
        	ret |= 0x01;	
		if (comm_is_txrdy())
			// transmitter ready
			ret |= 0x02;
        if (comm_is_rxrdy())
        	// receiver ready
        	ret |= 0x04;
        
        return ret;
    } 
    
    /**
     * get elapsed time from previous call time of this function.
     *  
     * @return m_current_system_time - m_previous_system_time
     */
    public long comm_get_elapsed_time() {
    	long elapsedTimeInMs;
    	
    	long currentTimeInMs = System.currentTimeMillis();
    	elapsedTimeInMs = 0;
    	
    	// zero when no previous time is recorded.
    	if (m_lastElapsedTimeInMs > -1)
    		elapsedTimeInMs = currentTimeInMs - m_lastElapsedTimeInMs;
    	// Each call restarts the interval, so any other caller would shorten what comm_calc_timer
    	// subtracts next.
    	m_lastElapsedTimeInMs = currentTimeInMs;
        return elapsedTimeInMs;
    } 
        
    /**
     * count down the tx gap and response timers by the elapsed time.
     */
    public void comm_calc_timer() {
        // Example: with d_aux_resp_time 300 and 120 ms elapsed it drops to 180; with 400 ms
        // elapsed it is clamped to 0 instead of going negative.
        long elpased_time = comm_get_elapsed_time();
        
        // The gap only starts to run out after the worker has handled the last write's
        // EVENT_WRITE_TRIGGERED.
        if (!d_aux_txpending) {
            if (elpased_time >= d_aux_txgap_time)
                d_aux_txgap_time = 0;
            else
                d_aux_txgap_time -= elpased_time;
        }
        
        if (elpased_time >= d_aux_resp_time)
            d_aux_resp_time = 0;
        else
            d_aux_resp_time -= elpased_time;
    }
    
    /**
     * send pending response and (re)send pending tx packet.
     */
    public void comm_run_xmit_proc() {
        if (!comm_is_ready()) return;
        // Nothing goes out, not even a reply, until the gap after the last write has passed.
        if (d_aux_txgap_time > 0) return;
        
        byte  buf_ptr[] = new byte[2];
        // With only REQ set the reply byte is ACK; a set NAK bit overrides it with DC2. The second
        // byte is b_aux_rxseq, the sequence being answered.
        if (((d_aux_txresp) & (K_AUX_TXRESP_REQ|K_AUX_TXRESP_ACK|K_AUX_TXRESP_NAK)) != 0) {
            buf_ptr[0] = K_AUX_CTRL_ACK;
            if (((d_aux_txresp) & K_AUX_TXRESP_ACK) > 0)
                buf_ptr[0] = K_AUX_CTRL_NAK;
            if (((d_aux_txresp) & K_AUX_TXRESP_NAK) > 0)
                buf_ptr[0] = K_AUX_CTRL_DC2;
            buf_ptr[1] = b_aux_rxseq;

            // On failure d_aux_txresp stays set, so the same reply is tried again on the next
            // round.
            boolean bWrite = writeData(buf_ptr);
            if (bWrite) {
                d_aux_txresp = 0;
                d_aux_txgap_time = m_current_txgap_time;
                // Pauses the gap count-down until the loop sees the write as
                // EVENT_WRITE_TRIGGERED.
                d_aux_txpending = true;               
                
                synchronized(m_status) {
                	m_status = STATUS_EVENTS.EVENT_WRITE_TRIGGERED;
                }
            }
        }
        
        // Resends only after the response timer has run out or been zeroed by the reply handling
        // in comm_run_thread.
        if ((p_aux_txptr != null) && (d_aux_resp_time <= 0)) {
            if (d_aux_txretry > 0) {
                // The attempt is counted before the write, so a failed write also costs one;
                // d_aux_resp_time stays 0 and the next round tries again.
                d_aux_txretry--;
                
                // p_aux_txptr is instance of T_BUFClass
                byte[] bufData = p_aux_txptr.buf_top_getClonedData();  
                
                boolean bWrite = writeData(bufData);
                if (bWrite) {
                	d_aux_txgap_time = m_current_txgap_time;
                    // Arms the reply wait; without an ACK within m_current_resp_time ms the frame
                    // is sent again.
                    d_aux_resp_time = m_current_resp_time;
                    d_aux_txpending = true;    
                    
                    synchronized(m_status) {
	                	if (m_status != STATUS_EVENTS.EVENT_WRITE_TRIGGERED) {                		
	                		m_status = STATUS_EVENTS.EVENT_WRITE_TRIGGERED;
	                	}
	                }
                }
                else {
                	Logger.i(m_className, "comm_run_xmit_proc, txretry: " + d_aux_txretry + ", bWrite is FALSE");
                }

            }
            else {
                // Out of attempts: the frame is abandoned and comm_write accepts new data.
                p_aux_txptr = null;
            }
        }
    }

    /**
     * take the received message, if any.
     * @return
     */
    synchronized public T_BUFClass comm_read() {
        // Hands the message to the caller; clearing the slot lets the worker accept frames of the
        // next sequence.
        T_BUFClass ret = null;

        if (comm_is_rxrdy()) {
        	ret = p_aux_rxmsg;
            p_aux_rxmsg = null;
        }
        
        return ret;
    }
    
    /**
     * queue a buffer for transmission.
     * @param p
     * @return
     */
    synchronized public boolean comm_write(T_BUFClass p) {
        boolean ret = false;
        
        // Refused while an earlier buffer is still being sent; the caller must try again later.
        if (comm_is_txrdy()) {
            if (s_protocol == K_AUX_PROTOCOL_BASIC) {
                // Basic mode sends once, and the loop releases the buffer right after the write.
                d_aux_txretry = 1;
            }
            else {
                d_aux_txretry = K_AUX_RETRY_COUNT;
                b_aux_txbak = p.s_buf[p.d_offset]; // backup current txsar buf first, for comm_encapsulate_sohsar update
                
                // p.d_len is buffer len
                d_aux_txlen = p.d_len;
                // New message: EOM and SME are cleared and the counter advances by 4, e.g. 0x07
                // becomes 0x08; framing then toggles SME and sets EOM on the last frame, giving
                // 0x0B for a single-frame message.
                b_aux_txseq &= ~(K_AUX_SEQ_EOM | K_AUX_SEQ_SME);
                b_aux_txseq += K_AUX_SEQ_INC;
                
                // Frames the first chunk in place, so p needs at least 4 bytes before d_offset for
                // the header.
                comm_encapsulate_sohsar(p);
            }
            
            p_aux_txptr = p;
            ret = true;
        }
        else
        {
        	Logger.w(m_className, "comm_write is FALSE, strHex: " + ByteHexHelper.getInstance().bytesArrayToHexString(p.s_buf, p.d_offset, p.d_len));
        }
        
        return ret;
    }
    
    /******************************************************************************
    *      
     */
    public byte lrc(byte[] data, int offset, int len) {
        // Keeps the low byte of ChecksumHelper's LRC; a received frame is accepted only when the
        // LRC over everything after SOH, the check byte included, comes out 0.
        return (byte)(ChecksumHelper.getInstance().calculateLRC(data,offset,len) & 0xFF);
    }
    
    /******************************************************************************
    *      
     */
    synchronized public void setFetchRxSeq(){
    	// The next valid frame is then taken even if its sequence byte repeats b_aux_rxseq, and
    	// when it does repeat it any partial message is dropped.
    	m_bForceFetchRxSeq = true;
    }
    
    /******************************************************************************
    *      decode package...
     */
    synchronized public byte comm_decode_sohsar() {
        // Scans the rx buffer from d_offset, consuming whole units: at most one good data frame
        // per call plus any two-byte replies; it stops at the first incomplete unit and returns
        // K_AUX_RXRESP_* bits.
        byte ret = 0;
        if (p_aux_rxptr == null) return ret;

        int lrc_size = 0; // package size
        int lrc_offset = 0; // offset
        while (p_aux_rxptr.d_len > 0) {
        	// bufData is read as starting at the current d_offset, so index 0 is the byte being
        	// classified.
        	byte[] bufData = p_aux_rxptr.buf_top_getClonedData();  
        	
        	int buf0 = (bufData[0] & 0xff);
        	int result = 0;
        	int lrc = 0;
            switch (buf0) {
	            case K_AUX_CTRL_SOH: 
	                // A second data frame is left for the next call, since one call can only point
	                // the window at one payload.
	                if ((ret & K_AUX_RXRESP_MSG & 0xff) > 0) {
	                    result = 0;	                   	                    
	                } else if (p_aux_rxptr.d_len < 5) {
	                	// need 5 or more bytes
	                    result = 0;
	                } else {
	                	// Frame size is the big-endian payload length plus SOH, two length bytes,
	                	// sequence and LRC: bytes 01 00 03 ... give 3 + 5 = 8.
	                	lrc_size = ((bufData[1] & 0xff) * 256) + (bufData[2] & 0xff) + 5;
                        lrc_offset = p_aux_rxptr.d_offset;
                        
	                	if (p_aux_rxptr.d_len >= lrc_size) {
	                		int lrc_tlen = lrc_size -1;
	                		// Covers the length bytes, sequence, payload and the LRC byte itself,
	                		// so a good frame gives 0.
	                		lrc = lrc(bufData, 1, lrc_tlen);
	                		
                            // A corrupt frame is skipped whole and no reply is queued, so the peer
                            // only sends it again after its own reply wait runs out.
                            if (lrc != 0) {
                                Logger.i(m_className, "comm_decode_sohsar, drop packet but no NAK is sent");
                                result = lrc_size;
                                break;
                            }
                            
                            // 0 means the frame repeats the last accepted sequence byte.
                            int seq_diff = (b_aux_rxseq ^ bufData[3]) & 0xff;
                            if (p_aux_rxmsg != null && (seq_diff != 0 || m_bForceFetchRxSeq)) {
                                // previous message not taken by comm_read yet: leave this packet unacknowledged so it is sent again
                                result = lrc_size;
                                break;
                            }
                            // From here a reply is queued, for a duplicate too, so a peer that
                            // missed the earlier ACK gets one again.
                            d_aux_txresp |= K_AUX_TXRESP_REQ;
                            if (seq_diff == 0) {
                           		if (m_bForceFetchRxSeq) {
                            		Logger.i(m_className, "comm_decode_sohsar, m_bForceFetchRxSeq is TRUE, NO drop packet");
                            		// A forced fetch with an unchanged sequence discards any
                            		// partial message and takes this frame as a fresh start.
                            		p_aux_rxsar = null;
                            	} else {
                            		// same sequence number as before: drop the repeated packet
                            		String strRxSeq = ByteHexHelper.getInstance().byteToHexString(b_aux_rxseq);
                            		String strAckSeq = ByteHexHelper.getInstance().byteToHexString(bufData[3]);
                            		Logger.i(m_className, "comm_decode_sohsar, drop packet, b_aux_rxseq: " + (b_aux_rxseq & 0xff) + "(" + strRxSeq + ")"
                            				+ ", (ack): seqno: " + (bufData[3] & 0xff) + "(" + strAckSeq + ")");
                                    result = lrc_size;
                                    break; // break immediately
                            	}
                            } else if ((seq_diff & 0xFC) != 0) {
                                // Counter bits differ, so this frame starts a new message and any
                                // unfinished one is dropped; a difference only in SME or EOM, e.g.
                                // 0x06 followed by 0x05, continues the current one.
                                p_aux_rxsar = null;
                            }
                        
	                		// update b_aux_rxseq
                            b_aux_rxseq = bufData[3];
                            if (m_bForceFetchRxSeq) {
                    			m_bForceFetchRxSeq = false;
                    		}
                            
                            // process the packet, points to bar data. size is (lrc_size-5)
                            ret |= K_AUX_RXRESP_MSG;
                            // The payload starts after SOH, the two length bytes and the sequence
                            // byte; lrc_size then becomes the payload length.
                            lrc_offset += 4;
                            result = lrc_size;
                            lrc_size -= 5;
	                    } else {
	                    	Logger.i(m_className, "comm_decode_sohsar, need more byte please");
	                    	result = 0;
	                    }
	                }
	                break;
	            case K_AUX_CTRL_ACK:  
	            case K_AUX_CTRL_DC2:   
	            case K_AUX_CTRL_NAK:   
	                // A reply is two bytes, control byte and the sequence it answers; with only
	                // one byte present result stays 0 and the scan waits for more.
	                if (p_aux_rxptr.d_len >= 2) {
	                    // Replies for any other sequence are consumed with no effect, e.g. a late
	                    // ACK for an earlier frame.
	                    if ((((b_aux_txseq ^ bufData[1]) & 0xff)) == 0) {
	                    	if ((bufData[0] & 0xff) == K_AUX_CTRL_ACK)
	                            ret |= K_AUX_RXRESP_ACK;
	                    	else if ((bufData[0] & 0xff) == K_AUX_CTRL_DC2)
	                            ret |= K_AUX_RXRESP_NAK;
	                    	else if ((bufData[0] & 0xff) == K_AUX_CTRL_NAK)
	                            ret |= K_AUX_RXRESP_WAIT;
	                    }
	                    result = 2;
	                }
	                break;
	            default: 
	            	// drop the buffer, no any response to ack, nak..
	            	result = p_aux_rxptr.d_len;
	            	// Everything from the unknown byte to the end is consumed and only logged in
	            	// hex.
	            	String strDrop = "";
	            	int index = 0;
	            	int len = p_aux_rxptr.d_len;
	            	while (len > 0) {
	            		strDrop += ByteHexHelper.getInstance().byteToHexString(bufData[index]);
	            		len--;
	            		index++;
	            	}
	            	Logger.i(m_className, "drop: " + strDrop);
	                break;
            }
            if (result == 0) {
            	// need more bytes
            	break;
            }else{
            	// Consumed bytes are skipped by moving the window forward.
            	p_aux_rxptr.d_offset += result;
                p_aux_rxptr.d_len -= result;
            }
        }

        if  ((ret & K_AUX_RXRESP_MSG & 0xff) != 0) {
        	// point to the payload of the received packet
        	d_aux_rxrest = p_aux_rxptr.d_offset;
        	p_aux_rxptr.d_offset = lrc_offset;
        	p_aux_rxptr.d_len = lrc_size;
        }
             
        return ret;
    }
    
    /******************************************************************************
    *      
     */
    public void comm_encapsulate_sohsar(T_BUFClass p) {
        // Each frame toggles SME, so consecutive frames of one message differ in that bit.
        b_aux_txseq ^= K_AUX_SEQ_SME;
        int d_len = d_aux_txlen;
        if (d_aux_txmtu > 0) {
            if (d_len > d_aux_txmtu)
                d_len = d_aux_txmtu;
        }
        
        d_aux_txlen -= d_len;
        // EOM is set only on the frame that carries the final bytes.
        if (d_aux_txlen == 0)
            b_aux_txseq |= K_AUX_SEQ_EOM;
        
        // When the payload ends at the end of s_buf there is no slot for the LRC, so a one-byte
        // array is passed to add2tail_sbuf first.
        if (p.s_buf.length == (p.d_offset + d_len)) {
            byte[] bTmpAppendBuffer = new byte[1];
            p.add2tail_sbuf(bTmpAppendBuffer);	
        }
                
        // The 4-byte header goes just before the chunk; byte d_offset+4 is the chunk's first byte,
        // rewritten from b_aux_txbak because for a later chunk the previous LRC overwrote it.
        p.d_offset -= 4;
    	p.s_buf[p.d_offset+0] = K_AUX_CTRL_SOH;
        p.s_buf[p.d_offset+1] = (byte)((d_len >> 8) & 0xff);
        p.s_buf[p.d_offset+2] = (byte)(d_len & 0xff);
        p.s_buf[p.d_offset+3] = b_aux_txseq;
        p.s_buf[p.d_offset+4] = b_aux_txbak;
        // Saves the byte just past the chunk, which the LRC is about to overwrite, so the next
        // chunk can restore it.
        b_aux_txbak = p.s_buf[p.d_offset +4+d_len];
        // compute and set lrc
        byte lrc = lrc(p.s_buf, p.d_offset+1, d_len+3);
        p.s_buf[p.d_offset +d_len+4] = lrc;
        // The window now covers the whole frame, payload plus 5: 3 payload bytes give an 8-byte
        // frame.
        d_len+=5;
        p.d_len = d_len;
    }
    
    /**
     * get available byte count of the input stream
     * @return 0 if no stream, -1 on error
     */
    public int getInputStreamAvailableValue() {
    	if (m_is == null)
    		return 0;
    	int len = -1;
    	try {
    		len = m_is.available();
    	} catch(IOException e) {
    		return -1;
    	}
    	return len;
    }
    
    public STATUS_EVENTS myThreadSleep(long ms) {
    	STATUS_EVENTS result = STATUS_EVENTS.EVENT_WAIT_OK;
    	try {
    		// Thread.sleep clears the interrupt flag when it throws, so the worker loop notices
    		// cancellation through m_bCancel rather than isInterrupted.
    		Thread.sleep(ms);
    	} catch(InterruptedException ex_ie) {    		
    		Logger.e(m_className, "myThreadSleep, ex_ie: " + ex_ie.toString());
    		result = STATUS_EVENTS.EVENT_WAIT_FAIL;
    	}
    	
    	return result;
    }
    
    /**
     * wait for inputstream.available > 0 
     */
    public void waitForMultipleEvents(long sleep_msec) {
    	int len;
    	int max_loop_count = 3;
		int loop_count = 0;
		
		CommThread worker = m_workerThread;
		// Reports EXIT when called from any thread other than the current worker, so an old worker
		// replaced by comm_start or stopped by comm_stop leaves its loop.
		if (worker != Thread.currentThread() || worker.m_bCancel || worker.isInterrupted()) {
    		m_status = STATUS_EVENTS.EVENT_THREAD_EXIT;
    		return;
    	}
		
        if (m_bUserSkipAllEvents) {
        	// While events are skipped only the sleep runs; an interrupted sleep leaves
        	// EVENT_WAIT_FAIL, which the loop handles as an ordinary round without input.
        	m_status = myThreadSleep(sleep_msec);
        	if (m_status != STATUS_EVENTS.EVENT_WAIT_FAIL) {
        		m_status = STATUS_EVENTS.EVENT_USER_SKIPALLEVENTS;
        	}
			return;
        }        
        else if (m_status == STATUS_EVENTS.EVENT_READ_TRIGGERED || m_status == STATUS_EVENTS.EVENT_WRITE_TRIGGERED) {        	
        	return;
        }

		// poll the stream, retrying a few times on error
		do {
            // available() is tried up to 3 times while it reports an error; a lasting error ends
            // the worker loop through EVENT_FAIL.
            loop_count++;
            len = getInputStreamAvailableValue();
        } while(len < 0 && loop_count < max_loop_count);
		
        if (len < 0) {
        	m_status = STATUS_EVENTS.EVENT_FAIL;
        	return;
        }        
       
        if (len > 0 ) {
        	m_status = STATUS_EVENTS.EVENT_DETECT_INPUTDATA;
        	return;
		} 

        // No input: sleep and report EVENT_WAIT_OK, or EVENT_WAIT_FAIL if interrupted.
        m_status = myThreadSleep(sleep_msec);
        
    }
    
    /******************************************************************************
     *  main process...
     */
    public int comm_run_thread() {
        int len;

        // comm_open and comm_close have empty bodies.
        comm_open();
        if (!comm_is_ready()) {
        	Logger.e(m_className, "comm_run_thread, comm_is_ready is FALSE");
        	return 0;        	
        }
        
        Logger.i(m_className, "Start COMM");
        ByteHexHelper.getInstance();
        
        while (true) {
        	
        	// Exits once safeCancelThread has cancelled or cleared the worker.
        	if (m_workerThread == null || m_workerThread.m_bCancel || m_workerThread.isInterrupted()) {
        		break;
        	}
        	
        	waitForMultipleEvents(10); // sleep 10 ms when idle, don't overkill the CPU.
        	if (m_status == STATUS_EVENTS.EVENT_FAIL) {
            	Logger.e(m_className, "comm_run_thread, waitForIOEvents ERROR");
            	break;
            }
        	else if (m_status == STATUS_EVENTS.EVENT_THREAD_EXIT) {
            	Logger.i(m_className, "comm_run_thread, STATUS_EVENTS.EVENT_THREAD_EXIT triggered");
            	break;
            }
        	else if (m_status == STATUS_EVENTS.EVENT_USER_SKIPALLEVENTS){
        		// Skipped rounds do not run the timers, so the first round after skipping
        		// subtracts the whole skipped time at once.
        		continue;
        	}
        	
        	comm_calc_timer();            
            
        	if (m_status == STATUS_EVENTS.EVENT_DETECT_INPUTDATA) {
        		// Allocated on first input; its 4096 bytes are all the room there is for
        		// unconsumed data.
        		if (p_aux_rxptr == null) 
        			p_aux_rxptr = Bufman.bufman_alloc(4096);
        		            		
                if (p_aux_rxptr != null) {
                    // An empty buffer is rewound to K_AUX_OFFSET, reclaiming the space that
                    // consumed units took.
                    if (p_aux_rxptr.d_len==0) // initialize it
                    	p_aux_rxptr.d_offset = K_AUX_OFFSET; 
                    
                    // avoid accessing the data out of boundary
                    int max_readlen = p_aux_rxptr.s_buf.length - (p_aux_rxptr.d_offset + p_aux_rxptr.d_len);
                    if (max_readlen < 0) {
                    	max_readlen = 0;
                    	Logger.w(m_className, "comm_run_thread, max_readLength is less than ZERO, val: " + max_readlen);
                    }
                    else if (max_readlen == 0) {
                    	Logger.w(m_className, "comm_run_thread, max_readLength is equal to ZERO, val: " + max_readlen);
                    }
                    
                    // If the buffer is full, the else branch below drops all pending bytes and
                    // starts over with the next input.
                    if ( max_readlen > 0 ) {
                        byte[] bRecived23 = readData(max_readlen);
                        
                        if (bRecived23 != null && bRecived23.length > 0 ) {
                        	len = bRecived23.length;
                        	try {
                        		// New bytes go right after the unconsumed data; their count is
                        		// added to d_len only in the EVENT_READ_TRIGGERED step below.
                        		System.arraycopy(bRecived23, 0, p_aux_rxptr.s_buf, p_aux_rxptr.d_offset + p_aux_rxptr.d_len, len);
                        	} catch (RuntimeException runEx) {
                        		Logger.w(m_className, "comm_run_thread, runEx: " + runEx.toString());            			
                        	}
                        	if (len > 0) {
                        		m_status = STATUS_EVENTS.EVENT_READ_TRIGGERED;
                        	}
                        	else {
                        		m_status = STATUS_EVENTS.EVENT_OK;
                        	}
                        }
                        else {
                        	len = 0;
                        }
                    }
                    else {
                    	Logger.w(m_className, "comm_run_thread, max_readLength is ZERO val, discard current p_aux_rxptr data");
                    	p_aux_rxptr = null;
                    	m_status = STATUS_EVENTS.EVENT_OK;
                    	len = 0;
                    }
                    
                }                
                else
                {
                	len = 0;
                }
                
        	}
        	else {
        		len = 0;
        	}
        	
            if (m_status == STATUS_EVENTS.EVENT_WRITE_TRIGGERED) {               
                // A write has completed: the tx gap may now count down, and in basic mode the
                // buffer is released without waiting for a reply.
                d_aux_txpending = false;
                if (s_protocol == K_AUX_PROTOCOL_BASIC)
                    p_aux_txptr = null;
                m_status = STATUS_EVENTS.EVENT_OK;
            }

            if (m_status == STATUS_EVENTS.EVENT_READ_TRIGGERED) {
    			if (p_aux_rxptr == null)
    				Logger.w(m_className, "comm_run_thread, EVENT_READ_TRIGGERED, p_aux_rxptr is NULL");
    			else {
                    p_aux_rxptr.d_len += len;
                    if (s_protocol == K_AUX_PROTOCOL_BASIC) {
                        // Basic mode: the received bytes become the message if the slot is free,
                        // otherwise they are discarded.
                        if (p_aux_rxmsg == null) {
                            p_aux_rxmsg = p_aux_rxptr;
                            p_aux_rxptr = null;
                        }
                        else
                            p_aux_rxptr = null;
                    }
                    else {
                    	int resp;

                    	// End of valid data, needed to restore the window after decoding moves it
                    	// onto the payload.
                    	int rx_end = p_aux_rxptr.d_offset + p_aux_rxptr.d_len;
                    	resp = comm_decode_sohsar();

                    	if ((resp & K_AUX_RXRESP_MSG & 0xff)!= 0) {
                    		// The collecting buffer is created for the first frame of a message.
                    		if (p_aux_rxsar == null) {
                    			p_aux_rxsar = Bufman.bufman_alloc();
                    		}

                    		// Without a collecting buffer a DC2 reply is queued instead.
                    		if (p_aux_rxsar != null) {
                    			byte[] bufData = p_aux_rxptr.buf_top_getClonedData();
                    			// Passes this frame's payload to replace_sbuf, then advances the
                    			// collecting buffer's offset and length by the payload size.
                    			p_aux_rxsar.replace_sbuf(bufData);
                    			p_aux_rxsar.d_offset += bufData.length;
                    			p_aux_rxsar.d_len += bufData.length;

                    			// A frame whose sequence byte has EOM finishes the message: the
                    			// collected buffer, with offset set to 64, moves to p_aux_rxmsg.
                    			if (((((b_aux_rxseq & K_AUX_SEQ_EOM & 0xff))) != 0)) {
                    				p_aux_rxsar.d_offset = 64;
                    				p_aux_rxmsg = p_aux_rxsar;
                    				p_aux_rxsar = null;
                    			}
                    		}
                    		else
                    			d_aux_txresp |= K_AUX_TXRESP_NAK;

                    		// Example: 10 bytes at offset 60 holding an 8-byte frame and 2 bytes
                    		// of the next give rx_end 70 and d_aux_rxrest 68, so the window
                    		// returns to offset 68 with length 2.
                    		p_aux_rxptr.d_offset = d_aux_rxrest;
                    		p_aux_rxptr.d_len = rx_end - d_aux_rxrest;
                    	}

                    	// A peer NAK arrives here as WAIT and a DC2 as NAK; both zero the reply
                    	// timer so the frame is resent at once, and DC2 also adds one attempt so
                    	// that resend does not use up a retry.
                    	if (((resp & (K_AUX_RXRESP_WAIT | K_AUX_RXRESP_NAK) & 0xFF )!= 0)) {
                    		Logger.i(m_className, "comm_run_thread, STATUS_EVENTS.EVENT_READ_TRIGGERED, K_AUX_RXRESP_WAIT|K_AUX_RXRESP_NAK");
                    		if (((resp & K_AUX_RXRESP_NAK & 0xff) != 0)) {
                    			d_aux_txretry++;
                    		}
                    		d_aux_resp_time = 0;
                    	}
                    	else if (((resp & K_AUX_RXRESP_ACK & 0xff)) != 0) {
                    		// ACK ends the wait; if payload remains the next chunk is framed in
                    		// place with fresh attempts, otherwise the buffer is released.
                    		d_aux_resp_time = 0;
                    		if (d_aux_txlen > 0) {
                                d_aux_txretry = K_AUX_RETRY_COUNT;
                                // Moves d_offset to the byte that held the last LRC, the first
                                // unsent payload byte; framing then steps back 4 for the header.
                                p_aux_txptr.d_offset += p_aux_txptr.d_len - 1;
                                comm_encapsulate_sohsar(p_aux_txptr);
                            } else
                                p_aux_txptr = null;
                    	}
                    }
    			}
    			// Every read round ends in EVENT_OK, so waitForMultipleEvents polls the stream
    			// again next time.
    			m_status = STATUS_EVENTS.EVENT_OK;
            }
            
            // Runs every round, so replies and retransmissions go out even when nothing was
            // received.
            comm_run_xmit_proc();
        }
        
        comm_close();
        Logger.i(m_className, "Stop COMM");
        
    	return 0;
    }
    
    /**
     * clear stream and test input/output stream...
     */
    public void processClearStream() {
    	// Drains whatever bytes are already waiting, logging them in hex, before the protocol loop
    	// reads anything.
    	int len = 0;
    	int bytecount = 0;
    	int len2 = 0;
    	
		try
		{
			if (m_is == null)
				Logger.e(m_className, "processClearStream, InputStream is NULL");
			else
			{			
				len = m_is.available();				
				while(len > 0) {					
					len2++;
					byte[] bRecived584 = new byte[len];
					// read may return fewer bytes than asked for; its return value is what gets
					// counted.
					len = m_is.read(bRecived584);
					bytecount += len;
					
					Logger.i(m_className, "processClearStream, strHex: " + ByteHexHelper.getInstance().bytesArrayToHexString(bRecived584));
					Logger.i(m_className, "processClearStream, loop: " + len2 + ", byte cleared: " + len);
					
					len = m_is.available();
				}
			}
	    } catch (IOException e) {
	        Logger.e(m_className, "processClearStream excepton: " + e.toString());
	    }
		
		Logger.i(m_className, "processClearStream, byte cleared: " + bytecount);
    }
    
    /******************************************************************************
     * thread class
     */
    private class CommThread extends Thread {
        /**
         * volatile because cancel runs on another thread while the worker loop reads it.
         */
        protected volatile boolean m_bCancel = false;
        protected  boolean m_bQuitReadBTStream = false;
        protected  boolean m_bQuitWriteBTStream = false;
        
        public CommThread() {
            
        }
        
        @Override
        public void run() {
        	// Stale input is cleared before the protocol loop begins.
        	processClearStream();
        	comm_run_thread();
        }
        
        public void cancel() {        	
            m_bCancel = true;
            // Interrupts the thread held in m_workerThread, which is this one when called from
            // safeCancelThread before it clears the field.
            m_workerThread.interrupt();
            m_bQuitReadBTStream = true;
            m_bQuitWriteBTStream = true;
        }
    }
        
    
    /******************************************************************************
     *      main function
     */
    private void init() {
    }
    public void comm_open() {
    }
    
    public void comm_close() {
    }
    
    /**
     * Cancels the worker and clears m_workerThread, which the loop checks each round; it does not
     * wait for the thread to end.
     */
    private synchronized void safeCancelThread() {
    	if (m_workerThread != null) {
    		Logger.i(m_className, "safeCancelThread called");
       		m_workerThread.cancel();
        	m_workerThread = null;
    	}    	
    }
    
}
