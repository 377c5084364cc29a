/*
 * Read-only row of a purchase summary that Gson fills from JSON by reflection. It has no setters
 * or constructor, so values can come only from deserialization. Dates stay as unparsed strings.
 */
package com.talnevex.wosul.models;

import com.google.gson.annotations.SerializedName;

public class PurchaseSummary {

    @SerializedName("TotalAmount")
    private double TotalAmount;

    @SerializedName("Todate")
    private String Todate;

    @SerializedName("RowNum")
    private int RowNum;


    @SerializedName("Fromdate")
    private String Fromdate;

    @SerializedName("PeriodName")
    private String PeriodName;

    public int getRowNum() {
        return RowNum;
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
