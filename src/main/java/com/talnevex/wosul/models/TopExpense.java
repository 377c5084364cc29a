/*
 * Holds one row of a top-expenses report, filled by Gson from JSON keys that match the
 * @SerializedName values; the period name and its from and to dates stay as the strings received.
 */
package com.talnevex.wosul.models;

import com.google.gson.annotations.SerializedName;

public class TopExpense {
    @SerializedName("AccountName")
    private String AccountName;
    /**
     * RowNum is the row's position in the report as sent, and TotalAmount is the account's total
     * for the period; there are no setters, so both come only from the JSON.
     */
    @SerializedName("RowNum")
    private int RowNum ;
    @SerializedName("TotalAmount")
    private double TotalAmount;
    @SerializedName("Todate")
    private String Todate;
    @SerializedName("Fromdate")
    private String Fromdate;
    @SerializedName("PeriodName")
    private String PeriodName;

    public int getRowNum() {
        return RowNum;
    }

    public String getAccountName() {
        return AccountName;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    public String getTodate() {
        return Todate;
    }

    public String getFromdate() {
        return Fromdate;
    }

    public String getPeriodName() {
        return PeriodName;
    }
}
