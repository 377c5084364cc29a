/*
 * Builds and checks packets of a framed byte protocol in two layouts, ZERO and ONE. A packet is
 * 0x02 at index 0, a four-byte format identifier at 1 to 4, a header ending in a big-endian
 * two-byte data length, the data, a checksum and a closing 0x03. The encapsulate methods fill data
 * objects with a zeroed checksum, and ONE packets also take the current sequence number, which
 * then advances. A received buffer is checked from the identifier to the length field, then the
 * checksum offset, CRC or TDES MAC verification, and ETX. One lazily created instance is shared,
 * and the sequence counter is static.
 */
package com.ralrero.lib.sp530;

import com.google.common.primitives.Bytes;
import com.ralrero.lib.ChecksumHelper;
import com.ralrero.lib.EncryptionHelper;
import com.ralrero.lib.Logger;
import com.ralrero.lib.sp530.constant.ApplicationProtocolConstant;
import com.ralrero.lib.sp530.constant.ApplicationProtocolEnum.FORMAT_IDENTIFIER;
import com.ralrero.lib.sp530.data.Data_AP_ONE;
import com.ralrero.lib.sp530.data.Data_AP_ZERO;

import java.util.Arrays;
import java.util.List;

public class ApplicationProtocolHelper {

	private static final String m_className = "ApplicationProtocolHelper";
	
	private static ApplicationProtocolHelper m_inst = null;
    /**
     * Static, so every instance shares it. encapsulateBaseData_ONE stamps it into each ONE packet
     * and then advances it, normally cycling 1 to 0xFFFE. Building a new instance resets it to 1.
     */
    private static Integer CURRENT_TRANS_SEQ_NUMBER = 1;

    /**
     * With isNew true the cached instance is dropped first, so a fresh one is built and the shared
     * sequence counter goes back to 1.
     */
    public static ApplicationProtocolHelper getInstance(boolean isNew)
    {
        if(isNew)
            m_inst = null;
        return getInstance();
    }
    public static ApplicationProtocolHelper getInstance()
    {
        if(m_inst == null)
        {
            m_inst = new ApplicationProtocolHelper();
        }
        return m_inst;
    }

    /**
     * Only drops the cached reference; the sequence counter keeps its value until the next
     * instance is built.
     */
    public static void freeInstance()
    {
        if(m_inst!=null)
        {
            m_inst=null;
        }
    }

    private ApplicationProtocolHelper()
    {
        init();
    }

    private void init()
    {
        CURRENT_TRANS_SEQ_NUMBER = 1;
    }

    /**
     * Values above 0xFFFE become 1, so 0xFFFF gives 1; zero and negative values are stored as
     * given.
     */
    public void setCurrentSequenceNumber(int n) {
        CURRENT_TRANS_SEQ_NUMBER = n;
        if(CURRENT_TRANS_SEQ_NUMBER>0xFFFE)
            CURRENT_TRANS_SEQ_NUMBER = 1;
    }

    /**
     * Zero lies outside the 1..0xFFFE cycle, so the next ONE packet carries 0x00 0x00 and the
     * counter then moves to 1.
     */
    public void setCurrentSequenceNumber2Zero() {
        CURRENT_TRANS_SEQ_NUMBER = 0;
    }

    /**
     * 0xFFFE + 1 = 0xFFFF exceeds the limit and becomes 1, so 0xFFFF is never produced here.
     */
    public void incrementCurrentSequenceNumber() {
        ++CURRENT_TRANS_SEQ_NUMBER;
        if (CURRENT_TRANS_SEQ_NUMBER > 0xFFFE)
            CURRENT_TRANS_SEQ_NUMBER = 1;
    }
    public int getCurrentSequnceNumber() {
        return CURRENT_TRANS_SEQ_NUMBER;
    }

    public byte[] getByteArray_currentSequenceNumber() {
        return getByteArray_sequenceNumber(CURRENT_TRANS_SEQ_NUMBER);
    }
    
    public int getSequenceNumber(List<Byte> byteBuffer) {
    	if(byteBuffer==null)
    		return -1;
    	else
    	{
			// Guava's Bytes.toArray copies the list into a new array and throws
			// NullPointerException if an element is null.
			return getSequenceNumber(Bytes.toArray(byteBuffer));	    		
    	}
    }
    
