/*
 * Holds a four-byte address and a two-byte port, allocated once in init and zeroed by reset.
 */
package com.ralrero.lib.sp530.comm_protocol_c;

public class T_XGRAMClass {
    private static final String m_className = "T_XGRAMClass";

    public static final int K_XgramHLen = 6;

    public byte[] d_xg_fip;
    public byte[] w_xg_fport;

    /*
     * Default constructor
     */
    public T_XGRAMClass() {
        init();
    }

    private void init() {
        this.d_xg_fip = new byte[4];
        this.w_xg_fport = new byte[2];
        reset();
    }

    /**
     * reset zeroes the arrays in place, so any other holder of these array references sees the
     * cleared values.
     */
    public void reset() {
        for (int i = 0; i < this.d_xg_fip.length; i++) {
            this.d_xg_fip[i] = 0;
        }
        for (int i = 0; i < this.w_xg_fport.length; i++) {
            this.w_xg_fport[i] = 0;
        }
    }
}
