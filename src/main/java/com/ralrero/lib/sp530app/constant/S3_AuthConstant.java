/*
 * Holds fixed string and boolean constants: key and random values as hex-digit text, plus a mode
 * code and two key index codes.
 */
package com.ralrero.lib.sp530app.constant;

public class S3_AuthConstant {

    public static final String RRAND = "0EF1D2955D3A5DA8";
    public static final String SKEY = "00000000000000000000000000000000";
    /**
     * As a static final constant, this value is inlined into callers at compile time, so changing
     * it requires recompiling them.
     */
    public static final boolean FLAG_SELECTMRMK = true;
    public static final String MRMK = "00000000000000000000000000000000";
    public static final String RMK = "11111111111111111111111111111111";
    public static final String MODE_MUTU_AUTH = "03";
    public static final String IDX_MRMK = "00";
    public static final String IDX_RMK = "01";
    public static final String TRAND = "1234567890ABCDEF";
}