    /**
     * Only ONE packets carry a sequence number, read big-endian from indices 7 and 8. ZERO or
     * unknown formats, and ONE buffers shorter than 9 bytes, give -1.
     */
    public int getSequenceNumber(byte[] byteBuffer) {
    	FORMAT_IDENTIFIER eFORMAT_IDENTIFIER = getFormatIdentifier(byteBuffer);
    	switch(eFORMAT_IDENTIFIER) {
	    	case ONE:
	    		if(byteBuffer.length<9)
	    			return -1;
	    		byte[] tmpArray = new byte[]{byteBuffer[7], byteBuffer[8]};
	    		return getSequenceNumberFromRaw(tmpArray);
	    	default:
	    		break;
    	}
    	return -1;
    }
    
    /**
     * Needs at least two bytes. {0x01, 0x2C} gives 0x01 << 8 | 0x2C = 300, and masking with 0xFF
     * stops bytes above 0x7F from sign-extending.
     */
    public int getSequenceNumberFromRaw(byte[] seqBytes) {
    	return ( ((((int)seqBytes[0])&0xFF)<<8) | (((int)seqBytes[1])&0xFF) );
    }

    public int getDataLengthFromRaw(byte[] seqBytes) {
        return ( ((((int)seqBytes[0])&0xFF)<<8) | (((int)seqBytes[1])&0xFF) );
    }

    /**
     * The ZERO layout carries an instruction byte set to 0x00 and no sequence number, so it leaves
     * the shared counter untouched.
     */
    public Data_AP_ZERO encapsulateBaseData_ZERO(byte[] data)
    {
        Data_AP_ZERO tmpData = new Data_AP_ZERO();
        tmpData.m_STX = (byte)0x02;
        System.arraycopy(ApplicationProtocolConstant.FORMAT_IDENTIFIER_ZERO, 0, tmpData.m_formatIdentifier, 0, ApplicationProtocolConstant.FORMAT_IDENTIFIER_ZERO.length);
        tmpData.m_ins = 0x00;
        int n_data = 0;
        if(data!=null) {
            n_data = data.length;
            if(n_data>0xFFFF) {
                Logger.e(m_className, "encapsulateBaseData, length of data is larger than 65535");
            }
        }
        // Oversized input is only logged; the length is then cut to its low 16 bits and only that
        // many bytes are copied, so 70000 bytes give 70000 & 0xFFFF = 4464. Null or empty data
        // gives length 0 and leaves m_dataArray unassigned.
        int _n_data = ((int)n_data)&0xFFFF;
        // The length is written big-endian, so 300 becomes 0x01 0x2C.
        tmpData.m_dataLength[0] = (byte) ((_n_data>>8) & 0xFF);
        tmpData.m_dataLength[1] = (byte) ( _n_data     & 0xFF);
        if(_n_data>0) {
            tmpData.m_dataArray = new byte[_n_data];
            System.arraycopy(data, 0, tmpData.m_dataArray, 0, _n_data);
        }

        //2byte Checksum (set 0)
        tmpData.m_checksum[0] = (byte) 0x00;
        tmpData.m_checksum[1] = (byte) 0x00;

        //1byte ETX
        tmpData.m_ETX = (byte) 0x03;
        return tmpData;
    }

    /**
     * Stamps the current sequence number before advancing it. With the counter at 5 the packet
     * carries 0x00 0x05 and the counter becomes 6, so each call uses up one number.
     */
    public Data_AP_ONE encapsulateBaseData_ONE(byte[] data)
    {
        Data_AP_ONE tmpData = new Data_AP_ONE();
        tmpData.m_STX = (byte)0x02;
        System.arraycopy(ApplicationProtocolConstant.FORMAT_IDENTIFIER_ONE, 0, tmpData.m_formatIdentifier, 0, ApplicationProtocolConstant.FORMAT_IDENTIFIER_ONE.length);
        byte[] seqBytes = getByteArray_currentSequenceNumber();
        tmpData.m_sequenceNumber[0] = seqBytes[0];
        tmpData.m_sequenceNumber[1] = seqBytes[1];
        tmpData.m_dataFormat = (byte) 0x00;
        int n_data = 0;
        if(data!=null) {
            n_data = data.length;
            if(n_data>0xFFFF) {
                Logger.e(m_className, "encapsulateBaseData, length of data is larger than 65535");
            }
        }
        // Same length handling as the ZERO layout: oversized data is logged, then truncated to its
        // low 16 bits.
        int _n_data = ((int)n_data)&0xFFFF;
        tmpData.m_dataLength[0] = (byte) ((_n_data>>8) & 0xFF);
        tmpData.m_dataLength[1] = (byte) ( _n_data     & 0xFF);
        if(_n_data>0) {
            tmpData.m_dataArray = new byte[_n_data];
            System.arraycopy(data, 0, tmpData.m_dataArray, 0, _n_data);
        }

        //2byte Checksum (set 0)
        tmpData.m_checksum[0] = (byte) 0x00;
        tmpData.m_checksum[1] = (byte) 0x00;

        //1byte ETX
        tmpData.m_ETX = (byte) 0x03;

        incrementCurrentSequenceNumber();
        return tmpData;
    }
    public boolean isSTXProtocolPacket(byte[] byteBuffer)
    {
    	int info_STX = getInfo_STX(byteBuffer);
    	if(0x02==info_STX)
    	{
    		return true;
    	}
    	else
    	{
    		return false;
    	}
    }
    
