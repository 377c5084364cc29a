/*
 * Holds one line of a transaction as Gson fills it: the item, its store and unit, its price and
 * quantity, and the float money figures Amount, Discount, SubTotal and Total. All of these values
 * come from the JSON, and nothing in the class derives one from another.
 */
package com.talnevex.wosul.models;

import com.google.gson.annotations.SerializedName;

public class TransactionItem {

    @SerializedName("ItemId")
    private int ItemId ;
    @SerializedName("StoreName")
    private String StoreName ;
    @SerializedName("ItemCode")
    private String ItemCode ;
    @SerializedName("ItemName")
    private String ItemName ;
    @SerializedName("Price")
    private float Price ;
    @SerializedName("Quantity")
    private int Quantity ;
    @SerializedName("UnitName")
    private String UnitName ;
    @SerializedName("Amount")
    private float Amount ;
    @SerializedName("Discount")
    private float Discount ;
    @SerializedName("SubTotal")
    private float SubTotal;
    @SerializedName("Total")
    private float Total;

    public int getItemId() {
        return ItemId;
    }

    public String getStoreName() {
        return StoreName;
    }

    public String getItemCode() {
        return ItemCode;
    }

    public String getItemName() {
        return ItemName;
    }

    public float getPrice() {
        return Price;
    }

    public int getQuantity() {
        return Quantity;
    }

    /**
     * This is the only setter, and it changes Quantity alone; Amount, SubTotal and Total keep the
     * values received and are not updated to match a new quantity.
     */
    public void setQuantity(int quantity){
        Quantity = quantity;
    }

    public String getUnitName() {
        return UnitName;
    }

    public float getAmount() {
        return Amount;
    }

    public float getDiscount() {
        return Discount;
    }

    public float getSubTotal() {
        return SubTotal;
    }

    public float getTotal() {
        return Total;
    }
}
