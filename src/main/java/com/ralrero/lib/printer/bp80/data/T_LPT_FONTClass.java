package com.ralrero.lib.printer.bp80.data;

public class T_LPT_FONTClass{
	byte w_code[]=new byte[2];	// 2 bytes chinese code
	byte b_width=0;				// char width (unit:1pixel)
	byte b_height=0;			// char height(unit:1pixel)
	byte	s_data[] = new byte[32];			// 8 x 16 Matrix Data. === at least char height value.
	public T_LPT_FONTClass() {
		super();
		init();
	}
	/**
	 * Allocates fresh arrays of the same sizes the field declarations give.
	 */
	private void init() {
		this.w_code = new byte[2];
		this.b_width=0;
		this.b_height=0;
		this.s_data=new byte[32];
	}
}
