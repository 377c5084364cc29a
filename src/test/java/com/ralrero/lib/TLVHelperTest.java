/*
 * Checks TLVHelper on tag-length-value byte buffers: how wide tags and lengths are, how values are
 * pulled out, where a search starts, and how one element is removed. Each test takes the singleton
 * from getInstance and works on its own arrays or on the shared buffer field, so no test depends
 * on another's state.
 */
package com.ralrero.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the library needs none of the app
public class TLVHelperTest {

    /**
     * Each int is cast to byte, keeping only its low 8 bits, so 0x9F becomes -97; this lets the
     * test tables be written as unsigned hex.
     */
    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) out[i] = (byte) values[i];
        return out;
    }

    // 5A 02 11 22 | 9F02 03 AA BB CC | 9F02 01 DD (a second 9F02)
    private final byte[] buffer = bytes(0x5A, 0x02, 0x11, 0x22, 0x9F, 0x02, 0x03, 0xAA, 0xBB, 0xCC, 0x9F, 0x02, 0x01, 0xDD);

    @Test public void findsValuesAndPositionsOfOneAndTwoByteTags() {
        TLVHelper tlv = TLVHelper.getInstance();
        // Position 4 holds 0x9F, which the helper reads as the first byte of a two-byte tag, so
        // the size is 2.
        assertEquals(2, tlv.TlvTSize(buffer, 4));
        assertArrayEquals(bytes(0x11, 0x22), tlv.tlvValueData(0x5A, buffer));
        assertArrayEquals(bytes(0xAA, 0xBB, 0xCC), tlv.tlvValueData(0x9F02, buffer));
        // The tag starts after 5A 02 11 22, at index 4; a tag that is absent gives -1 here and
        // null from tlvValueData.
        assertEquals(4, tlv.tlvTagPosition(0x9F02, buffer));
        assertEquals(-1, tlv.tlvTagPosition(0x9F03, buffer));
        assertNull(tlv.tlvValueData(0x9F03, buffer));
    }

    @Test public void threeByteTagIsReadWholeSoTheTagsAfterItStayAligned() {
        // DF8120 02 11 22 | 5A 01 07
        byte[] buf = bytes(0xDF, 0x81, 0x20, 0x02, 0x11, 0x22, 0x5A, 0x01, 0x07);
        TLVHelper tlv = TLVHelper.getInstance();
        assertEquals(3, tlv.TlvTSize(buf, 0));
        assertArrayEquals(bytes(0x11, 0x22), tlv.tlvValueData(0xDF8120, buf));
        assertArrayEquals(bytes(0x07), tlv.tlvValueData(0x5A, buf));
    }

    @Test public void searchStartsAtFromPos() {
        TLVHelper tlv = TLVHelper.getInstance();
        // From 4 the first 9F02 is found, and from 10 the second one, whose value is DD; 5A sits
        // at 0, before the start, so it is not found.
        assertArrayEquals(bytes(0xAA, 0xBB, 0xCC), tlv.tlvValueData(0x9F02, buffer, 4));
        assertArrayEquals(bytes(0xDD), tlv.tlvValueData(0x9F02, buffer, 10));
        assertNull(tlv.tlvValueData(0x5A, buffer, 4));
    }

    @Test public void removeFirstTlvDropsOnlyTheFirstOccurrence() {
        byte[] rest = TLVHelper.getInstance().removeFirstTlv(0x9F02, buffer);
        // The six bytes 9F 02 03 AA BB CC at 4..9 are cut out, leaving 14 - 6 = 8 bytes; the later
        // 9F02 stays.
        assertArrayEquals(bytes(0x5A, 0x02, 0x11, 0x22, 0x9F, 0x02, 0x01, 0xDD), rest);
    }

    @Test public void readsLongFormLengths() {
        // 5F24 81 90 <144 bytes> | 5A 01 07
        byte[] buf = new byte[4 + 0x90 + 3];
        buf[0] = 0x5F; buf[1] = 0x24; buf[2] = (byte) 0x81; buf[3] = (byte) 0x90;
        for (int i = 0; i < 0x90; i++) buf[4 + i] = (byte) i;
        buf[4 + 0x90] = 0x5A; buf[5 + 0x90] = 0x01; buf[6 + 0x90] = 0x07;
        TLVHelper tlv = TLVHelper.getInstance();
        // 81 says one length byte follows, so the length field is two bytes (81 90) and the value
        // is 0x90 = 144 bytes.
        assertEquals(2, tlv.TlvLSize(buf, 0));
        assertEquals(0x90, tlv.tlvValueData(0x5F24, buf).length);
        // The filler byte at index i is i, so index 0x8F holds 0x8F, which shows the value was
        // copied from the right offset.
        assertEquals((byte) 0x8F, tlv.tlvValueData(0x5F24, buf)[0x8F]);
        assertArrayEquals(bytes(0x07), tlv.tlvValueData(0x5A, buf));
        // 5A follows 2 tag bytes, 2 length bytes and 144 value bytes, so it sits at 4 + 144 = 148.
        assertEquals(4 + 0x90, tlv.tlvTagPosition(0x5A, buf));
    }
}
