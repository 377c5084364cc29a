package com.ralrero.lib.sp530.comm_protocol_c;

import com.ralrero.lib.sp530.DataConvertHelper;

public class T_MCP_HDRClass {
	private static final String m_className = "T_MCP_HDRClass";

	public static final int SIZE_WLEN = 2;

	// the FIRST 2-bytes contain the data length
	public byte[] w_len;

	// the 3th byte contain the sequence
	public byte b_seq;
	
	// the 4th byte contain channel(介面)
	public byte b_ch;
	
	public T_MCP_HDRClass() {
		init();
	}

	private void init() {
		this.w_len = new byte[SIZE_WLEN];
		this.b_seq = 0;
		this.b_ch = 0;
	}

	public void reset(){
		for (int i = 0; i < w_len.length; i++) {
			w_len[i] = 0;
		}
		this.b_seq = 0;
		this.b_ch = 0;
	}

	/*
	 * Get the length info in the mcp_hdr
	 */
	public int get_lengthInfo() {
		// Uses the same false flag as set_lengthInfo; keep the two calls in step.
		int iRet = DataConvertHelper.getInstance().convertDataLength2Integer(this.w_len, false);
		return iRet;
	}

	/*
	 * Set the length info in the mcp_hdr
	 */
	public void set_lengthInfo(int iLen) {
		// Only the first two bytes of the converted array are stored in w_len.
		byte[] data = DataConvertHelper.getInstance().converDataLength2byteArray(iLen, false);
		this.w_len[0] = data[0];
		this.w_len[1] = data[1];
	}
	
	/**
	 * Get the size of this header object
	 * @return the length represent the whole MCP HDR length
	 */
	public static int size() {
		// 2 + 1 + 1 = 4 bytes per header.
		return (SIZE_WLEN + 1 + 1); // w_len, b_seq, and b_ch
	}

}
