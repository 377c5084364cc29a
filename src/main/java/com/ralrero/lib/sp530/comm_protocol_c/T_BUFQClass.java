/*
 * Holds a fixed three-slot array of buffer references with byte-sized head, tail and count
 * indices; reset nulls every slot and zeroes each index.
 */
package com.ralrero.lib.sp530.comm_protocol_c;

public class T_BUFQClass {
    private static final String m_className = "T_BUFQClass";
	
	T_BUFClass[] s_buf;
	byte b_tail;
	byte b_head;
	byte b_count;

	public T_BUFQClass() {
		init();
	}

	private void init() {
		s_buf = new T_BUFClass[3];
		reset();
	}

	public void reset() {
		for(int i=0; i<s_buf.length; i++) {
			s_buf[i] = null;
		}
		b_tail = 0;
		b_head = 0;
		b_count = 0;
	}

}
