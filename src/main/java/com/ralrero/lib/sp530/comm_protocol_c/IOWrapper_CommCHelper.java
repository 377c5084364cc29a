/*
 * Runs a framed link protocol over an IOWrapper_base on a background CommThread, with one shared
 * instance holding all state. comm_start stores the wrapper and protocol type, resets state and
 * starts the thread, whose comm_run_thread loop polls for input, counts down timers, reads bytes
 * into p_aux_rxptr, and then sends pending responses and data frames through comm_run_xmit_proc.
 * Protocol 0 passes each read chunk on as a message. Any other protocol decodes SOH frames and
 * ACK/NAK/DC2 replies in comm_decode_sohsar, rebuilds fragmented messages into p_aux_rxmsg and
 * splits outgoing data with comm_encapsulate_sohsar. Callers queue data with comm_write and
 * collect messages with comm_read, checking comm_get_status. The caller and the worker share the
 * fields; comm_write, comm_read, comm_get_status and comm_decode_sohsar are synchronized on the
 * instance.
 */
package com.ralrero.lib.sp530.comm_protocol_c;

import com.ralrero.lib.ByteHexHelper;
import com.ralrero.lib.ChecksumHelper;
import com.ralrero.lib.Logger;
import com.ralrero.lib.iowrapper.IOWrapper_base;

public class IOWrapper_CommCHelper {
    private static final String m_className = "IOWrapper_CommCHelper";
    private IOWrapper_base m_iowrapper;
    /**
     * Gap in milliseconds loaded into d_aux_txgap_time after each successful write;
     * comm_run_xmit_proc sends nothing while that gap is above zero.
     */
    private long DEFAULT_AUX_TXGAP_TIME = 50;
    /**
     * Response wait in milliseconds loaded into d_aux_resp_time after a data frame is written; the
     * frame is sent again only once this has counted down to zero or a reply has zeroed it.
     */
    private long DEFAULT_AUX_RESP_TIME = 300;
    /**
     * 0 selects synchronous mode, with raw chunks and one send attempt; any other value selects
     * SOH framing with sequence bytes, fragments and replies.
     */
    private int s_protocol;
    /**
     * Largest payload per outgoing frame; 0, as reset leaves it, means a message goes out as a
     * single frame.
     */
    private int d_aux_txmtu;
    /**
     * Message currently being sent; null means the transmit side is free.
     */
    private T_BUFClass p_aux_txptr;
    private T_BUFClass p_aux_rxptr;    //FIFO, read from Reader (for first time read only)
    private T_BUFClass p_aux_rxsar;    //FIFO, read from Reader (for fragment data)
    private T_BUFClass p_aux_rxmsg;    //Message
    /**
     * True from a successful write until the loop handles EVENT_WRITE_TRIGGERED; while true,
     * comm_calc_timer does not count the gap down.
     */
    private boolean d_aux_txpending;
    /**
     * d_aux_txlen is the payload not yet framed; d_aux_txretry is the number of send attempts left
     * for the current frame.
     */
    private int d_aux_txlen, d_aux_txretry;
    private long d_aux_txgap_time;
    private long d_aux_resp_time;
    /**
     * Reply flags to send: 0x02 ACK, 0x04 NAK, 0x08 DC2.
     */
    private byte d_aux_txresp;
    /**
     * In b_aux_txseq, bit 0 marks the last fragment, bit 1 toggles on each frame and the upper
     * bits advance by 4 per message. b_aux_txbak holds a payload byte that a header or LRC is
     * about to overwrite.
     */
    private byte b_aux_txseq, b_aux_rxseq, b_aux_txbak;
    private static IOWrapper_CommCHelper m_inst = null;
    /**
     * Time of the previous comm_get_elapsed_time call; -1 means no call has been made yet.
     */
    private long m_lastElapsedTimeInMs;
    private CommThread m_workerThread;
    private boolean m_bUserSkipAllEvents;
    private boolean m_bClearStreamOnCommStart;
    /**
     * When true, the next valid frame is accepted even if its sequence byte equals b_aux_rxseq,
     * which resynchronizes with the peer; it is cleared once a frame is accepted.
     */
    private boolean m_bForceFetchRxSeq;

    /**
     * Passing true drops the reference to the old instance without calling comm_stop on it, unlike
     * freeInstance.
     */
    public static IOWrapper_CommCHelper getInstance(boolean bResetAndCreateInstance){
        if(bResetAndCreateInstance){
            m_inst = null;
        }
        return getInstance();
    }
    public static IOWrapper_CommCHelper getInstance(){
        if(null == m_inst){
            m_inst = new IOWrapper_CommCHelper();
        }
        return m_inst;
    }

