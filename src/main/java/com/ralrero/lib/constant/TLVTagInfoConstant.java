/*
 * Builds a fixed lookup table of TLV tag descriptions: an EMV block, then a block headed as PBOC.
 * It exposes the table two ways: an ordered list and a map keyed by a string form of each entry's
 * tag. A static initializer fills the list row by row. Each row pairs a tag number with two
 * bounds, a small code and a fixed-width label. The same initializer then copies every row into
 * the map. Both collections are filled once, when the class is first initialized, and nothing here
 * changes them afterwards, so a caller finds an entry by building the key exactly the way the
 * final loop does.
 */
package com.ralrero.lib.constant;

import com.ralrero.lib.data.Data_tvlTagInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Has no instance members; all of its state is the two static collections below, filled once
 * during class initialization.
 */
public class TLVTagInfoConstant
{
    /**
     * Master table in insertion order; it can hold more than one row for the same tag value, which
     * the map cannot. The list is a mutable ArrayList, but rows added to it after class
     * initialization never reach the map, because the map is built only once, at the end of the
     * static block.
     */
    protected static final List<Data_tvlTagInfo> TLVTagInfoList = new ArrayList<>();
    /**
     * Lookup index over the list, assigned exactly once at the end of the static block, as a
     * static final field must be. Its keys are the string produced from m_wTag, so a caller must
     * format the tag the same way; when two rows share a key, the row added later is the one
     * stored here.
     */
    public static final Map<String, Data_tvlTagInfo> TLVTagInfoMap;

