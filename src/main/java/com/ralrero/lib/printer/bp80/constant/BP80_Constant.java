/*
 * Holds BP80 device limits and fixed byte sequences; MAX_PIXEL_WIDTH sets both the image width and
 * the strip count in BP80_imageHelper.getPyramid.
 */
package com.ralrero.lib.printer.bp80.constant;

public class BP80_Constant {


	/**
	 * 384 one-bit pixels pack into exactly 48 bytes per row, so the round-up in getPyramid never
	 * adds a byte.
	 */
	public static final int MAX_PIXEL_WIDTH	= 384;
	public static final int MAX_BUFFER_HEIGHT_FORFULLPIXELWIDTH=48;
	public static final byte[] ADDRESS_FONT_DRIVER={(byte)0x00,(byte)0x03,(byte)0xf0,(byte)0x00};
	public static final byte[] ADDRESS_FONT_IMAGE={(byte)0x10,(byte)0x00,(byte)0x00,(byte)0x00};
	public static final int MAX_SIZE_FLASHDATABLOCK=1024;
	public static final byte[] MAGIC_CODE={(byte)0x73,(byte)0x70,(byte)0x65,(byte)0x63,(byte)0x74,(byte)0x72,(byte)0x61,(byte)0x74,(byte)0x65,(byte)0x63,(byte)0x68,(byte)0x2e,(byte)0x63,(byte)0x6f,(byte)0x6d,(byte)0x00};
	public static final byte[] MAGIC_CODE_FORLOCK={(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00};

}
