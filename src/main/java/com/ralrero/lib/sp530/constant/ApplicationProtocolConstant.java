/*
 * Holds the byte values of the S3 application protocol: header and tail lengths for format
 * identifiers 0 and 1, the command codes, the response codes, and two lookup maps that turn a code
 * byte back into its constant name. Both maps are built once at class load with Guava's
 * ImmutableMap.Builder, so they cannot be changed afterwards, and a repeated key would make
 * build() throw.
 */
package com.ralrero.lib.sp530.constant;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

public class ApplicationProtocolConstant {

    /**
     * Offset 0, the first byte of the application header.
     */
    public static final int APPLICATION_POS_HEADER_STX= 0x00;

    /**
     * Format 1 adds five bytes to the header (13 against 8) and two to the tail (5 against 3), so
     * header plus tail with no payload comes to 8 + 3 = 11 bytes for format 0 and 13 + 5 = 18 for
     * format 1.
     */
    public static final int LENGTH_HEADER_FI_ZERO = 8;
    public static final int LENGTH_HEADER_FI_ONE = 13;
    public static final int LENGTH_TAIL_FI_ZERO = 3;
    public static final int LENGTH_TAIL_FI_ONE = 5;

    /**
     * The two four-byte identifiers differ only in the last byte; final fixes the array reference,
     * not its contents, so these shared arrays must not be written into.
     */
    public static final byte[] FORMAT_IDENTIFIER_ZERO = new byte[]{(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00};
    public static final byte[] FORMAT_IDENTIFIER_ONE = new byte[]{(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x01};


    /**
     * Hex command code, in S3RC
     */
    public static final byte S3INS_ECHO = (byte) 0x00;
    /**
     * Command codes run 0x00 to 0x04, 0x10 to 0x1A and 0x20 to 0x23; codes between those ranges
     * are not defined here and are absent from S3RC_COMMAND_MAP.
     */
    public static final byte S3INS_INIT_MODE = (byte) 0x01;
    public static final byte S3INS_INIT_AUTH = (byte) 0x02;
    public static final byte S3INS_MUTU_AUTH = (byte) 0x03;
    public static final byte S3INS_PP300 = (byte) 0x04;
    public static final byte S3INS_GEN_KEY = (byte) 0x10;
    public static final byte S3INS_ESETUP = (byte) 0x11;
    public static final byte S3INS_PARA_PUT = (byte) 0x12;
    public static final byte S3INS_PARA_GET = (byte) 0x13;
    public static final byte S3INS_ETAG_PUT = (byte) 0x14;
    public static final byte S3INS_ETAG_GET = (byte) 0x15;
    public static final byte S3INS_EMVSETUP = (byte) 0x16;
    public static final byte S3INS_EMVCALL = (byte) 0x17;
    public static final byte S3INS_ICCCMD = (byte) 0x18;
    public static final byte S3INS_TAGCARD = (byte) 0x19;
    public static final byte S3INS_SYS_FUNC = (byte) 0x1A;
    public static final byte S3INS_TRANS = (byte) 0x20;
    public static final byte S3INS_RESET = (byte) 0x21;
    public static final byte S3INS_SHOW_STAT = (byte) 0x22;
    public static final byte S3INS_FULL_EMV = (byte) 0x23;

    /**
     * Hex response code in S3RC
     */
    public static final byte S3RC_OK = (byte) 0x00;
    /**
     * Every code named ERR lies in 0x80 to 0x89, and as Java bytes these are negative: (byte) 0x80
     * is -128, so an unsigned int read from a stream must be cast to byte before it is compared
     * with them.
     */
    public static final byte S3RC_CANCEL = (byte) 0x40;
    public static final byte S3RC_TIMEOUT = (byte) 0x41;
    public static final byte S3RC_MORE_CARDS = (byte) 0x42;
    public static final byte S3RC_ERR = (byte) 0x80;
    public static final byte S3RC_ERR_CSUM = (byte) 0x81;
    public static final byte S3RC_ERR_DATA = (byte) 0x82;
    public static final byte S3RC_ERR_FMT = (byte) 0x83;
    public static final byte S3RC_ERR_MEM = (byte) 0x84;
    public static final byte S3RC_ERR_KEY = (byte) 0x85;
    public static final byte S3RC_ERR_INS = (byte) 0x86;
    public static final byte S3RC_ERR_KVC = (byte) 0x87;
    public static final byte S3RC_ERR_SEQ = (byte) 0x88;
    public static final byte S3RC_ERR_PREL = (byte) 0x89;



    /**
     * Maps each command byte to the name of its S3INS constant; keys are boxed Byte, so get needs
     * a byte argument, because an int boxes to Integer and finds nothing, and an unlisted code
     * returns null.
     */
    public static final Map<Byte, String> S3RC_COMMAND_MAP = new ImmutableMap.Builder<Byte, String>()
                .put((byte) 0X00, "S3INS_ECHO")
                .put((byte) 0X01, "S3INS_INIT_MODE")
                .put((byte) 0X02, "S3INS_INIT_AUTH")
                .put((byte) 0X03, "S3INS_MUTU_AUTH")
                .put((byte) 0X04, "S3INS_PP300")
                .put((byte) 0X10, "S3INS_GEN_KEY")
                .put((byte) 0X11, "S3INS_ESETUP")
                .put((byte) 0X12, "S3INS_PARA_PUT")
                .put((byte) 0X13, "S3INS_PARA_GET")
                .put((byte) 0X14, "S3INS_ETAG_PUT")
                .put((byte) 0X15, "S3INS_ETAG_GET")
                .put((byte) 0X16, "S3INS_EMVSETUP")
                .put((byte) 0X17, "S3INS_EMVCALL")
                .put((byte) 0X18, "S3INS_ICCCMD")
                .put((byte) 0X19, "S3INS_TAGCARD")
                .put((byte) 0X1A, "S3INS_SYS_FUNC")
                .put((byte) 0X20, "S3INS_TRANS")
                .put((byte) 0X21, "S3INS_RESET")
                .put((byte) 0X22, "S3INS_SHOW_STAT")
                .put((byte) 0X23, "S3INS_FULL_EMV")
                .build();



    /**
     * Same shape as S3RC_COMMAND_MAP but for responses; key 0x00 means S3RC_OK here and S3INS_ECHO
     * there, so the map must be chosen by whether the byte is a command or a response.
     */
    public static final Map<Byte, String> S3RC_REPONSE_MAP = new ImmutableMap.Builder<Byte, String>()
                .put((byte) 0X00, "S3RC_OK")
                .put((byte) 0X40, "S3RC_CANCEL")
                .put((byte) 0X41, "S3RC_TIMEOUT")
                .put((byte) 0X42, "S3RC_MORE_CARDS")
                .put((byte) 0X80, "S3RC_ERR")
                .put((byte) 0X81, "S3RC_ERR_CSUM")
                .put((byte) 0X82, "S3RC_ERR_DATA")
                .put((byte) 0X83, "S3RC_ERR_FMT")
                .put((byte) 0X84, "S3RC_ERR_MEM")
                .put((byte) 0X85, "S3RC_ERR_KEY")
                .put((byte) 0X86, "S3RC_ERR_INS")
                .put((byte) 0X87, "S3RC_ERR_KVC")
                .put((byte) 0X88, "S3RC_ERR_SEQ")
                .put((byte) 0X89, "S3RC_ERR_PREL")
                .build();



}
