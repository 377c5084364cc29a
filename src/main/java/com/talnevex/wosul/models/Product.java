/*
 * Product record that Gson fills from JSON and whose constants also describe a local SQL table
 * named "Products". Each field except the tax flag is annotated with one of the string constants
 * declared lower in the class, and CREATE_TABLE uses those same constants. So one string is both
 * the JSON key and the column name for that value, and editing a constant renames both at once.
 * The getters and setters only read and write the fields; nothing here converts between the object
 * and table rows.
 */
package com.talnevex.wosul.models;

import com.google.gson.annotations.SerializedName;

public class Product {

    /**
     * A constant can be used here even though it is declared later in the class, because a static
     * final String built from literals is a compile-time constant, which an annotation argument
     * requires.
     */
    @SerializedName(ITEMID)
    private int ItemId;

    @SerializedName(ITEMCODE)
    private String ItemCode;

    @SerializedName(ITEMNAME)
    private String ItemName;

    @SerializedName(BARCODE)
    private String Barcode;

    @SerializedName(PHOTO)
    private String Photo;

    @SerializedName(ITEMGROUPID)
    private int ItemGroupId;

    /**
     * This key is a literal with no matching constant, and CREATE_TABLE has no column for it, so
     * this flag comes only from JSON.
     */
    @SerializedName("SellingPriceIncludesTax")
    private boolean SellingPriceIncludesTax;

    /**
     * The price is a float, so JSON amounts carry float precision; for example, 19.99 is held as
     * the nearest float, not exactly.
     */
    @SerializedName(SELLINGPRICE)
    private float SellingPrice;

    @SerializedName(STOREID)
    private int StoreId;

    @SerializedName(STORENAME)
    private String StoreName;

    @SerializedName(BASEUNITID)
    private int BaseUnitId;

    @SerializedName(BASETOTALQUANTITY)
    private int BaseTotalQuantity;


    public static final String TABLE_NAME = "Products";
    /**
     * These eleven names are the JSON keys for the annotated fields and also the eleven column
     * names in CREATE_TABLE, in the same order.
     */
    public static final String ITEMID = "ItemId" , ITEMCODE = "ItemCode" , ITEMNAME = "ItemName", BARCODE = "Barcode", PHOTO = "Photo" , ITEMGROUPID = "ItemGroupId" , SELLINGPRICE = "SellingPrice" , STOREID = "StoreId", STORENAME = "StoreName", BASEUNITID = "BaseUnitId",  BASETOTALQUANTITY ="BaseTotalQuantity";
    /**
     * ItemId is declared INTEGER PRIMARY KEY, which in SQLite makes it the rowid, so a plain
     * insert of a second row with the same ItemId fails on the key. SellingPrice is declared TEXT
     * even though the field is a float.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE "+TABLE_NAME+"("+
                    ITEMID+" INTEGER PRIMARY KEY, "+
                    ITEMCODE+" TEXT, "+
                    ITEMNAME+ " TEXT, "+
                    BARCODE+" TEXT, "+
                    PHOTO+" TEXT, "+
                    ITEMGROUPID+" INTEGER, "+
                    SELLINGPRICE+" TEXT, "+
                    STOREID+" INTEGER, "+
                    STORENAME+" TEXT, "+
                    BASEUNITID+" INTEGER, "+
                    BASETOTALQUANTITY+ " INTEGER"+")";

    public int getBaseTotalQuantity() {
        return BaseTotalQuantity;
    }

    public void setBaseTotalQuantity(int baseTotalQuantity) {
        BaseTotalQuantity = baseTotalQuantity;
    }

    public int getBaseUnitId() {
        return BaseUnitId;
    }

    public void setBaseUnitId(int baseUnitId) {
        BaseUnitId = baseUnitId;
    }

    public String getStoreName() {
        return StoreName;
    }

    public void setStoreName(String storeName) {
        StoreName = storeName;
    }

    public int getStoreId() {
        return StoreId;
    }

    public void setStoreId(int storeId) {
        StoreId = storeId;
    }

    public float getSellingPrice() {
        return SellingPrice;
    }

    public void setSellingPrice(float sellingPrice) {
        SellingPrice = sellingPrice;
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

    public String getBarcode() {
        return Barcode;
    }

    public void setBarcode(String barcode) {
        Barcode = barcode;
    }

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public String getItemCode() {
        return ItemCode;
    }

    public void setItemCode(String itemCode) {
        ItemCode = itemCode;
    }

    public int getItemId() {
        return ItemId;
    }

    public void setItemId(int itemId) {
        ItemId = itemId;
    }

    public boolean isSellingPriceIncludesTax() {
        return SellingPriceIncludesTax;
    }

    public void setSellingPriceIncludesTax(boolean sellingPriceIncludesTax) {
        SellingPriceIncludesTax = sellingPriceIncludesTax;
    }
}
