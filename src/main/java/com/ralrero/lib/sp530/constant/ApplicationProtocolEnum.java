/*
 * Gives the format identifier int codes through toInt: ZERO is 0, ONE is 1, UNKNOWN is -1.
 */
package com.ralrero.lib.sp530.constant;

public class ApplicationProtocolEnum {

    public static enum FORMAT_IDENTIFIER {
        UNKNOWN(-1)
        , ZERO(0)
        , ONE(1);

        private final int intValue;
        private FORMAT_IDENTIFIER(int v) { intValue = v; }
        public int toInt() { return intValue; }
    }

}
