/*
 * Converts a format-ONE frame between a byte buffer and its fields, and back again. The frame
 * holds STX, a 4-byte format identifier, source and destination addresses, a 2-byte sequence
 * number, a command code, a data format, a 2-byte data length, the data, a 4-byte checksum and
 * ETX. The load overloads validate the frame with ApplicationProtocolHelper and then copy each
 * field out by a running offset. getPacket rebuilds the frame into m_tempPacketArray through
 * load2tempPacket and refresh, which writes a CRC16 into the checksum field. With a key, the
 * checksum field is then replaced by bytes from a triple-DES encrypted block.
 */
package com.ralrero.lib.sp530.data;

import com.google.common.primitives.Bytes;
import com.ralrero.lib.ChecksumHelper;
import com.ralrero.lib.EncryptionHelper;
import com.ralrero.lib.Logger;
import com.ralrero.lib.sp530.ApplicationProtocolHelper;
import com.ralrero.lib.sp530.constant.ApplicationProtocolEnum;

import java.util.List;

public class Data_AP_ONE extends Data_packetBase{

    private static final String m_className = "Data_AP_ONE";

    public byte m_STX;
    public byte[] m_formatIdentifier;
    public byte m_srcAddress;
    public byte m_desAddress;
    public byte[] m_sequenceNumber;
    public byte m_commandCode;
    public byte m_dataFormat;
    public byte[] m_dataLength;
    public byte[] m_dataArray;
    public byte[] m_checksum;
    public byte m_ETX;
    /**
     * Set only by load(byte[], byte[]); the copy constructor leaves it false.
     */
    private boolean m_bSuccesLoadData;

    /**
     * A new array is allocated on every refresh or getPacket, so the array a caller received
     * earlier is not changed by later calls.
     */
    public byte[] m_tempPacketArray;

    /**
     * The copy takes the header fields, the data and the stored checksum, but not the load-success
     * flag or the temporary packet.
     */
    public Data_AP_ONE(Data_AP_ONE sample){
        init();
        load(sample);
    }
    public Data_AP_ONE(){
        init();
    }
    public Data_AP_ONE(List<Byte> list, byte[] bKey16){
        init();
        load(list,bKey16);
    }
    public Data_AP_ONE(byte[] buffer, byte[] bKey16) {
        init();
        load(buffer, bKey16);
    }