    /**
     * Stops the worker thread before the instance is released.
     */
    public static void freeInstance(){
        if(null != m_inst){
            m_inst.comm_stop();
        }
        m_inst = null;
    }

    public IOWrapper_CommCHelper() {
        init();
    }

    /**
     * The input stream is cleared on start only if setClearStreamOnCommStart(true) is called
     * before comm_start.
     */
    private void init() {
        resetFlag_clearStreamOnCommStart();
    }

    private void initParamsInCommStart(){
        reset();
    }

    /**
     * Clears buffers, counters, timers and sequence bytes, so a new session starts with the
     * transmit side free, no pending message, and a forced resynchronization of the receive
     * sequence.
     */
    private void reset() {
        Logger.i(m_className, "reset called");
        d_aux_txmtu             = 0;
        p_aux_txptr             = null;
        p_aux_rxptr             = null;
        p_aux_rxsar             = null;
        p_aux_rxmsg             = null;
        d_aux_txpending         = false;
        d_aux_txlen             = 0;
        d_aux_txresp            = 0;
        d_aux_txretry           = 0;
        d_aux_txgap_time        = 0;
        d_aux_resp_time         = 0;
        b_aux_txseq             = 0;
        b_aux_rxseq             = 0;
        b_aux_txbak             = 0;

        // -1 makes the first elapsed-time call return 0 instead of the time since the epoch.
        m_lastElapsedTimeInMs = -1;
        m_bUserSkipAllEvents = false;
        m_bForceFetchRxSeq = true;
    }

    /**
     * The new value applies from the next write; a gap already counting keeps its current value.
     */
    public void set_DEFAULT_AUX_TXGAP_TIME(long val) {
        Logger.i(m_className, "set_DEFAULT_AUX_TXGAP_TIME, val: " + val);
        DEFAULT_AUX_TXGAP_TIME = val;
    }

    public void set_DEFAULT_AUX_RESP_TIME(long val) {
        Logger.i(m_className, "set_DEFAULT_AUX_RESP_TIME, val: " + val);
        DEFAULT_AUX_RESP_TIME = val;
    }

    /**
     * When set, waitForMultipleEvents reports EVENT_USER_SKIPALLEVENTS, so the loop reads nothing
     * but still runs the timers and the transmit step.
     */
    public synchronized void setUserSkipAllEvents(boolean val){
        m_bUserSkipAllEvents = val;
    }

    private void resetFlag_clearStreamOnCommStart(){
        setClearStreamOnCommStart(false);
    }

    /**
     * CommThread.run reads this flag once and then resets it to false, so it affects only the next
     * comm_start.
     */
    public void setClearStreamOnCommStart(boolean val){
        m_bClearStreamOnCommStart = val;
    }

    public void setIO(IOWrapper_base iowrapper_base){
        Logger.i(m_className, "setIO");
        m_iowrapper = iowrapper_base;
    }


    /**
     * The worker loop treats a null or empty result as nothing read.
     */
    protected byte[] readData(int nReadLen){
        return m_iowrapper.readData(nReadLen);
    }

    protected boolean writeData(byte[] data){
        return m_iowrapper.writeData(data);
    }

    public void setProtocolType(int itype){
        s_protocol = itype;
    }


    /**
     * Defaults to protocol type 1, the framed asynchronous mode.
     */
    public int comm_start(IOWrapper_base ioBase){
        return comm_start(ioBase ,1);
    }

    /**
     * Any earlier worker is cancelled first and given 50 ms to notice; state is then reset and a
     * new thread started. The return value is always 0.
     */
    public int comm_start(IOWrapper_base ioBase ,int itype){

        if (null != m_workerThread) {
            safeCancelThread();
            myThreadSleep(50);
        }

        // Resetting the status stops a stale WRITE_TRIGGERED from skipping the new thread's first
        // poll.
        m_status = STATUS_EVENTS.EVENT_UNKOWN;
        m_iowrapper = ioBase;
        s_protocol = itype;
        initParamsInCommStart();

        m_workerThread = new CommThread();
        m_workerThread.start();
        return 0;
    }


    public void comm_stop(){
        Logger.i(m_className, "comm_stop called");
        safeCancelThread();
    }

    public void comm_open() {
    }

    public void comm_close() {
    }

    public boolean comm_is_txrdy() {
        return ((null == p_aux_txptr) ?true :false);
    }

    public boolean comm_is_rxrdy() {
        return ((null == p_aux_rxmsg) ?false :true);
    }

