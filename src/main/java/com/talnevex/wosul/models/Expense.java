/*
 * Holds one expense record that Gson fills from JSON, with a getter and a setter for each of its
 * six fields. Each field is mapped through an annotation to a JSON key of the same name.
 */
package com.talnevex.wosul.models;

import com.google.gson.annotations.SerializedName;

public class Expense {

    /**
     * Because the JSON key equals the field name, renaming the field would not change what Gson
     * reads.
     */
    @SerializedName("AuditUserId")
    private int AuditUserId;

    public int getAuditUserId() {
        return AuditUserId;
    }

    public void setAuditUserId(int auditUserId) {
        AuditUserId = auditUserId;
    }

    public int getExpenseId() {
        return ExpenseId;
    }

    public void setExpenseId(int expenseId) {
        ExpenseId = expenseId;
    }

    public String getAccountName() {
        return AccountName;
    }

    public void setAccountName(String accountName) {
        AccountName = accountName;
    }

    public double getExpenseAmount() {
        return ExpenseAmount;
    }

    public void setExpenseAmount(double expenseAmount) {
        ExpenseAmount = expenseAmount;
    }

    public String getNotes() {
        return Notes;
    }

    public void setNotes(String notes) {
        Notes = notes;
    }

    public String getCurrency() {
        return Currency;
    }

    public void setCurrency(String currency) {
        Currency = currency;
    }

    /**
     * These fields are declared after the accessors, which Java allows. The amount is a double and
     * the currency is free text.
     */
    @SerializedName("ExpenseId")
    private int ExpenseId;

    @SerializedName("AccountName")
    private String AccountName;

    @SerializedName("ExpenseAmount")
    private double ExpenseAmount;

    @SerializedName("Notes")
    private String Notes;

    @SerializedName("Currency")
    private String Currency;
}