    private void init() {
        m_bSuccesLoadData = false;
        m_STX = 0;
        m_formatIdentifier = new byte[4];
        m_srcAddress = 0;
        m_desAddress = 0;
        m_sequenceNumber = new byte[2];
        m_commandCode = 0;
        m_dataFormat = 0;
        m_dataLength = new byte[2];
        m_dataArray = null;
        m_checksum = new byte[4];
        m_ETX = 0;

        m_tempPacketArray = null;
    }
    private void load(Data_AP_ONE sample) {
        this.m_STX = sample.m_STX;
        System.arraycopy(sample.m_formatIdentifier,0,this.m_formatIdentifier,0,sample.m_formatIdentifier.length);
        this.m_srcAddress = sample.m_srcAddress;
        this.m_desAddress = sample.m_desAddress;
        System.arraycopy(sample.m_sequenceNumber,0,this.m_sequenceNumber,0,sample.m_sequenceNumber.length);
        this.m_commandCode = sample.m_commandCode;
        this.m_dataFormat = sample.m_dataFormat;
        System.arraycopy(sample.m_dataLength,0,this.m_dataLength,0,sample.m_dataLength.length);
        // A null or empty source data array leaves m_dataArray null from init, so the copy
        // serializes with data length 0.
        if(sample.m_dataArray != null && sample.m_dataArray.length > 0) {
            m_dataArray = new byte[sample.m_dataArray.length];
            System.arraycopy(sample.m_dataArray, 0, this.m_dataArray, 0, sample.m_dataArray.length);
        }
        System.arraycopy(sample.m_checksum,0,this.m_checksum,0,sample.m_checksum.length);
        m_ETX = sample.m_ETX;
    }
    public boolean load(List<Byte> list) {
        return load(list, null);
    }
    public boolean load(List<Byte> list, byte[] bKey16) {
        byte[] buffer = Bytes.toArray(list);
        return load(buffer, bKey16);
    }
    public boolean load(byte[] buffer) {
        return load(buffer, null);
    }
    /**
     * Parsing goes ahead even when validation fails, which is only logged as a warning. The result
     * is true only if the frame is valid and every field was read without an exception. bKey16 is
     * null when this is reached through the overloads without a key.
     */
    public boolean load(byte[] buffer, byte[] bKey16) {
        boolean bSuccess = false;
        ApplicationProtocolHelper helper = ApplicationProtocolHelper.getInstance();
        boolean bValidPacket = helper.isValidPacket(buffer,bKey16, ApplicationProtocolEnum.FORMAT_IDENTIFIER.ONE);
        if(!bValidPacket) {
            Logger.w(m_className, "load, bValidPacket is FALSE");
        }
        try {
            // Offsets: format identifier 1-4, source 5, destination 6, sequence 7-8, command 9,
            // data format 10, length 11-12, then the data and the checksum. The STX and ETX bytes
            // are not read from the buffer.
            int startPos = 0;
            // STX
            m_STX = 2;
            // FormatIdentifier
            startPos++;
            for (int i = 0; i < 4; i++) {
                m_formatIdentifier[i] = buffer[startPos++];
            }
            // SrcAddress
            m_srcAddress = buffer[startPos++];
            // DesAddress
            m_desAddress = buffer[startPos++];
            // SequenceNumber
            for (int i = 0; i < 2; i++) {
                m_sequenceNumber[i] = buffer[startPos++];
            }
            // CommandCode
            m_commandCode = buffer[startPos++];
            // DataFormat
            m_dataFormat = buffer[startPos++];
            // DataLength
            for (int i = 0; i < 2; i++) {
                m_dataLength[i] = buffer[startPos++];
            }
            // The declared length decides how many bytes are copied. If the buffer is shorter, an
            // index exception is caught below and false is returned, with the fields already read
            // left overwritten.
            int dataLength = helper.convertDataLength2Integer(m_dataLength);
            // Data
            if(dataLength > 0) {
                m_dataArray = new byte[dataLength];
                System.arraycopy(buffer, startPos, m_dataArray, 0, dataLength);
                startPos += dataLength;
            } else {
                m_dataArray = null;
            }
            // Checksum
            for (int i = 0; i < 4; i++) {
                m_checksum[i] = buffer[startPos++];
            }
            // ETX
            m_ETX = 3;
            bSuccess = bValidPacket;
        } catch (Exception ex) {
            Logger.e(m_className, "load, " + "Exception, ex: " + ex.toString());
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
        // Size is 18 plus the data length. With 5 data bytes the frame is 23 bytes: checksum at
        // 18-21 and ETX at 22.
        m_tempPacketArray = new byte[1 + 4 + (2 * 3) + 2 + dataLength + 4 + 1];
        int startPos = 0;
        // STX
        m_tempPacketArray[startPos++] = 2;
        // Format Identifier
        for (int i = 0; i < 4; i++) {
            m_tempPacketArray[startPos++] = m_formatIdentifier[i];
        }
        // Src Address
        m_tempPacketArray[startPos++] = m_srcAddress;
        // Des Address
        m_tempPacketArray[startPos++] = m_desAddress;
        // Sequence Number
        m_tempPacketArray[startPos++] = m_sequenceNumber[0];
        m_tempPacketArray[startPos++] = m_sequenceNumber[1];
        // Command Code
        m_tempPacketArray[startPos++] = m_commandCode;
        // Data Format
        m_tempPacketArray[startPos++] = m_dataFormat;
        // Data Length
        byte[] dataLengthArray = ApplicationProtocolHelper.getInstance().converDataLength2byteArray(dataLength);
        // The length field is recomputed from the actual data array, which replaces any value
        // parsed by load.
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
        for (int i = 0; i < 4; i++) {
            // The stored checksum bytes act only as placeholders here. refresh overwrites them in
            // the packet but leaves the m_checksum field unchanged.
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
        // With 5 data bytes this is 18, so the CRC covers 17 bytes starting at offset 1 and the
        // checksum starts at offset 18.
        int packetWithoutChecksumSize = 1 + 4 + (2 * 3) + 2 + dataLength;
        // CRC16 over everything after STX up to the checksum
        int checksum = ChecksumHelper.getInstance().calculateCRC16(m_tempPacketArray,1,packetWithoutChecksumSize - 1);
        byte[] checksumBytes = ApplicationProtocolHelper.getInstance().convertChecksumInteger2byteArray(checksum);
        for (int i = 0; i < 4; i++) {
            m_tempPacketArray[packetWithoutChecksumSize + i] = checksumBytes[i];
        }
    }

    @Override
    public byte[] getPacket() {
        refresh();
        return m_tempPacketArray;
    }
    @Override
    public byte[] getPacket(byte[] bKey16) {
        // refresh must run first, because the CRC it writes supplies the two checksum bytes used
        // in the block below.
        refresh();

        int dataLength = 0;
        if(m_dataArray != null) {
            dataLength = m_dataArray.length;
        }
        int packetWithoutChecksumSize = 1 + 4 + (2 * 3) + 2 + dataLength;

        // 8-byte block: sequence number, command code, data format, data length and the last two checksum bytes
        byte[] newIV = new byte[8];
        // Offset 7 is the start of the sequence number, and the six bytes copied run through the
        // data length at offset 12.
        System.arraycopy(m_tempPacketArray,7,newIV,0,6);
        System.arraycopy(m_tempPacketArray,m_tempPacketArray.length - 3,newIV,6,2);
        EncryptionHelper encryptionHelper = EncryptionHelper.getInstance();
        try {
            // If encryption throws, the error is logged and the packet keeps the CRC checksum from
            // refresh.
            byte[] encryptedData = encryptionHelper.encrypt_tdes(bKey16, newIV);
            for(int i = 0;i < 4;i++){
                // Only the first four bytes of the encrypted block replace the checksum; ETX stays
                // last.
                m_tempPacketArray[packetWithoutChecksumSize + i] = encryptedData[i];
            }
        } catch(Exception ex){
            Logger.e(m_className,"getPacket 2 exception, ex: " + ex.toString());
        }
        return m_tempPacketArray;
    }
}
