/*
 * Item-group record read from and written to JSON by Gson, plus constants that define a local
 * "ProductGroup" table. Field initializers give defaults: empty strings for text, 1 for each
 * account and parent id, and true for both exclude flags. Because the class has an implicit
 * no-argument constructor, Gson runs these initializers, so any key missing from the JSON keeps
 * its default, not Java's zero or null. The table constants do not all share the JSON keys. The id
 * and name columns are called "GroupId" and "GroupName", while JSON uses "ItemGroupId" and
 * "ItemGroupName".
 */
package com.talnevex.wosul.models;

import com.google.gson.annotations.SerializedName;

public class ProductGroup {

    /**
     * The audit and deleted values are held as strings and start empty, not null. A group built in
     * code and serialized without setting them therefore sends "" for each.
     */
    @SerializedName("Deleted")
    private String Deleted = "";

    @SerializedName("AuditTs")
    private String AuditTs = "";

    @SerializedName("AuditUserId")
    private String AuditUserId = "";

    /**
     * Each account id and the parent group id default to 1, so an unset value is sent as 1, not 0.
     */
    @SerializedName("ParentItemGroupId")
    private int ParentItemGroupId = 1;

    @SerializedName("CostOfGoodsSoldAccountId")
    private int CostOfGoodsSoldAccountId = 1;

    @SerializedName("InventoryAccountId")
    private int InventoryAccountId = 1;

    @SerializedName("PurchaseDiscountAccountId")
    private int PurchaseDiscountAccountId = 1;

    @SerializedName("PurchaseAccountId")
    private int PurchaseAccountId = 1;

    @SerializedName("SalesReturnAccountId")
    private int SalesReturnAccountId = 1;

    @SerializedName("SalesDiscountAccountId")
    private int SalesDiscountAccountId = 1;

    @SerializedName("SalesAccountId")
    private int SalesAccountId = 1;

    /**
     * Both flags default to true. A new group is therefore excluded from sales and purchase until
     * a setter or JSON clears the flag.
     */
    @SerializedName("ExcludeFromSales")
    private boolean ExcludeFromSales = true;

    @SerializedName("ExcludeFromPurchase")
    private boolean ExcludeFromPurchase = true;

    @SerializedName("ItemGroupName")
    private String ItemGroupName = "";

    @SerializedName("ItemGroupCode")
    private String ItemGroupCode = "";

    /**
     * ItemGroupId and Photo have no initializer, so when absent they stay 0 and null.
     */
    @SerializedName("ItemGroupId")
    private int ItemGroupId;

    @SerializedName("Photo")
    private String Photo;

    /**
     * Despite the "is" prefix, this returns the raw Deleted string, not a boolean.
     */
    public String isDeleted() {
        return Deleted;
    }

    public void setDeleted(String deleted) {
        Deleted = deleted;
    }

    public String getAuditTs() {
        return AuditTs;
    }

    public void setAuditTs(String auditTs) {
        AuditTs = auditTs;
    }

    public String getAuditUserId() {
        return AuditUserId;
    }

    public void setAuditUserId(String auditUserId) {
        AuditUserId = auditUserId;
    }

    public int getParentItemGroupId() {
        return ParentItemGroupId;
    }

    public void setParentItemGroupId(int parentItemGroupId) {
        ParentItemGroupId = parentItemGroupId;
    }

    public int getCostOfGoodsSoldAccountId() {
        return CostOfGoodsSoldAccountId;
    }

    public void setCostOfGoodsSoldAccountId(int costOfGoodsSoldAccountId) {
        CostOfGoodsSoldAccountId = costOfGoodsSoldAccountId;
    }

    public int getInventoryAccountId() {
        return InventoryAccountId;
    }

    public void setInventoryAccountId(int inventoryAccountId) {
        InventoryAccountId = inventoryAccountId;
    }

    public int getPurchaseDiscountAccountId() {
        return PurchaseDiscountAccountId;
    }

    public void setPurchaseDiscountAccountId(int purchaseDiscountAccountId) {
        PurchaseDiscountAccountId = purchaseDiscountAccountId;
    }

    public int getPurchaseAccountId() {
        return PurchaseAccountId;
    }

    public void setPurchaseAccountId(int purchaseAccountId) {
        PurchaseAccountId = purchaseAccountId;
    }

    public int getSalesReturnAccountId() {
        return SalesReturnAccountId;
    }

