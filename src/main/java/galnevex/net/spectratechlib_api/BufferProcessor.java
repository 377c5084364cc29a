/*
 * Parses a payment terminal's reply, given as unspaced hex text, into public static fields that
 * receipt code reads afterwards. getReceipt picks the path: collectDataFrmBuffer spaces the hex
 * into two-character tokens, and getData clears the fields, cuts the text at every "DF" marker,
 * rejoins values cut by a DF byte through missesValueBytes, and fills one field per tag byte,
 * mostly by turning byte codes into characters. getMerchantDetails then splits the merchant text
 * into English parts and, from the matching hex, Arabic parts rendered by
 * CharacterMappingforArabic. The reconciliation path runs the same parse and then lays out the
 * merchant header through a fresh Reconciliation instance.
 */
package galnevex.net.spectratechlib_api;

import android.util.Log;

import galnevex.net.spectratechlib_api.enume.TRANSACTIONMODE;

/**
 * Each field below is written by getData or by a getMerchantDetails method and read by callers
 * after getReceipt returns; because they are static, each parse overwrites what the previous one
 * left for every instance, and fields that getData does not clear keep the previous reply's values
 * until their tag appears again.
 */
public class BufferProcessor {
    public static boolean PrinterEnabled;
    public static boolean MenuEnabled;
    public static int schemeSupported;

    public static String formattedAmount = "";
    public static String verificationMethod = "";
    public static String AuthCodeHexValue = "";
    public static String merchantInfoHexValue = "";
    /**
     * Spaced hex of the tag-80 message after its 6C byte, cut to its first 324 characters, which
     * is 108 bytes at three characters per "xx " token.
     */
    public static String ArabicCampaigningMsgHexValue;
    /**
     * Result of CharacterMappingforArabic on ArabicCampaigningMsgHexValue, so its characters come
     * out in reverse token order.
     */
    public static String ArabicCampaigningMsg;
    public static String EnglishCampaigningMsg = "";
    public static String TraceNumber;
    public static String DateTime1;
    /**
     * First part of the tag-90 text once it is split on "|" and "#".
     */
    public static String cardSchemeLabelName = "";
    /**
     * Hex text of the first two expiry value bytes joined, e.g. "2412" for the bytes 24 12.
     */
    public static String CardExpirationDateForTransactionBuffer = "";
    /**
     * The same two bytes reordered as second/first, e.g. "12/24" for the bytes 24 12.
     */
    public static String CardExpirationDate;
    public static String RRN;
    public static String AuthResponse;
    public static String ResponseCode;
    public static String TerminalID;
    public static String MerchantID;
    public static String AdditinalAmount;
    public static String ECRNumber;
    /**
     * Readable name for the first two tag-82 bytes, or their raw hex text such as "5643" when no
     * branch in getData matches.
     */
    public static String CardType;
    public static String TransType = "" ;
    /**
     * Tag-91 bytes as characters; merchantInfoHexValue keeps the same bytes as spaced hex so the
     * Arabic parts can be mapped separately.
     */
    public static String MerchantINFO = "";
    /**
     * Tag-90 bytes as characters, later split into scheme label, entry mode, AID or verification
     * method, TVR, TSI, cryptResult, CVR, AC and verification method, in that order.
     */
    public static String otherInfo = "";
    public static String AID = "";
    public static String Bank_ID = "";
    public static String MCC = "";
    public static String Transaction_Sent_and_Receive_time = "";
    public static String ForceReconciliationHexValue;
    /**
     * ReconcilliationRequest, ReconciliationResponse and TerminalDetailsForReconciliation are set
     * to null on each parse and filled only when tags 93, 94 and 95 appear.
     */
    public static String ReconcilliationRequest;
    public static String ReconciliationResponse;
    public static String TerminalDetailsForReconciliation;
    public static String TransactionTypeForMPOS;
    public static String TerminalSerialNumber = "";
    public static String Transaction_Req_Date_Time_for_TXNBuffer = "";
    public static String Transaction_Response_Date_Time_for_TXNBuffer = "";
    public static String QR_Code_Data = "";
    public static String Card_Scheme = "";
    public static String CVR = "";
    public static String TSI = "";
    public static String TVR = "";
    public static String AC = "";
    public static String ACI = "";
    public static String cardSchemeId = "";
    public static String TransactionSignature;
    public static String CardNumber = "";
    /**
     * Tag-04 value kept as concatenated hex text rather than characters: the bytes 00 00 10 00
     * give "00001000".
     */
    public static String Amount;
    public static String POS_Entry_Mode = "";
    public static String cryptResult = "";
    public static String RRN2;
    public static String Message_ReasonCode = "";
    public static String Terminalspeed;
    public static String SoftwareVersion = "";
    public static String POS_Service_Code = "";
    public static String CustomerDetails = "";
    public static String FunctionCode = "";
    public static String MerchantNameAR_HexValue = "";
    public static String mercant_add1_arab = "";
    public static String MerchantAdd1AR_HexValue = "";
    public static String MerchantAdd2AR_HexValue = "";
    public static String MerchantNameEN = "";
    public static String MerchantNameAR = "";
    public static String MerchantAddEN = "";
    public static String MerchantAdd2EN = "";
    public static String MerchantAddAR = "";
    public static String MerchantAdd2AR = "";
    public static String MerchantCityEN = "";
    public static String MerchantCityAR = "";
    public static String terminalInformation;
    public static Reconciliation[] ReconciliationParsingResult;
    /**
     * MPOSResponseString takes the purchase parse status and MPOSResponseString1 the
     * reconciliation one: "Success", a "3004" or "3005" status string, or "Exception --->"
     * followed by the exception message.
     */
    public static String MPOSResponseString = "", MPOSResponseString1 = "";


    /**
     * Reads the terminal's unspaced hex response of a transaction into the static fields: a
     * purchase (AMOUNT) through the tag parser, its result in MPOSResponseString; a batch
     * (AMOUNT_BATCH, the reconciliation) through getReconciliationTransactionReceipt.
     */
    public void getReceipt(TRANSACTIONMODE transactionmode, String ResponseBuffer) {

        // Any other mode leaves every field and both status strings as they were.
        if (transactionmode == TRANSACTIONMODE.TRANSACTIONMODE_AMOUNT) {
            MPOSResponseString = collectDataFrmBuffer(ResponseBuffer);
        } else if (transactionmode == TRANSACTIONMODE.TRANSACTIONMODE_AMOUNT_BATCH) {
            // That method stores its status in MPOSResponseString1 itself; nothing is returned
            // here.
            getReconciliationTransactionReceipt(ResponseBuffer);
        }
    }



