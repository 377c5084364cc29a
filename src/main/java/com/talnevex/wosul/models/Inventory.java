/*
 * Holds a read-only inventory transaction filled by Gson. It has no constructor or setters, so its
 * values come only from the JSON keys named in the annotations. Dates such as BookDate, ValueDate
 * and LastVerifiedOn stay as unparsed strings, and Amount is a double.
 */
package com.talnevex.wosul.models;

import com.google.gson.annotations.SerializedName;

public class Inventory {

   /**
    * ToOfficeId and OfficeId are ints, so a key that is missing from the JSON leaves them at 0.
    */
   @SerializedName("ToOfficeId")
   private int ToOfficeId;
   @SerializedName("OfficeId")
   private int OfficeId;
    @SerializedName("Reason")
   private String Reason;
   @SerializedName("LastVerifiedOn")
   private String LastVerifiedOn;
   @SerializedName("VerifiedBy")
   private String VerifiedBy;
    @SerializedName("Status")
   private String Status;
   @SerializedName("Office")
   private String Office;
   @SerializedName("PostedBy")
   private String PostedBy;
   @SerializedName("StatementReference")
   private String StatementReference;
   @SerializedName("ReferenceNumber")
   private String ReferenceNumber;
    @SerializedName("BookDate")
   private String BookDate;

    @SerializedName("ValueDate")
   private String ValueDate;
    /**
     * Amount is a double, so a missing key leaves it at 0.0.
     */
    @SerializedName("Amount")
   private double Amount;
    @SerializedName("TranCode")
   private String TranCode;
    /**
     * TranId is numeric, while TranCode is kept as a separate string.
     */
    @SerializedName("TranId")
   private int TranId;

    public int getToOfficeId() {
        return ToOfficeId;
    }

    public int getOfficeId() {
        return OfficeId;
    }

    public String getReason() {
        return Reason;
    }

    public String getLastVerifiedOn() {
        return LastVerifiedOn;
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

    public String getBookDate() {
        return BookDate;
    }

    public String getValueDate() {
        return ValueDate;
    }

    public double getAmount() {
        return Amount;
    }

    public String getTranCode() {
        return TranCode;
    }

    public int getTranId() {
        return TranId;
    }
}