    /**
     *
     * @return
     *         D0 (b0): CPU is ready for operation
     *         D1 (b1): internal transmit buffer free
     *         D2 (b2): Physical Layer is readable (p_rxmsg), can call comm_read
     */
    public synchronized byte comm_get_status(){
        // Because comm_is_ready always returns true, bit 0 is always set; for example, a free
        // transmit side with a message waiting gives 0x07.
        byte bTmp;
        bTmp = 0;
        if(comm_is_ready())         bTmp |= (1 << 0);
        if(comm_is_txrdy())         bTmp |= (1 << 1);
        if(comm_is_rxrdy())         bTmp |= (1 << 2);
        return bTmp;
    }

    /**
     * Returns the milliseconds since the previous call and records the current time; calls at 1000
     * and 1030 return 30.
     */
    public long comm_get_elapsed_time(){
        long lCurrent, lElapsed;
        lCurrent = System.currentTimeMillis();
        lElapsed = 0;
        if(m_lastElapsedTimeInMs > -1) {
            lElapsed = lCurrent - m_lastElapsedTimeInMs;
        }
        m_lastElapsedTimeInMs = lCurrent;
        return lElapsed;
    }

    /**
     * Counts both timers down and clamps them at zero: a gap of 50 with 30 ms elapsed leaves 20,
     * and a further 30 ms leaves 0. The gap is held while a write is still pending.
     */
    public void comm_calc_timer(){
        long lElapsed;
        lElapsed = comm_get_elapsed_time();
        if (!d_aux_txpending) {
            if (lElapsed >= d_aux_txgap_time) {
                d_aux_txgap_time = 0;
            } else {
                d_aux_txgap_time -= lElapsed;
            }
        }
        if (lElapsed >= d_aux_resp_time) {
            d_aux_resp_time = 0;
        } else {
            d_aux_resp_time -= lElapsed;
        }
    }

    /**
     * One transmit pass per loop iteration; the do/while(false) lets any check leave early with
     * break. Replies go out before data frames.
     */
    public void comm_run_xmit_proc() {
        do {
            boolean bWrite;
            if(!comm_is_ready()) {
                /*
                 * If I/O link is not ready, return.
                 */
                break;
            }

            // While the gap is counting, neither a reply nor data is sent, so writes are spaced at
            // least DEFAULT_AUX_TXGAP_TIME apart.
            if(d_aux_txgap_time > 0){
                break; //skip mainloop
            }

            // Mask 0x0e covers the ACK, NAK and DC2 flags, with DC2 taking priority over NAK and
            // NAK over ACK; for example, flags 0x06 send NAK.
            if(((d_aux_txresp & 0x0e) & 0xff) != 0) {

                byte[] bAckNak = new byte[2];
                bAckNak[0] = 6; /* ACK */
                if (((d_aux_txresp & 0x04) & 0xff) > 0) {
                    bAckNak[0] = 21; /* NAK */
                }
                if (((d_aux_txresp & 0x08) & 0xff) > 0) {
                    bAckNak[0] = 18; /* DC2 */
                }
                // The second byte echoes the last accepted receive sequence, which the peer
                // matches against its transmit sequence, as the check in the decoder does here.
                bAckNak[1] = b_aux_rxseq;
                bWrite = writeData(bAckNak);
                // If the write fails, d_aux_txresp is kept, so the reply is tried again on the
                // next pass.
                if (bWrite) {
                    d_aux_txresp     = 0;
                    d_aux_txgap_time = DEFAULT_AUX_TXGAP_TIME;
                    d_aux_txpending = true;
                    synchronized (m_status) {
                        m_status = STATUS_EVENTS.EVENT_WRITE_TRIGGERED;
                    }
                }
            }

            // A queued frame is sent only when no reply is awaited; each successful write restarts
            // the response timer.
            if(null != p_aux_txptr && 0 >= d_aux_resp_time) {
                // Asynchronous messages start with 3 attempts, so a frame goes out at most three
                // times unless a DC2 adds attempts; after that the message is dropped and the
                // transmit side is free again. A failed write also uses up an attempt.
                if (d_aux_txretry > 0) { //keep retry
                    d_aux_txretry--;
                    byte[] tmpBytes = p_aux_txptr.buf_top_getClonedData();
                    bWrite = writeData(tmpBytes);
                    if (bWrite) {
                        d_aux_txgap_time = DEFAULT_AUX_TXGAP_TIME;
                        d_aux_resp_time  = DEFAULT_AUX_RESP_TIME;
                        d_aux_txpending = true;
                        synchronized (m_status) {
                            if (m_status != STATUS_EVENTS.EVENT_WRITE_TRIGGERED) {
                                m_status = STATUS_EVENTS.EVENT_WRITE_TRIGGERED;
                            }
                        }
                    }else{
                        Logger.i(m_className, "comm_run_xmit_proc, txretry: " + d_aux_txretry + ", bWrite is FALSE");
                    }
                } else {
                    /* clear TX process */
                    p_aux_txptr = null;
                }
            }

        } while(false);
    }

