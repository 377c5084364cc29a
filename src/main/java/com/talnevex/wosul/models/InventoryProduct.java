/*
 * Holds a full inventory item record in both directions: Gson fills it from JSON through the key
 * on each field, and the setters let code build or change an item before sending it. Flags are
 * booleans, ids and the reorder level are ints, prices and the reorder quantity are doubles, and
 * timestamps, variant and lead-time values are strings. A key missing from the JSON leaves its
 * field at the Java default (false, 0 or null).
 */
package com.talnevex.wosul.models;

import com.google.gson.annotations.SerializedName;

public class InventoryProduct {

    /**
     * Deleted is a plain flag on the record. The record stays readable through isDeleted.
     */
    @SerializedName("Deleted")
    private boolean Deleted;
    /**
     * AuditTs is kept as a raw string and not parsed into a date.
     */
    @SerializedName("AuditTs")
    private String AuditTs;
    @SerializedName("AuditUserId")
    private int AuditUserId;
    /**
     * IsVariantOf is held as a String even though its name reads like a flag.
     */
    @SerializedName("IsVariantOf")
    private String IsVariantOf;
    /**
     * AllowPurchase and AllowSales are separate flags, so an item can permit one without the
     * other.
     */
    @SerializedName("AllowPurchase")
    private boolean AllowPurchase;
    @SerializedName("AllowSales")
    private boolean AllowSales;
    @SerializedName("Photo")
    private String Photo;
    @SerializedName("MaintainInventory")
    private boolean MaintainInventory;
    /**
     * ReorderUnitId and ReorderLevel are ints, while ReorderQuantity is a double and can be
     * fractional.
     */
    @SerializedName("ReorderUnitId")
    private int ReorderUnitId;
    @SerializedName("ReorderQuantity")
    private double ReorderQuantity;
    @SerializedName("ReorderLevel")
    private int ReorderLevel;
    /**
     * This flag goes with SellingPrice below and records whether that price already includes tax.
     */
    @SerializedName("SellingPriceIncludesTax")
    private boolean SellingPriceIncludesTax;
    @SerializedName("SellingPrice")
    private double SellingPrice;
    /**
     * This flag goes with CostPrice in the same way.
     */
    @SerializedName("CostPriceIncludesTax")
    private boolean CostPriceIncludesTax;
    @SerializedName("CostPrice")
    private double CostPrice;
    @SerializedName("IsTaxableItem")
    private boolean IsTaxableItem;
    @SerializedName("HotItem")
    private boolean HotItem;
    @SerializedName("UnitId")
    private int UnitId;
    /**
     * LeadTimeInDays is a String, so it is not checked to be a number.
     */
    @SerializedName("LeadTimeInDays")
    private String LeadTimeInDays;
    /**
     * Supplier, brand, type and group are stored only as numeric ids, with no names attached.
     */
    @SerializedName("PreferredSupplierId")
    private int PreferredSupplierId;
    @SerializedName("BrandId")
    private int BrandId;
    @SerializedName("ItemTypeId")
    private int ItemTypeId;
    @SerializedName("ItemGroupId")
    private int ItemGroupId;
    @SerializedName("Barcode")
    private String Barcode;
    @SerializedName("ItemName")
    private String ItemName;
    /**
     * ItemCode and Barcode are strings, while ItemId is the numeric key.
     */
    @SerializedName("ItemCode")
    private String ItemCode;
    @SerializedName("ItemId")
    private int ItemId;

    public boolean isDeleted() {
        return Deleted;
    }

    public String getAuditTs() {
        return AuditTs;
    }

    public int getAuditUserId() {
        return AuditUserId;
    }

    public String getIsVariantOf() {
        return IsVariantOf;
    }

    public boolean isAllowPurchase() {
        return AllowPurchase;
    }

    public boolean isAllowSales() {
        return AllowSales;
    }

    public String getPhoto() {
        return Photo;
    }

    public boolean isMaintainInventory() {
        return MaintainInventory;
    }

    public int getReorderUnitId() {
        return ReorderUnitId;
    }

