/*
 * Groups deprecated single-byte codes for the SOH handshake: bit flags for received and sent
 * responses, plus the control bytes that are exchanged.
 */
package com.ralrero.lib.printer.bp80.constant;

@Deprecated
public class BP80_CommConstant {

	/*
	 *  SOH Command
	 */
	public class SOH {
		// receive response flags
		public static final byte K_AUX_RXRESP_SOH	= (byte)0x01; // SOH Command Mask

		/**
		 * The RX flags use bits 0 to 3 separately, so several can be combined in one byte with a
		 * bitwise OR.
		 */
		public static final byte K_AUX_RXRESP_ACK	= (byte)0x02;

		public static final byte K_AUX_RXRESP_NAK	= (byte)0x04;

		public static final byte K_AUX_RXRESP_WAIT	= (byte)0x08;

		// transmit response flags
		public static final byte K_AUX_TXRESP_ACK	= (byte)0x02;

		/**
		 * The TX flags reuse the same bit values as the RX ACK, NAK and WAIT flags: 0x02, 0x04 and
		 * 0x08.
		 */
		public static final byte K_AUX_TXRESP_NAK	= (byte)0x04;

		public static final byte K_AUX_TXRESP_WAIT	= (byte)0x08;

		public static final byte K_AUX_ACK	= (byte)0x06; // Acknowledgement

		public static final byte K_AUX_NAK	= (byte)0x15; // Not Acknowledgement

		public static final byte K_AUX_SOH	= (byte)0x01; // SOH

		public static final byte K_AUX_WAIT	= (byte)0x12; // WAIT

		public static final byte K_COMM_TXRDY	= (byte)0x02;

		public static final byte K_COMM_READY	= (byte)0x01; // = K_AUX_SOH;
		public static final byte K_COMM_RXRDY	= (byte)0x04; // = K_AUX_RXRESP_NAK;

	}







}
