/*
 * Converts a format-ZERO frame between a byte buffer and its fields, and back again. The frame
 * holds STX, a 4-byte format identifier, one ins byte, a 2-byte data length, the data, a 2-byte
 * checksum and ETX. load checks the frame with ApplicationProtocolHelper and reads the fields by a
 * running offset. getPacket rebuilds the frame and writes a CRC16 into the checksum field.
 */
package com.ralrero.lib.sp530.data;

import com.google.common.primitives.Bytes;
import com.ralrero.lib.ChecksumHelper;
import com.ralrero.lib.Logger;
import com.ralrero.lib.sp530.ApplicationProtocolHelper;
import com.ralrero.lib.sp530.constant.ApplicationProtocolEnum;

import java.util.List;

public class Data_AP_ZERO extends Data_packetBase{

    private static final String m_className = "Data_AP_ZERO";

    public byte m_STX;
    public byte[] m_formatIdentifier;
    public byte m_ins;
    public byte[] m_dataLength;
    public byte[] m_dataArray;
    public byte[] m_checksum;
    public byte m_ETX;
    /**
     * Reflects the last load(byte[], byte[]) call; false until one succeeds.
     */
    private boolean m_bSuccesLoadData;

    /**
     * Reallocated on every refresh, which getPacket calls.
     */
    public byte[] m_tempPacketArray;

    public Data_AP_ZERO(){
        init();
    }
    /**
     * Both loading constructors validate without a key.
     */
    public Data_AP_ZERO(List<Byte> list){
        init();
        load(list);
    }
    public Data_AP_ZERO(byte[] buffer) {
        init();
        load(buffer);
    }
    private void init() {
        m_bSuccesLoadData = false;
        m_STX = 0;
        m_formatIdentifier = new byte[4];
        for(int i = 0;i < 4;i++) {
            m_formatIdentifier[i] = 0;
        }
        m_ins = 0;
        m_dataLength = new byte[2];
        m_dataArray = null;
        m_checksum = new byte[2];
        m_ETX = 0;

        m_tempPacketArray = null;
    }
    public boolean load(List<Byte> list) {
        byte[] buffer = Bytes.toArray(list);
        return load(buffer, null);
    }
    public boolean load(byte[] buffer) {
        return load(buffer, null);
    }
    /**
     * Fields are parsed even if validation fails, which is only logged. The method returns true
     * only when the frame is valid and the parse finishes without an exception.
     */
    public boolean load(byte[] buffer, byte[] bKey16) {
        boolean bSuccess = false;
        ApplicationProtocolHelper helper = ApplicationProtocolHelper.getInstance();
        boolean bValidPacket = helper.isValidPacket(buffer,bKey16, ApplicationProtocolEnum.FORMAT_IDENTIFIER.ZERO);
        if(!bValidPacket) {
            Logger.w(m_className, "load, bValidPacket is FALSE");
        }
        try {
            int startPos = 0;
            // STX
            m_STX = 2;
            // FormatIdentifier
            startPos++;
            for (int i = 0; i < 4; i++) {
                m_formatIdentifier[i] = buffer[startPos++];
            }
            // ins
            m_ins = buffer[startPos++];
            // DataLength
            for (int i = 0; i < 2; i++) {
                m_dataLength[i] = buffer[startPos++];
            }
            // A buffer shorter than this declared length makes arraycopy throw; the exception is
            // caught and false is returned.
            int dataLength = helper.convertDataLength2Integer(m_dataLength);
            // Data
            if (dataLength > 0) {
                m_dataArray = new byte[dataLength];
                System.arraycopy(buffer, startPos, m_dataArray, 0, dataLength);
                startPos += dataLength;
            } else {
                m_dataArray = null;
            }
            // Checksum
            for (int i = 0; i < 2; i++) {
                m_checksum[i] = buffer[startPos++];
            }
            // ETX
            m_ETX = 3;
            bSuccess = bValidPacket;
        } catch(Exception ex){
            Logger.e(m_className,"load, " + "Exception, ex: " + ex.toString());
        }
        m_bSuccesLoadData = bSuccess;
        return bSuccess;
    }
    public boolean isSuccessLoadData() {
        return m_bSuccesLoadData;
    }

    private void load2tempPacket() {
        int dataLength = 0;
        if(m_dataArray != null) {
            dataLength = m_dataArray.length;
        }
        // Size is 11 plus the data length. With 3 data bytes the frame is 14 bytes: length at 6-7,
        // data at 8-10, checksum at 11-12 and ETX at 13.
        m_tempPacketArray = new byte[1 + 4 + (1 * 1) + 2 + dataLength + 2 + 1];
        int startPos = 0;
        // STX
        m_tempPacketArray[startPos++] = 2;
        // Format Identifier
        for (int i = 0; i < 4; i++) {
            m_tempPacketArray[startPos++] = m_formatIdentifier[i];
        }
        // ins
        m_tempPacketArray[startPos++] = m_ins;
        // Data Length
        byte[] dataLengthArray = ApplicationProtocolHelper.getInstance().converDataLength2byteArray(dataLength);
        // The parsed length is replaced by the actual data array length before it is written.
        this.m_dataLength[0] = dataLengthArray[0];
        this.m_dataLength[1] = dataLengthArray[1];

        m_tempPacketArray[startPos++] = m_dataLength[0];
        m_tempPacketArray[startPos++] = m_dataLength[1];
        // Data
        if(dataLength > 0) {
            System.arraycopy(m_dataArray, 0, m_tempPacketArray, startPos, dataLength);
            startPos += dataLength;
        }
        // CheckSum
        for (int i = 0; i < 2; i++) {
            // Placeholder bytes; refresh overwrites them in the packet but not in m_checksum.
            m_tempPacketArray[startPos++] = m_checksum[i];
        }
        // ETX
        m_tempPacketArray[startPos++] = 3;
    }
    public void refresh() {
        load2tempPacket();

        int dataLength = 0;
        if(m_dataArray != null) {
            dataLength = m_dataArray.length;
        }

        // With 3 data bytes this is 11, so the CRC covers 10 bytes starting at offset 1 and the
        // checksum lands at offsets 11-12.
        int packetWithoutChecksumSize = 1 + 4 + (1 * 1) + 2 + dataLength;
        // CRC16 over everything after STX up to the checksum; only its two low-order bytes are sent
        int checksum = ChecksumHelper.getInstance().calculateCRC16(m_tempPacketArray,1,packetWithoutChecksumSize - 1);
        byte[] checksumBytes = ApplicationProtocolHelper.getInstance().convertChecksumInteger2byteArray(checksum);
        for (int i = 0; i < 2; i++) {
            m_tempPacketArray[packetWithoutChecksumSize + i] = checksumBytes[i + 2];
        }
    }
    /**
     * Only the keyless form is overridden, so calling getPacket(byte[]) on this class throws the
     * base RuntimeException.
     */
    @Override
    public byte[] getPacket() {
        refresh();
        return m_tempPacketArray;
    }
}
