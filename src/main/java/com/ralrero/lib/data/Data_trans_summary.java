/*
 * Parses one response buffer, taken from a Data_AP_ONE object's data array, into a response code,
 * a four-byte identifier, a length field, two status bytes and a list of tag-length-value entries,
 * then answers questions about the transaction from them. The constructor runs init and then load,
 * and load ends by calling setSignatureFullPath, so the static signature directory must be set
 * before an object is built. Status queries read bits of the second status byte, and amount
 * queries look entries up by tag in the map that load fills.
 */
package com.ralrero.lib.data;

import com.ralrero.lib.ByteHexHelper;
import com.ralrero.lib.Logger;
import com.ralrero.lib.StringHelper;
import com.ralrero.lib.TLVHelper;
import com.ralrero.lib.sp530.data.Data_AP_ONE;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Data_trans_summary {
    private static final String m_className = "Data_AP_ONE";
    private static String SIGNATURE_FILE_PATH = "";
    /**
     * Becomes true only when load consumed the whole buffer exactly; any early return or caught
     * parse exception leaves it false.
     */
    private boolean m_bSuccesLoadData;
    public byte m_responseCode;
    public byte[] m_eid;
    public byte[] m_responseDataLength;
    public byte[] m_sts;
    /**
     * Holds every parsed entry in buffer order, duplicates included; the map below is keyed by
     * tag, so a repeated tag keeps only its last entry there.
     */
    public java.util.List<com.ralrero.lib.data.Data_tvl> m_tvlList;
    public HashMap<Integer, com.ralrero.lib.data.Data_tvl> m_tvlHashMap;
    /**
     * Stays null unless load succeeded, the transaction is complete and approved, and all three
     * tags the path needs carry data.
     */
    public String m_fullpathSaveSignature;
    public Data_trans_summary(Data_AP_ONE trans) {
        init();
        load(trans.m_dataArray);
    }
    /**
     * The value is shared by every instance and is read only while a constructor runs, so changing
     * it later does not alter paths already built.
     */
    public static void setSignatureFilePath(String filePath) {
        Data_trans_summary.SIGNATURE_FILE_PATH = filePath;
    }
    public boolean isTransactionCompleteAndApproved() {
        boolean bComplete = isTransactionComplete();
        if (bComplete) {
            return isTransactionApproved();
        }
        // Reached only when bComplete is false, so the approval bit is never consulted for an
        // incomplete transaction.
        return bComplete;
    }
    public boolean isTransactionComplete() {
        int val_eid = 0;
        // Joins the four bytes least significant first, so bytes 01 00 00 00 give 1; any nonzero
        // byte makes the transaction incomplete.
        for (int i = 0; i < m_eid.length; i++) {
            val_eid |= ((m_eid[i]&0xff)<<(i*8));
        }
        if (val_eid != 0) {
            Logger.w(m_className, "isTransactionComplete, val_eid is not zero, val: " + val_eid);
            return false;
        }
        // Only the first status byte is checked here; the second holds the flag bits tested by the
        // methods below.
        if (m_sts[0] != 0x00) {
            Logger.w(m_className, "isTransactionComplete, m_sts[0] is not zero, val: " + (m_sts[0]&0xff));
            return false;
        }
        return true;
    }
    public boolean isSignatureRequired() {
        return isTransactionStatus((byte)0x01);
    }
    public boolean isDefaultCVM() {
        return isTransactionStatus((byte)0x08);
    }
    public boolean isOnlineAuthorization() {
        return isTransactionStatus((byte)0x10);
    }
    public boolean isReferralRequired() {
        return isTransactionStatus((byte)0x20);
    }
    public boolean isHostApp() {
        return isTransactionStatus((byte)0x40);
    }
    public boolean isTransactionApproved() {
        return isTransactionStatus((byte)0x80);
    }
    /**
     * Tests one flag bit of m_sts[1]; for example, 0x81 there makes both isTransactionApproved and
     * isSignatureRequired true.
     */
    private boolean isTransactionStatus(byte xbyte) {
        return getValue_transactionStatusByteBit(xbyte)==0?false:true;
    }
    private int getValue_transactionStatusByteBit(byte xbyte) {
        // Masking with 0xff keeps the result within 0 to 255 even though 0x80 is a negative byte.
        return (xbyte&m_sts[1]&0xff);
    }

    private void init() {
        m_bSuccesLoadData = false;
        m_responseCode = 0x00;
        m_eid = new byte[4];
        m_responseDataLength = new byte[2];
        m_sts = new byte[2];
        m_tvlList = new ArrayList<Data_tvl>();
        m_tvlHashMap = new HashMap<Integer, Data_tvl>();
        m_fullpathSaveSignature = null;
    }
    private int getDataLength() {
        // Big-endian, so bytes 0x00 0x0D give 13.
        return (((m_responseDataLength[0]&0xff)<<8) | (m_responseDataLength[1]&0xff));
    }
    /*
     * Buffer layout: response code (1), end identifier (4), data length (2),
     * status word (2), followed by TLV entries up to the end of the buffer.
     */
    private void load(byte[] dataBuf) {
        if ( dataBuf == null ) {
            Logger.e(m_className, "load, dataBuf is NULL");
            return;
        }
        int pos = 0;
        int len = 0;
        int v=0, l=0;
        // Clearing lets load run on an object that already holds entries; when called from the
        // constructor both are already empty.
        if (m_tvlList.size() > 0) {
            m_tvlList.clear();
        }
        if (m_tvlHashMap.size() > 0) {
            m_tvlHashMap.clear();
        }
        // v is the running minimum buffer length for the fields read so far: 1, then 5, 7 and 9.
        v=1; /* minimum length data, 1 byte */
        if ( dataBuf.length < v ) {
            Logger.e(m_className, "load, m_responseCode, dataBuf.length<"+v);
            return;
        }
        m_responseCode = dataBuf[pos];
        pos += 1;
        v+=m_eid.length;
        if (dataBuf.length < v) {
            Logger.e(m_className, "load, m_eid, dataBuf.length<"+v);
            return;
        }
        System.arraycopy(dataBuf, pos, m_eid, 0, m_eid.length);
        pos += m_eid.length;
        v+=m_responseDataLength.length;
        if (dataBuf.length < v) {
            Logger.e(m_className, "load, m_responseDataLength, dataBuf.length<"+v);
            return;
        }
        m_responseDataLength[0] = dataBuf[pos++];
        m_responseDataLength[1] = dataBuf[pos++];
        // The length field must count every byte after itself, the two status bytes plus all
        // entries; a 20-byte buffer leaves 13 bytes here and so needs 0x00 0x0D.
        len = dataBuf.length-pos;
        if (getDataLength() != len) {
            Logger.e(m_className, "load, length_data inconsistence");
            return;
        }
        // Checked after the length match, so a 7-byte buffer with a zero length field passes that
        // test and stops here.
        v+=m_sts.length;
        if (dataBuf.length < v) {
            Logger.e(m_className, "load, m_sts, dataBuf.length<" + v);
            return;
        }
        m_sts[0] = dataBuf[pos++];
        m_sts[1] = dataBuf[pos++];
        ByteHexHelper byteHexHelper = ByteHexHelper.getInstance();
        TLVHelper tlvHelper = TLVHelper.getInstance();
        try {
            // Each pass reads one entry; a truncated entry throws from indexing or arraycopy, is
            // caught below, and leaves pos short of the end.
            while (pos < dataBuf.length) {
                // Both size helpers are given pos at the entry's first byte, before any tag byte
                // is consumed.
                l = tlvHelper.TlvTSize(dataBuf, pos);
                int sizeTagLength = l; /* for tag length */
                l = tlvHelper.TlvLSize(dataBuf, pos);
                int sizeDataLength = l; /* for data length */
                int wTag = 0;
                // Tag bytes combine most significant first, so 9F 21 gives 0x9F21, the form the
                // map lookups use.
                for (int i = 0; i < sizeTagLength; i++) {
                    wTag |= (dataBuf[pos++]&0xff)<<((sizeTagLength-1-i)*8);
                }
                int lengthData = 0;
                // With three length bytes, 82 01 04 skips 82 and gives 0x0104, which is 260 data
                // bytes.
                for (int i = 0; i < sizeDataLength; i++) {
                    int b = dataBuf[pos++]&0xff;
                    // a long length's 0x8n byte only counts the bytes after it (81 90 gives 0x90)
                    if (i > 0 || sizeDataLength == 1) {
                        lengthData |= b<<((sizeDataLength-1-i)*8);
                    }
                }
                Data_tvl data = new Data_tvl();
                data.m_sizeTagLength = sizeTagLength;
                data.m_wTag = wTag;
                data.m_sizeDataLength = sizeDataLength;
                data.m_lengthData = lengthData;
                // A zero length leaves m_dataBuf null, which setSignatureFullPath treats the same
                // as a missing tag.
                if (data.m_lengthData > 0) {
                    data.m_dataBuf = new byte [data.m_lengthData];
                    System.arraycopy(dataBuf, pos, data.m_dataBuf, 0, data.m_lengthData);
                }
                pos += data.m_lengthData;
                m_tvlList.add(data);
                m_tvlHashMap.put(data.m_wTag, data);
            }
        } catch (Exception ex) {
            Logger.e(m_className, "load, exception ex: " + ex.toString());
        }
        // Success needs the last entry to end exactly at the buffer end; the path method is called
        // either way and returns early when the flag is false.
        if ( pos == dataBuf.length ) {
            m_bSuccesLoadData = true;
        }
        setSignatureFullPath();
        return;
    }
    private void setSignatureFullPath() {
        if ( !m_bSuccesLoadData ) {
            Logger.w(m_className, "setSignatureFullPath, m_bSuccesLoadData is FALSE");
            return;
        }
        boolean bret = true;
        bret &= isTransactionComplete();
        if ( !bret ) {
            Logger.i(m_className, "setSignatureFullPath, isTransactionComplete is FALSE");
            return;
        }
        bret &= isTransactionApproved();
        if ( !bret ) {
            Logger.i(m_className, "setSignatureFullPath, isTransactionApproved is FALSE");
            return;
        }
        // On success the result has the form directory/sig_<0x9A hex>_<0x9F21 hex>_<0x9F1C
        // hex>.bin, the three tags the log messages call date, time and terminal identification.
        String fullpath = SIGNATURE_FILE_PATH + "/sig";
        ByteHexHelper byteHexHelper = ByteHexHelper.getInstance();
        Data_tvl transDate = m_tvlHashMap.get(0x9A);

        if ( transDate == null
                || transDate.m_dataBuf == null
                ) {
            bret = false;
            Logger.w(m_className, "setSignatureFullPath, transaction date is NOT valid");
            fullpath = null;
        } else {
            fullpath += "_" + byteHexHelper.bytesArrayToHexString(transDate.m_dataBuf);
        }
        // bret goes false at the first missing piece, so later tags are skipped and fullpath stays
        // null.
        if ( bret ) {
            Data_tvl transTime = m_tvlHashMap.get(0x9F21);
            if ( transTime == null
                    || transTime.m_dataBuf == null
                    ) {
                bret = false;
                Logger.w(m_className, "setSignatureFullPath, transaction time is NOT valid");
                fullpath = null;
            }
            if ( bret ) {
                fullpath += "_" + byteHexHelper.bytesArrayToHexString(transTime.m_dataBuf);
            }
        }
        if ( bret ) {
            Data_tvl terminalRefNo = m_tvlHashMap.get(0x9F1C);
            if ( terminalRefNo == null
                    || terminalRefNo.m_dataBuf == null
                    ) {
                Logger.w(m_className, "setSignatureFullPath, terminal identification is NOT valid");
                fullpath = null;
            } else {
                fullpath += "_" + byteHexHelper.bytesArrayToHexString(terminalRefNo.m_dataBuf);
                fullpath += ".bin"; /* file extension is BIN */
            }
        }
        if (fullpath != null) {
            m_fullpathSaveSignature = fullpath;
            return;
        }
        m_fullpathSaveSignature = null;
    }

    public boolean isSuccessLoadData() {
        return m_bSuccesLoadData;
    }
    public String getAmountTotalString() {
        return getAmountTotalString(true);
    }
    public String getAmountTotalString(boolean bFormatCurrencySeparator) {
        return getAmountStringWithFormat(getAmountTotal(), bFormatCurrencySeparator);
    }
    public double getAmountTotal() {
        // A missing 0x9F03 entry contributes 0.0, so an amount of 10.00 with no other amount
        // totals 10.00.
        return getAmount()+getAmountOther();
    }
    public String getAmountString() {
        return getAmountStringWithFormat(getAmount());
    }
    public double getAmount() {
        String sAmount = getStringFromByteBuf(0x9F02);
        return getAmountDouble(sAmount);
    }
    public String getAmountOtherString() {
        return getAmountStringWithFormat(getAmountOther());
    }
    public double getAmountOther() {
        String sAmount = getStringFromByteBuf(0x9F03);
        return getAmountDouble(sAmount);
    }
    private double getAmountDouble(String sAmount) {
        double ret = 0.0;

        // A missing tag yields an empty string, which returns 0.0 rather than logging an error.
        if ( sAmount == null || sAmount.equals("") ) {
            return ret;
        }
        long lamount;
        try {
            // The hex text is read as a base-10 number, so characters 000000012345 give 12345 and
            // then 123.45; a hex letter makes parsing fail and the amount 0.0.
            lamount = Long.parseLong(sAmount);
        } catch (NumberFormatException ex) {
            Logger.e(m_className, "getInputAmountLong, NumberFormatException: " + ex.toString());
            return ret;
        }
        ret = (double) lamount / 100.0;
        return ret;
    }
    public String getStringFromByteBuf(int tag) {
        ByteHexHelper bytehelper = ByteHexHelper.getInstance();
        String ret = "";
        // An absent tag returns an empty string, never null.
        Data_tvl tagData = m_tvlHashMap.get(tag);
        if (tagData != null) {
            String tmp = bytehelper.bytesArrayToHexString(tagData.m_dataBuf);
            if (tmp != null) {
                ret = tmp;
            }
        }
        return ret;
    }
    public String getAmountStringWithFormat(double amount) {
        return getAmountStringWithFormat(amount, true);
    }
    public String getAmountStringWithFormat(double amount, boolean bFormatCurrencySeparator) {
        String ret = "";
        // String.format uses the default locale, so the decimal mark may not be a dot; 123.456
        // becomes 123.46 in an English locale.
        String pattern = "%.2f"; /* floating point with .2 precision */
        ret = String.format(pattern, amount);
        if (bFormatCurrencySeparator) {
            ret = StringHelper.getInstance().parseAmountWithSeparator(ret);
        }
        return ret;
    }
}
