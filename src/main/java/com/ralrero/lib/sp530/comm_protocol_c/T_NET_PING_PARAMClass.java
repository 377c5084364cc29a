/*
 * Holds a ping parameter record of version, type, two reserved bytes, a four-byte uid and a
 * four-byte ip, plus a callback and a success flag that are not part of the byte form. load parses
 * the record from a byte array at an offset after a length check. getDataByteArray writes the same
 * fields in the same order, so bytes it produces can be read back by load.
 */
package com.ralrero.lib.sp530.comm_protocol_c;

import com.google.common.primitives.Bytes;
import com.ralrero.lib.ByteHexHelper;
import com.ralrero.lib.Callback;
import com.ralrero.lib.Logger;

import java.util.ArrayList;
import java.util.List;

public class T_NET_PING_PARAMClass {
    private static final String m_className = "T_NET_PING_PARAMClass";

    public byte   b_version;
    public byte   b_type;
    public byte[] w_rfu;		// 2-byte rfu
    public byte[] d_uid;
    public byte[] d_ip;

    public Callback<Object> m_cb_ping;
    public boolean m_bPingSuccess;


    public T_NET_PING_PARAMClass() {
        init();
    }

    private void init() {
        this.w_rfu  = new byte[2];
        this.d_uid	= new byte[4];
        this.d_ip	= new byte[4];
        reset();
    }

    public void reset() {
        this.b_version = 0;
        this.b_type = 0;
        for(int i=0; i<this.w_rfu.length; i++) {
            this.w_rfu[i] = 0;
        }
        for(int i=0; i<this.d_uid.length; i++) {
            this.d_uid[i] = 0;
        }
        for(int i=0; i<this.d_ip.length; i++) {
            this.d_ip[i] = 0;
        }
        // reset also drops the callback and clears the success flag, not just the byte fields.
        this.m_bPingSuccess = false;
        this.m_cb_ping = null;
    }

    public int getExpectedDataLength() {
        int iTotalLen = 0;
        // The 2 counts b_version and b_type; with the fixed array sizes the total is 2 + 2 + 4 + 4
        // = 12.
        iTotalLen = 2 + this.w_rfu.length + this.d_uid.length + this.d_ip.length;
        return iTotalLen;
    }

    public boolean load(byte[] src) {
        return load(src, 0);
    }

    public boolean load(byte[] src, int srcPos) {
        boolean bRet = false;

        if(null==src) {
            Logger.w(m_className, "load, src is null");
            return bRet;
        }

        int len_expect = 0;
        len_expect = getExpectedDataLength();
        // Rejects input that is too short, e.g. srcPos 5 with a 16-byte array needs 17 bytes and
        // fails, returning false with no field changed.
        if(srcPos+len_expect>src.length) {
            Logger.w(m_className, "load, srcPos+len_expect(" + (srcPos+len_expect) + ")>src.length(" + src.length + ")");
            return bRet;
        }

        //data
        int src_offset = 0;
        // Fields are read in the order getDataByteArray writes them, each step advancing offset by
        // the field's length.
        src_offset = srcPos;
        int offset = 0;
        offset = src_offset;
        //b_version
        b_version = src[offset++];
        //b_type
        b_type = src[offset++];
        //w_rfu
        System.arraycopy(src, offset, this.w_rfu, 0, this.w_rfu.length);
        offset += this.w_rfu.length;
        //d_uid
        System.arraycopy(src, offset, this.d_uid, 0, this.d_uid.length);
        offset += this.d_uid.length;
        //d_ip
        System.arraycopy(src, offset, this.d_ip, 0, this.d_ip.length);
        offset += this.d_ip.length;

        bRet = true;
        return bRet;
    }

    /**
     * Boxes each byte into a list and converts it back with Guava; with the default sizes the
     * result is 12 bytes.
     */
    public byte[] getDataByteArray() {
        List<Byte> listData = new ArrayList<Byte>();
        listData.add(this.b_version);
        listData.add(this.b_type);
        listData.addAll(Bytes.asList(this.w_rfu));
        listData.addAll(Bytes.asList(this.d_uid));
        listData.addAll(Bytes.asList(this.d_ip));
        byte[] data = Bytes.toArray(listData);
        return data;
    }

    public void printInfo() {
        String strInfo = "";
        // Masking with 0x00FF prints each byte as unsigned, 0 to 255, instead of a negative value.
        strInfo += "version: " + (this.b_version&0x00FF);
        strInfo += ", type: " + (this.b_type&0x00FF);
        strInfo += ", "
                +  "rfu: 0x" + ByteHexHelper.getInstance().bytesArrayToHexString(this.w_rfu);
        strInfo += ", "
                +  "uid: 0x" + ByteHexHelper.getInstance().bytesArrayToHexString(this.d_uid);
        strInfo += ", "
                +  "ip: 0x" + ByteHexHelper.getInstance().bytesArrayToHexString(this.d_ip);

        //print
        Logger.i(m_className, "printInfo, " + strInfo);
    }
}
