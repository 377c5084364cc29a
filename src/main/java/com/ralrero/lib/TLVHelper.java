/*
 * Reads BER-style tag-length-value buffers, where records lie end to end. TlvTSize and TlvLSize
 * give the byte sizes of the tag and length fields at an offset. tlvTagPosition, tlvValueData and
 * getTlvHashmap each walk records by adding tag size, length-field size and value length, folding
 * tag bytes big-endian into an int such as 0x9F02. removeFirstTlv takes the record's offset from
 * tlvTagPosition and its sizes from the map, then copies the bytes on either side of it. A shared
 * instance is created lazily, though the constructor is also public.
 */
package com.ralrero.lib;

import com.ralrero.lib.data.Data_tvl;

import java.util.HashMap;

/**
 * TLVHelper
 */
public class TLVHelper
{
    private static TLVHelper m_inst = null;

    private final String m_className = "TLVHelper";

    /**
     * @param forceNew boolean
     * @return TLVHelper
     */
    public static TLVHelper getInstance(boolean forceNew)
    {
        // Dropping the instance makes the following getInstance build a new one.
        if (forceNew)
            m_inst = null;

        return TLVHelper.getInstance();
    }

    public static TLVHelper getInstance()
    {
        if (m_inst == null) {
            m_inst = new TLVHelper();
        }

        return m_inst;
    }

    public TLVHelper()
    {
    }

    /**
     * Returns the tag's byte count, or 0 when the buffer is null or the tag runs past its end.
     */
    public int TlvTSize(byte[] pbTLV, int idx) {
        int iSize = 0;
        int val = 0;

        if (pbTLV == null) {
            Logger.w(m_className, "TlvTSize, pbTLV is NULL");
            return 0;
        }

        if (idx >= pbTLV.length) {
            Logger.w(m_className, "TlvTSize1, idx>pbTLV.length: " + idx + ", "+ pbTLV.length);
            return 0;
        }

        // Single byte tag unless the low 5 bits are all set
        if ((pbTLV[idx] & 0x1F) != 0x1f) {
            return 1;
        }

        if ((idx + 1) >= pbTLV.length) {
            Logger.w(m_className, "TlvTSize2, idx>pbTLV.length: " + (idx + 1) + ", "+ pbTLV.length);
            return 0;
        }

        // A byte 0x5F followed by 0x81 0x01 has its low five bits set, so reading goes on while
        // bytes have the top bit set: 0x81 continues and 0x01 ends it, giving 3; 0x9F 0x02 gives 2
        // without entering the loop.
        val = pbTLV[idx + 1];
        iSize = 2;
        while ((val & 0xFF) >= 128) {
            if ((idx + iSize) >= pbTLV.length) {
                Logger.w(m_className, "TlvTSize3, idx>pbTLV.length: " + (idx + iSize) + ", "+ pbTLV.length);
                return 0;
            }

            val = pbTLV[idx + iSize];
            iSize += 1;
            if ((val & 0xFF) < 128) {
                break;
            }
        }

        return iSize;
    }

    /**
     * Returns the length field's byte count: 1 for a short form such as 0x05, else one plus the
     * low seven bits of the first byte, so 0x81 gives 2 and 0x82 gives 3; 0 on null or
     * out-of-range input.
     */
    public int TlvLSize(byte[] pbTLV, int idx) {
        int iSize = 0;
        int val = 0;

        if (pbTLV == null) {
            Logger.w(m_className, "TlvLSize, pbTLV is NULL");
            return 0;
        }

        // The length field begins right after the tag, so the tag is sized first.
        int lenPos = idx + TlvTSize(pbTLV, idx);
        if (lenPos >= pbTLV.length) {
            Logger.w(m_className, "TlvLSize, idx>pbTLV.length: " + lenPos + ", "+ pbTLV.length);
            return 0;
        }

        val = (pbTLV[lenPos] & 0xff);
        if ((val & 0x80) != 0) {
            iSize = (val & 127) + 1;
        } else {
            iSize = 1;
        }

        return iSize;
    }

