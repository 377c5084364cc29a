/*
 * Sales summary row for one period, mapped by Gson and fully mutable through setters. It holds the
 * overall amount and invoice count, and the same two totals split into cash and credit. Nothing
 * here checks that the cash and credit parts add up to the totals.
 */
package com.talnevex.wosul.models;

import com.google.gson.annotations.SerializedName;

public class SalesSummary {

    @SerializedName("TotalAmount")
    private double TotalAmount;

    @SerializedName("Todate")
    private String Todate;

    @SerializedName("TotalInvoicesCount")
    private int TotalInvoicesCount;

    @SerializedName("TotalCash")
    private double TotalCash;

    /**
     * The cash invoice count is an int.
     */
    @SerializedName("TotalCashInvoicesCount")
    private int TotalCashInvoicesCount;

    @SerializedName("RowNum")
    private int RowNum;

    @SerializedName("TotalCredit")
    private double TotalCredit;

    /**
     * The credit invoice count is a double, so its getter returns, for example, 3.0 where the cash
     * count returns 3.
     */
    @SerializedName("TotalCreditInvoicesCount")
    private double TotalCreditInvoicesCount;

    @SerializedName("Fromdate")
    private String Fromdate;

    @SerializedName("PeriodName")
    private String PeriodName;

    public int getRowNum() {
        return RowNum;
    }

    public void setRowNum(int rowNum) {
        RowNum = rowNum;
    }

    public double getTotalCreditInvoicesCount() {
        return TotalCreditInvoicesCount;
    }

    public void setTotalCreditInvoicesCount(double totalCreditInvoicesCount) {
        TotalCreditInvoicesCount = totalCreditInvoicesCount;
    }

    public double getTotalCredit() {
        return TotalCredit;
    }

    public void setTotalCredit(double totalCredit) {
        TotalCredit = totalCredit;
    }

    public int getTotalCashInvoicesCount() {
        return TotalCashInvoicesCount;
    }

    public void setTotalCashInvoicesCount(int totalCashInvoicesCount) {
        TotalCashInvoicesCount = totalCashInvoicesCount;
    }

    public double getTotalCash() {
        return TotalCash;
    }

    public void setTotalCash(double totalCash) {
        TotalCash = totalCash;
    }

    public int getTotalInvoicesCount() {
        return TotalInvoicesCount;
    }

    public void setTotalInvoicesCount(int totalInvoicesCount) {
        TotalInvoicesCount = totalInvoicesCount;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        TotalAmount = totalAmount;
    }

    public String getTodate() {
        return Todate;
    }

    public void setTodate(String todate) {
        Todate = todate;
    }

    public String getFromdate() {
        return Fromdate;
    }

    public void setFromdate(String fromdate) {
        Fromdate = fromdate;
    }

    public String getPeriodName() {
        return PeriodName;
    }

    public void setPeriodName(String periodName) {
        PeriodName = periodName;
    }

}
