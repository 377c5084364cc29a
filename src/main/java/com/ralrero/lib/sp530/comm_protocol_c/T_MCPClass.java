/*
 * Groups per-channel protocol state in parallel arrays of eight entries each: transmit buffer
 * references, receive buffer queues and byte values such as sequence, ack and status. The
 * constructor builds the arrays and resets them, and only then sets the just-initialized flag.
 */
package com.ralrero.lib.sp530.comm_protocol_c;

public class T_MCPClass {
    private static final String m_className = "T_MCPClass";

    public byte[] b_seq;
    public byte[] b_ack;
    public long b_ack_timer;

    public boolean m_bJustInit;

    public byte[] b_v24;
    public byte[] b_pri;
    public byte[] b_rtr;
    public byte b_rts_ack;

    public byte b_max_ch;

    public T_BUFClass[] p_txbuf;
    public T_BUFQClass[] s_rxbufq;

    public byte[] b_status;

    long b_nodata_rx_tmr;
    long b_nodata_tx_tmr;

    /*
     * Default constructor
     */
    public T_MCPClass() {
        init();
        // This must follow init, because init calls reset and reset sets this flag to false;
        // swapping the two lines would leave it false.
        m_bJustInit = true;
    }

    private void init() {
        /** at the creation of the object, data is needed to be initialized */
        this.p_txbuf = new T_BUFClass[8];
        this.s_rxbufq = new T_BUFQClass[8];
        for(int i=0; i<8; i++){
            // The queue objects are created only here; reset resets them in place, so they survive
            // resets while the transmit slots are nulled.
            this.s_rxbufq[i] = new T_BUFQClass();
        }
        this.b_seq = new byte[8];
        this.b_ack = new byte[8];
        this.b_v24 = new byte[8];
        this.b_pri = new byte[8];
        this.b_rtr = new byte[8];
        this.b_status = new byte[8];

        reset();
    }

    public void reset(){
        /** reset all data members */
        for(int i=0; i<8; i++) {
            this.p_txbuf[i] = null;
            this.s_rxbufq[i].reset();
            this.b_seq[i] = 0;
            this.b_ack[i] = 0;
            this.b_v24[i] = 0;
            this.b_pri[i] = 0;
            this.b_rtr[i] = 0;
            this.b_status[i] = 0;
        }
        this.b_ack_timer = 0;
        this.b_rts_ack = 0;
        this.b_max_ch = 0;
        this.m_bJustInit = false;

        this.b_nodata_rx_tmr = this.b_nodata_tx_tmr = 0;
    }

}
