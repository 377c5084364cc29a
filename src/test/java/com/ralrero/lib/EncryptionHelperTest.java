package com.ralrero.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** 16-byte (two-key) 3DES as the terminal link uses it: session keys and the packet MAC. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EncryptionHelperTest {

    private final byte[] key16 = ByteHexHelper.getInstance().hexStringToByteArray("0123456789ABCDEFFEDCBA9876543210");
    private final byte[] rand = ByteHexHelper.getInstance().hexStringToByteArray("1111111122222222");
    private final byte[] reply = ByteHexHelper.getInstance().hexStringToByteArray("3333333344444444");

    /** Two-key 3DES is three-key 3DES with K3 = K1. */
    private byte[] expected(byte[] msg) throws Exception {
        byte[] key24 = new byte[24];
        System.arraycopy(key16, 0, key24, 0, 16);
        System.arraycopy(key16, 0, key24, 16, 8);
        Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key24, "DESede"));
        return c.doFinal(msg);
    }

    @Test public void sessionKeyAndMacUseTwoKeyTripleDes() throws Exception {
        EncryptionHelper helper = EncryptionHelper.getInstance();
        // the session key interleaves the halves: rand[4..8] reply[0..4] rand[0..4] reply[4..8]
        byte[] interleaved = ByteHexHelper.getInstance().hexStringToByteArray("22222222333333331111111144444444");
        byte[] sessionKey = helper.encrypt_tdes_16bytes_interpolate4bytes(key16, rand, reply);
        assertEquals(16, sessionKey.length);
        assertArrayEquals(expected(interleaved), sessionKey);
        assertArrayEquals(expected(ByteHexHelper.getInstance().hexStringToByteArray("11111111222222223333333344444444")),
                helper.encrypt_tdes_16bytes(key16, rand, reply));
        assertArrayEquals(expected(rand), helper.encrypt_tdes(key16, rand));
        // a half longer than 8 bytes is refused, not cut to 8
        assertThrows(Exception.class, () -> helper.encrypt_tdes_16bytes(key16, rand, new byte[9]));
    }
}