    /**
     * Returns a new array without the first record carrying removeTag, or the same array when it
     * is null, empty, lacks the tag, or cannot be mapped.
     */
    public byte[] removeFirstTlv(int removeTag, byte[] dataBuf)
    {
        if ( dataBuf == null ) {
            return dataBuf;
        }

        if ( dataBuf.length == 0 ) {
            return dataBuf;
        }

        int offset = tlvTagPosition(removeTag, dataBuf);
        if ( offset < 0 ) {
            return dataBuf;
        }

        // Duplicates are dropped so the map keeps the first record per tag, the same record whose
        // offset tlvTagPosition found.
        HashMap<Integer, Data_tvl> hash = getTlvHashmap(dataBuf, true);
        if ( hash == null ) {
            Logger.w(m_className, "removeFirstTlv, hash==null");
            return dataBuf;
        }

        byte[] resultBuf = null;
        Data_tvl dataTvl = hash.get(removeTag);
        if ( dataTvl == null ) {
            Logger.w(m_className, "removeFirstTlv, dataTvl==null");
            return dataBuf;
        }

        // For tag 9F02, length byte 06 and six value bytes, 2 + 1 + 6 = 9 bytes are cut out.
        int removedLen = dataTvl.m_sizeTagLength + dataTvl.m_sizeDataLength + dataTvl.m_lengthData;
        int resultLen = dataBuf.length - removedLen;
        resultBuf = new byte[resultLen];
        System.arraycopy(dataBuf, 0, resultBuf, 0, offset);
        // The second copy shifts everything after the removed record down to its offset.
        System.arraycopy(dataBuf, offset + removedLen, resultBuf, offset, resultLen - offset);

        return resultBuf;
    }

    /**
     * Maps each tag to its last record, or to its first when needRemoveDuplicate is true. A parse
     * exception, such as a value running past the buffer end, is logged and the records read
     * before it are still returned.
     */
    private HashMap<Integer, Data_tvl> getTlvHashmap(byte[] dataBuf, boolean needRemoveDuplicate) {
        if ( dataBuf == null ) {
            Logger.w(m_className, "getTlvHashmap, dataBuf is NULL");
            return null;
        }

        HashMap<Integer, Data_tvl> hash = new HashMap<Integer, Data_tvl>();
        try
        {
            int pos = 0;
            while ( pos < dataBuf.length )
            {
                int tagLen = TlvTSize(dataBuf, pos);
                int valueLen = TlvLSize(dataBuf, pos);
                int tag = 0;
                for ( int i = 0; i < tagLen; i++ )
                {
                    // Tag bytes fold big-endian: 9F then 02 gives 0x9F02.
                    int shift = (tagLen - 1 - i) * 8;
                    tag |= ( (dataBuf[pos + i] & 0xFF) << shift );
                }
                pos += tagLen;
                int length = 0;
                for ( int i = valueLen > 1 ? 1 : 0; i < valueLen; i++ )
                {
                    int shift = (valueLen - 1 - i) * 8;
                    // A short length is the byte itself (0x05 gives 5); a long one is read big-endian
                    // from the bytes after its 0x8n byte (81 90 gives 0x90).
                    length |= ( (dataBuf[pos + i] & 0xFF) << shift );
                }
                pos += valueLen;

                Data_tvl data = new Data_tvl();
                data.m_sizeTagLength = tagLen;
                data.m_wTag = tag;
                data.m_sizeDataLength = valueLen;
                data.m_lengthData = length;
                // A zero-length value leaves m_dataBuf unassigned here.
                if ( data.m_lengthData > 0 ) {
                    data.m_dataBuf = new byte[data.m_lengthData];
                    System.arraycopy(dataBuf, pos, data.m_dataBuf, 0, data.m_lengthData);
                }

                pos += length;
                // A record is stored when its tag is new, or always when duplicates are kept, so a
                // later record then replaces an earlier one.
                boolean err = true;
                Data_tvl hashData = (Data_tvl)hash.get(data.m_wTag);
                if ( hashData == null ) {
                    err = false;
                }
                if ( !err || !needRemoveDuplicate) {
                    hash.put(data.m_wTag, data);
                }
            }

        }
        catch ( Exception ex )
        {
            Logger.e(m_className, "getTlvHashmap, exception ex: " + ex.toString());
        }

        return hash;
    }

