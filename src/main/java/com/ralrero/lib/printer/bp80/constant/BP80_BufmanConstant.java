/*
 * Deprecated buffer sizes; K_TBufSize adds 64, the same amount as K_BufOffset, to K_BufSize,
 * giving 832.
 */
package com.ralrero.lib.printer.bp80.constant;

@Deprecated
public class BP80_BufmanConstant {

	public static final int K_BufSize=768;
	public static final int K_TBufSize=K_BufSize+64;
	public static final int K_BufOffset=64;
	public static final int K_HeadSize=16;
	public static final int K_AppendSize=8;
	public static final int K_T2BufSize=1688;


}