    public int getInfo_STX(List<Byte> byteBuffer) {
    	if(byteBuffer==null)
    		return -1;
    	else
    	{
			return getInfo_STX(Bytes.toArray(byteBuffer));	    		
    	}
    }
    
    /**
     * Returns the first byte as 0..255 rather than as a signed value; null or buffers shorter than
     * three bytes give -1, which isSTXProtocolPacket treats as false.
     */
    public int getInfo_STX(byte[] byteBuffer)
    {
    	if(byteBuffer==null || byteBuffer.length<3)
    		return -1;
		return (((int)byteBuffer[0]&0xFF));
    }
    
	/**
	 * Delegates to DataConvertHelper in big-endian order. Anything but exactly two bytes,
	 * including null, yields -1.
	 */
	public int convertDataLength2Integer(byte[] byteBuffer)
    {
        return DataConvertHelper.getInstance().convertDataLength2Integer(byteBuffer, true);
    }
    
    public byte[] converDataLength2byteArray(int n) {
        return DataConvertHelper.getInstance().converDataLength2byteArray(n, true);
    }

    /**
     * The length field is the two bytes just before the data. These are indices 6 and 7 for ZERO,
     * whose data starts at 8, and 11 and 12 for ONE, whose data starts at 13. Unknown formats, and
     * buffers too short to hold the field, give null.
     */
    public byte[] getInfoRaw_length(byte[] byteBuffer, FORMAT_IDENTIFIER eFORMAT_IDENTIFIER)
    {
        int n_byte_DATA_LENGTH = -1;
        switch(eFORMAT_IDENTIFIER) {
            case ZERO:
                n_byte_DATA_LENGTH = 8;
                break;
            case ONE:
                n_byte_DATA_LENGTH = 13;
                break;
            default:
                break;
        }
        if(n_byte_DATA_LENGTH<2)
            return null;

        if(byteBuffer!=null && byteBuffer.length>=n_byte_DATA_LENGTH)
        {
            byte[] givenByteArray = new byte[]{byteBuffer[n_byte_DATA_LENGTH-2], byteBuffer[n_byte_DATA_LENGTH-1]};
            return givenByteArray;
        }
        return null;
    }

    public int getInfo_length(List<Byte> byteBuffer, FORMAT_IDENTIFIER eFORMAT_IDENTIFIER) {
        if(byteBuffer==null)
            return -1;
        else
        {
            return getInfo_length(Bytes.toArray(byteBuffer), eFORMAT_IDENTIFIER);
        }
    }

    /**
     * A null from getInfoRaw_length becomes -1 here, so callers need only test for a negative
     * result.
     */
    public int getInfo_length(byte[] byteBuffer, FORMAT_IDENTIFIER eFORMAT_IDENTIFIER)
    {
        return convertDataLength2Integer(getInfoRaw_length(byteBuffer, eFORMAT_IDENTIFIER));
    }

    /**
     * Writes the low 32 bits most significant byte first, so 0x1234 gives 00 00 12 34. Only
     * indices 2 and 3 are compared with stored CRC bytes.
     */
    public byte[] convertChecksumInteger2byteArray(int checksum) {
        byte[] byteArray = new byte[4];
        for(int i=0; i<byteArray.length; ++i)
            byteArray[i] = (byte) (checksum >> (8*(byteArray.length-1-i)) & 0xFF);
        return byteArray;
    }
    
