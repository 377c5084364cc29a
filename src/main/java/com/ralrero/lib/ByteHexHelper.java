/*
 * Converts between byte values and uppercase hexadecimal text, two characters per byte, from a
 * lazily created singleton. Array, list, slice and single-byte inputs are all reduced to a byte
 * array and sent through one encoder.
 */
package com.ralrero.lib;

import com.google.common.primitives.Bytes;

import java.util.List;

public class ByteHexHelper {
	private final String m_className = "ByteHexHelper";

	private static ByteHexHelper m_inst = null;
	

	/**
	 * get instance and clear the instance
	 * @param isClear true or false
	 * @return the instance
	 */
	public static ByteHexHelper getInstance(boolean isClear){
		if(isClear==true){
			m_inst = null;
		}
		return getInstance();
	}
	
	public static ByteHexHelper getInstance(){
		if(m_inst==null){
			m_inst = new ByteHexHelper();
		}
		return m_inst;
	}

	private ByteHexHelper(){
		init();
	}
	
	private void init(){
		
	}
	
	
	
	protected static final char[] hexArray = "0123456789ABCDEF".toCharArray();

	public String byteToHexString(byte _byteValue) {
		return bytesArrayToHexString(new byte[] { _byteValue });
	}

	public String bytesArrayToHexString(List<Byte> _oldBytes) {
		byte[] bytes = Bytes.toArray(_oldBytes);
		return bytesArrayToHexString(bytes);
	}

	public String bytesArrayToHexString(byte[] bytes, int offset, int fixByteLen) {
		byte[] newBytes = new byte[fixByteLen];
		// Copies fixByteLen bytes starting at offset; a range past the array end makes
		// System.arraycopy throw IndexOutOfBoundsException.
		System.arraycopy(bytes, offset, newBytes, 0, fixByteLen);
		return bytesArrayToHexString(newBytes);
	}

	public String bytesArrayToHexString(byte[] bytes) {
		if(bytes==null){
			Logger.w(m_className, "bytesArrayToHexString, bytes is NULL");
			return "";
		}
		char[] hexChars = new char[bytes.length * 2];
		for (int j = 0; j < bytes.length; j++) {
			// Masking removes sign extension, so byte -1 becomes 255 and encodes as "FF", with
			// high nibble 15 and low nibble 15 each indexing hexArray.
			int v = bytes[j] & 0xFF;
			hexChars[j * 2] = hexArray[v >>> 4];
			hexChars[j * 2 + 1] = hexArray[v & 0x0F];
		}

		return new String(hexChars);
	}
	
	/**
	 * Convert hex string to byte[]
	 * @param s the hex string
	 * @return byte[]
	 */
	public byte[] hexStringToByteArray(String s) {
		if(s==null){
			Logger.w(m_className, "hexStringToByteArray, s is NULL");
			return null;
		}
		int len = s.length();
		if(len%2!=0){
			// An odd-length string is padded with a leading zero, so "ABC" becomes "0ABC" and
			// decodes to the two bytes 0x0A and 0xBC.
			s = "0"+s;
			len = s.length();
		}
				
		byte[] data = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character
					.digit(s.charAt(i + 1), 16));
		}
		return data;
	}

	
	


}
