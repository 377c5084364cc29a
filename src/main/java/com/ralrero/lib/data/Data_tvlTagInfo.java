/*
 * Holds descriptive limits for one tag: its tag number, minimum and maximum size, a type code and
 * a text description; the no-argument constructor leaves every number at -1 and the description
 * empty.
 */
package com.ralrero.lib.data;

public class Data_tvlTagInfo {
    private final String m_className="Data_tvlTagInfo";
    public int m_wTag;
    public int m_bMin;
    public int m_bMax;
    public int m_bType;
    public String m_description;

    public Data_tvlTagInfo() {
        init();
    }
    public Data_tvlTagInfo(int tag, int minSize, int maxSize, int type, String desc) {
        init();
        m_wTag = tag;
        m_bMin = minSize;
        m_bMax = maxSize;
        m_bType = type;
        m_description = desc;
    }

    private void init() {
        m_wTag = -1;
        m_bMin = -1;
        m_bMax = -1;
        m_bType = -1;
        m_description = "";
    }
}