    /**
     * idx_DATA_LENGTH holds the decoded data length, not an index; the checksum begins after the
     * header plus that many data bytes.
     */
    public int getIndexChecksum(byte[] byteBuffer, FORMAT_IDENTIFIER eFORMAT_IDENTIFIER)
    {
    	final int idx_DATA_LENGTH = getInfo_length(byteBuffer, eFORMAT_IDENTIFIER);
    	return getIndexChecksum(idx_DATA_LENGTH, eFORMAT_IDENTIFIER);
    }

    /**
     * Adds the header size, 8 for ZERO and 13 for ONE, to the data length, so a ONE packet with 10
     * data bytes has its checksum at 23. A negative length or an unknown format gives -1.
     */
    public int getIndexChecksum(int infoLengthIndex, FORMAT_IDENTIFIER eFORMAT_IDENTIFIER)
    {
        if(infoLengthIndex<0)
            return -1;
        int n_byte = -1;
        switch(eFORMAT_IDENTIFIER) {
            case ZERO:
                n_byte = 8;
                break;
            case ONE:
                n_byte = 13;
                break;
            default:
                break;
        }
        if(n_byte<0)
            return -1;

        return n_byte+infoLengthIndex;
    }

    /**
     * Checks run in order: STX, a readable length field, room for the checksum plus ETX, the
     * checksum itself, and finally the ETX byte.
     */
    public boolean isValidPacket(byte[] byteBuffer, byte[] deviceKey, FORMAT_IDENTIFIER eFORMAT_IDENTIFIER)
    {
    	if(isSTXProtocolPacket(byteBuffer)==false)
    		return false;
    	
    	final int idx_DATA_LENGTH = getInfo_length(byteBuffer, eFORMAT_IDENTIFIER);
        if(idx_DATA_LENGTH<0)
            return false;

        // n_byte_end is the header size. n_byte_ETX spans the checksum plus ETX: 2 + 1 for ZERO
        // and 4 + 1 for ONE.
        int n_byte_end = 0;
        int n_byte_ETX = 0;
        switch(eFORMAT_IDENTIFIER) {
            case ZERO:
                n_byte_end = 8;
                n_byte_ETX = 3;
                break;
            case ONE:
                n_byte_end = 13;
                n_byte_ETX = 5;
                break;
            default:
                break;
        }

    	final int idxChecksum = getIndexChecksum(idx_DATA_LENGTH, eFORMAT_IDENTIFIER);
        // The checksum is four bytes except for ZERO's two. The buffer must reach past the
        // checksum to hold ETX: a ZERO packet with 3 data bytes has its checksum at 11, so it
        // needs at least 14 bytes.
        int n_checksum = 4;
        switch(eFORMAT_IDENTIFIER) {
            case ZERO: n_checksum=2; break;
        }
        //判斷長度是否有效
        if(idxChecksum+n_checksum>=byteBuffer.length) {
            Logger.w(m_className, "isValidPacket, idxChecksum+n_checksum("+(idxChecksum+n_checksum)+")>=byteBuffer.length("+byteBuffer.length+")");
            return false;
        }
    	
    	//<判斷CRC或MAC：
    	byte[] checksum = new byte[n_checksum];
    	int idxChkSum = 0;
        for(int i=0; i<n_checksum; ++i)
        {
            checksum[idxChkSum] = byteBuffer[idxChecksum+idxChkSum];
            ++idxChkSum;
        }
        // Only ONE can switch to MAC checking; every other format that reaches here is checked by
        // CRC.
        boolean isCRC = false;
        switch(eFORMAT_IDENTIFIER) {
            case ONE:
                // a CRC fills only the last two bytes; a MAC may begin with one zero byte
                if(checksum[0]==(byte)0x00 && checksum[1]==(byte)0x00)
                    isCRC = true;
                break;
            default:
                isCRC = true;
                break;
        }
        ChecksumHelper.getInstance();

        boolean isValidChecksum = false;
        if(isCRC==true) {
            isValidChecksum = isValidCRC(byteBuffer, eFORMAT_IDENTIFIER);
        } else	{
            isValidChecksum = isValidMAC(byteBuffer, eFORMAT_IDENTIFIER, deviceKey);
        }

        // ETX sits right after the checksum, at data length + 10 for ZERO and + 17 for ONE; the
        // earlier length check makes sure that index exists.
        if(isValidChecksum==true) {
    		//判斷結尾是否有效
			if(byteBuffer[idx_DATA_LENGTH+n_byte_end+n_byte_ETX-1]==(byte)0x03)
				return true;
			else
				return false;
		}
    	//>

        return false;
    }

