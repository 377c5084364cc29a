package com.ralrero.lib;

/**
 * Checksums of the terminal link: the LRC that closes each BTAUX/COMM frame and the CRC16 of the
 * application-protocol packets.
 */
public class ChecksumHelper {
	private static ChecksumHelper m_inst = null;

	public static ChecksumHelper getInstance() {
		if (m_inst == null) {
			m_inst = new ChecksumHelper();
		}
		return m_inst;
	}

	/**
	 * XOR of len bytes from offset, so a frame followed by its own LRC gives 0.
	 */
	public int calculateLRC(byte[] data, int offset, int len) {
		int lrc = 0;
		for (int i = offset; i < offset + len; i++) {
			lrc ^= data[i];
		}
		return lrc & 0xFF;
	}

	/**
	 * CRC-16/CCITT (polynomial 0x1021, start value 0) of len bytes from offset; below 0x10000.
	 */
	public int calculateCRC16(byte[] data, int offset, int len) {
		int crc = 0;
		for (int i = offset; i < offset + len; i++) {
			crc ^= (data[i] & 0xFF) << 8;
			for (int bit = 0; bit < 8; bit++) {
				crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
			}
		}
		return crc & 0xFFFF;
	}
}
