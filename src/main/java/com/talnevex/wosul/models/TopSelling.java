/*
 * Holds one row of a top-selling report, filled by Gson from JSON keys matching the
 * @SerializedName values: the item, its position in RowNum, its total amount, and the period name
 * and from and to dates kept as unparsed strings.
 */
package com.talnevex.wosul.models;

import com.google.gson.annotations.SerializedName;

public class TopSelling {
    @SerializedName("RowNum")
    private int RowNum ;
    
    @SerializedName("ItemName")
    private String ItemName;

    /**
     * ItemId pairs with ItemName, so a caller can refer to the item by its number rather than by
     * its display name.
     */
    @SerializedName("ItemId")
    private int ItemId ;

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

    public String getItemName() {
        return ItemName;
    }

    public int getItemId() {
        return ItemId;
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