    public FORMAT_IDENTIFIER getFormatIdentifier(List<Byte> byteBuffer) {
        FORMAT_IDENTIFIER ret = FORMAT_IDENTIFIER.UNKNOWN;
        if(byteBuffer==null)
            return ret;
        else
        {
            return getFormatIdentifier(Bytes.toArray(byteBuffer));
        }
    }


    /**
     * Bytes 1 to 4 must equal one of the two identifier constants. Buffers under five bytes, or
     * any other identifier, give UNKNOWN.
     */
    public FORMAT_IDENTIFIER getFormatIdentifier(byte[] byteBuffer)
    {
        FORMAT_IDENTIFIER ret = FORMAT_IDENTIFIER.UNKNOWN;
        if(byteBuffer==null || byteBuffer.length<5)
            return ret;
        //extract FORMAT_IDENTIFIER
        byte[] val1 = new byte[4];
        for(int i=0; i<4; ++i)
            val1[i] = byteBuffer[i+1];
        if(Arrays.equals(val1, ApplicationProtocolConstant.FORMAT_IDENTIFIER_ZERO))
            ret = FORMAT_IDENTIFIER.ZERO;
        else if(Arrays.equals(val1, ApplicationProtocolConstant.FORMAT_IDENTIFIER_ONE))
            ret = FORMAT_IDENTIFIER.ONE;
        return ret;
    }

    public boolean isFormatIdentifier(List<Byte> byteBuffer, FORMAT_IDENTIFIER formatIdentifer)
    {
        if(byteBuffer==null)
            return false;
        else
        {
            return isFormatIdentifier(Bytes.toArray(byteBuffer), formatIdentifer);
        }
    }
    public boolean isFormatIdentifier(byte[] byteBuffer, FORMAT_IDENTIFIER formatIdentifer)
    {
        if(getFormatIdentifier(byteBuffer)==formatIdentifer)
            return true;
        return false;
    }

    /**
     * The list must not be null, since it is converted without a null check.
     */
    public boolean isValidChecksum(List<Byte> checkBuffer, FORMAT_IDENTIFIER formatIdentifier, byte[] deviceKey)
    {
        return isValidChecksum(Bytes.toArray(checkBuffer), formatIdentifier, deviceKey);
    }

    /**
     * Picks CRC whenever the first two checksum bytes are both zero, for either format, and MAC
     * otherwise. Unlike isValidPacket, it checks neither STX nor ETX.
     */
    public boolean isValidChecksum(byte[] byteBuffer, FORMAT_IDENTIFIER formatIdentifier, byte[] deviceKey)
    {
        int idxChecksum = getIndexChecksum(byteBuffer, formatIdentifier);
        if(!isChecksumInRange(byteBuffer, idxChecksum, formatIdentifier))
            return false;
        byte checksum0 = byteBuffer[idxChecksum];
        byte checksum1 = byteBuffer[idxChecksum+1];
        boolean isCRC = false;
        if(checksum0==(byte)0x00 && checksum1==(byte)0x00) {
            isCRC = true;
        }
        //判斷CRC或MAC
        if(isCRC) {
            return isValidCRC(byteBuffer, formatIdentifier);
        } else	{
            return isValidMAC(byteBuffer, formatIdentifier, deviceKey);
        }
    }

    public byte[] calculateCRCBytes(byte[] byteBuffer, FORMAT_IDENTIFIER formatIdentifier) {
        int idxChecksum = getIndexChecksum(byteBuffer, formatIdentifier);
        // The CRC is requested with arguments 1 and idxChecksum - 1, and the integer result is
        // spread over four big-endian bytes.
        int _CRC16 = ChecksumHelper.getInstance().calculateCRC16(byteBuffer, 1, idxChecksum-1);
        return convertChecksumInteger2byteArray(_CRC16);
    }
    
    /**
     * Takes the format from the buffer's own identifier bytes; the list must not be null, because
     * the two-argument overload converts it unchecked.
     */
    public boolean isValidCRC(List<Byte> checkBuffer) {
    	FORMAT_IDENTIFIER formatIdentifier = getFormatIdentifier(checkBuffer);
    	return isValidCRC(checkBuffer, formatIdentifier);
    }
    public boolean isValidCRC(List<Byte> checkBuffer, FORMAT_IDENTIFIER eFORMAT_IDENTIFIER)
    {
    	return isValidCRC(Bytes.toArray(checkBuffer), eFORMAT_IDENTIFIER);
    }
    