    public void setSalesReturnAccountId(int salesReturnAccountId) {
        SalesReturnAccountId = salesReturnAccountId;
    }

    public int getSalesDiscountAccountId() {
        return SalesDiscountAccountId;
    }

    public void setSalesDiscountAccountId(int salesDiscountAccountId) {
        SalesDiscountAccountId = salesDiscountAccountId;
    }

    public int getSalesAccountId() {
        return SalesAccountId;
    }

    public void setSalesAccountId(int salesAccountId) {
        SalesAccountId = salesAccountId;
    }

    public boolean isExcludeFromSales() {
        return ExcludeFromSales;
    }

    public void setExcludeFromSales(boolean excludeFromSales) {
        ExcludeFromSales = excludeFromSales;
    }

    public boolean isExcludeFromPurchase() {
        return ExcludeFromPurchase;
    }

    public void setExcludeFromPurchase(boolean excludeFromPurchase) {
        ExcludeFromPurchase = excludeFromPurchase;
    }

    public String getItemGroupName() {
        return ItemGroupName;
    }

    public void setItemGroupName(String itemGroupName) {
        ItemGroupName = itemGroupName;
    }

    public String getItemGroupCode() {
        return ItemGroupCode;
    }

    public void setItemGroupCode(String itemGroupCode) {
        ItemGroupCode = itemGroupCode;
    }

    public int getItemGroupId() {
        return ItemGroupId;
    }

    public void setItemGroupId(int itemGroupId) {
        ItemGroupId = itemGroupId;
    }

    public String getPhoto() {
        return Photo;
    }

    public void setPhoto(String photo) {
        Photo = photo;
    }



    public static final String TABLE_NAME = "ProductGroup";
    /**
     * Most constants match the JSON keys, but GROUP_ID and GROUP_NAME do not. Code that copies
     * JSON values into this table must map ItemGroupId and ItemGroupName to these two column names
     * by hand. PHOTO is declared here but has no column in CREATE_TABLE.
     */
    public static final String GROUP_ID = "GroupId" , GROUP_NAME = "GroupName" , GROUP_CODE= "ItemGroupCode" , EXCLUDE_FROM_PURCHASE = "ExcludeFromPurchase", EXCLUDE_FROM_SALES = "ExcludeFromSales",
            SALES_ACCOUNTID="SalesAccountId", SALES_DISCOUNT_ACCOUNTID = "SalesDiscountAccountId" , SALES_RETURN_ACCOUNTID = "SalesReturnAccountId", PURCHASE_ACCOUNTID = "PurchaseAccountId",
            PURCHASE_DISCOUNT_ACCOUNTID = "PurchaseDiscountAccountId", INVENTORY_ACCOUNTID = "InventoryAccountId", COST_OF_GOODS_SOLD_ACCOUNTID = "CostOfGoodsSoldAccountId", PARENT_ITEM_GROUPID = "ParentItemGroupId",
    AUDIT_USERID = "AuditUserId", AUDITTS = "AuditTs", DELETED ="Deleted", PHOTO ="Photo";
    /**
     * The table has sixteen columns with GroupId as the INTEGER PRIMARY KEY. The two boolean flags
     * are declared TEXT, and AuditUserId is declared INTEGER even though the field is a String.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE "+TABLE_NAME+"("+
                    GROUP_ID+" INTEGER PRIMARY KEY,"+
                    GROUP_NAME+" TEXT, "+
                    GROUP_CODE+" TEXT, "+
                    EXCLUDE_FROM_PURCHASE+" TEXT, "+
                    EXCLUDE_FROM_SALES+" TEXT, "+
                    SALES_ACCOUNTID+ " INTEGER, "+
                    SALES_DISCOUNT_ACCOUNTID+" INTEGER, "+
                    SALES_RETURN_ACCOUNTID+" INTEGER, "+
                    PURCHASE_ACCOUNTID+" INTEGER, "+
                    PURCHASE_DISCOUNT_ACCOUNTID+" INTEGER, "+
                    INVENTORY_ACCOUNTID+" INTEGER, "+
                    COST_OF_GOODS_SOLD_ACCOUNTID+" INTEGER, "+
                    PARENT_ITEM_GROUPID+" INTEGER, "+
                    AUDIT_USERID+" INTEGER, "+
                    AUDITTS+" TEXT, "+
                    DELETED+" TEXT" +")";
}
