/*
 * Models one transaction record that is built in one of two ways: Gson fills it through the
 * @SerializedName keys, or the JSONObject constructor reads it by hand with org.json. Both paths
 * set the same fields, which are afterwards only read through getters. Dates and times stay as the
 * strings received, InvoiceNumber is a long and TotalAmount is a float.
 */
package com.talnevex.wosul.models;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class Transaction {
    @SerializedName("TranId")
    private String TranId;
    @SerializedName("TranCode")
    private String TranCode ;
    @SerializedName("InvoiceNumber")
    private long InvoiceNumber ;
    @SerializedName("ValueDate")
    private String ValueDate ;
    @SerializedName("BookDate")
    private String BookDate ;
    @SerializedName("Customer")
    private String Customer ;
    @SerializedName("CustomerId")
    private int CustomerId;
    @SerializedName("TotalAmount")
    private float TotalAmount ;
    @SerializedName("ReferenceNumber")
    private String ReferenceNumber ;
    @SerializedName("StatementReference")
    private String StatementReference ;
    @SerializedName("PostedBy")
    private String PostedBy ;
    @SerializedName("Office")
    private String Office ;
    @SerializedName("Status")
    private String Status ;
    @SerializedName("VerifiedBy")
    private String VerifiedBy ;
    @SerializedName("VerifiedOn")
    private String VerifiedOn ;
    @SerializedName("Reason")
    private String Reason ;
    @SerializedName("PostedOn")
    private String PostedOn ;
    @SerializedName("OfficeId")
    private int OfficeId ;
    /**
     * Discount is an int here, while TransactionItem keeps its discount as a float.
     */
    @SerializedName("Discount")
    private int Discount ;

    /**
     * Leaves every field null or 0, for callers that fill the object some other way.
     */
    public Transaction() {
    }

    /**
     * Reads the fields in declaration order inside one try block, so a JSONException at any key
     * stops the rest: earlier fields keep their values, later ones stay null or 0, and the object
     * is still returned. For example, if "BookDate" is absent, TranId through ValueDate are set
     * and everything from BookDate on stays empty.
     */
    public Transaction(JSONObject jsonObject) {


            try {

                   this.TranId = jsonObject.getString("TranId");
                   this.TranCode = jsonObject.getString("TranCode");
                   this. InvoiceNumber = jsonObject.getLong("InvoiceNumber");
                   this. ValueDate= jsonObject.getString("ValueDate");
                   this. BookDate= jsonObject.getString("BookDate");
                   this. Customer= jsonObject.getString("Customer");
                   this. CustomerId= jsonObject.getInt("CustomerId");
                   // TotalAmount is read as a string and then parsed, so "12.50" gives 12.5f. A
                   // value that is not a number throws NumberFormatException, which the catch
                   // below does not handle, so it propagates out of the constructor.
                   this. TotalAmount= Float.parseFloat(jsonObject.getString("TotalAmount"));
                   this. ReferenceNumber= jsonObject.getString("ReferenceNumber");
                   this. StatementReference= jsonObject.getString("StatementReference");
                   this. PostedBy= jsonObject.getString("PostedBy");
                   this. Office= jsonObject.getString("Office");
                   this. Status= jsonObject.getString("Status");
                   this. VerifiedBy= jsonObject.getString("VerifiedBy");
                   this. VerifiedOn= jsonObject.getString("VerifiedOn");
                   this. Reason= jsonObject.getString("Reason");
                   this. PostedOn= jsonObject.getString("PostedOn");
                   this. OfficeId= jsonObject.getInt("OfficeId");
                   this. Discount= jsonObject.getInt("Discount");

            } catch (JSONException e) {
                // The failure is only printed, so callers get no signal and must cope with null or
                // 0 fields.
                e.printStackTrace();
            }
        }

    public int getDiscount() {
        return Discount;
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

    public float getTotalAmount() {
        return TotalAmount;
    }

    public String getCustomer() {
        return Customer;
    }

    public int getCustomerId() {
        return CustomerId;
    }

    public String getBookDate() {
        return BookDate;
    }

    public String getValueDate() {
        return ValueDate;
    }

    public long getInvoiceNumber() {
        return InvoiceNumber;
    }

    public String getTranCode() {
        return TranCode;
    }

    public String getTranId() {
        return TranId;
    }
}
