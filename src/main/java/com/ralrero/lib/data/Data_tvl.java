package com.ralrero.lib.data;

/**
 * One parsed tag-length-value entry. A value of -1 or a null buffer means unset; zero-length
 * values also keep m_dataBuf null.
 */
public class Data_tvl {
    private static final String m_className="Data_tvl";
    public int m_sizeTagLength;                     /* size bytes to store tag length */
    public int m_wTag;
    public int m_sizeDataLength;                    /* size bytes to store data length */
    public int m_lengthData;
    public byte[] m_dataBuf;

    public Data_tvl() {
        init();
    }

    private void init() {
        m_sizeTagLength = -1;
        m_sizeDataLength = -1;
        m_wTag = -1;
        m_lengthData = -1;
        m_dataBuf = null;
    }
}