    public double getReorderQuantity() {
        return ReorderQuantity;
    }

    public int getReorderLevel() {
        return ReorderLevel;
    }

    public boolean isSellingPriceIncludesTax() {
        return SellingPriceIncludesTax;
    }

    public double getSellingPrice() {
        return SellingPrice;
    }

    public boolean isCostPriceIncludesTax() {
        return CostPriceIncludesTax;
    }

    public double getCostPrice() {
        return CostPrice;
    }

    /**
     * This accessor and setTaxableItem drop the "Is" prefix of the IsTaxableItem field. The JSON
     * key still comes from the annotation, not from these names.
     */
    public boolean isTaxableItem() {
        return IsTaxableItem;
    }

    public boolean isHotItem() {
        return HotItem;
    }

    public int getUnitId() {
        return UnitId;
    }

    public String getLeadTimeInDays() {
        return LeadTimeInDays;
    }

    public int getPreferredSupplierId() {
        return PreferredSupplierId;
    }

    public int getBrandId() {
        return BrandId;
    }

    public int getItemTypeId() {
        return ItemTypeId;
    }

    public int getItemGroupId() {
        return ItemGroupId;
    }

    public String getBarcode() {
        return Barcode;
    }

    public String getItemName() {
        return ItemName;
    }

    public String getItemCode() {
        return ItemCode;
    }

    public int getItemId() {
        return ItemId;
    }

    /**
     * The setters only assign values and do not check them. Negative prices or quantities are
     * stored unchanged.
     */
    public void setDeleted(boolean deleted) {
        Deleted = deleted;
    }

    public void setAuditTs(String auditTs) {
        AuditTs = auditTs;
    }

    public void setAuditUserId(int auditUserId) {
        AuditUserId = auditUserId;
    }

    public void setIsVariantOf(String isVariantOf) {
        IsVariantOf = isVariantOf;
    }

    public void setAllowPurchase(boolean allowPurchase) {
        AllowPurchase = allowPurchase;
    }

    public void setAllowSales(boolean allowSales) {
        AllowSales = allowSales;
    }

    public void setPhoto(String photo) {
        Photo = photo;
    }

    public void setMaintainInventory(boolean maintainInventory) {
        MaintainInventory = maintainInventory;
    }

    public void setReorderUnitId(int reorderUnitId) {
        ReorderUnitId = reorderUnitId;
    }

    public void setReorderQuantity(double reorderQuantity) {
        ReorderQuantity = reorderQuantity;
    }

    public void setReorderLevel(int reorderLevel) {
        ReorderLevel = reorderLevel;
    }

    public void setSellingPriceIncludesTax(boolean sellingPriceIncludesTax) {
        SellingPriceIncludesTax = sellingPriceIncludesTax;
    }

    public void setSellingPrice(double sellingPrice) {
        SellingPrice = sellingPrice;
    }

    public void setCostPriceIncludesTax(boolean costPriceIncludesTax) {
        CostPriceIncludesTax = costPriceIncludesTax;
    }

    public void setCostPrice(double costPrice) {
        CostPrice = costPrice;
    }

    public void setTaxableItem(boolean taxableItem) {
        IsTaxableItem = taxableItem;
    }

    public void setHotItem(boolean hotItem) {
        HotItem = hotItem;
    }

    public void setUnitId(int unitId) {
        UnitId = unitId;
    }

    public void setLeadTimeInDays(String leadTimeInDays) {
        LeadTimeInDays = leadTimeInDays;
    }

    public void setPreferredSupplierId(int preferredSupplierId) {
        PreferredSupplierId = preferredSupplierId;
    }

    public void setBrandId(int brandId) {
        BrandId = brandId;
    }

    public void setItemTypeId(int itemTypeId) {
        ItemTypeId = itemTypeId;
    }

    public void setItemGroupId(int itemGroupId) {
        ItemGroupId = itemGroupId;
    }

    public void setBarcode(String barcode) {
        Barcode = barcode;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public void setItemCode(String itemCode) {
        ItemCode = itemCode;
    }

    public void setItemId(int itemId) {
        ItemId = itemId;
    }
}
