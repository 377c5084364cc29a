/*
 * Read-only line of a purchase that Gson fills from JSON. All money values are doubles, and the
 * quantity is an int. There are no setters, so the object reflects the parsed JSON exactly.
 */
package com.talnevex.wosul.models;

import com.google.gson.annotations.SerializedName;

public class PurchasingItems {

    @SerializedName("Amount")
    private double Amount;

    @SerializedName("Total")
    private double Total;

    @SerializedName("Discount")
    private double Discount;

    @SerializedName("ShippingCharge")
    private double ShippingCharge;

    @SerializedName("Price")
    private double Price;

    @SerializedName("UnitName")
    private String UnitName;

    /**
     * Quantity is an int, so Gson fails on a fractional JSON value such as 1.5 instead of rounding
     * it.
     */
    @SerializedName("Quantity")
    private int Quantity;

    @SerializedName("StoreName")
    private String StoreName;

    @SerializedName("ItemName")
    private String ItemName;

    @SerializedName("ItemCode")
    private String ItemCode;

    public double getTotal() {
        return Total;
    }

    public double getDiscount() {
        return Discount;
    }

    public double getShippingCharge() {
        return ShippingCharge;
    }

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

    public String getStoreName() {
        return StoreName;
    }
}