    /**
     * Returns the finished message once and clears the slot, or returns null if there is none;
     * clearing the slot also lets protocol 0 keep its next chunk.
     */
    public synchronized T_BUFClass comm_read(){
        T_BUFClass p_aux_msg = null;
        if(comm_is_rxrdy()){
            p_aux_msg = p_aux_rxmsg;
            p_aux_rxmsg = null;
        }
        return p_aux_msg;
    }

    /**
     * Accepts data only when no message is in flight; otherwise it logs and returns false, leaving
     * state unchanged.
     */
    public synchronized boolean comm_write(T_BUFClass p_aux_txptr) {
        boolean bSuccess;
        bSuccess = false;
        if (comm_is_txrdy()) {
            if(s_protocol == 0){
                d_aux_txretry  = 1;
            }else {
                /* asynchronous protocol */
                d_aux_txretry = 3;
                // Saves the first payload byte; encapsulation writes it back at the payload start
                // after building the header.
                b_aux_txbak = p_aux_txptr.s_buf[p_aux_txptr.d_offset];
                d_aux_txlen = p_aux_txptr.d_len;
                // Clears the last-fragment and toggle bits, then adds 4 to start a new message:
                // 0x07 becomes 0x04 and then 0x08. Encapsulation then gives 0x0A, or 0x0B if it is
                // the only fragment.
                b_aux_txseq &= (byte) (0xff & (~3));
                b_aux_txseq = (byte) ((0xff & b_aux_txseq) + 4);
                // The buffer needs at least four free bytes before d_offset to hold the header.
                comm_encapsulate_sohsar(p_aux_txptr);  /* encapsulation */
            }
            this.p_aux_txptr = p_aux_txptr;
            bSuccess = true;
        }else{
            String strHex = ByteHexHelper.getInstance().bytesArrayToHexString(p_aux_txptr.s_buf ,p_aux_txptr.d_offset, p_aux_txptr.d_len);
            Logger.w(m_className, "comm_write is FALSE, strHex: " + strHex);
        }
        return (bSuccess);
    }



    /**
     * Returns the low 8 bits of the checksum; the decoder treats a frame as intact when this value
     * over its bytes, including the trailing LRC, is 0.
     */
    public byte lrc(byte[] buffer, int iOffset, int iCount) {
        return ((byte)(ChecksumHelper.getInstance().calculateLRC(buffer ,iOffset ,iCount) & 0xff));
    }

    /**
     * Makes the next valid frame acceptable even if its sequence byte repeats the last one.
     */
    public synchronized void setFetchRxSeq(){
        m_bForceFetchRxSeq = true;
    }

