/*
 * Buffer sizes in which each T size adds the 64 of K_BufOffset: 768 + 64 = 832 and 1624 + 64 =
 * 1688.
 */
package com.ralrero.lib.sp530.constant;

public class BufmanConstant {

    public static final int K_HeadSize = 16;
    public static final int K_BufSize = 768;
    public static final int K_TBufSize = 832;

    public static final int K_BufOffset = 64;

    public static final int K_2BufSize = 1624;
    public static final int K_AppendSize = 8;


    public static final int K_T2BufSize = 1688;

}