    /**
     * Turns unspaced hex into "xx " tokens and returns getData's status for them. For "DF0B02" the
     * loop takes characters 0-2, 2-4 and 4-6 and builds "DF 0B 02 ". An odd trailing character is
     * dropped because the loop stops once i passes the length, and a null buffer throws
     * NullPointerException here, outside getData's catch.
     */
    public  String collectDataFrmBuffer(String RESPONSEBUFFER) {
        String responseFrmBuffer = "";
        int j = 0;
        // i is the end and j the start of each two-character slice; both advance by two together.
        for (int i = 2; i <= RESPONSEBUFFER.length(); i += 2) {
            responseFrmBuffer += RESPONSEBUFFER.substring(j, i);
            responseFrmBuffer += " ";
            j += 2;
        }
        return getData(responseFrmBuffer);
    }

    /**
     * data holds the spaced reply of the current parse; being static, it is shared by every
     * instance.
     */
    static String data = "", data1 = "";

    /**
     * Fills the static fields from spaced hex tokens and returns a status: "Success" after the tag
     * loop, "3004|The Terminal Busy" or "3005|Terminal Available" when those patterns appear, or
     * "Exception --->" plus the message when any step throws, such as a short substring or a
     * non-hex token given to Integer.parseInt. Fields set before an exception keep their new
     * values.
     */
    public String getData(String responseFrmBuffer) {
        try {
            // Only these fields are cleared up front; cardSchemeId, QR_Code_Data, MerchantNameAR,
            // verificationMethod, AID and the other tag-90 parts are overwritten only when their
            // tag is parsed.
            MerchantAdd2EN = "";
            MerchantAddEN = "";
            MerchantAdd2AR = "";
            MerchantAddAR = "";
            TerminalSerialNumber = "";
            CardNumber="";
            Amount="";
            TraceNumber ="";
            EnglishCampaigningMsg ="";
            DateTime1 ="";
            CardExpirationDate ="";
            RRN ="";
            AuthResponse ="";
            ResponseCode ="";
            TerminalID ="";
            MerchantID ="";
            AdditinalAmount ="";
            ECRNumber ="";
            Bank_ID ="";
            MCC ="";
            Transaction_Sent_and_Receive_time ="";
            otherInfo ="";
            CardType ="";
            TransType ="";
            MerchantINFO ="";
            ArabicCampaigningMsg ="";
            ForceReconciliationHexValue = "";
            Log.i(m_className, "*****IN GETDATA*****");
            data="";
            data = responseFrmBuffer;
            // Splitting on "DF" cuts the spaced text into one fragment per tag. For "DF 82 02 56
            // 43 " the fragment is " 82 02 56 43 ", and splitting that on spaces gives "", "82",
            // "02", "56", "43". So index 1 is the tag byte after DF, index 2 is the length byte
            // and the value starts at index 3. Every "DF" token splits the text, including one
            // inside a value; the tag loop below joins such pieces back by the length byte.
            String[] arr = data.split("DF");
            // Separate split used only for the tag-80 message: each fragment after "DF 80" starts
            // with a space and then the byte right after the tag, so buffAr1[1] below is that
            // byte.
            String[] buffAr = data.split("DF 80");
            Log.i(m_className, "RESPONSE BUFFER IN GETDATA " + data);
            Log.i(m_className, "RESPONSE BUFFER IN GETDATA " + data1);
            Log.i(m_className, "BufferARR Length " + arr.length);
            Log.i(m_className, "BufferARR Length " + buffAr.length);

            for (int i = 0; i < buffAr.length; i++) {
                Log.i(m_className, "BUFFAR -- " + i + "--" + buffAr[i]);
            }
            if (buffAr.length <= 0) {

            } else {

                // Index 0 is the text before the first "DF 80", so the scan starts at 1.
                for (int i = 1; i < buffAr.length; i++) {
                    if (!buffAr[i].isEmpty() && buffAr[i].length() != 0) {
                        String[] buffAr1 = buffAr[i].split(" ");
                        // Only a tag-80 fragment whose next byte is 6C is read as the Arabic
                        // message. Its tokens from index 2 are gathered to the end of the
                        // fragment, which is not cut at other DF tags, so the 324-character cut
                        // below is what bounds it.
                        if (buffAr1[1].contains("6C")) {
                            ArabicCampaigningMsg = "";
                            ArabicCampaigningMsgHexValue = "";
                            for (int u = 2; u < buffAr1.length; u++) {
                                // Empty tokens from doubled spaces are skipped before the parse,
                                // so they neither end the scan nor add to the hex text.
                                if (!buffAr1[u].equalsIgnoreCase("")) {
                                    try {
                                        // stop at the first token that is not a hex byte
                                        Integer.parseInt(buffAr1[u], 16);
                                        ArabicCampaigningMsgHexValue += buffAr1[u] + " ";
                                    } catch (Exception e) {
                                        break;
                                    }
                                }
                            }
                            // Keeps the first 108 "xx " tokens. If fewer than 324 characters were
                            // gathered, substring throws and the outer catch ends the whole parse
                            // with the exception string.
                            ArabicCampaigningMsgHexValue = ArabicCampaigningMsgHexValue.substring(0, 324);
                            ArabicCampaigningMsg = CharacterMappingforArabic(ArabicCampaigningMsgHexValue);
                            Log.i(m_className, "ArabicCampaigningMsgHexValue " + ArabicCampaigningMsgHexValue);
                            Log.i(m_className, "ArabicCampaigningMsg " + ArabicCampaigningMsg);
                        }
                    }
                }

            }
            // Cleared before the status checks, so a busy or available reply also leaves these
            // three null.
            ReconcilliationRequest = null;
            ReconciliationResponse = null;
            TerminalDetailsForReconciliation = null;
            // A single-byte reply spaces out to three characters such as "xx "; this empties data,
            // but the tag loop still runs on arr, which was split earlier.
            if (data.length() == 3) {
                data = "";
            } else if (data.contains("00 01 06 07")) {
                data = "";
                return "3004|The Terminal Busy";
            } else if (data.length() > 5) {
                if (data.contains("00 01 06 07")) {
                    data = "";
                    return "3004|The Terminal Busy";
                } else if (data.contains("DF 85")) {
                    data = "";
                    return "3005|Terminal Available";
                }
            }
            for (int i = 0; i < arr.length; i++) {
                Log.i(m_className, "BUFFAR -- " + i + "--" + arr[i]);
            }
            if (arr.length < 1) {
                return "Fail";
            } else {
                // arr[0] is whatever precedes the first DF and is skipped. In each later piece the
                // chain below compares buffer[1], which is the tag because the piece starts with a
                // space and split leaves an empty token at index 0; since tokens are two
                // characters, contains acts as an equality test here.
                for (int i = 1; i < arr.length; i++) {
                    // A value holding the byte DF was cut there, so the pieces after it are joined
                    // back, with the "DF" between them, until the value is as long as its length.
                    while (i + 1 < arr.length && missesValueBytes(arr[i])) {
                        // Worked example: pieces " 02 05 34 31 " and " 32 33 " join into " 02 05
                        // 34 31 DF 32 33 ", five value bytes for length 05, so the loop stops with
                        // i on the joined piece, and the short piece is never parsed on its own.
                        arr[i + 1] = arr[i] + "DF" + arr[i + 1];
                        i++;
                    }
                    // A piece of two characters or fewer has no tag token and is skipped.
                    if (!arr[i].isEmpty() && arr[i].length() > 2) {
                        String[] buffer = arr[i].split(" ");

                        // Values are read from index 3 to the end of the piece; the length byte at
                        // index 2 does not bound them, so any bytes left in the piece after the
                        // value are read too. Each hex byte becomes the character with that code,
                        // e.g. 34 31 becomes "41".
                        if(buffer[1].contains("02")){
                            CardNumber="";
                            for (int u = 3; u < buffer.length; u++) {
                                if (!buffer[u].equalsIgnoreCase("")) {
                                    // An empty token is skipped, but any other non-hex token makes
                                    // parseInt throw, and the outer catch ends the whole parse.
                                    int j = Integer.parseInt(buffer[u], 16);
                                    char c = (char) j;
                                    CardNumber += c;
                                }
                            }
                            Log.i(m_className,"CARD NUMBER "+CardNumber);
                        }

                        else if(buffer[1].contains("04")){
                            Amount ="";
                            for (int u = 3; u < buffer.length; u++) {
                            if(!buffer[u].equalsIgnoreCase("")) {
                                // Unlike most tags, the bytes are appended as hex text without
                                // conversion to characters.
                                Amount += buffer[u];
                            }
                        }
                            Log.i(m_className,"AMOUNT "+Amount);
                        }

                        else if(buffer[1].contains("0B")){
                            TraceNumber ="";
                            for(int u =3;u<buffer.length;u++){
                                if(!buffer[u].equalsIgnoreCase("")){
                                    int j = Integer.parseInt(buffer[u],16);
                                    char c = (char)j;
                                    TraceNumber+=c;
                                }
                            }
                            Log.i(m_className,"STAN "+TraceNumber);
                        }


                        else if (buffer[1].contains("7F")) {
                            try {
                                EnglishCampaigningMsg = "";
                                // A non-hex byte ends only this tag: the inner catch keeps the
                                // characters read so far and the loop moves on to the next piece.
                                for (int k = 3; k < buffer.length; k++) {
                                    if (!buffer[k].equalsIgnoreCase("")) {
                                        int j = Integer.parseInt(buffer[k], 16);
                                        char c = (char) j;
                                        EnglishCampaigningMsg += c;
                                    }
                                }
                            } catch (Exception e) {

                            }
                            Log.i(m_className, "EnglishCampaigningMsg " + EnglishCampaigningMsg);
                        } else if (buffer[1].contains("98")) {
                            try {
                                ForceReconciliationHexValue = "";
                                // Kept as "xx " hex tokens rather than characters.
                                for (int k = 3; k < buffer.length; k++) {
                                    if (!buffer[k].equalsIgnoreCase("")) {
                                        ForceReconciliationHexValue += buffer[k] + " ";
                                    }
                                    ForceReconciliationHexValue.trim();
                                }
                            } catch (Exception e) {

                            }
                            Log.i(m_className, "ForceReconcilationHexValue " + ForceReconciliationHexValue);
                        } else if (buffer[1].contains("87")) {
                            try {
                                // Bank_ID, MCC and the timing text below read characters the same
                                // way, and a bad byte stops only that one tag.
                                Bank_ID = "";
                                for (int u = 3; u < buffer.length; u++) {
                                    if (!buffer[u].equalsIgnoreCase("")) {
                                        int k = Integer.parseInt(buffer[u], 16);
                                        char c = (char) k;
                                        Bank_ID += c;
                                    }
                                }
                                Log.i(m_className, "Bank_ID " + Bank_ID);
                            } catch (Exception e) {

                            }
                        } else if (buffer[1].contains("88")) {
                            try {
                                MCC = "";
                                for (int u = 3; u < buffer.length; u++) {
                                    if (!buffer[u].equalsIgnoreCase("")) {
                                        int k = Integer.parseInt(buffer[u], 16);
                                        char c = (char) k;
                                        MCC += c;
                                    }
                                }
                            } catch (Exception e) {

                            }
                            Log.i(m_className, "MCC " + MCC);
                        } else if (buffer[1].contains("89")) {
                            try {
                                Transaction_Sent_and_Receive_time = "";
                                for (int u = 3; u < buffer.length; u++) {
                                    if (!buffer[u].equalsIgnoreCase("")) {
                                        int k = Integer.parseInt(buffer[u], 16);
                                        char c = (char) k;
                                        Transaction_Sent_and_Receive_time += c;
                                    }
                                }
                                // Splits the timing text into request and response date and time
                                // fields; text shorter than 27 characters leaves them as they
                                // were.
                                convertDateAndTime();

                            } catch (Exception e) {

                            }
                            Log.i(m_className, "Transaction_Sent_and_Receive_time " + Transaction_Sent_and_Receive_time);
                        } else if (buffer[1].contains("90")) {
                            otherInfo = "";
                            // Each byte is tried on its own, so a non-hex token drops just that
                            // one character instead of the rest of the value.
                            for (int z = 3; z < buffer.length; z++) {
                                try {
                                    if (!buffer[z].equalsIgnoreCase("")) {
                                        int k = Integer.parseInt(buffer[z], 16);
                                        char c = (char) k;
                                        otherInfo += c;
                                    }
                                } catch (Exception e) {
                                    // skip tokens that are not hex bytes
                                }
                            }
                            try {
                                // Turning "|" into "#" makes both act as separators. Parts past
                                // position 8 are ignored, and a text with fewer parts leaves the
                                // later fields holding earlier values.
                                String[] othrInfo = otherInfo.replace("|", "#").split("#");
                                for (int p = 0; p < othrInfo.length; p++) {
                                    switch (p) {
                                        case 0:
                                            cardSchemeLabelName = othrInfo[0];
                                            Log.i(m_className, "othrInfo[0]" + othrInfo[0]);
                                            break;
                                        case 1:
                                            POS_Entry_Mode = othrInfo[1];
                                            Log.i(m_className, "othrInfo[1]" + othrInfo[1]);
                                            break;
                                        case 2:
                                            // Position 2 goes to verificationMethod when the entry
                                            // mode reads "SWIPED" or "KEYED " with its trailing
                                            // space, and to AID otherwise; position 8, when
                                            // present, overwrites verificationMethod either way.
                                            if(POS_Entry_Mode.equalsIgnoreCase("SWIPED")||POS_Entry_Mode.equalsIgnoreCase("KEYED ")){
                                                verificationMethod = othrInfo[2];
                                                Log.e("Verfi 1","Reciept1" + verificationMethod.toString());
                                            }else{
                                                AID = othrInfo[2];
                                                Log.e("Verfi 3","Reciept3" + AID);
                                            }
                                            Log.i(m_className, "othrInfo[2]" + othrInfo[2]);
                                            break;
                                        case 3:
                                            TVR = othrInfo[3];
                                            Log.i(m_className, "othrInfo[3]" + othrInfo[3]);
                                            break;
                                        case 4:
                                            TSI = othrInfo[4];
                                            Log.i(m_className, "othrInfo[4]" + othrInfo[4]);
                                            break;
                                        case 5:
                                            cryptResult = othrInfo[5];
                                            Log.i(m_className, "othrInfo[5]" + othrInfo[5]);
                                            break;
                                        case 6:
                                            CVR = othrInfo[6];
                                            Log.i(m_className, "othrInfo[6]" + othrInfo[6]);
                                            break;
                                        case 7:
                                            AC = othrInfo[7];
                                            Log.i(m_className, "othrInfo[7]" + othrInfo[7]);
                                            break;
                                        case 8:
                                            verificationMethod = othrInfo[8];
                                            Log.i(m_className, "othrInfo[8]" + othrInfo[8]);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            } catch (Exception e) {

                            }
                            Log.i(m_className, "otherInfo " + otherInfo);
                        } else if (buffer[1].contains("0E")) {
                            CardExpirationDate = "";
                            CardExpirationDateForTransactionBuffer = "";
                            // Consecutive bytes are paired: counts 0 and 1 build expiry[0], counts
                            // 2 and 3 build expiry[2]. A fifth byte writes expiry[4], past the
                            // four-entry array, and the exception ends the parse.
                            String[] expiry = new String[4];
                            int count = 0;
                            for (int u = 3; u < buffer.length; u++) {
                                if (!buffer[u].equalsIgnoreCase("")) {
                                    // pairs of bytes are joined into one entry
                                    if (count % 2 == 0) {
                                        expiry[count] = buffer[u];
                                    } else {
                                        expiry[count - 1] = expiry[count - 1] + buffer[u];
                                    }
                                    count++;
                                }
                            }
                            // The bytes 24 12 give expiry[0] "2412", year "24" and
                            // CardExpirationDate "12/24". One byte leaves expiry[0] two characters
                            // long and none leaves it null, so either case throws into the outer
                            // catch.
                            String year = expiry[0].substring(0, 2);
                            CardExpirationDate = expiry[0].substring(2, 4) + "/" + year;
                            CardExpirationDateForTransactionBuffer = expiry[0];
                            Log.i(m_className, "CardExpirationDate ---- " + CardExpirationDate + "CardExpirationDateForTransactionBuffer " + CardExpirationDateForTransactionBuffer);
                        } else if (buffer[1].contains("25")) {
                            RRN = "";
                            for (int u = 3; u < buffer.length; u++) {
                                if (!buffer[u].equalsIgnoreCase("")) {
                                    int j = Integer.parseInt(buffer[u], 16);
                                    char c = (char) j;
                                    RRN += c;
                                }
                            }
                            Log.i(m_className, "RRN " + RRN);
                        } else if (buffer[1].contains("91")) {
                            try {
                                MerchantINFO = "";
                                merchantInfoHexValue="";
                                int index = 3;
                                if (buffer[2].contains("81")) {
                                    index = 4; //Data Length is 2 bytes so index begin at 4
                                }else{
                                    index = 3;    //Data Length is 1 byte  so index begin at 3
                                }
                                // Each byte goes to MerchantINFO as a character and to
                                // merchantInfoHexValue as an "xx " token, so the text can be split
                                // on "|" and the hex on 7C, the ASCII code of "|", at the same
                                // places.
                                for (int m = index; m < buffer.length; m++) {
                                    if (!buffer[m].equalsIgnoreCase("")) {
                                        int z = Integer.parseInt(buffer[m], 16);
                                        char c = (char) z;
                                        MerchantINFO += c;
                                        merchantInfoHexValue+=buffer[m]+" ";
                                    }
                                }
                                // Reads both fields just filled; an exception in it is swallowed
                                // by the catch here, so later tags still parse.
                                getMerchantDetails();
                            } catch (Exception e) {

                            }
                            Log.i(m_className, "merchantInfo " + MerchantINFO);
                            Log.i(m_className, "merchantInfo HEX " + merchantInfoHexValue);
                        } else if (buffer[1].contains("82")) {
                            // cardSchemeId keeps the whole value as characters, while CardType
                            // below looks only at the first two bytes.
                            cardSchemeId = "";
                            for (int u = 3; u < buffer.length; u++) {
                                if (!buffer[u].equalsIgnoreCase("")) {
                                    int z = Integer.parseInt(buffer[u], 16);
                                    char c = (char) z;
                                    cardSchemeId += c;
                                }
                            }
                            Log.i(m_className, "cardSchemeId " + cardSchemeId);
                            CardType = "";
                            // CardType starts as the hex text of the first two value bytes, e.g.
                            // bytes 56 43 give "5643", and is replaced by a name only on a match.
                            // Fewer than two value bytes put buffer[4] out of range and end the
                            // parse.
                            CardType = buffer[3] + buffer[4];
                            if (CardType.contains("5031")) {
                                CardType = "mada";
                            }
                            else if (CardType.contains("5643")) {  // hex value for "VC"
                                CardType = "VISA";
                            }
                            else if (CardType.contains("5644")) {  // hex value for "VD"
                                CardType = "Electron";
                            }
                            else if(CardType.contains("4D43")){ // hex value for "MC"
                                CardType = "Master Card";
                            }
                            else if(CardType.contains("444D")){  // hex value for "DM"
                                CardType = "Maestro";
                            }
                            else if(CardType.contains("4158")){
                                CardType = "American Express";
                            }
                            Log.i(m_className, "CardType " + CardType);
                        } else if (buffer[1].contains("26")) {
                            AuthResponse = "";
                            for (int u = 3; u < buffer.length; u++) {
                                // Bytes equal to 00 are skipped, so zero padding does not reach
                                // AuthResponse.
                                if (!buffer[u].equalsIgnoreCase("") && !buffer[u].equals("00")) {
                                    int j = Integer.parseInt(buffer[u], 16);
                                    char c = (char) j;
                                    AuthResponse += c;
                                }
                            }
                            Log.i(m_className, "AuthResponse " + AuthResponse);
                        } else if (buffer[1].contains("27")) {
                            ResponseCode = "";
                            for (int u = 3; u < buffer.length; u++) {
                                if (!buffer[u].equalsIgnoreCase("")) {
                                    int j = Integer.parseInt(buffer[u], 16);
                                    char c = (char) j;
                                    ResponseCode += c;
                                }
                            }
                            Log.i(m_className, "ResponseCode " + ResponseCode);
                        } else if (buffer[1].contains("29")) {
                            TerminalID = "";
                            // at most 16 characters; bytes that fail to parse are skipped
                            int count = 1;
                            for (int u = 3; u < buffer.length; u++) {
                                if (count <= 16) {
                                    try {
                                        int j = Integer.parseInt(buffer[u], 16);
                                        char c = (char) j;
                                        TerminalID += c;
                                    } catch (Throwable e) {
                                        continue;
                                    }
                                }
                                count++;
                            }
                            Log.i(m_className, "TerminalID " + TerminalID);
                        } else if (buffer[1].contains("83")) {
                            TerminalID = "";
                            // at most 16 characters; bytes that fail to parse are skipped
                            int count = 1;
                            for (int u = 3; u < buffer.length; u++) {
                                if (count <= 16) {
                                    try {
                                        int j = Integer.parseInt(buffer[u], 16);
                                        char c = (char) j;
                                        TerminalID += c;
                                    } catch (Exception e) {
                                        continue;
                                    }
                                }
                                count++;
                            }
                            Log.i(m_className, "TerminalID " + TerminalID);
                        } else if (buffer[1].contains("2A")) {
                            MerchantID = "";
                            for (int u = 3; u < buffer.length; u++) {
                                if (!buffer[u].equalsIgnoreCase("")) {
                                    int j = Integer.parseInt(buffer[u], 16);
                                    char c = (char) j;
                                    MerchantID += c;
                                }
                            }
                            Log.i(m_className, "MerchantID " + MerchantID);
                        } else if (buffer[1].contains("36")) {
                            AdditinalAmount = "";
                            for (int u = 3; u < buffer.length; u++) {
                                if (!buffer[u].equalsIgnoreCase("")) {
                                    int j = Integer.parseInt(buffer[u], 16);
                                    char c = (char) j;
                                    AdditinalAmount += c;
                                }
                            }
                            Log.i(m_className, "AdditinalAmount " + AdditinalAmount);
                        } else if (buffer[1].contains("81")) {
                            ECRNumber = "";
                            // Unlike the TerminalID loops, count rises only for non-empty tokens,
                            // so exactly the first 16 bytes are kept and the rest ignored.
                            int count = 0;
                            for (int u = 3; u < buffer.length; u++) {
                                if (!buffer[u].equalsIgnoreCase("")) {
                                    if (count < 16) {
                                        int j = Integer.parseInt(buffer[u], 16);
                                        char c = (char) j;
                                        ECRNumber += c;
                                    }
                                    count++;
                                }
                            }
                            Log.i(m_className, "ECRNumber " + ECRNumber);
                        } else if (buffer[1].contains("84")) {
                            // The six-character values "200000" and "000000" are turned into
                            // "Refund" and "Purchase"; the check runs after each byte is added.
                            TransType = "";
                            int count = 0;
                            for (int u = 3; u < buffer.length; u++) {
                                if (!buffer[u].equalsIgnoreCase("")) {
                                    if (count < 16) {
                                        int j = Integer.parseInt(buffer[u], 16);
                                        char c = (char) j;
                                        TransType += c;
                                    }
                                    if (TransType.equals("200000")) {
                                        TransType = "Refund";
                                    } else if (TransType.equals("000000")) {
                                        TransType = "Purchase";
                                    }
                                    count++;
                                }
                            }
                            if (TransType.equals("200000")) {
                                TransType = "Refund";
                            } else if (TransType.equals("000000")) {
                                TransType = "PURCHASE";
                            }
                            Log.i(m_className, "TransType " + TransType);
                        }
                        else if (buffer[1].contains("93")) {
                            // Tags 93, 95 and 30 accept a one-byte length or 81 plus one length
                            // byte; tag 94 further down also accepts 82 plus two bytes and then
                            // starts at index 5.
                            int iterator = 3;
                            ReconcilliationRequest = "";
                            if (buffer[2].contains("81")) {
                                iterator = 4;
                            }
                            for (int i1 = iterator; i1 < buffer.length; i1++) {
                                if (!buffer[i1].equalsIgnoreCase("")) {
                                    int j = Integer.parseInt(buffer[i1], 16);
                                    char c = (char) j;
                                    ReconcilliationRequest += c;
                                }
                            }
                            Log.i(m_className, "ReconcilliationRequest : " + ReconcilliationRequest);
                        }else if (buffer[1].contains("94")) {
                            int iterator = 3;
                            ReconciliationResponse = "";
                            // With 81 the value starts after one extra length byte, with 82 after
                            // two.
                            if (buffer[2].contains("81")) {
                                iterator = 4;
                            }else if (buffer[2].contains("82")) {
                                iterator = 5;
                            }
                            for (int i1 = iterator; i1 < buffer.length; i1++) {
                                if (!buffer[i1].equalsIgnoreCase("")) {
                                    int j = Integer.parseInt(buffer[i1], 16);
                                    char c = (char) j;
                                    ReconciliationResponse += c;
                                }
                            }
                            Log.i(m_className, "ReconciliationResponse : " + ReconciliationResponse);
                        } else if (buffer[1].contains("95")) {
                            int iterator = 3;
                            TerminalDetailsForReconciliation = "";
                            if (buffer[2].contains("81")) {
                                iterator = 4;
                            }
                            for (int i1 = iterator; i1 < buffer.length; i1++) {
                                if (!buffer[i1].equalsIgnoreCase("")) {
                                    int j = Integer.parseInt(buffer[i1], 16);
                                    char c = (char) j;
                                    TerminalDetailsForReconciliation += c;
                                }
                            }
                            Log.i(m_className, "TerminalDetailsForReconciliation : " + TerminalDetailsForReconciliation);
                        } else if (buffer[1].contains("30")) {
                            int iterator = 3;
                            TransactionTypeForMPOS = "";
                            if (buffer[2].contains("81")) {
                                iterator = 4;
                            }
                            for (int i1 = iterator; i1 < buffer.length; i1++) {
                                if (!buffer[i1].equalsIgnoreCase("")) {
                                    int j = Integer.parseInt(buffer[i1], 16);
                                    char c = (char) j;
                                    TransactionTypeForMPOS += c;
                                }
                            }
                            Log.i(m_className, "TransactionTypeForMPOS : " + TransactionTypeForMPOS);
                        } else if(buffer[1].contains("96")) {
                            // TerminalSerialNumber was cleared at the start, so it is empty when
                            // tag 96 is absent.
                            TerminalSerialNumber = "";
                            for(int u = 3;u<buffer.length;u++){
                                if(!buffer[u].equalsIgnoreCase("")){
                                    int k = Integer.parseInt(buffer[u],16);
                                    char c = (char)k;
                                    TerminalSerialNumber += c;
                                }
                            }
                            Log.i(m_className,"TerminalSerialNumber "+TerminalSerialNumber);
                        } else if(buffer[1].contains("97")) {
                            // QR_Code_Data is not cleared at the start, so it keeps the last
                            // reply's value when tag 97 is absent.
                            QR_Code_Data = "";
                            for(int u = 3;u<buffer.length;u++){
                                if(!buffer[u].equalsIgnoreCase("")){
                                    int k = Integer.parseInt(buffer[u],16);
                                    char c = (char)k;
                                    QR_Code_Data += c;
                                }
                            }
                            Log.i(m_className,"QR_Code_Data "+QR_Code_Data);
                        }
                    }
                }
            }
            // Returned whenever no step threw, even if no tag was recognised.
            return "Success";
        } catch (Exception e) {
            e.printStackTrace();
            return "Exception --->" + e.getMessage();
        }
    }

    /**
     * Log tag for every Log.i call in this file, including those in static methods and the nested
     * class.
     */
    private static final String m_className = "ReceiptFragment";

    /**
     * Tells whether a piece of the response split on "DF" holds fewer value bytes than its length
     * gives. The length is one byte below 80, or 81 or 82 followed by one or two bytes holding it;
     * a piece missing those bytes counts as short. A piece with any other length never does.
     */
    private static boolean missesValueBytes(String piece) {
        // Trimming first makes tokens[0] the tag and tokens[1] the length byte, one index lower
        // than in getData. Worked example: " 91 81 A0 41 " gives tokens 91, 81, A0, 41;
        // lengthBytes is 1, the length A0 is 160, and one value token is fewer, so the piece
        // counts as short.
        String[] tokens = piece.trim().split(" +");
        // A length byte from 80 to FF other than 81 and 82 fails the pattern, so such a piece is
        // never joined with the next.
        if (tokens.length < 2 || !tokens[1].matches("[0-7][0-9A-Fa-f]|8[12]")) {
            return false;
        }
        // "81" and "82" give 1 and 2 from their second digit; a plain one-byte length gives 0.
        int lengthBytes = tokens[1].startsWith("8") ? tokens[1].charAt(1) - '0' : 0;
        // A piece that ends inside its length field, such as "91 81", counts as short.
        if (tokens.length < 2 + lengthBytes) {
            return true;
        }
        String length = lengthBytes == 0 ? tokens[1] : tokens[2] + (lengthBytes == 2 ? tokens[3] : "");
        // Length bytes that are not hex make the result false; otherwise the number of tokens
        // after tag and length is compared with the stated length.
        return length.matches("[0-9A-Fa-f]+") && tokens.length - 2 - lengthBytes < Integer.parseInt(length, 16);
    }







    /**
     * Turns spaced hex bytes into text by walking the tokens from last to first and appending one
     * fixed character per known byte. For "X 20 Y" the result is Y's character, a space, then X's.
     * Unknown or empty tokens add nothing, and in the if-else chain the first branch that matches
     * a byte decides its character.
     */
    public static String CharacterMappingforArabic(String msg) {
        msg.trim();
        // Splitting on one space leaves an empty first token for text that starts with a space, as
        // the pieces split on 7C do; that token maps to nothing, and trailing empty tokens are
        // dropped by split.
        String[] ArabicCustomerName = msg.split(" ");

        Log.i(m_className, "Arabic Name length " + ArabicCustomerName.length);
        String result = "";
        // Running backwards reverses the byte order of the input in the output.
        for (int j = ArabicCustomerName.length - 1; j >= 0; j--) {

            Log.i(m_className, "Value at " + j + " is " + ArabicCustomerName[j]);
            if (ArabicCustomerName[j].trim().equalsIgnoreCase("80")) {
                result = result + "\u0660";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("81")) {
                result = result + "\u0661";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("82")) {
                result = result + "\u06F2";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("83")) {
                result = result + "\u0663";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("84")) {
                result = result + "\u0664";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("85")) {
                result = result + "\u06F5";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("86")) {
                result = result + "\u0666";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("87")) {
                result = result + "\u06F7";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("88")) {
                result = result + "\u06F8";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("89")) {
                result = result + "\u06F9";
            }
            //for Arabic characters mapping
            else if (ArabicCustomerName[j].trim().equalsIgnoreCase("DF")) {
                result = result + "\uFEE9";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("25")) {
                result = result + "\u066A";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("BC")) {
                result = result + ";";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("BD")) {
                result = result + "?";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("BE")) {
                result = result + "\uFE80";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("BF") || ArabicCustomerName[j].trim().equalsIgnoreCase("8C")) {
                result = result + "\uFE81";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("C0") || ArabicCustomerName[j].trim().equalsIgnoreCase("8B")) {
                result = result + "\uFE83";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("C2") || ArabicCustomerName[j].trim().equalsIgnoreCase("8D")) {
                result = result + "\uFE87";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("C1")) {
                result = result + "\uFE86";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("B3")) {
                result = result + "\uFE8B";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("B9")) {
                result = result + "\uFE89";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("C4")) {
                result = result + "\u0627";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("9F")) {
                result = result + "\uFE8E";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("C5")) {
                result = result + "\uFE8F";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("8E")) {
                result = result + "\uFE91";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("6E") || ArabicCustomerName[j].trim().equalsIgnoreCase("B0")) {
                result = result + "\uFE94";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("8F")) {
                result = result + "\uFE97";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("C7")) {
                result = result + "\uFE95";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("90")) {
                result = result + "\u062B";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("91")) {
                result = result + "\uFE9F";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("92")) {
                result = result + "\uFE9D";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("93")) {
                result = result + "\uFEA3";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("94")) {
                result = result + "\uFEA1";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("95")) {
                result = result + "\uFEA7";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("96")) {
                result = result + "\uFEA5";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("CC")) {
                result = result + "\uFEA9";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("CD")) {
                result = result + "\uFEAB";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("CE")) {
                result = result + "\uFEAD";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("CF")) {
                result = result + "\uFEAF";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("97")) {
                result = result + "\uFEB3";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("D0")) {
                result = result + "\uFEB1";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("98")) {
                result = result + "\uFEB8";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("D1")) {
                result = result + "\uFEB5";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("99")) {
                result = result + "\uFEBB";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("D2")) {
                result = result + "\uFEB9";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("8A")) {
                result = result + "\uFEBF";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("D3")) {
                result = result + "\uFEBD";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("D4")) {
                result = result + "\uFEC1";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("D5")) {
                result = result + "\uFEC5";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("9A")) {
                result = result + "\uFECB";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("9B")) {
                result = result + "\uFECC";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("9C")) {
                result = result + "\uFECA";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("D6")) {
                result = result + "\uFEC9";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("9D")) {
                result = result + "\uFECF";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("9E")) {
                result = result + "\uFED0";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("A0")) {
                result = result + "\uFECE";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("D7")) {
                result = result + "\uFECD";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("2D")) {
                result = result + "\u06F0";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("A1") || ArabicCustomerName[j].trim().equalsIgnoreCase("A2")) {
                result = result + "\uFED3";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("D9")) {
                result = result + "\uFED1";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("A5")) {
                result = result + "\uFED7";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("A4") || ArabicCustomerName[j].trim().equalsIgnoreCase("DA")) {
                result = result + "\uFED5";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("A6")) {
                result = result + "\uFB90";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("DB")) {
                result = result + "\uFED9";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("A7")) {
                result = result + "\uFEDF";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("DC")) {
                result = result + "\uFEDD";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("A8")) {
                result = result + "\uFEE3";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("DD")) {
                result = result + "\uFEE1";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("A9")) {
                result = result + "\uFEE7";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("DE")) {
                result = result + "\uFEE5";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("AA") || ArabicCustomerName[j].trim().equalsIgnoreCase("AC")) {
                result = result + "\uFEEA";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("AB")) {
                result = result + "\uFEEC";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("E0")) {
                result = result + "\uFEED";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("E5") || ArabicCustomerName[j].trim().equalsIgnoreCase("E1")) {
                result = result + "\uFEEF";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("B1")) {
                result = result + "\uFBFD";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("E6")) {
                result = result + "\uFEF3";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("AD")) {
                result = result + "\uFEF2";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("C7") || ArabicCustomerName[j].trim().equalsIgnoreCase("B4") || ArabicCustomerName[j].trim().equalsIgnoreCase("B5")) {
                result = result + "\uFEFB";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("C3") || ArabicCustomerName[j].trim().equalsIgnoreCase("B6") || ArabicCustomerName[j].trim().equalsIgnoreCase("B7")) {
                result = result + "\uFEF7";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("C2") || ArabicCustomerName[j].trim().equalsIgnoreCase("B8") || ArabicCustomerName[j].trim().equalsIgnoreCase("BB")) {
                result = result + "\uFEF5";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("C5") || ArabicCustomerName[j].trim().equalsIgnoreCase("E3") || ArabicCustomerName[j].trim().equalsIgnoreCase("E4")) {
                result = result + "\uFEF9";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("20")) {
                result = result + " ";
            } else if (ArabicCustomerName[j].trim().equalsIgnoreCase("2E")) {
                result = result + ".";
            }
            else if (ArabicCustomerName[j].trim().equalsIgnoreCase("E2")) {
                result = result + "\uFEF1";
            }
        }
        Log.i(m_className, "Arabic Name" + result);

        // Input with no known bytes returns an empty string.
        return result;
    }

    /**
     * Splits MerchantINFO on "|" and "#" into English parts and merchantInfoHexValue on 7C into
     * Arabic parts. English positions 0, 1, 3 and 5 fill the software version, the name and two
     * address lines; hex positions 2, 4 and 6 fill the Arabic name and two address lines. It needs
     * getData to have filled both inputs first, and it clears nothing, so a missing position
     * leaves the earlier value in place.
     */
    public static void getMerchantDetails() {
        String[] merchantInfoArr = MerchantINFO.replace("|", "#").split("#");
        for(int i=0;i<merchantInfoArr.length;i++){
            if(i == 0){
                SoftwareVersion = merchantInfoArr[0];
                Log.i(m_className, "Software Version " + SoftwareVersion);
            }else if(i == 1){
                MerchantNameEN = merchantInfoArr[1];
                Log.i(m_className, "MerchantNameEN " + MerchantNameEN);
            }
            else if(i == 3) {
                MerchantAddEN= merchantInfoArr[3];
                Log.i(m_className, "MerchantAddEN " + MerchantAddEN);
            }
            else if(i == 5) {
                //Merchant address length should not cross more than 32 characters
                if(merchantInfoArr[5].length() >0) {
                    MerchantAdd2EN = merchantInfoArr[5];
                    Log.i(m_className, "MerchantAdd2EN " + MerchantAdd2EN);
                    int addrLength = MerchantAddEN.trim().length() + MerchantAdd2EN.trim().length();

                    Log.e("Merchant address" , MerchantAddEN +","+ MerchantAdd2EN);

                    // When both trimmed lines total at most 32 characters they are joined with
                    // ","; 20 plus 10 gives one line, 20 plus 13 gives two lines separated by a
                    // newline.
                    if(addrLength <=32) {
                        MerchantAddEN = MerchantAddEN +","+ merchantInfoArr[5];
                    }
                    else {
                        MerchantAddEN = MerchantAddEN +"\n"+ MerchantAdd2EN;
                    }
                    Log.i(m_className, "MerchantAddEN " + MerchantAddEN);
                }
            }
        }

        // Each piece keeps the spaces around its tokens, e.g. " 41 42 ", which
        // CharacterMappingforArabic accepts.
        String[] merchantInfoHexArr = merchantInfoHexValue.split("7C");
        for(int i=0;i<merchantInfoHexArr.length;i++){
            if(i ==2) {
                // An empty part leaves the previous Arabic value in place.
                if (merchantInfoHexArr[2].length() > 0) {
                    MerchantNameAR_HexValue = merchantInfoHexArr[2];
                    MerchantNameAR = CharacterMappingforArabic(MerchantNameAR_HexValue);
                }
            }
            else if(i ==4) {
                if (merchantInfoHexArr[4].length() > 0) {
                    MerchantAdd1AR_HexValue = merchantInfoHexArr[4];
                    MerchantAddAR = CharacterMappingforArabic(MerchantAdd1AR_HexValue);
                }
            }
            else if(i ==6) {
                if(merchantInfoHexArr[6].length() >0) {
                    MerchantAdd2AR_HexValue = merchantInfoHexArr[6];
                    MerchantAdd2AR = CharacterMappingforArabic(MerchantAdd2AR_HexValue);
                    //Merchant address length should not cross more than 32 characters
                    if (MerchantAddAR.trim().length() + MerchantAdd2AR.trim().length() <= 32) {
                        MerchantAddAR = MerchantAddAR + " , " + MerchantAdd2AR;
                    } else {
                        MerchantAddAR = MerchantAddAR + "\n" + MerchantAdd2AR;
                    }
                }
            }
        }
    }
    /**
     * Created by getReconciliationTransactionReceipt to lay out the merchant header on the
     * reconciliation path; its getMerchantDetails reads and writes the outer static fields.
     */
    public static class Reconciliation {
        public String CardSchemeId=null;
        public String AcquireId=null;
        public String DebitCount=null;
        public String DebitAmount=null;
        public String CreditCount=null;
        public String CreditAmount=null;
        public String CashBackAmount=null;
        public String CashAdvanceAmount=null;
        public String AuthCount=null;
        public String TotalCount=null;
        public String TotalAmount=null;
        public String HostData_CardSchemeId =null;
        public String HostData_AcquireId =null;
        public String HostData_DebitCount =null;
        public String HostData_DebitAmount =null;
        public String HostData_CreditCount =null;
        public String HostData_CreditAmount =null;
        public String HostData_CashBackAmount =null;
        public String HostData_CashAdvanceAmount =null;
        public String HostData_AuthCount =null;
        public String HostData_TotalCount =null;
        public String HostData_TotalAmount =null;

        public String TerminalDetails_CardSchemeId =null;
        public String TerminalDetails_AcquireId =null;
        public String TerminalDetails__OfflinePurchaseCount =null;
        public String TerminalDetails__OfflinePurchaseAmount =null;
        public String TerminalDetails__OnlinePurchaseCount =null;
        public String TerminalDetails__OnlinePurchaseAmount =null;
        public String TerminalDetails__PurchaseWithNAQDCount =null;
        public String TerminalDetails__PurchaseWithNAQDAmount =null;
        public String TerminalDetails__ReversalCount =null;
        public String TerminalDetails__ReversalAmount =null;
        public String TerminalDetails__RefundCount =null;
        public String TerminalDetails__RefundAmount =null;
        public String TerminalDetails__AuthComplitionCount =null;
        public String TerminalDetails__AuthComplitionAmount =null;
        public String[] merchantInfoArr;
        public String merchantInfoReplacedString =null;
        /**
         * Shared by both loops in getMerchantDetails, and the first loop relies on it starting at
         * 0, so each instance supports a single call.
         */
        int iterator = 0;



        /**
         * Clears the header fields and fills them as the outer getMerchantDetails does, except
         * that the Arabic name and first address are mapped even when empty, and when the lines
         * are joined the second Arabic line is placed before the first.
         */
        public void getMerchantDetails() {
            merchantInfoReplacedString = MerchantINFO.replace("|", "#");
            String[] merchantInfoArr = merchantInfoReplacedString.split("#");
            SoftwareVersion = "";
            MerchantNameEN = "";
            MerchantAddEN = "";
            MerchantAdd2EN = "";
            MerchantNameAR = "";
            MerchantAddAR = "";
            // Positions 2 and 4 of the text split are skipped here because the Arabic parts come
            // from the hex split below.
            while (iterator < merchantInfoArr.length) {
                if (iterator == 0) {
                    SoftwareVersion = merchantInfoArr[0];
                    Log.i(m_className, "Software Version " + SoftwareVersion);
                } else if (iterator == 1) {
                    MerchantNameEN = merchantInfoArr[1];
                    Log.i(m_className, "MerchantNameEN " + MerchantNameEN);
                }
                else if (iterator == 3) {
                    MerchantAddEN = merchantInfoArr[3];
                    Log.i(m_className, "MerchantAddEN " + MerchantAddEN);
                } else if (iterator == 5) {
                    //Merchant address length should not cross more than 32 characters
                    if(merchantInfoArr[5].length() >0) {
                        // The raw position-5 text is measured and appended here, so MerchantAdd2EN
                        // stays as cleared above.
                        int addrLength = MerchantAddEN.trim().length() + merchantInfoArr[5].trim().length();
                        Log.e("Merchant address" , MerchantAddEN +","+ merchantInfoArr[5]);
                        if(addrLength <=32) {
                            MerchantAddEN = MerchantAddEN +","+ merchantInfoArr[5];
                        }
                        else {
                            MerchantAddEN = MerchantAddEN +"\n"+ merchantInfoArr[5];
                        }

                        Log.i(m_className, "MerchantAdd2EN " + merchantInfoArr[5]);
                    }
                }
                iterator++;
            }

            String[] merchantInfoHexArr = merchantInfoHexValue.split("7C");
            // Reset so the hex loop starts at position 0; the first loop left iterator at that
            // array's length.
            iterator = 0;
            while (iterator < merchantInfoHexArr.length) {
                if (iterator == 2) {
                    Log.i(m_className, "MerchantNameAR Hex " + merchantInfoHexArr[2]);
                    MerchantNameAR = CharacterMappingforArabic(merchantInfoHexArr[2]);
                    Log.i(m_className, "MerchantNameAR " + MerchantNameAR );
                } else if (iterator == 4) {
                    Log.i(m_className, "MerchantAddAR HEX " + merchantInfoHexArr[4]);
                    MerchantAddAR = CharacterMappingforArabic(merchantInfoHexArr[4]);
                    Log.i(m_className, "MerchantAddAR " + MerchantAddAR);
                }
                else if(iterator == 6) {
                    if(merchantInfoHexArr[6].length() >0) {
						String arabicValue =  CharacterMappingforArabic(merchantInfoHexArr[6]);
						//Merchant address length should not cross more than 32 characters
						if (MerchantAddAR.trim().length() + arabicValue.trim().length() <= 32) {
							// Short lines A and B give "B , A"; when their trimmed total exceeds
							// 32 the result is A, a newline, then B.
							MerchantAddAR = arabicValue + " , " + MerchantAddAR;
						} else {
							MerchantAddAR = MerchantAddAR + "\n" + arabicValue;
						}
					}
				}
				iterator++;
			}
		}
	}

	/**
	 * Instance fields, unlike the parsed results: they hold the split timing text only for the
	 * BufferProcessor that ran the parse, so they must be read from that same instance.
	 */
	String requestDate = "",requestTime = "",responseDate = "",responseTime = "";

	/**
	 * Cuts Transaction_Sent_and_Receive_time by position: for characters 0-13 written
	 * abcdefghijklmn, requestDate is "gh/ef/abcd" and requestTime is "ij:kl:mn". Character 14 is
	 * skipped and positions 15 on give the response pair the same way, with the last part from 27
	 * to the end, so a 27-character text leaves it empty.
	 */
	public void convertDateAndTime(){
		// Shorter text leaves all four fields as they were.
		if(Transaction_Sent_and_Receive_time.length() >= 27){
			requestDate = Transaction_Sent_and_Receive_time.substring(6, 8);
			requestDate += "/";
			requestDate += Transaction_Sent_and_Receive_time.substring(4, 6);
			requestDate += "/";
			requestDate += Transaction_Sent_and_Receive_time.substring(0, 4);

			requestTime = Transaction_Sent_and_Receive_time.substring(8,10);
			requestTime += ":";
			requestTime += Transaction_Sent_and_Receive_time.substring(10,12);
			requestTime += ":";
			requestTime += Transaction_Sent_and_Receive_time.substring(12,14);

			responseDate = Transaction_Sent_and_Receive_time.substring(21,23);
			responseDate += "/";
			responseDate += Transaction_Sent_and_Receive_time.substring(19,21);
			responseDate += "/";
			responseDate += Transaction_Sent_and_Receive_time.substring(15,19);

			responseTime = Transaction_Sent_and_Receive_time.substring(23,25);
			responseTime += ":";
			responseTime += Transaction_Sent_and_Receive_time.substring(25,27);
			responseTime += ":";
			responseTime += Transaction_Sent_and_Receive_time.substring(27);
		}

	}
	/**
	 * Reads the terminal's unspaced hex reconciliation response into the static fields, its result
	 * in MPOSResponseString1, and lays out the merchant header of the reconciliation receipt
	 * through Reconciliation.getMerchantDetails.
	 */
	public void getReconciliationTransactionReceipt(String RESPONSEBUFFER){
		// The status string is not returned; callers read MPOSResponseString1.
		MPOSResponseString1 = collectDataFrmBuffer(RESPONSEBUFFER);
		// A fresh instance is needed each time because its iterator starts at 0 only once; this
		// runs even when the parse failed, on whatever MerchantINFO and merchantInfoHexValue hold.
		new Reconciliation().getMerchantDetails();
	}

}
