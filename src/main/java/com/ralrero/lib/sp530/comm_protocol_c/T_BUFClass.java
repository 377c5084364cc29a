package com.ralrero.lib.sp530.comm_protocol_c;

import com.ralrero.lib.Logger;

/**
 * Byte buffer whose payload starts at d_offset inside s_buf and spans d_len bytes; s_rfu is a
 * separate fixed 16-byte array.
 */
public class T_BUFClass {
    private static final String m_className = "T_BUFClass";
	
	public int			d_type;
	public byte[]		s_buf;
	public int			d_offset;
	public int			d_len;
	public byte[]		s_rfu;

    /**
     * Deep copy: both arrays are reallocated and copied, so writes to the copy never reach src.
     * src and both of its arrays must be non-null.
     */
    public T_BUFClass(T_BUFClass src) {
        d_type	 = src.d_type;
        d_offset = src.d_offset;
        d_len	 = src.d_len;

        s_rfu = new byte[src.s_rfu.length];
        System.arraycopy(src.s_rfu, 0, s_rfu, 0, src.s_rfu.length);

        s_buf = new byte[src.s_buf.length];
        System.arraycopy(src.s_buf, 0, s_buf, 0, src.s_buf.length);
    }

	/*
	 * Default constructor
	 */
	public T_BUFClass() {
		this(1);
	}
	
	/**
	 * Constructor
	 * This constructor is built to initialize the buffer
	 * by given buffer type.
	 * 
	 * @param d_type  Buffer type
	 */
	public T_BUFClass(int d_type) {
		this.d_type = d_type;
		init();
	}

	/**
	 * Type 2 gets 1688 bytes, type 4096 gets 4096, and any other type gets 840. The default
	 * constructor's type 1 therefore gets 840.
	 */
	private void init() {
		d_offset	= 64;
		d_len		= 0;
		s_rfu = new byte[16];
		// buffer size depends on the buffer type
		int iBufSize = 840;
		if(this.d_type == 2) {
			iBufSize = 1688;
		}else if(this.d_type == 4096) {
			iBufSize = 4096;
		}
		s_buf = new byte[iBufSize];
	}

	/**
	 * Only rewinds offset and length. s_buf keeps its size and old bytes, so a buffer grown by
	 * replace or append stays grown.
	 */
	public void reset() {
		d_offset = 64;
		d_len = 0;
	}

    /**
     * buf_top_getClonedData
     *
     * This function always get the data array from the top
     * of the buffer.
     * The size of the data array is totally depends on d_len.
     * That is, if d_len is zero, this function will return zero
     * size array.
     *
     * @return array contains the data in buffer
     */
    public byte[] buf_top_getClonedData() {
        return buf_top_getClonedData(0, d_len);
    }

    /**
     * buf_top_getClonedData
     *
     * Get cloned data starting from data[index] with length
     *
     * @param index    the index that is from the top of the buffer
     * @param len      the number of bytes to copy
     * @return copy of the requested data
     */
	public byte[] buf_top_getClonedData(int index, int len) {
		// index is relative to d_offset. A negative len throws NegativeArraySizeException, and a
		// range past the end of s_buf throws from arraycopy.
		byte[] data = new byte[len];
		System.arraycopy(s_buf, d_offset + index, data, 0, len);
		return data;
	}
	
	public void buf_top_setByteAt(int index, byte b) {
		s_buf[d_offset + index] = b;
	}

    /**
     * replace_sbuf
     *
     * replace all buffer content with the specified new byte array
     */
    public void replace_sbuf(byte buf[]) {
        if (null == buf) {
            Logger.w(m_className, "replace_sbuf, buf is NULL");
            return;
        }

        if (buf.length < 1) {
            Logger.w(m_className, "replace_sbuf, buf.length is smaller than 1");
            return;
        }

        // Writes at d_offset, not after the existing payload. Example: a 840-byte buffer given 800
        // bytes needs 64+800 = 864, so s_buf grows to 864 and keeps its first 64 bytes.
        int iPos = this.d_offset;
        int iNewLen = iPos + buf.length;
        if(iNewLen>this.s_buf.length) {
            byte[] new_buf = new byte[iNewLen];
            System.arraycopy(this.s_buf, 0, new_buf, 0, iPos);
            this.s_buf = new_buf;
        }

        System.arraycopy(buf, 0, this.s_buf, iPos, buf.length);
    }

    /**
     * add2tail_sbuf
     *
     * add buf to the tail of s_buf
     */
    public void add2tail_sbuf(byte buf[]) {
        int iSrcOff = 0;
        int iSrcLen = (null==buf)?0:buf.length;
        add2tail_sbuf(buf, iSrcOff, iSrcLen);
    }

    /**
     * add2tail_sbuf
     *
     * add buf to the tail of s_buf
     *
     * @param buf          the source data
     * @param iBufOff      the position offset in the buf
     * @param iBufLen      the length of data in the buf from buf[iBufOff]
     */
    public void add2tail_sbuf(byte buf[], int iBufOff, int iBufLen) {
        if(null == buf) {
            Logger.w(m_className, "add2tail, buf is NULL");
            return;
        }

        if (buf.length < 1) {
            Logger.w(m_className, "add2tail, buf.length is smaller than 1");
            return;
        }

        if(  buf.length < iBufOff+iBufLen  ) {
            Logger.w(m_className, "add2tail, buf.length(" + buf.length + ")<" + "(src_offset+src_len)(" + (iBufOff+iBufLen) + ")");
            return;
        }

        // Appends right after the current payload, and d_len is not advanced here. Example: with
        // d_len 10, 3 new bytes land at indices 74 to 76.
        int iPos = this.d_offset + this.d_len;
        int iNewLen = iPos + iBufLen;
        // Growth copies only the bytes before iPos into the new array.
        if(iNewLen>this.s_buf.length) {
            byte[] new_buf = new byte[iNewLen];
            System.arraycopy(this.s_buf, 0, new_buf, 0, iPos);
            this.s_buf = new_buf;
        }
        System.arraycopy(buf, iBufOff, this.s_buf, iPos, iBufLen);
    }

    public void printDebugInfo(String tag, String methodName) {
        String strInfo = getDebugInfo(tag, methodName);
        Logger.i(tag, strInfo);
    }

    public String getDebugInfo(String tag, String methodName) {
        String strInfo = "";
        strInfo += methodName;
        strInfo += ", d_type: " + this.d_type;
        strInfo += ", d_offset: " + this.d_offset;
        strInfo += ", d_len: " + this.d_len;
        strInfo += ", s_rfu.length: " + this.s_rfu.length;
        strInfo += ", s_buf.length: " + this.s_buf.length;
        return strInfo;
    }
}