    /**
     * Consumes complete replies and at most one data frame from p_aux_rxptr and returns flags:
     * 0x01 data frame, 0x02 ACK, 0x04 NAK, 0x08 DC2. After a data frame, the buffer window is
     * narrowed to its payload. Incomplete frames stop the scan and wait for more bytes; an empty
     * buffer returns 0.
     */
    public synchronized byte comm_decode_sohsar(){
        boolean done;
        int i_dup_resp;
        int i_aux_rxlen;
        int i_aux_rxoff;
        int i_aux_len;
        byte[] m_mptr;
        byte m_rxresp;
        String strHex = "";

        ByteHexHelper instBH = ByteHexHelper.getInstance();

        if (p_aux_rxptr == null) {
            return (0);
        }
        i_aux_rxlen = i_aux_rxoff = i_aux_len = 0;
        m_rxresp = 0;
        /*
         * Process [p_aux_rxptr]
         */
        while (p_aux_rxptr.d_len > 0) {
            i_dup_resp = 0;
            done = false;
            m_mptr = p_aux_rxptr.buf_top_getClonedData();
            switch(m_mptr[0] & 0xff){
            case        1: /* SOH */
                // A second data frame in the same buffer ends the scan.
                if (((m_rxresp & 0x01) & 0xff) != 0) {
                    break;
                }
                // Five bytes is the smallest frame: SOH, two length bytes, sequence and LRC with
                // no payload.
                if(p_aux_rxptr.d_len < 5) { //wait next read
                    break;
                }
                /*
                 * SAR frame
                 */
                i_aux_rxoff = p_aux_rxptr.d_offset;
                // The big-endian 16-bit payload length plus 5; bytes 01 00 03 give a frame of 8.
                i_aux_rxlen = (((m_mptr[1] & 0xff) * 256) + (((m_mptr[2]) & 0xff) + 5));
                if (p_aux_rxptr.d_len < i_aux_rxlen) { //wait next read
                    Logger.i(m_className, "comm_decode_sohsar, need more byte please");
                    break;
                }

                // The check covers everything after SOH. A bad frame is consumed silently, and the
                // sender resends after its response timer runs out.
                if (lrc(m_mptr, 1, i_aux_rxlen - 1) != 0) {
                    /*
                     * Discard the frame, no NAK is sent
                     */
                    Logger.i(m_className, "comm_decode_sohsar, drop packet but no NAK is sent");
                    done = true;
                    i_aux_len = i_aux_rxlen;
                } else {
                    // XOR of the previous and new sequence bytes: 0 means the same frame was
                    // repeated, so it is ACKed again but its data is dropped.
                    i_dup_resp = (b_aux_rxseq ^ m_mptr[3]) & 0xff;
                    d_aux_txresp |= 0x02; /* ACK */
                    if (i_dup_resp == 0) {
                        if(false == m_bForceFetchRxSeq) {
                            String str_RX_SEQ = instBH.byteToHexString(b_aux_rxseq); //for human read
                            String str_mptr_3 = instBH.byteToHexString(m_mptr[3]); //for human read
                            Logger.i(m_className, "comm_decode_sohsar, drop packet, b_aux_rxseq: " + (b_aux_rxseq & 0xff) + "(" + str_RX_SEQ + ")" + ", (ack): seqno: " + (m_mptr[3] & 0xff) + "(" + str_mptr_3 + ")" );
                            done = true;
                            i_aux_len = i_aux_rxlen;
                            break;
                        }else{
                            Logger.i(m_className, "comm_decode_sohsar, m_bForceFetchRxSeq is TRUE, NO drop packet");
                            p_aux_rxsar = null;
                        }
                    }
                    // 0x0A to 0x0B gives 0x01, the same message continuing; 0x0B to 0x0F gives
                    // 0x04, a new message, so any partial reassembly is discarded.
                    if ((i_dup_resp & 0xfc) != 0) {
                        p_aux_rxsar = null;
                    }
                    b_aux_rxseq = m_mptr[3];

                    if(m_bForceFetchRxSeq) m_bForceFetchRxSeq = false;

                    // Skips SOH, the length and the sequence byte, so the offset points at the
                    // payload; together with the payload length it sets the window below.
                    i_aux_rxoff += 4;
                    m_rxresp |= 0x01;
                    done = true;
                    i_aux_len = i_aux_rxlen;
                    i_aux_rxlen -= 5; // payload length without header and LRC
                }
                break;
            case        6:  /* ACK */
            case        18: /* DC2 */
            case        21: /* NAK */
                /* check frame integrity */
                if(p_aux_rxptr.d_len < 2){ //need 2 bytes
                    break; //wait for next read
                }
                // A reply counts only if it echoes the current transmit sequence; otherwise its
                // two bytes are consumed and ignored.
                if (((b_aux_txseq ^ m_mptr[1]) & 0xff) != 0) {
                    /*
                     * Discard the frame
                     */
                } else {
                    if ((m_mptr[0] & 0xff) == 6) {
                        m_rxresp |= 0x02;
                    } else if((m_mptr[0] & 0xff) == 21) {
                        m_rxresp |= 0x04;
                    } else if ((m_mptr[0] & 0xff) == 18) {
                        m_rxresp |= 0x08;
                    }
                }
                i_aux_len = 2;
                done = true;
                break;
            default:
                // Any other leading byte leaves no frame boundary, so the whole buffer is logged
                // and discarded.
                int i_local_len = p_aux_rxptr.d_len;
                int i_local_offset = 0;
                strHex = "";
                while(i_local_len > 0) {
                    i_local_len--;
                    strHex += instBH.byteToHexString(m_mptr[i_local_offset++]);
                }
                Logger.i(m_className, "drop: " + strHex);
                /*
                 * Discard the frame
                 */
                done = true;
                i_aux_len = p_aux_rxptr.d_len;
                break;
            } /* end of switch */

            // Not done means the frame is incomplete; the remaining bytes stay where they are for
            // the next read.
            if (!done) {
                break;
            }
            p_aux_rxptr.d_offset += i_aux_len;
            p_aux_rxptr.d_len -= i_aux_len;
        }
        // Narrows the window to the accepted frame's payload for the caller.
        if(((m_rxresp & 0x01) & 0xff) != 0) {
            p_aux_rxptr.d_offset = i_aux_rxoff;
            p_aux_rxptr.d_len = i_aux_rxlen;
        }
        return (m_rxresp);
    }

