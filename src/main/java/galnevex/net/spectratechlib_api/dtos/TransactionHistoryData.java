/*
 * Gson-mapped history for one user: the "UserID", "Cash" and "Card" JSON keys fill the user id and
 * two lists of TransactionHistorySummaryData records, one list per payment medium. The getters and
 * setters pass the list references through unchanged. A list stays null when its key is missing
 * from the parsed JSON. The static string constants are not read anywhere in this class.
 */
package galnevex.net.spectratechlib_api.dtos;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TransactionHistoryData {
    @SerializedName("UserID")
    private String userId;

    @SerializedName("Cash")
    ArrayList<TransactionHistorySummaryData> cashTransactionHistoryData;

    @SerializedName("Card")
    ArrayList<TransactionHistorySummaryData> cardTransactionHistoryData;


    /**
     * Transaction-type codes are kept as strings rather than ints, next to the text labels below;
     * this class does not map codes to labels.
     */
    public static String TRANS_TYPE_CARD = "1";
    public static String TRANS_TYPE_CASH = "2";
    public static String TRANS_TYPE_CARD_CASH = "3";
    public static String TRANS_TYPE_START = "4";
    public static String TRANS_TYPE_END = "5";
    public static String TRANS_TYPE_START_END = "6";

    public static String CARD = "CARD";
    public static String CASH = "CASH";
    public static String START_CASH = "STARTCASH";
    public static String END_CASH = "ENDCASH";

    public ArrayList<TransactionHistorySummaryData> getCashTransactionHistoryData() {
        return cashTransactionHistoryData;
    }

    public void setCashTransactionHistoryData(ArrayList<TransactionHistorySummaryData> cashTransactionHistoryData) {
        this.cashTransactionHistoryData = cashTransactionHistoryData;
    }

    public ArrayList<TransactionHistorySummaryData> getCardTransactionHistoryData() {
        return cardTransactionHistoryData;
    }

    public void setCardTransactionHistoryData(ArrayList<TransactionHistorySummaryData> cardTransactionHistoryData) {
        this.cardTransactionHistoryData = cardTransactionHistoryData;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
