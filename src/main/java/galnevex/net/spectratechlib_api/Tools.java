package galnevex.net.spectratechlib_api;

/**
 * Byte-array helpers for building the TLV data sent to the terminal (BER-TLV: tag bytes as
 * written, then a length of 1 byte below 0x80, else 0x81 + 1 byte or 0x82 + 2 bytes).
 */
public class Tools {

    /**
     * Appends one TLV to dst (null = start a new buffer) and returns the result. tag is written
     * with as many bytes as it needs (0x9F02 gives 9F 02). len is the number of bytes taken from
     * data starting at offset; -1 takes the rest of data.
     */
    public static byte[] tlv_pack(byte[] dst, int tag, int len, byte[] data, int offset) {
        if (data == null) {
            data = new byte[0];
        }
        if (len < 0) {
            len = data.length - offset;
        }

        int tagSize = 1;
        while (tagSize < 4 && (tag >>> (8 * tagSize)) != 0) {
            tagSize++;
        }
        byte[] tagBytes = new byte[tagSize];
        for (int i = 0; i < tagSize; i++) {
            tagBytes[i] = (byte) (tag >>> (8 * (tagSize - 1 - i)));
        }

        byte[] lenBytes;
        if (len < 0x80) {
            lenBytes = new byte[]{(byte) len};
        } else if (len <= 0xFF) {
            lenBytes = new byte[]{(byte) 0x81, (byte) len};
        } else if (len <= 0xFFFF) {
            lenBytes = new byte[]{(byte) 0x82, (byte) (len >> 8), (byte) len};
        } else {
            throw new IllegalArgumentException("tlv_pack: value too long (" + len + ")");
        }

        byte[] value = new byte[len];
        System.arraycopy(data, offset, value, 0, len);

        return Ab_cat(dst, Ab_cat(Ab_cat(tagBytes, lenBytes), value));
    }

    /**
     * a followed by b in a new array; a null array counts as empty.
     */
    public static byte[] Ab_cat(byte[] a, byte[] b) {
        if (a == null) {
            a = new byte[0];
        }
        if (b == null) {
            b = new byte[0];
        }
        byte[] result = new byte[a.length + b.length];
        System.arraycopy(a, 0, result, 0, a.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }
}
