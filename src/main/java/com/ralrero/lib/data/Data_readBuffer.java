/*
 * A fixed-size byte buffer with a read count that starts at zero and is left to callers to update.
 */
package com.ralrero.lib.data;

public class Data_readBuffer {

	private static final String m_className = "Data_readBuffer";
	//property
	public byte[] m_bufRead;
	public int m_countRead;

	//contructor
	public Data_readBuffer(int size) {
		m_bufRead = new byte[size];
		m_countRead = 0;
	}
}
