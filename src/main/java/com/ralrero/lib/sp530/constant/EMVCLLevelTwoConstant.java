/*
 * Contactless EMV level two action flags, each a single bit from 0x01 to 0x80, so actions combine
 * by OR; bits 0x02 and 0x04 are not defined here.
 */
package com.ralrero.lib.sp530.constant;

public class EMVCLLevelTwoConstant {

    public static final byte CLACT_SIGNATURE                    = (byte) 0x01;
    public static final byte CLACT_DEFCVM                       = (byte) 0x08;
    public static final byte CLACT_ONLINE                       = (byte) 0x10;
    public static final byte CLACT_REFERRAL                     = (byte) 0x20;
    public static final byte CLACT_HOSTAPP                      = (byte) 0x40;
    public static final byte CLACT_APPROVED                     = (byte) 0x80;
}