    /**
     * Returns the offset of the first record whose tag matches, or -1 when none does, the input is
     * null or empty, or parsing throws before a match.
     */
    public int tlvTagPosition(int tag, byte[] Data)
    {
        int offset = -1;

        if ( (Data == null) || (Data.length == 0) ) {
            return offset;
        }

        try
        {
            int pos = 0;
            while ( pos < Data.length )
            {
                int tagLen = TlvTSize(Data, pos);
                int valueLen = TlvLSize(Data, pos);
                int wTag = 0;
                for ( int i = 0; i < tagLen; i++ )
                {
                    int shift = (tagLen - 1 - i) * 8;
                    wTag |= ( (Data[pos + i] & 0xFF) << shift );
                }
                // The check comes before pos advances, so the offset points at the tag bytes, the
                // start removeFirstTlv cuts from.
                if ( wTag == tag ) {
                    offset = pos;
                    break;
                }
                pos += tagLen;

                int length = 0;
                for ( int i = valueLen > 1 ? 1 : 0; i < valueLen; i++ )
                {
                    int shift = (valueLen - 1 - i) * 8;
                    length |= ( (Data[pos + i] & 0xFF) << shift );
                }
                pos += valueLen;
                pos += length;
            }
        }
        catch ( Exception ex )
        {
            Logger.e(m_className, "load, exception ex: " + ex.toString());
        }

        return offset;
    }

    public byte[] tlvValueData(int tag, byte[] Data)
    {
        return tlvValueData(tag, Data, 0);
    }

    /**
     * Returns the value of the first matching tag at or after fromPos, the offset of a tag. It
     * returns null when there is no match, when the matched value has zero length, or when parsing
     * throws first.
     */
    public byte[] tlvValueData(int tag, byte[] Data, int fromPos)
    {
        byte[] value = null;

        if ( (Data == null) || (Data.length == 0) ) {
            return value;
        }

        try
        {
            int pos = fromPos;
            while ( pos < Data.length )
            {
                int tagLen = TlvTSize(Data, pos);
                int valueLen = TlvLSize(Data, pos);
                int wTag = 0;
                for ( int i = 0; i < tagLen; i++ )
                {
                    int shift = (tagLen - 1 - i) * 8;
                    wTag |= ( (Data[pos + i] & 0xFF) << shift );
                }
                pos += tagLen;
                int length = 0;
                for ( int i = valueLen > 1 ? 1 : 0; i < valueLen; i++ )
                {
                    int shift = (valueLen - 1 - i) * 8;
                    length |= ( (Data[pos + i] & 0xFF) << shift );
                }
                pos += valueLen;

                Data_tvl data = new Data_tvl();
                data.m_sizeTagLength = tagLen;
                data.m_wTag = wTag;
                data.m_sizeDataLength = valueLen;
                data.m_lengthData = length;
                if ( data.m_lengthData > 0 ) {
                    data.m_dataBuf = new byte[data.m_lengthData];
                    System.arraycopy(Data, pos, data.m_dataBuf, 0, data.m_lengthData);
                }

                pos += length;

                // The match is tested only after the whole record is read, so pos already points
                // at the next record; the tag argument is the folded int, e.g. 0x9F02.
                if ( wTag == tag ) {
                    value = data.m_dataBuf;
                    break;
                }
            }
        }
        catch ( Exception ex )
        {
            Logger.e(m_className, "load, exception ex: " + ex.toString());
        }

        return value;
    }

}
