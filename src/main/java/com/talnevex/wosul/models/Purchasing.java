/*
 * Read-only purchase transaction header that Gson fills from JSON. It has seventeen fields and a
 * getter for each, and no setters, so an instance cannot change after parsing. The numeric TranId
 * and the text TranCode both identify the transaction, and the office appears both as a name and
 * as an OfficeId.
 */
package com.talnevex.wosul.models;

import com.google.gson.annotations.SerializedName;

public class Purchasing {

    @SerializedName("Status")
    private String Status;

    @SerializedName("Office")
    private String Office;

    @SerializedName("OfficeId")
    private int OfficeId;

    @SerializedName("Amount")
    private double Amount;

    /**
     * TranCode is text, and TranId below is the numeric id. Both arrive from the same JSON object.
     */
    @SerializedName("TranCode")
    private String TranCode;

    @SerializedName("Supplier")
    private String Supplier;

    @SerializedName("TranId")
    private int TranId;

    @SerializedName("Reason")
    private String Reason;

    @SerializedName("StatementReference")
    private String StatementReference;

    @SerializedName("PurchaseType")
    private String PurchaseType;

    @SerializedName("VerifiedBy")
    private String VerifiedBy;

    /**
     * All date and time values, and the verifier and poster, are kept as the raw JSON strings. Any
     * formatting or comparison must parse them first.
     */
    @SerializedName("ValueDate")
    private String ValueDate;

    @SerializedName("BookDate")
    private String BookDate;

    @SerializedName("PostedOn")
    private String PostedOn;

    @SerializedName("ReferenceNumber")
    private String ReferenceNumber;


    @SerializedName("VerifiedOn")
    private String VerifiedOn;

    @SerializedName("PostedBy")
    private String PostedBy;

    public String getPurchaseType() {
        return PurchaseType;
    }

    public int getOfficeId() {
        return OfficeId;
    }

    public String getPostedOn() {
        return PostedOn;
    }

    public String getReason() {
        return Reason;
    }

    public String getVerifiedOn() {
        return VerifiedOn;
    }

    public String getVerifiedBy() {
        return VerifiedBy;
    }

    public String getStatus() {
        return Status;
    }

    public String getOffice() {
        return Office;
    }

    public String getPostedBy() {
        return PostedBy;
    }

    public String getStatementReference() {
        return StatementReference;
    }

    public String getReferenceNumber() {
        return ReferenceNumber;
    }

    public double getAmount() {
        return Amount;
    }

    public String getSupplier() {
        return Supplier;
    }

    public String getBookDate() {
        return BookDate;
    }

    public String getValueDate() {
        return ValueDate;
    }

    public String getTranCode() {
        return TranCode;
    }

    public int getTranId() {
        return TranId;
    }
}
