/*
 * Holds the state of up to eight MCP channels: an online flag per channel, a network event list, a
 * net-init flag and two no-data timers, all restored by reset.
 */
package com.ralrero.lib.sp530.comm_protocol_c;

import com.ralrero.lib.Logger;

import java.util.ArrayList;
import java.util.List;

public class T_APP_MCPClass {
    private static final String m_className= "T_APP_MCPClass";

    public int d_max_mcp_ch;
    public int n_init;
    public boolean[] d_mcp_online = new boolean[8];

    long b_nodata_rx_tmr;
    long b_nodata_tx_tmr;

    public List<Object> d_net_eventList;
    public boolean d_net_init; // is net_init exe ok

    public T_APP_MCPClass() {
        reset();
    }

    public void reset() {
        for(int i=0; i<d_mcp_online.length; i++) {
            d_mcp_online[i] = false;
        }

        // A new list replaces the old one, so anyone holding the previous list keeps its contents.
        d_net_eventList = new ArrayList<Object>();
        d_net_init = false;

        d_max_mcp_ch = 0;
        n_init = 0;
        b_nodata_rx_tmr = b_nodata_tx_tmr = (long) 0;
    }

    /**
     * Channel 0 is left untouched; any other channel just has its online flag cleared.
     */
    public void reset_channel(byte a_mcp_ch) {
        int mcp_ch = a_mcp_ch & 0xff;
        if(a_mcp_ch == 0) {
            return;
        }

        Logger.v(m_className, "reset_channel, mcp_ch: " + mcp_ch);
        d_mcp_online[mcp_ch] = false;
    }

}
