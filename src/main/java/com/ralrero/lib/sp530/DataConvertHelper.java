/*
 * Converts between two-byte length fields and integers in either byte order through one lazily
 * created, stateless shared instance; the overloads without a flag use big-endian order.
 */
package com.ralrero.lib.sp530;

public class DataConvertHelper {
	private static final String m_className = "DataConvertHelper";


	private static DataConvertHelper m_inst = null;
    /**
     * Passing true discards the cached instance so that a new one is created.
     */
    public static DataConvertHelper getInstance(boolean isNew)
    {
        if(isNew)
            m_inst = null;
        return getInstance();
    }
    public static DataConvertHelper getInstance()
    {
        if(m_inst == null)
        {
            m_inst = new DataConvertHelper();
        }
        return m_inst;
    }
	private DataConvertHelper()
	{
		init();
	}
    private void init()
    {

    }
    //little endian
    public int convertDataLength2Integer_littleEndian(byte[] byteBuffer)
    {
        return convertDataLength2Integer(byteBuffer, false);
    }

    //big endian
    public int convertDataLength2Integer(byte[] byteBuffer)
    {
        return convertDataLength2Integer(byteBuffer, true);
    }
    /**
     * Anything but exactly two bytes, including null, gives -1. Otherwise the result is 0..65535,
     * so {0x01, 0x2C} gives 300 big-endian and 0x2C01 = 11265 little-endian.
     */
    public int convertDataLength2Integer(byte[] byteBuffer, boolean isBigEndian)
    {
        int idxHigh = 1;
        int idxLow = 0;
        if(isBigEndian) {
            idxHigh = 0;
            idxLow = 1;
        }

        int ret = -1;
        if(byteBuffer!=null && byteBuffer.length==2)
        {
            ret = (((int)byteBuffer[idxHigh]&0xFF)<<8) | ((int)byteBuffer[idxLow]&0xFF);
        }
        return ret;
    }

    //little endian
    public byte[] converDataLength2byteArray_littleEndian(int n) {
        return converDataLength2byteArray(n, false);
    }

    //big endian
    public byte[] converDataLength2byteArray(int n) {
        return converDataLength2byteArray(n, true);
    }
    /**
     * Only the low 16 bits of n are kept, so 70000 is written as 4464 and -1 as 0xFF 0xFF. 300
     * becomes {0x01, 0x2C} big-endian or {0x2C, 0x01} little-endian.
     */
    public byte[] converDataLength2byteArray(int n, boolean isBigEndian) {

        int idxHigh = 1;
        int idxLow = 0;
        if (isBigEndian) {
            idxHigh = 0;
            idxLow = 1;
        }
        byte[] byteArray = new byte[2];
        byteArray[idxHigh] = (byte) ((n >> 8) & 0xFF);
        byteArray[idxLow] = (byte) (n & 0xFF);
        return byteArray;
    }
}
