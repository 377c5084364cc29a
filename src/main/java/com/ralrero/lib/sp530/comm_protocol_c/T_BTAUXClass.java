/*
 * Holds receive and transmit state for one auxiliary link: state codes, sequence numbers, retry
 * counters, gap and idle timers, and buffer references. The constructor calls reset through init,
 * and reset restores every field.
 */
package com.ralrero.lib.sp530.comm_protocol_c;

public class T_BTAUXClass {
    private static final String m_className= "T_BTAUXClass";

    // connect state
    byte b_rx_state, b_tx_state;
    byte b_rxseq, b_txseq;  // rx & tx sequence

    Data_bytearray_withoffset p_rpr;
    boolean b_rxvalid;
    long b_rx_gap;
    long b_rx_idle_tmr;
    long b_nodata_rx_tmr;
    byte b_protocol;
    int w_rcr;

    long b_resp_gap;
    byte b_retx_cnt;
    byte b_retry_limit;
    byte b_send_status;
    T_BUFClass s_resp;

    boolean b_send_byte;
    long b_tx_gap;

    T_BUFClass p_txptr;
    T_BUFClass p_rxptr;
    T_BUFClass p_msgptr;

    long b_tx_idle_tmr;
    long b_tx_resp_tmr;
    long b_nodata_tx_tmr;

    int w_rxlen;

    public T_BTAUXClass() {
        init();
    }

    private void init() {
        reset();
    }

    /**
     * Allocates fresh response and read-position objects rather than clearing the old ones, while
     * the three buffer references are dropped to null; every counter, flag and timer goes back to
     * zero or false.
     */
    public void reset() {
        s_resp = new T_BUFClass();
        p_rpr=new Data_bytearray_withoffset();

        p_txptr = null;
        p_rxptr = null;
        p_msgptr = null;
        w_rcr = 0;
        w_rxlen = 0;
        b_tx_gap = 0;
        b_rx_gap = 0;
        b_resp_gap = 0;
        b_txseq = (byte)0;
        b_rxseq = (byte)0;
        b_retry_limit = (byte)0;
        b_protocol = 0;
        b_send_byte = false;
        b_send_status = (byte)0;
        b_tx_state = (byte)0;
        b_rx_state = (byte)0;
        b_rxvalid = false;
        b_retx_cnt = (byte)0;
        b_tx_idle_tmr = (long)0;
        b_tx_resp_tmr = (long)0;
        b_rx_idle_tmr = (long)0;
        b_nodata_tx_tmr = (long)0;
        b_nodata_rx_tmr = (long)0;
    }
}
