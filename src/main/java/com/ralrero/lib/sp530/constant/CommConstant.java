/*
 * Groups byte flags, channel numbers and limits for the device link layers: link status bits, SOH
 * handshake bytes, MCP channels and status bits, TCP and protocol channel states, and MTU sizes.
 * Each nested class is only a namespace of constants; most flag groups are single-bit masks that
 * combine with OR and are tested with AND. The nested classes are inner, not static, which still
 * allows their static final fields because each is a compile-time constant.
 */
package com.ralrero.lib.sp530.constant;

public class CommConstant {

    /* Bit Field of User Interface Protocol */
    public static final byte VALUE_STX = 0x02;
    /**
     * 0x02 and 0x03 are the ASCII STX and ETX control codes.
     */
    public static final byte VALUE_ETX = 0x03;


    /**
     * One bit per status, D0 at 0x01 up to D6 at 0x40, so statuses combine: exist, online and Tx
     * ready together give 0x01 | 0x02 | 0x04 = 0x07.
     */
    public static byte K_LinkExist = (byte) 0x01; // (D0)
    public static byte K_LinkOnLine = (byte) 0x02; // (D1)
    public static byte K_LinkTxRdy = (byte) 0x04; // (D2)
    public static byte K_LinkRxRdy = (byte) 0x08;  // (D3)
    public static byte K_LinkTxEmpty = (byte) 0x10;    // (D4)
    public static byte K_LinkError = (byte) 0x20;  // (D5)
    public static byte K_LinkPending = (byte) 0x40;    // (D6)

    public class SOH {

        /**
         * These are the handshake byte values themselves, compared for equality; 0x01, 0x06 and
         * 0x15 are the ASCII SOH, ACK and NAK codes.
         */
        public static final byte K_AUX_SOH = (byte) 0x01;
        public static final byte K_AUX_ACK = (byte) 0x06;
        public static final byte K_AUX_NAK = (byte) 0x15;
        public static final byte K_AUX_WAIT = (byte) 0x12;

        /**
         * Single-bit masks for the reply sent: ACK 0x02, NAK 0x04, WAIT 0x08; bit 0x01 is unused
         * in this set.
         */
        public static final byte K_AUX_TXRESP_ACK = (byte) 0x02;
        public static final byte K_AUX_TXRESP_NAK = (byte) 0x04;
        public static final byte K_AUX_TXRESP_WAIT = (byte) 0x08;

        /**
         * The receive set uses the same bits as the transmit set plus 0x01 for SOH, so SOH and ACK
         * received together read 0x03.
         */
        public static final byte K_AUX_RXRESP_SOH = (byte) 0x01;
        public static final byte K_AUX_RXRESP_ACK = (byte) 0x02;
        public static final byte K_AUX_RXRESP_NAK = (byte) 0x04;
        public static final byte K_AUX_RXRESP_WAIT = (byte) 0x08;

        public static final byte K_COMM_READY = (byte) 0x01;
        public static final byte K_COMM_TXRDY = (byte) 0x02;
        public static final byte K_COMM_RXRDY = (byte) 0x04;
    }

    public class MCP {

        /** @deprecated use {@link #K_MaxMcpCh_eight} instead*/
        @Deprecated
        public static final byte K_MaxMcpCh = (byte) 3;
        /**
         * Eight channels, K_McpCh0 to K_McpCh7 with values 0 to 7; the deprecated K_MaxMcpCh
         * allows only 3.
         */
        public static final byte K_MaxMcpCh_eight = (byte) 8;

        public static final int K_MCP_ACK_TIMEOUT = 510;

        /**
         * 0xFF is -1 as a Java byte; K_McpChControl below has the same value.
         */
        public static final byte K_MCP_CH_TIMEOUT = (byte) 0xFF;

        public static final byte K_McpChControl = (byte) 0xFF;

        /**  bit data in Async_Status_MCP array  */
        public static final byte K_McpCh0 = (byte) 0x00;
        public static final byte K_McpCh1 = (byte) 0x01;
        public static final byte K_McpCh2 = (byte) 0x02;
        public static final byte K_McpCh3 = (byte) 0x03;
        public static final byte K_McpCh4 = (byte) 0x04;
        public static final byte K_McpCh5 = (byte) 0x05;
        public static final byte K_McpCh6 = (byte) 0x06;
        public static final byte K_McpCh7 = (byte) 0x07;


        /**  bit data in Async_Status_MCP  */
        public static final byte K_MCP_READY = (byte) 0x01;
        public static final byte K_MCP_TXRDY = (byte) 0x02;
        public static final byte K_MCP_RXRDY = (byte) 0x04;


