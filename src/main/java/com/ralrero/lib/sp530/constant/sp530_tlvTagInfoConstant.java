/*
 * Builds at class load a map from tag to tag info, loading every entry of the inherited
 * TLVTagInfoList and then putting a tag 0x81 entry last.
 */
package com.ralrero.lib.sp530.constant;

import com.ralrero.lib.constant.TLVTagInfoConstant;
import com.ralrero.lib.data.Data_tvlTagInfo;

import java.util.HashMap;
import java.util.Map;

public class sp530_tlvTagInfoConstant extends TLVTagInfoConstant {


    /**
     * HashMap for TLV tag Seek
     */
    public static final Map<String, Data_tvlTagInfo> TLVTagInfoMap;


    static {


        TLVTagInfoMap = new HashMap<String, Data_tvlTagInfo>();
        for(int i = 0; i < TLVTagInfoList.size(); i++) {

            final Data_tvlTagInfo tlvTagInfo = TLVTagInfoList.get(i);
            // Keys are m_wTag in decimal, so tag 0x81 is stored under "129", not "81"; a repeated
            // tag replaces the earlier entry, which is why the 0x81 entry, put after the loop,
            // always wins.
            TLVTagInfoMap.put(tlvTagInfo.m_wTag + "", tlvTagInfo);
        }

        {
            final Data_tvlTagInfo tlvTagInfo = new Data_tvlTagInfo(
                (int) 0x81,
                1,
                1,
                0,
                "Tag XX         ");

            TLVTagInfoMap.put(tlvTagInfo.m_wTag + "", tlvTagInfo);
        }

    }

}
