/*
 * Holds a byte array and a start offset into it, set together by setBufferPointer.
 */
package com.ralrero.lib.sp530.comm_protocol_c;

public class Data_bytearray_withoffset {
	public byte[] m_data = null;
	public int m_offset = 0;
	
	public void setBufferPointer(byte[] data, int offset) {
		m_data = data;
		m_offset = offset;
	}
}
