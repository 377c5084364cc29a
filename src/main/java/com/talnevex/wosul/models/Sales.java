/*
 * Sales transaction header mapped by Gson, with a getter and setter for every field, so it can be
 * built in code as well as parsed. Customer and office each appear both as a numeric id and as a
 * display name. Dates and the verifier and poster fields stay as strings exactly as they came from
 * JSON. Amounts are doubles.
 */
package com.talnevex.wosul.models;

import com.google.gson.annotations.SerializedName;

public class Sales {

    @SerializedName("CustomerId")
    private int CustomerId;

    @SerializedName("Customer")
    private String Customer;

    @SerializedName("OfficeId")
    private int OfficeId;

    @SerializedName("Status")
    private String Status;

    @SerializedName("Reason")
    private String Reason;

    /**
     * TotalAmount and Discount are separate doubles. Nothing in this class derives one from the
     * other, so each must be set on its own.
     */
    @SerializedName("TotalAmount")
    private double TotalAmount;

    @SerializedName("TranCode")
    private String TranCode;

    @SerializedName("Discount")
    private double Discount;

    @SerializedName("ReferenceNumber")
    private String ReferenceNumber;

    @SerializedName("TranId")
    private int TranId;

    /**
     * InvoiceNumber is numeric, while ReferenceNumber and TranCode are strings. A non-integer
     * invoice value in the JSON makes Gson fail to parse this object.
     */
    @SerializedName("InvoiceNumber")
    private int InvoiceNumber;

    /**
     * These timestamps are plain strings. The setters store whatever text is passed, with no
     * format check.
     */
    @SerializedName("PostedOn")
    private String PostedOn;

    @SerializedName("ValueDate")
    private String ValueDate;

    @SerializedName("StatementReference")
    private String StatementReference;

    @SerializedName("VerifiedOn")
    private String VerifiedOn;

    @SerializedName("VerifiedBy")
    private String VerifiedBy;

    @SerializedName("Office")
    private String Office;

    @SerializedName("BookDate")
    private String BookDate;

    @SerializedName("PostedBy")
    private String PostedBy;

    /**
     * Every setter only assigns its field. None of them validates its input or keeps related
     * fields, such as the id and name pairs, in step.
     */
    public int getCustomerId() {
        return CustomerId;
    }

    public void setCustomerId(int customerId) {
        CustomerId = customerId;
    }

    public double getDiscount() {
        return Discount;
    }

    public void setDiscount(double discount) {
        Discount = discount;
    }

    public int getOfficeId() {
        return OfficeId;
    }

    public void setOfficeId(int officeId) {
        OfficeId = officeId;
    }

    public String getPostedOn() {
        return PostedOn;
    }

    public void setPostedOn(String postedOn) {
        PostedOn = postedOn;
    }

    public String getReason() {
        return Reason;
    }

    public void setReason(String reason) {
        Reason = reason;
    }

    public String getVerifiedOn() {
        return VerifiedOn;
    }

    public void setVerifiedOn(String verifiedOn) {
        VerifiedOn = verifiedOn;
    }

    public String getVerifiedBy() {
        return VerifiedBy;
    }

    public void setVerifiedBy(String verifiedBy) {
        VerifiedBy = verifiedBy;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getOffice() {
        return Office;
    }

    public void setOffice(String office) {
        Office = office;
    }

    public String getPostedBy() {
        return PostedBy;
    }

    public void setPostedBy(String postedBy) {
        PostedBy = postedBy;
    }

    public String getStatementReference() {
        return StatementReference;
    }

    public void setStatementReference(String statementReference) {
        StatementReference = statementReference;
    }

    public String getReferenceNumber() {
        return ReferenceNumber;
    }

    public void setReferenceNumber(String referenceNumber) {
        ReferenceNumber = referenceNumber;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        TotalAmount = totalAmount;
    }

    public String getCustomer() {
        return Customer;
    }

    public void setCustomer(String customer) {
        Customer = customer;
    }

    public String getBookDate() {
        return BookDate;
    }

    public void setBookDate(String bookDate) {
        BookDate = bookDate;
    }

    public String getValueDate() {
        return ValueDate;
    }

    public void setValueDate(String valueDate) {
        ValueDate = valueDate;
    }

    public int getInvoiceNumber() {
        return InvoiceNumber;
    }

    public void setInvoiceNumber(int invoiceNumber) {
        InvoiceNumber = invoiceNumber;
    }

    public String getTranCode() {
        return TranCode;
    }

    public void setTranCode(String tranCode) {
        TranCode = tranCode;
    }

    public int getTranId() {
        return TranId;
    }

    public void setTranId(int tranId) {
        TranId = tranId;
    }
}
