/*
 * Holds one line of an inventory transaction (item, unit, store, quantity, price and amount) as
 * Gson reads it from JSON. The class offers only getters, so a parsed line cannot be changed.
 */
package com.talnevex.wosul.models;

import com.google.gson.annotations.SerializedName;

public class InventoryItems {

    /**
     * Amount and Price are doubles while Quantity is an int, so a fractional quantity in the JSON
     * would not fit this field.
     */
    @SerializedName("Amount")
    private double Amount;
    @SerializedName("Price")
    private double Price;
    @SerializedName("UnitName")
    private String UnitName;
    @SerializedName("Quantity")
    private int Quantity;
    @SerializedName("ItemName")
    private String ItemName;
    @SerializedName("ItemCode")
    private String ItemCode;
    @SerializedName("Store")
    private String Store;
    @SerializedName("TransactionType")
    private String TransactionType;

    public double getAmount() {
        return Amount;
    }

    public double getPrice() {
        return Price;
    }

    public String getUnitName() {
        return UnitName;
    }

    public int getQuantity() {
        return Quantity;
    }

    public String getItemName() {
        return ItemName;
    }

    public String getItemCode() {
        return ItemCode;
    }

    public String getStore() {
        return Store;
    }

    public String getTransactionType() {
        return TransactionType;
    }
}