        /** bit data of mcp channel info  */
        public static final byte K_MCP_STATUS_ONLINE = K_MCP_READY;
        /**
         * ONLINE, RESET and ERROR reuse READY, TXRDY and RXRDY (0x01, 0x02, 0x04), so they occupy
         * the same bit positions, and TXPENDING adds bit 0x08.
         */
        public static final byte K_MCP_STATUS_RESET = K_MCP_TXRDY;
        public static final byte K_MCP_STATUS_ERROR = K_MCP_RXRDY;
        public static final byte K_MCP_STATUS_TXPENDING = (byte) 8;

        /**  MCP V24 control status  */
        public static final byte K_MCP_V24_DV = (byte) 0x01;
        public static final byte K_MCP_V24_RTC = (byte) 0x02;
        /**
         * Shift 2 with mask 0x03 gives a two-bit field in bits 2 and 3: a value of 1 shifted left
         * by 2 gives 0x04, which equals K_MCP_V24_RTR.
         */
        public static final byte K_MCP_V24_RTR_SHIFT = K_McpCh2;
        public static final byte K_MCP_V24_RTR = (byte) 0x04;
        public static final byte K_MCP_V24_RTR_VALMASK = (byte) 0x03;


    }

    @Deprecated
    public class TCP {

        /**
         * Same 1509 as K_PROTO_MTU in PROTO.
         */
        public static final int K_TCP_MTU    = 1509;

        public static final byte K_TcpCh0 = (byte) 0x00;
        public static final byte K_TcpCh1 = (byte) 0x01;
        public static final byte K_TcpCh2 = (byte) 0x02;
        /**
         * Valid channels are 0 to 2, so K_MaxTcpCh (3) is a count and not itself a channel number.
         */
        public static final byte K_MaxTcpCh = (byte) 0x03;

        public static final byte K_TcpStateDisconnected = (byte) 0x00;
        public static final byte K_TcpStateConnecting = (byte) 0x01;
        public static final byte K_TcpStateConnected = (byte) 0x02;


        /**
         * TCP bit order differs from MCP: TXRDY is 0x01 here but 0x02 in MCP, and READY is 0x04
         * here but 0x01 there, so the two sets of masks cannot be swapped.
         */
        public static final byte K_TCP_TXRDY = (byte) 0x01;

        public static final byte K_TCP_RXRDY = (byte) 0x02;

        public static final byte K_TCP_READY = (byte) 0x04;

        public static final byte K_TCP_PENDING = (byte) 0x08;


    }



    public class PROTO {

        /**
         * Two protocol kinds, K_ProtoTcp 0 and K_ProtoUdp 1.
         */
        public static final byte K_MaxProto = (byte) 0x02;
        /**
         * Channels are K_ProtoCh0 to K_ProtoCh6, values 0 to 6, so 7 is the channel count.
         */
        public static final byte K_MaxProtoCh = (byte) 0x07;


        public static final byte K_ProtoCh0 = (byte) 0x00;
        public static final byte K_ProtoCh1 = (byte) 0x01;
        public static final byte K_ProtoCh2 = (byte) 0x02;
        public static final byte K_ProtoCh3 = (byte) 0x03;
        public static final byte K_ProtoCh4 = (byte) 0x04;

        public static final byte K_ProtoCh5 = (byte) 0x05;
        public static final byte K_ProtoCh6 = (byte) 0x06;


        public static final byte K_ProtoTcp = (byte) 0x00;

        public static final byte K_ProtoUdp = (byte) 0x01;

        public static final byte K_ProtoStateDisconnected = (byte) 0x00;

        public static final byte K_ProtoStateConnecting  = (byte) 0x01;

        /**
         * 0xFF is -1 as a Java byte.
         */
        public static final byte K_ProtoLocal = (byte) 0xFF;
        public static final byte K_ProtoStateConnected = (byte) 0x02;


        /**
         * Alert codes are plain values, not bits: 0, 1 and 2, with 0xFF for none.
         */
        public static final byte K_ProtoAlertConnected = (byte) 0x00;
        public static final byte K_ProtoAlertDisconnected = (byte) 0x01;

        public static final byte K_ProtoAlertPending = (byte) 0x02;
        public static final byte K_ProtoAlertNone = (byte) 0xFF;


        public static final int K_PROTO_MTU      = 1509; /* maximum length of send data to IP */
    }



    public class NET {
    }
}