    /**
     * Builds the frame in place: the header goes in the four bytes before d_offset and the LRC
     * directly after the payload, which is cut at d_aux_txmtu. Called from comm_write for the
     * first fragment and from the worker loop on each ACK.
     */
    public void comm_encapsulate_sohsar(T_BUFClass buffer) {
        int value;
        // Toggling bit 1 on each frame lets the peer tell a resent frame from the next fragment.
        b_aux_txseq ^= 0x02;
        value = d_aux_txlen;
        if (d_aux_txmtu > 0) {
            if (d_aux_txlen > d_aux_txmtu) {
                value = d_aux_txmtu;
            }
        }

        // Bit 0 marks the final fragment, which a receiver uses to finish reassembly.
        if ((d_aux_txlen -= value) == 0)
            b_aux_txseq |= 0x01; // last packet
        /*
         * Encapsulation
         */
        if (buffer.s_buf.length == (buffer.d_offset + value)) {
            byte[] byTmp = { 0 };
            buffer.add2tail_sbuf(byTmp);
        }
        buffer.d_offset -= 4;
        buffer.s_buf[buffer.d_offset + 0] = 1; /* SOH */
        buffer.s_buf[buffer.d_offset + 1] = (byte)((value >> 8) & 0xff);
        buffer.s_buf[buffer.d_offset + 2] = (byte)(value & 0xff);
        buffer.s_buf[buffer.d_offset + 3] = b_aux_txseq;
        buffer.s_buf[buffer.d_offset + 4] = b_aux_txbak;
        // The byte the LRC overwrites is the first payload byte of the next fragment; it is saved
        // here and written back by the next call.
        b_aux_txbak = buffer.s_buf[buffer.d_offset + value + 4];
        // Covers the length, the sequence byte and the payload: value + 3 bytes starting after
        // SOH.
        buffer.s_buf[buffer.d_offset + value + 4] = lrc(
                buffer.s_buf,
                buffer.d_offset + 1,
                value + 3);
        // A 10-byte payload gives a frame length of 15.
        buffer.d_len = value + 5; /* packet add header & LRC */
    }

    public int getInputStreamAvailableValue(){
        return m_iowrapper.getReadStreamAvailableValue();
    }

    /**
     * Returns EVENT_WAIT_FAIL on interrupt; the thrown exception clears the interrupt flag, so the
     * loop stops through m_bCancel instead.
     */
    public STATUS_EVENTS myThreadSleep(long sleepTime){
        STATUS_EVENTS res = STATUS_EVENTS.EVENT_WAIT_OK;
        try {
            Thread.sleep(sleepTime);
        }catch(InterruptedException ex_ie){
            Logger.e(m_className ,"myThreadSleep, ex_ie: " + ex_ie.toString());
            res = STATUS_EVENTS.EVENT_WAIT_FAIL;
        }
        return res;
    }

    /**
     * Current event, written by comm_start, waitForMultipleEvents, comm_run_xmit_proc and the
     * worker loop.
     */
    public STATUS_EVENTS  m_status;
    /**
     * A WRITE_TRIGGERED left at the end of the previous pass is kept, so the loop can clear
     * d_aux_txpending on this pass.
     */
    public void waitForMultipleEvents(final long sleepTime){
        if(null == m_workerThread || m_workerThread.m_bCancel || m_workerThread.isInterrupted()){
            m_status = STATUS_EVENTS.EVENT_THREAD_EXIT;
            return;
        }
        if(m_bUserSkipAllEvents){
            m_status = STATUS_EVENTS.EVENT_USER_SKIPALLEVENTS;
            return;
        }
        if (m_status != STATUS_EVENTS.EVENT_READ_TRIGGERED && m_status != STATUS_EVENTS.EVENT_WRITE_TRIGGERED) {
            int length = 0;
            int counter = 0;
            // Availability is polled up to three times while it stays negative; a lasting negative
            // value gives EVENT_FAIL, which ends the worker, and zero sleeps for sleepTime.
            do {
                counter++;
                length = getInputStreamAvailableValue();
            }while(length < 0 && counter < 3);

            if (length < 0) {
                m_status = STATUS_EVENTS.EVENT_FAIL;
            } else if (length > 0) {
                m_status = STATUS_EVENTS.EVENT_DETECT_INPUTDATA;
            } else {
                m_status = myThreadSleep(sleepTime);
            }
        }
    }

