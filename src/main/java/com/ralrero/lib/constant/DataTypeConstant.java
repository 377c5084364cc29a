package com.ralrero.lib.constant;

/**
 * Byte lengths of 4-byte DWORD and 2-byte WORD values.
 */
public class DataTypeConstant {

	/** 4byte 値 (0x00000000) */
	public final class DWORD {
		/** 4byte */
		public final static int length_byte = 4;
	}

	/** 2byte 値 (0x0000) */
	public class WORD {
		/** 2byte */
		public final static int length_byte = 2;
	}
}
