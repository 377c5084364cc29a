/*
 * Encrypts 16-byte messages with Triple DES (DESede) in ECB mode with no padding, using
 * javax.crypto. The two-halves entry points build the 16-byte message, either by plain
 * concatenation or by interleaving 4-byte quarters. They then pass it through the length check in
 * encrypt_tdes_16bytes(key, msg) into encrypt_tdes. The class is reached through a lazily created
 * shared instance.
 */
package com.ralrero.lib;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 
 * 
 * Help to do encryption functions
 * 
 * 
 */
public class EncryptionHelper {
	private static final String m_className = "EncryptionHelper";
	private static EncryptionHelper m_inst = null;
	
	public static EncryptionHelper getInstance(boolean isNew) {
		if (isNew) {
			m_inst = null;
		}
		return getInstance();
	}

	public static EncryptionHelper getInstance() {
		if (m_inst == null) {
			m_inst = new EncryptionHelper();
		}
		return m_inst;
	}

	private EncryptionHelper() {
		init();
	}
	
	public byte[] encrypt_tdes_16bytes_interpolate4bytes(byte[] key, byte[] msg1, byte[] msg2) throws Exception {
		// A half of the wrong length throws, with msg1 checked first. A null array throws
		// NullPointerException here.
		if (msg1.length != 8 || msg2.length != 8) {
			if (msg1.length != 8) {
				throw new Exception("msg1 length must be 8 bytes");
			}
			if (msg2.length != 8) {
				throw new Exception("msg2 length must be 8 bytes");
			}
		}
		byte[] msg = new byte[16];
		// The layout is msg1[4..7], msg2[0..3], msg1[0..3], msg2[4..7]. For example, A0..A7 and
		// B0..B7 give A4 A5 A6 A7 B0 B1 B2 B3 A0 A1 A2 A3 B4 B5 B6 B7.
		System.arraycopy(msg1, 4, msg, 0, 4);
		System.arraycopy(msg2, 0, msg, 4, 4);
		System.arraycopy(msg1, 0, msg, 8, 4);
		System.arraycopy(msg2, 4, msg, 12, 4);
		
		return encrypt_tdes_16bytes(key, msg);
	}

	public byte[] encrypt_tdes_16bytes(byte[] key, byte[] msg1, byte[] msg2) throws Exception {
		if (msg1.length != 8 || msg2.length != 8) {
			if (msg1.length != 8) {
				throw new Exception("msg1 length must be 8 bytes");
			}
			if (msg2.length != 8) {
				throw new Exception("msg2 length must be 8 bytes");
			}
		}
		byte[] msg = new byte[16];
		System.arraycopy(msg1, 0, msg, 0, 8);
		System.arraycopy(msg2, 0, msg, 8, 8);
		
		return encrypt_tdes_16bytes(key, msg);
	}

	public byte[] encrypt_tdes_16bytes(byte[] key, byte[] msg) throws Exception {
		if (msg.length != 16) {
			throw new Exception("msg length must be 16 bytes");
		}
		return encrypt_tdes(key, msg);
	}

	public byte[] encrypt_tdes(byte[] key, byte[] msg) throws Exception {
		SecretKeySpec keySpec = new SecretKeySpec(key, "DESede");
		// NoPadding needs a length that is a multiple of 8, which the 16-byte paths guarantee.
		// Direct callers of encrypt_tdes must ensure it themselves, or doFinal throws. init throws
		// on a key length that DESede does not accept.
		Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
		c.init(Cipher.ENCRYPT_MODE, keySpec);
		return c.doFinal(msg);
	}

	private void init() {
		
	}
}
