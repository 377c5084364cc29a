/*
 * Packet wrapping levels RAW, MCP and SOH, each tied to the int code 0, 1 or 2 that toInt returns.
 */
package com.ralrero.lib.constant;

public class BluetoothTransmissionEnum {

	//enum属性
	public enum PACKET_ENCAPSULATE_LEVEL
	{
		RAW(0),
		MCP(1),
		SOH(2)
		;

		private final int intValue;

		private PACKET_ENCAPSULATE_LEVEL(int intValue) {
			this.intValue=intValue;
		}
		public int toInt() {
			return this.intValue;
		}
	}
}
