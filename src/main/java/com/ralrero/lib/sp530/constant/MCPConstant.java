/*
 * Defines the MCP packet layout, a four-byte header holding a two-byte length, a sequence number
 * and a channel number, plus a 2044-byte packet size limit. It also lists control commands for
 * loopback and for querying, opening and closing TCP/IP links on channels one and two, their
 * status replies, a byte-to-name map of the commands and a receive wait time.
 */
package com.ralrero.lib.sp530.constant;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

public class MCPConstant {

    public static int MAX_SIZE_MCP_PACKET = 2044;


    public static final int POS_HEADER_LENGTH_BYTE1 = 0;
    public static final int POS_HEADER_LENGTH_BYTE2 = 1;
    public static final int POS_HEADER_SEQNUMBER = 2;
    public static final int POS_HEADER_CHANNEL_NUMBER = 3;


    /**
     * Positions 0 to 3 above fill exactly these four bytes.
     */
    public static final int LENGTH_HEADER = 4;



    /**
     * MCP control commands
     */
    public static final byte CMD_LOOPBACK = (byte) 0x00;
    /**
     * The channel one and two variants differ by one: status 0x01 and 0x02, disconnect 0x05 and
     * 0x06, connect 0x09 and 0x0A.
     */
    public static final byte CMD_TCPIP_CONNECTION_STATUS_FOR_CHANNEL_ONE = (byte) 0x01;
    public static final byte CMD_TCPIP_CONNECTION_STATUS_FOR_CHANNEL_TWO = (byte) 0x02;

    public static final byte CMD_CHANNEL_ONE_REQUEST_MAKE_TCPIP_CONNECTION = (byte) 0x09;
    public static final byte CMD_CHANNEL_TWO_REQUEST_MAKE_TCPIP_CONNECTION = (byte) 0x0A;

    public static final byte CMD_CHANNEL_ONE_REQUEST_TCPIP_DISCONNECTION = (byte) 0x05;
    public static final byte CMD_CHANNEL_TWO_REQUEST_TCPIP_DISCONNECTION = (byte) 0x06;


    /**
     * Same values 0, 1 and 2 as the connected, disconnected and pending alerts in
     * CommConstant.PROTO.
     */
    public static final byte STATUS_TCPIP_CONNECTION_CONNECTED = (byte) 0x00;
    public static final byte STATUS_TCPIP_CONNECTION_DISCONNECTED = (byte) 0x01;
    public static final byte STATUS_TCPIP_CONNECTION_PENDING = (byte) 0x02;

    /**
     * Keys are boxed Byte; codes 0x03, 0x04, 0x07 and 0x08 are not listed and return null.
     */
    public static final Map<Byte, String> MCP_COMMAND_MAP = new ImmutableMap.Builder<Byte, String>()
            .put((byte) 0X00, "CMD_LOOPBACK")
            .put((byte) 0X01, "CMD_TCPIP_CONNECTION_STATUS_FOR_CHANNEL_ONE")
            .put((byte) 0X02, "CMD_TCPIP_CONNECTION_STATUS_FOR_CHANNEL_TWO")
            .put((byte) 0X05, "CMD_CHANNEL_ONE_REQUEST_TCPIP_DISCONNECTION")
            .put((byte) 0X06, "CMD_CHANNEL_TWO_REQUEST_TCPIP_DISCONNECTION")
            .put((byte) 0X09, "CMD_CHANNEL_ONE_REQUEST_MAKE_TCPIP_CONNECTION")
            .put((byte) 0X0A, "CMD_CHANNEL_TWO_REQUEST_MAKE_TCPIP_CONNECTION")
            .build();



    /**
     * 300 ms; like MAX_SIZE_MCP_PACKET it is not final and can be changed at run time.
     */
    public static int RX_WAITTIME_INMS = 300;


}
