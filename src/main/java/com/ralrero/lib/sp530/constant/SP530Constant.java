/*
 * Holds a 30000 ms (30 s) card-present wait and a fixed seven-byte data block, shared through one
 * array whose contents final does not protect.
 */
package com.ralrero.lib.sp530.constant;

/**
 * Constants for the SP530
 */
public class SP530Constant {

    public static final int TIME_WAIT_PRESENTCARD_INMS = 30000;

    public static final byte[] DATABYTES_SHOWSTATUS = new byte[] {(byte) 0x4D, (byte) 0x05, (byte) 0x48, (byte) 0x45, (byte) 0x4C, (byte) 0x4C, (byte) 0x4F};

}