    public boolean isValidCRC(byte[] byteBuffer, FORMAT_IDENTIFIER eFORMAT_IDENTIFIER)
    {	
    	int idxChecksum = getIndexChecksum(byteBuffer, eFORMAT_IDENTIFIER);
        if(!isChecksumInRange(byteBuffer, idxChecksum, eFORMAT_IDENTIFIER))
            return false;
        byte[] calBytes = calculateCRCBytes(byteBuffer, eFORMAT_IDENTIFIER);
        byte[] tmp = new byte[2];
        // In ONE the two-byte CRC fills the last two of the four checksum bytes, so reading starts
        // two bytes in. ZERO's two checksum bytes are the CRC itself.
        int _offset = 0;
        switch(eFORMAT_IDENTIFIER) {
            case ONE: _offset = 2; break;
            default: break;
        }
        int idx = _offset;
        tmp[0] = byteBuffer[idxChecksum+idx]; ++idx;
        tmp[1] = byteBuffer[idxChecksum+idx];
        // Only the low 16 bits of the computed value are compared, so a CRC of 0xABCD must appear
        // in the packet as 0xAB 0xCD.
        if(tmp[0]!=calBytes[2] || tmp[1]!=calBytes[3])
            return false;
        return true;
    }
    
    /** Compares the 4 checksum bytes with the first 4 bytes of the TDES MAC
     *  over bytes 7..12 of the packet followed by the low 2 CRC bytes.
     */
    public boolean isValidMAC(byte[] byteBuffer, FORMAT_IDENTIFIER eFORMAT_IDENTIFIER, byte[] deviceKey) {
		int idxChecksum = getIndexChecksum(byteBuffer, eFORMAT_IDENTIFIER);
        // The range check always uses the four-byte ONE checksum width, whatever format is passed.
        if(!isChecksumInRange(byteBuffer, idxChecksum, FORMAT_IDENTIFIER.ONE))
            return false;
		byte[] checksum = new byte[4];
        System.arraycopy(byteBuffer, idxChecksum, checksum, 0, checksum.length);

        byte[] calBytes = calculateCRCBytes(byteBuffer, eFORMAT_IDENTIFIER);
        int n_data_MAC = 8;
        byte[] data_MAC = new byte[n_data_MAC];
        // The MAC input is eight bytes: the six bytes at indices 7 to 12, which include the
        // sequence number at 7 and 8 and the ONE length field at 11 and 12, then the low two CRC
        // bytes.
        System.arraycopy(byteBuffer, 6+1, data_MAC, 0, n_data_MAC-2);
        data_MAC[6] = calBytes[2];
        data_MAC[7] = calBytes[3];

        //isMAC 套用TDES(byte[] keyBytes, byte[] src)
        byte[] mac = null;
        EncryptionHelper eHelper = EncryptionHelper.getInstance();
        try {
            // A thrown exception is logged and leaves mac null.
            mac = eHelper.encrypt_tdes(deviceKey, data_MAC);
        } catch (Exception e) {
            Logger.e(m_className, "getPacket 2 exception, ex: " + e.toString());
        }
        // Only the first four bytes of the TDES result are compared. If mac is null or shorter
        // than four bytes, the expected value stays zero-filled.
        byte[] checksum_mac = new byte[4];
        if(mac!=null && mac.length>3) {
            System.arraycopy(mac, 0, checksum_mac, 0, checksum_mac.length);
        }
        if(Arrays.equals(checksum, checksum_mac)) return true;
        return false;
    }



    /**
     * Requires a non-null buffer and a checksum offset of at least 8, which also rejects the -1
     * from getIndexChecksum. The whole checksum, two bytes for ZERO and four otherwise, must lie
     * inside the buffer.
     */
    private boolean isChecksumInRange(byte[] byteBuffer, int idxChecksum, FORMAT_IDENTIFIER eFORMAT_IDENTIFIER) {
        int n_checksum = (eFORMAT_IDENTIFIER==FORMAT_IDENTIFIER.ZERO) ? 2 : 4;
        return byteBuffer!=null && idxChecksum>=13-5 && idxChecksum+n_checksum<=byteBuffer.length;
    }

    /**
     * Keeps only the low 16 bits, most significant first, so 300 gives {0x01, 0x2C}.
     */
    public byte[] getByteArray_sequenceNumber(int seqNum) {
    	byte[] tmpArray = new byte[2];
    	tmpArray[0] = (byte) ((seqNum>>8)&0xFF);
    	tmpArray[1] = (byte) ((seqNum  )&0xFF);
    	return tmpArray;
    }
}
