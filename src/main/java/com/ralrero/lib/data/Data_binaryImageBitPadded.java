/*
 * Public holder for an image width, height and byte data, set to -1, -1 and null until filled.
 */
package com.ralrero.lib.data;

public class Data_binaryImageBitPadded {

	public int m_width;
	public int m_height;
	public byte m_data[];

	//ctor
	public Data_binaryImageBitPadded(){
		init();
	}

	//method
	private void init(){
		m_width = -1;
		m_height = -1;
		m_data = null;
	}
}
