/*
 * Holds one invoice line that Gson reads from JSON, each field filled from the key in its
 * @SerializedName and left at 0, false or null when that key is absent. It has only getters, so an
 * instance does not change once built; Invoice collects these lines into its list.
 */
package com.talnevex.wosul.models;

import com.google.gson.annotations.SerializedName;

public class InvoiceItem {

    @SerializedName("CheckoutDetailId")
    private int CheckoutDetailId;

    @SerializedName("CheckoutId")
    private int CheckoutId;

    @SerializedName("TransactionMasterId")
    private int TransactionMasterId;

    @SerializedName("TransactionType")
    private String TransactionType;

    @SerializedName("StoreId")
    private int StoreId;

    @SerializedName("StoreCode")
    private String StoreCode;

    @SerializedName("StoreName")
    private String StoreName;

    @SerializedName("ItemId")
    private int ItemId;

    @SerializedName("ItemCode")
    private String ItemCode;

    @SerializedName("ItemName")
    private String ItemName;

    @SerializedName("IsTaxableItem")
    private boolean IsTaxableItem;

    /**
     * Quantity, BaseQuantity, Discount and ShippingCharge are int, so the JSON must carry whole
     * numbers there; a value such as 1.5 makes Gson fail the parse, whereas Price, Amount and
     * Total are double and take fractions.
     */
    @SerializedName("Quantity")
    private int Quantity;

    @SerializedName("UnitId")
    private int UnitId;

    @SerializedName("UnitCode")
    private String UnitCode;

    @SerializedName("UnitName")
    private String UnitName;

    /**
     * BaseQuantity and the base unit fields are read as separate values; no conversion between
     * Quantity in its unit and the base unit happens here.
     */
    @SerializedName("BaseQuantity")
    private int BaseQuantity;

    @SerializedName("BaseUnitId")
    private int BaseUnitId;

    @SerializedName("BaseUnitName")
    private String BaseUnitName;

    @SerializedName("BaseUnitCode")
    private String BaseUnitCode;

    @SerializedName("Price")
    private double Price;

    @SerializedName("Discount")
    private int Discount;

    @SerializedName("ShippingCharge")
    private int ShippingCharge;

    @SerializedName("Amount")
    private double Amount;

    @SerializedName("Total")
    private double Total;

    /**
     * Returns the Total stored in the payload; it is not recomputed from Price, Quantity, Discount
     * or ShippingCharge.
     */
    public double getTotal() {
        return Total;
    }

    public double getAmount() {
        return Amount;
    }

    public int getShippingCharge() {
        return ShippingCharge;
    }

    public int getDiscount() {
        return Discount;
    }

    public double getPrice() {
        return Price;
    }

    public String getBaseUnitName() {
        return BaseUnitName;
    }

    public String getBaseUnitCode() {
        return BaseUnitCode;
    }

    public int getBaseUnitId() {
        return BaseUnitId;
    }

    public int getBaseQuantity() {
        return BaseQuantity;
    }

    public String getUnitName() {
        return UnitName;
    }

    public String getUnitCode() {
        return UnitCode;
    }

    public int getUnitId() {
        return UnitId;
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

    public boolean isTaxableItem() {
        return IsTaxableItem;
    }

    public int getItemId() {
        return ItemId;
    }

    public String getStoreName() {
        return StoreName;
    }

    public String getStoreCode() {
        return StoreCode;
    }

    public int getStoreId() {
        return StoreId;
    }

    public String getTransactionType() {
        return TransactionType;
    }

    public int getCheckoutDetailId() {
        return CheckoutDetailId;
    }

    public int getCheckoutId() {
        return CheckoutId;
    }

    public int getTransactionMasterId() {
        return TransactionMasterId;
    }
}
