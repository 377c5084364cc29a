/*
 * Describes a customer as an id/name pair that backs the Customers table and is read by Gson from
 * Key/Value JSON.
 */
package com.talnevex.wosul.models;

import com.google.gson.annotations.SerializedName;

public class Customer {

    public static final String TABLE_NAME = "Customers";

    public static final String CUSTOMER_NAME = "CustomerName";
    public static final String CUSTOMER_ID = "CustomerId";

    /**
     * Expands to "CREATE TABLE Customers(CustomerId INTEGER PRIMARY KEY, CustomerName TEXT)".
     * Unlike the other tables, this one has a space after the comma.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE "
                    + TABLE_NAME
                    + "("
                    + CUSTOMER_ID + " INTEGER PRIMARY KEY, "
                    + CUSTOMER_NAME + " TEXT"
                    + ")";

    /**
     * Gson takes the name from the "Value" key and the id from the "Key" key.
     */
    @SerializedName("Value")
    private String CustomerName;
    @SerializedName("Key")
    private int CustomerId;

    public Customer(int customerId, String customerName) {
        this.CustomerId=customerId;
        this.CustomerName=customerName;
    }


    public int getCustomerId() {
        return CustomerId;
    }

    public String getCustomerName() {
        return CustomerName;
    }
}