    /**
     * Relies on the list having already been created by its initializer above, since Java runs
     * static field initializers and static blocks in source order.
     */
    static
    {
        // EMV TLV Tags
        TLVTagInfoList.add(new Data_tvlTagInfo(0x0040 , 1, 1, 0, "EMV Txn Rec Type         "));
        // Row layout: tag number, a lower and an upper bound, a small code, then a label padded
        // with spaces to 25 characters. Across the whole table the lower bound never exceeds the
        // upper one and the code takes only the values 0 to 4; a new row should keep these
        // patterns.
        TLVTagInfoList.add(new Data_tvlTagInfo(0x0042 , 8, 8, 0, "EMV Txn PIN              "));
        // Range example: the AID may run from 5 to 16, so its bounds differ, while rows such as
        // the one above, with equal bounds, describe a fixed size.
        TLVTagInfoList.add(new Data_tvlTagInfo(0x004f , 5, 16, 0, "AID                      "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x0056 , 1, 76, 4, "Track 1                  "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x0050 , 1, 16, 4, "Appl Label               "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x0057 , 1, 19, 0, "Track2 Equ Data          "));
        // PAN uses bounds 5 to 10 and code 2; code 2 appears on only three rows in the table: this
        // one, Track 2 Disc Data and Cardholder ID Type.
        TLVTagInfoList.add(new Data_tvlTagInfo(0x005a , 5, 10, 2, "PAN                      "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x0082 , 2, 2, 0, "AIP                      "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x0084 , 5, 16, 0, "DF Name                  "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x0087 , 1, 1, 0, "Appl Prio Idr            "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x0088 , 1, 1, 0, "SFI                      "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x0089 , 6, 6, 4, "Auth Code                "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x008a , 2, 2, 3, "Auth Resp Code           "));
        // 252 is the upper bound used by several data object lists here, such as CDOL1, CDOL2,
        // TDOL and DDOL.
        TLVTagInfoList.add(new Data_tvlTagInfo(0x008c , 1, 252, 0, "CDOL1                    "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x008d , 1, 252, 0, "CDOL2                    "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x008e , 1, 252, 0, "CVM List                 "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x008f , 1, 1, 0, "CA PKey Idx              "));
        // 255 is the largest upper bound anywhere in the table, and most rows in the second block
        // use it.
        TLVTagInfoList.add(new Data_tvlTagInfo(0x0090 , 1, 255, 0, "Issuer PKey Cert         "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x0091 , 8, 16, 0, "Issuer Auth Data         "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x0092 , 1, 252, 0, "Issuer PKey Remainder    "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x0093 , 1, 255, 0, "Sign Static Appl Data    "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x0094 , 4, 252, 0, "AFL                      "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x0095 , 5, 5, 0, "TVR                      "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x0097 , 1, 252, 0, "TDOL                     "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x0099 , 1, 255, 0, "Online PIN Idr           "));
        // Date and time rows (this one and 0x9f21 below) are fixed at 3 and 3.
        TLVTagInfoList.add(new Data_tvlTagInfo(0x009a , 3, 3, 1, "Transaction Date         "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x009b , 2, 2, 0, "TSI                      "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x009c , 1, 1, 1, "Transaction Type         "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x009d , 5, 16, 0, "DDF Name                 "));
        // From here the tags take two bytes written as one int, first byte high: 0x5f20 is 0x5f
        // followed by 0x20, which as an int is 24352.
        TLVTagInfoList.add(new Data_tvlTagInfo(0x5f20 , 2, 26, 4, "Cardholder Name          "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x5f24 , 3, 3, 1, "Appl Expiration Date     "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x5f25 , 3, 3, 1, "Appl Effective Date      "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x5f28 , 2, 2, 1, "Issuer Country Code      "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x5f2a , 2, 2, 1, "Trans Currency Code      "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x5f2d , 2, 8, 4, "Language Preference      "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x5f30 , 2, 2, 1, "Service Code             "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x5f34 , 1, 1, 1, "PAN Sequence Number      "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x5f36 , 1, 1, 1, "Trans Currency Exponent  "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x5f57 , 1, 1, 1, "Account Type             "));

        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f01  , 6, 6, 1, "Acquirer ID              "));
        // Worked example: the amount row is fixed at 6 and 6, matching EMV's six-byte amount. If
        // m_wTag holds this int, the map key is the decimal string "40706" (0x9f02 = 9·4096 +
        // 15·256 + 2), not "9F02".
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f02  , 6, 6, 1, "Amount                   "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f03  , 6, 6, 1, "Amount - Other           "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f05  , 1, 32, 0, "Appl Disc Data           "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f06  , 5, 16, 0, "AID - Terminal           "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f07  , 2, 2, 0, "Appl Usage Control       "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f08  , 2, 2, 0, "Appl Version Number      "));
        // The only row with a lower bound above 15: the extended cardholder name runs from 27 to
        // 45.
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f0b  , 27, 45, 4, "Cardholder Name Extend   "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f0d  , 5, 5, 0, "IAC - Default            "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f0e  , 5, 5, 0, "IAC - Denial             "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f0f  , 5, 5, 0, "IAC - Online             "));
        // Rows need not be in tag order; 0x9f09 follows 0x9f0f here. Order affects list iteration
        // and which row wins when two rows share a key, but not how a tag that appears once is
        // found in the map.
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f09  , 2, 2, 0, "Appl Ver Num - Terminal  "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f10  , 1, 32, 0, "Issuer Application Data  "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f11  , 1, 1, 0, "Issuer Code Table Index  "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f12  , 1, 16, 4, "Appl Preferred Name      "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f13  , 2, 2, 0, "Last Online ATC Register "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f14  , 1, 1, 0, "Lower Conse Offline Lmt  "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f15  , 2, 2, 1, "Merchant Category Code   "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f16  , 15, 15, 4, "Merchant Identifier      "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f17  , 1, 1, 0, "PIN Try Counter          "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f18  , 4, 4, 0, "Issuer Script ID         "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f1a  , 2, 2, 1, "Terminal Country Code    "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f1b  , 4, 4, 0, "Terminal Floor Limit     "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f1c  , 8, 8, 3, "Terminal Identification  "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f1d  , 1, 8, 0, "Term Risk Management Data"));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f1e  , 8, 8, 3, "IFD Serial Number        "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f1f  , 1, 255, 4, "Track 1 Disc Data        "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f20  , 1, 255, 2, "Track 2 Disc Data        "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f21  , 3, 3, 1, "Transaction Time         "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f23  , 1, 1, 0, "Upper Conse Offline Lmt  "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f26  , 8, 8, 0, "Appl Cryptogram          "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f27  , 1, 1, 0, "Crytogram Info Data      "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f2d  , 1, 255, 0, "ICC PIN PKey Cert        "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f2e  , 1, 3, 0, "ICC PIN PKey Exponent    "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f2f  , 1, 255, 0, "ICC PIN PKey Remainder   "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f32  , 1, 3, 0, "Issuer PKey Exponent     "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f33  , 3, 3, 0, "Terminal Capabilities    "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f34  , 3, 3, 0, "CVM Results              "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f35  , 1, 1, 1, "Terminal Type            "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f36  , 2, 2, 0, "ATC                      "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f37  , 4, 4, 0, "Unpred Number in bin     "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f38  , 1, 255, 0, "PDOL                     "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f39  , 1, 1, 1, "POS Entry Mode           "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f40  , 5, 5, 0, "Addit Term Capabilities  "));

        // 0x9f3b to 0x9f3d sort below 0x9f40 yet come after it; as with 0x9f09 above, this has no
        // effect on map lookups.
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f3b  , 2, 8, 1, "Appl Reference Currency  "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f3c  , 2, 2, 1, "Trans Ref Currency       "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f3d  , 1, 1, 1, "Trans Currency Exponent  "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f41  , 2, 4, 1, "Trans Seq Counter        "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f42  , 2, 2, 1, "Appl Currency Code       "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f43  , 1, 4, 1, "Appl Currency Exponent   "));
        // 0x9f43 and 0x9f44 carry the same label, as do 0x5f36 and 0x9f3d; labels are not unique,
        // so only the tag key tells such rows apart.
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f44  , 1, 1, 1, "Appl Currency Exponent   "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f45  , 2, 2, 0, "Data Authen Code         "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f46  , 1, 255, 0, "ICC PKey Certificate     "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f47  , 1, 3, 0, "ICC PKey Exponent        "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f48  , 1, 255, 0, "ICC PKey Remainder       "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f49  , 1, 252, 0, "DDOL                     "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f4a  , 1, 255, 0, "SDA Tag List             "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f4b  , 1, 255, 0, "Sign Dynamic Appl Data   "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f4c  , 2, 8, 0, "ICC Dynamic Number       "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f4d  , 1, 2, 0, "Transaction Log          "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f4e  , 1, 20, 0, "Merchant Name & Loc      "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f4f  , 1, 255, 0, "Log Format               "));
        // 0x9f61 is added again in the second block as CVC3 (Track2). If both rows yield the same
        // m_wTag, the map keeps that later row while the list keeps both. The same holds for
        // 0x9f62, 0x9f69 and 0x9f74 below.
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f61 , 1, 40, 4, "Cardholder ID Number     "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f62 , 1, 1, 2, "Cardholder ID Type       "));
        // First row with a lower bound of 0; every row above starts at 1 or more, and nearly every
        // row in the second block uses 0 and 255.
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f66 , 0, 255, 0, "TTQ or PUNATC(T2)        "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f69 , 0, 255, 0, "CardAuthRData or UDOL    "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f6b , 1, 19, 0, "Track 2                  "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f6d , 2, 2, 0, "MagS Appl Ver Num -Reader"));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f6e , 5, 32, 0, "FFI or 3rd Party Data    "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f74 , 1, 255, 0, "VLP Iss Auth Code        "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f7a , 1, 255, 0, "VLP Support Indicator    "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x9f7c , 1, 32, 0, "Merchant Custom Data     "));

        // Tags starting 0xdf sit at the end of the EMV block and share the 1 to 255 bounds of the
        // variable-size rows.
        TLVTagInfoList.add(new Data_tvlTagInfo(0xdf03  , 1, 255, 0, "Pwave Enchanced DDA Idr  "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0xdf04  , 1, 255, 0, "Pwave CVM requirement    "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0xdf05  , 1, 255, 0, "Pwave Disp Offl Fund Idr "));

        // **PBOC TLV Tags**//
        TLVTagInfoList.add(new Data_tvlTagInfo(0x0000DF7D , 8, 8, 0, "PBOC EC Online PIN       "));

        // Leading zeros in an int literal do not change its value, so 0x00009F50 is the same int
        // as 0x9f50. The eight-digit style therefore does not keep these rows apart from the
        // four-digit ones above.
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00009F50, 0, 255, 0, "Offline Acc Bal          "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00009F51, 0, 255, 0, "DRDOL                    "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00009F53, 0, 255, 0, "Txn Category Code|JS TIP "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00009F54, 0, 255, 0, "DS ODS Card              "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00009F5B, 0, 255, 0, "DSDOL or Script Result   "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00009F5C, 0, 255, 0, "DS Req Operator ID       "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00009F5D, 0, 255, 0, "Appl Capa Info           "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00009F5E, 0, 255, 0, "DS ID                    "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00009F5F, 0, 255, 0, "DS Slot Availability     "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00009F60, 0, 255, 0, "CVC3 (Track1)            "));
        // Same int value as the Cardholder ID Number row earlier (0x00009F61 == 0x9f61). Under the
        // duplicate rule, a map lookup of that tag yields this row, with bounds 0 and 255 and code
        // 0, instead of 1, 40 and 4.
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00009F61, 0, 255, 0, "CVC3 (Track2)            "));
        // Repeats 0x9f62 in the same way, replacing the Cardholder ID Type row (1, 1, code 2) in
        // the map.
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00009F62, 0, 255, 0, "PCVC3(Track1)            "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00009F63, 0, 255, 0, "PUNATC(Track1)           "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00009F64, 0, 255, 0, "NATC(Track1)             "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00009F65, 0, 255, 0, "PCVC3(Track2)            "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00009F67, 0, 255, 0, "NATC(Track2)             "));
        // Repeats 0x9f69 from the EMV block with the same bounds and code; only the label differs,
        // and in the map only this UDOL label remains.
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00009F69, 0, 255, 0, "UDOL                     "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00009F6A, 0, 255, 0, "Unpred Num (N)           "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00009F6F, 0, 255, 0, "DS Slot Mgm Control      "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00009F70, 0, 255, 0, "Protected Envelope 1     "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00009F71, 0, 255, 0, "Protected Envelope 2     "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00009F72, 0, 255, 0, "Protected Envelope 3     "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00009F73, 0, 255, 0, "Protected Envelope 4     "));
        // Repeats 0x9f74; the map keeps this row's bounds 0 to 255 and its label instead of the
        // earlier 1 to 255 row.
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00009F74, 0, 255, 0, "Protected Envelope 5     "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00009F75, 0, 255, 0, "Unprotected Envelope 1   "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00009F76, 0, 255, 0, "Unprotected Envelope 2   "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00009F77, 0, 255, 0, "Unprotected Envelope 3   "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00009F78, 0, 255, 0, "Unprotected Envelope 4   "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00009F79, 0, 255, 0, "Unprotected Envelope 5   "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00009F7D, 0, 255, 0, "DS Summary 1             "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00009F7E, 0, 255, 0, "Mobile Support Idr       "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00009F7F, 0, 255, 0, "DS Unpred Number         "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x0000DF4B , 0, 255, 0, "PCII                     "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x0000DF60 , 0, 255, 0, "DS Input (Card)          "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x0000DF61 , 0, 255, 0, "DS Digest H              "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x0000DF62 , 0, 255, 0, "DS ODS Info              "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x0000DF63 , 0, 255, 0, "DS ODS Term              "));
        // Values from 0x1F81 upward are stored and keyed exactly like the rows above; nothing in
        // this class treats them differently.
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00001F81  , 0, 255, 0, "DS Summary 2             "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00001F82  , 0, 255, 0, "DS Summary 3             "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00001F83  , 0, 255, 0, "RESERVED01               "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00001F84  , 0, 255, 0, "Bal Read Before GenAC    "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00001F85  , 0, 255, 0, "Bal Read After GenAC     "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00001F86  , 0, 255, 0, "Data Needed              "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00001F87  , 0, 255, 0, "CDOL1 Related Data       "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00001F88  , 0, 255, 0, "DS AC Type               "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00001F89  , 0, 255, 0, "DS Input (Term)          "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00001F8A  , 0, 255, 0, "DS ODS Info For Reader   "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00001F8B  , 0, 255, 0, "DS Summary Status        "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00001F8C  , 0, 255, 0, "Kernel ID                "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00001F8D  , 0, 255, 0, "DSVN Term                "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00001F8E  , 0, 255, 0, "Post-GAC Put Data Status "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00001F8F  , 0, 255, 0, "Pre-GAC Put Data Status  "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00001F90  , 0, 255, 0, "Proceed To 1st Write Flag"));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00001F91  , 0, 255, 0, "PDOL Related Data        "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00001F92  , 0, 255, 0, "Tags To Read             "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00001F93  , 0, 255, 0, "DRDOL Related Data       "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00001F94  , 0, 255, 0, "Ref Control Param        "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00001F95  , 0, 255, 0, "Err Indication           "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00001F96  , 0, 255, 0, "UI Request Data          "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00001F97  , 0, 255, 0, "Card Data Input Cap      "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00001F98  , 0, 255, 0, "CVM Cap - CVM Req        "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00001F99  , 0, 255, 0, "CVM Cap - No CVM Req     "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00001F9A  , 0, 255, 0, "Default UDOL             "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00001F9B  , 0, 255, 0, "Kernel Cfg               "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00001F9C  , 0, 255, 0, "Max Life of Torn Log     "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00001F9D  , 0, 255, 0, "Max Num of Torn Log      "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00001F9E  , 0, 255, 0, "MagS CVM Cap - CVM Req   "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00001F9F  , 0, 255, 0, "Security Cap             "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00001FA0  , 0, 255, 0, "TAC - Default            "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00001FA1  , 0, 255, 0, "TAC - Denial             "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00001FA2  , 0, 255, 0, "TAC - Online             "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00001FA3  , 0, 255, 0, "CL Floor Lmt             "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00001FA4  , 0, 255, 0, "CL TxnLmt - No OnDev CVM "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00001FA5  , 0, 255, 0, "CL TxnLmt - OnDev CVM    "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00001FA6  , 0, 255, 0, "CVM Required Lmt         "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00001FA7  , 0, 255, 0, "Time Out Value           "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00001FA8  , 0, 255, 0, "IDS Status               "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00001FA9  , 0, 255, 0, "Outcome Param Set        "));
        // The only row in the second block with a nonzero code (4); every other row from the
        // 0xDF7D entry onward uses code 0.
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00001FAA  , 0, 255, 4, "DD Card - Track 1        "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00001FAB  , 0, 255, 0, "DD Card - Track 2        "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00001FAC  , 0, 255, 0, "MagS CVM Cap - No CVM Req"));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00001FAD  , 0, 255, 0, "Msg Hold Time            "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00001FAE  , 0, 255, 0, "DF812E                   "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00001FAF  , 0, 255, 0, "DF812F                   "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00001FB0  , 0, 255, 0, "Hold Time Value          "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00001FB1  , 0, 255, 0, "Phone Message Table      "));
        // Last group of rows; a row appended after it still reaches the map, because the map is
        // built only after the final add.
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00003F81  , 0, 255, 0, "Torn Record              "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00003F82  , 0, 255, 0, "Tags To Write Before GAC "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00003F83  , 0, 255, 0, "Tags To Write After GAC  "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00003F84  , 0, 255, 0, "Data To Send             "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00003F85  , 0, 255, 0, "Data Record              "));
        TLVTagInfoList.add(new Data_tvlTagInfo(0x00003F86  , 0, 255, 0, "Discretionary Data       "));

        // Created only after the last add, so the copy below sees the complete list.
        TLVTagInfoMap = new HashMap<String, Data_tvlTagInfo>();

        // Copies rows in list order. HashMap.put overwrites the value of a repeated key, which is
        // why the later of two rows with the same tag is the one kept. An empty list would simply
        // leave the map empty.
        for (int i = 0; i < TLVTagInfoList.size(); i++)
        {
            Data_tvlTagInfo tvlTagInfo = TLVTagInfoList.get(i);

            // The key is an empty string concatenated with m_wTag, which gives the same text as
            // String.valueOf of that field. For an int field, 0x0040 becomes "64", so lookups
            // using hex text such as "40" or "9F02" will not match.
            TLVTagInfoMap.put("" + tvlTagInfo.m_wTag, tvlTagInfo);
        }
    }
}