    /**
     * Each pass waits, updates the timers, reads, completes pending writes, decodes or hands over
     * input, then transmits. It ends on failure, on cancel, on interrupt, or when another thread
     * has replaced this one.
     */
    public int comm_run_thread() {
        int           i_aux_count;
        int           i_aux_blen;
        comm_open();
        if(!comm_is_ready()){
            Logger.e(m_className, "comm_run_thread, comm_is_ready is FALSE");
            return 0;
        }
        Logger.i(m_className, "Start COMM");
        ByteHexHelper.getInstance();

        // The identity check stops this loop once a newer comm_start has replaced the worker, even
        // before it sees its cancel flag.
        while(m_workerThread == Thread.currentThread() && !((CommThread) Thread.currentThread()).m_bCancel && !Thread.currentThread().isInterrupted()) {
            waitForMultipleEvents(10);
            if(m_status == STATUS_EVENTS.EVENT_FAIL){
                Logger.e(m_className, "comm_run_thread, waitForIOEvents ERROR");
                break;
            }
            if(m_status == STATUS_EVENTS.EVENT_THREAD_EXIT){
                Logger.i(m_className, "comm_run_thread, STATUS_EVENTS.EVENT_THREAD_EXIT triggered");
                break;
            }

            comm_calc_timer(); //always check
            if (m_status == STATUS_EVENTS.EVENT_DETECT_INPUTDATA) {
                /* receive data from driver */
                if (p_aux_rxptr == null) {
                    // A 4096-byte receive buffer is allocated when no receive is in progress.
                    i_aux_blen = 4096;
                    p_aux_rxptr = Bufman.bufman_alloc(i_aux_blen);
                }
                if (p_aux_rxptr != null) {
                    // On the first read of a buffer, the data is stored 60 bytes after the start.
                    final int PACKET_BUFFER_OFFSET = (32 + 28);
                    if(p_aux_rxptr.d_len == 0){ //at first read, need to allocate some bytes for prefix
                        p_aux_rxptr.d_offset = PACKET_BUFFER_OFFSET;
                    }
                    // Free space after the buffered bytes: 4096 - 60 - 100 = 3936.
                    int max_readLength = p_aux_rxptr.s_buf.length - p_aux_rxptr.d_offset - p_aux_rxptr.d_len;
                    if(0 > max_readLength){
                        Logger.w(m_className ,"comm_run_thread, max_readLength is less than ZERO, val: " + 0);
                        max_readLength = 0;
                    }else if(0 == max_readLength){
                        Logger.w(m_className ,"comm_run_thread, max_readLength is equal to ZERO, val: " + max_readLength);
                    }

                    // A full buffer with no complete frame is dropped, and reading starts over.
                    if(max_readLength > 0) {
                        byte[] tmpdata = readData(max_readLength);
                        if(tmpdata != null && tmpdata.length > 0) {
                            int i_copy_len = tmpdata.length;
                            try {
                                // If the copy throws, the exception is logged and the read length
                                // is still counted.
                                System.arraycopy(tmpdata, 0, p_aux_rxptr.s_buf, (p_aux_rxptr.d_offset + p_aux_rxptr.d_len), i_copy_len);
                            }catch(RuntimeException ex){
                                Logger.w(m_className ,"comm_run_thread, runEx: " + ex.toString());
                            }
                            i_aux_count = i_copy_len;
                            if(i_aux_count > 0){
                                m_status = STATUS_EVENTS.EVENT_READ_TRIGGERED;
                            }
                            else{
                                m_status = STATUS_EVENTS.EVENT_OK;
                            }
                        } else {
                            i_aux_count = 0;
                        }
                    }else{
                        Logger.w(m_className ,"comm_run_thread, max_readLength is ZERO val, discard current p_aux_rxptr data");
                        i_aux_count = 0;
                        p_aux_rxptr = null;
                        m_status = STATUS_EVENTS.EVENT_OK;
                    }

                } else {
                    i_aux_count = 0;
                }
            } else {
                i_aux_count = 0;
            }

            // A write finished on the previous pass: the gap can now count down, and protocol 0
            // frees the transmit side at once because no reply is expected.
            if (m_status == STATUS_EVENTS.EVENT_WRITE_TRIGGERED) {

                d_aux_txpending = false;
                if (s_protocol == 0) {
                    p_aux_txptr = null;
                }
                m_status = STATUS_EVENTS.EVENT_OK;
            }

            if (m_status == STATUS_EVENTS.EVENT_READ_TRIGGERED) {
                if (p_aux_rxptr == null) {
                    Logger.w(m_className, "comm_run_thread, EVENT_READ_TRIGGERED, p_aux_rxptr is NULL");
                } else {
                    p_aux_rxptr.d_len += i_aux_count;  //this length maybe greater than real stored value

                    // In protocol 0 each read chunk is one message; if the previous message has
                    // not been collected, the new chunk is dropped.
                    if(s_protocol == 0){
                        /*
                         * synchronous protocol
                         */
                        if(null == p_aux_rxmsg){
                            p_aux_rxmsg = p_aux_rxptr;
                            p_aux_rxptr = null;
                        }else {
                            /*
                             * rxmsg LOST, ptr reset
                             */
                            p_aux_rxptr = null;
                        }
                    }
                    else {
                        /*
                         * asynchronous protocol
                         */
                        byte m_rxresp = comm_decode_sohsar();

                        /*
                         * start work with SAR
                         */
                        if (((m_rxresp & 0x01) & 0xff) != 0) {
                            // After decoding, this holds only the payload.
                            byte[] m_mptr2 = p_aux_rxptr.buf_top_getClonedData();
                            /*
                             * save data to SAR
                             */
                            if (null == p_aux_rxsar) {
                                p_aux_rxsar = Bufman.bufman_alloc();
                            }
                            if (p_aux_rxsar != null) {

                                // The payload goes into p_aux_rxsar, and its offset and length
                                // advance by the payload size.
                                p_aux_rxsar.replace_sbuf(m_mptr2);
                                p_aux_rxsar.d_offset += m_mptr2.length;
                                p_aux_rxsar.d_len += m_mptr2.length;

                                // last fragment received: hand over the complete message
                                if (((b_aux_rxseq & 0x01) & 0xff) != 0) {
                                    // Bit 0 of the receive sequence marks the last fragment, so
                                    // the rebuilt message is handed to comm_read.
                                    p_aux_rxsar.d_offset = 64;
                                    p_aux_rxmsg = p_aux_rxsar;
                                    p_aux_rxsar = null;
                                }
                            } else {
                                // With no reassembly buffer, a DC2 reply is queued; the log below
                                // calls this flag WAIT.
                                d_aux_txresp |= 0x08;
                            }
                            // The receive buffer is released after each data frame; the next read
                            // allocates a new one.
                            p_aux_rxptr = null;
                        }

                        // On NAK or DC2, zeroing the response timer lets the current frame be
                        // resent at once if the gap allows; DC2 also adds back one attempt.
                        if (((m_rxresp & 0x0c) & 0xff) != 0) {
                            Logger.i(m_className, "comm_run_thread, STATUS_EVENTS.EVENT_READ_TRIGGERED, K_AUX_RXRESP_WAIT|K_AUX_RXRESP_NAK");
                            if (((m_rxresp & 0x08) & 0xff) != 0) {
                                d_aux_txretry++;
                            }
                            d_aux_resp_time = 0;
                        } else if (((m_rxresp & 0x02) & 0xff) != 0) {
                            d_aux_resp_time = 0;
                            if (d_aux_txlen > 0 && null != p_aux_txptr) { //send next fragment
                                d_aux_txretry = 3;
                                // d_len is value + 5, so this moves the offset to the LRC slot of
                                // the frame just sent, which is where the next payload starts.
                                p_aux_txptr.d_offset += (p_aux_txptr.d_len - 1);
                                comm_encapsulate_sohsar(p_aux_txptr);
                            } else {
                                p_aux_txptr = null;
                            }
                        }

                        /*
                         * END work with SAR
                         */
                    }
                }


                m_status = STATUS_EVENTS.EVENT_OK;
            }
            // The transmit step runs on every pass, whether or not input arrived.
            comm_run_xmit_proc();
        }

        comm_close();
        Logger.i(m_className, "Stop COMM");
        return 0;
    }



