/*
 * Two buffer size options, K_SingleBuf and K_DoubleBuf, whose toInt returns 1 and 2.
 */
package com.ralrero.lib.sp530.constant;

public class BufmanEnum {

    public static enum buf_size_list {

        K_SingleBuf(1)
        , K_DoubleBuf(2);

        private final int intValue;
        private buf_size_list(int v) { intValue = v; }
        public int toInt() { return intValue; }
    }

}
