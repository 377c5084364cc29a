/*
 * Holds a network status record: version, link byte, two reserved bytes, then four-byte ip,
 * netmask and gateway, and two four-byte DNS entries. init allocates the arrays before reset
 * zeroes them. getDataByteArray flattens the fields in declaration order into one array, which
 * printDataByteArray logs as hex.
 */
package com.ralrero.lib.sp530.comm_protocol_c;

import com.google.common.primitives.Bytes;
import com.ralrero.lib.ByteHexHelper;
import com.ralrero.lib.Logger;

import java.util.ArrayList;
import java.util.List;

public class T_NET_STATUS_PARAMClass {
    private static final String m_className = "T_NET_STATUS_PARAMClass";

    public byte   b_version;
    public byte   b_link;
    public byte[] w_rfu;		// 2-byte rfu
    public byte[] d_ip;
    public byte[] d_netmask;
    public byte[] d_gateway;
    /**
     * Only the outer array of two is created here; init fills each entry with four bytes, which
     * reset needs because it loops over each entry's length.
     */
    public byte[][] s_dns = new byte[2][];

    public T_NET_STATUS_PARAMClass() {
        init();
    }

    private void init() {
        this.w_rfu  = new byte[2];
        this.d_ip	= new byte[4];
        this.d_netmask	= new byte[4];
        this.d_gateway	= new byte[4];
        for(int i=0; i<s_dns.length; i++) {
            this.s_dns[i] = new byte[4];
        }

        reset();
    }

    public void reset() {
        this.b_version = 0;
        this.b_link = 0;
        for(int i=0; i<this.w_rfu.length; i++) {
            this.w_rfu[i] = 0;
        }
        for(int i=0; i<this.d_ip.length; i++) {
            this.d_ip[i] = 0;
        }
        for(int i=0; i<this.d_netmask.length; i++) {
            this.d_netmask[i] = 0;
        }
        for(int i=0; i<this.d_gateway.length; i++) {
            this.d_gateway[i] = 0;
        }
        for(int i=0; i<s_dns.length; i++) {
            for(int j=0; j<s_dns[i].length; j++) {
                s_dns[i][j] = 0;
            }
        }
    }

    /**
     * With the default sizes the output is 2 + 2 + 4 * 3 + 4 * 2 = 24 bytes, and the DNS entries
     * follow in index order.
     */
    public byte[] getDataByteArray() {
        List<Byte> listData = new ArrayList<Byte>();
        listData.add(this.b_version);
        listData.add(this.b_link);
        listData.addAll(Bytes.asList(this.w_rfu));
        listData.addAll(Bytes.asList(this.d_ip));
        listData.addAll(Bytes.asList(this.d_netmask));
        listData.addAll(Bytes.asList(this.d_gateway));
        for(int i=0; i<this.s_dns.length; i++) {
            listData.addAll(Bytes.asList(this.s_dns[i]));
        }
        byte[] data = Bytes.toArray(listData);
        return data;
    }

    public void printDataByteArray() {
        byte[] data = getDataByteArray();
        String strData = ByteHexHelper.getInstance().bytesArrayToHexString(data);
        Logger.i(m_className, "printDataByteArray, data byte: " + strData);
    }
}