    /**
     * Worker thread that optionally clears the input stream, then runs comm_run_thread; cancel
     * sets a volatile flag and interrupts any sleep.
     */
    private class CommThread extends Thread {

        protected volatile boolean m_bCancel;
        protected boolean m_bQuitReadBTStream;
        protected boolean m_bQuitWriteBTStream;

        public CommThread() {
            this.m_bCancel = false;
            this.m_bQuitReadBTStream = false;
            this.m_bQuitWriteBTStream = false;

        }

        public void run(){
            if(m_bClearStreamOnCommStart){
                processClearStream();
            }
            resetFlag_clearStreamOnCommStart();
            comm_run_thread();
        }

        public void cancel(){
            this.m_bCancel = true;
            m_workerThread.interrupt();
            m_bQuitReadBTStream = true;
            m_bQuitWriteBTStream = true;
        }
    }

    /**
     * Logs the value returned by clearReadStream as the clear count.
     */
    public void processClearStream(){
        Logger.i(m_className, "processClearStream, clear count: " + m_iowrapper.clearReadStream());
    }

    /**
     * Cancels the worker and nulls the field, so the identity check in comm_run_thread fails; it
     * does not wait for the thread to end.
     */
    private synchronized void safeCancelThread(){
        if(null != m_workerThread){
            Logger.i(m_className, "safeCancelThread called");
            m_workerThread.cancel();
            m_workerThread = null;
        }
    }
    /**
     * Always true, so the readiness checks in the loop and the transmit step never stop them.
     */
    public boolean comm_is_ready (){
        return true;
    }


    /**
     * Event states passed between the wait step and the worker loop; the numeric codes are
     * reachable only through toInt.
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
        ;

        private final int intValue;

        STATUS_EVENTS(int intValue) { this.intValue = intValue; }

        public int toInt() { return intValue; }

    }
}
