/*
 * Maps a payment type from a JSON key/value pair and names the table that stores it.
 */
package com.talnevex.wosul.models;

import com.google.gson.annotations.SerializedName;

public class PaymentType {


    public static final String TABLE_NAME = "PaymentTypes";
    public static final String PAYMENT_TYPE_ID = "PaymentTypeId";
    public static final String PAYMENT_TYPE_NAME = "PaymentTypeName";


    /**
     * The JSON keys are "Key" and "Value", while the columns are PaymentTypeId and
     * PaymentTypeName, so code moving rows between JSON and the table must translate the names.
     */
    @SerializedName("Key")
    private int PaymentTypeId;

    @SerializedName("Value")
    private String PaymentTypeName;

    /**
     * Expands to CREATE TABLE PaymentTypes(PaymentTypeId INTEGER PRIMARY KEY,PaymentTypeName
     * TEXT).
     */
    public static final String CREATE_TABLE = "CREATE TABLE "+TABLE_NAME+"("+PAYMENT_TYPE_ID+" INTEGER PRIMARY KEY,"+PAYMENT_TYPE_NAME+" TEXT)";
    public PaymentType(int paymentTypeId, String paymentTypeName) {
        PaymentTypeId = paymentTypeId;
        PaymentTypeName = paymentTypeName;
    }

    public String getPaymentTypeName() {
        return PaymentTypeName;
    }

    public int getPaymentTypeId() {
        return PaymentTypeId;
    }
}
