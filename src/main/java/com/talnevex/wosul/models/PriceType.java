/*
 * Has the same shape as PaymentType: a JSON "Key"/"Value" pair kept as an id and a name, plus the
 * schema of its own table.
 */
package com.talnevex.wosul.models;

import com.google.gson.annotations.SerializedName;

public class PriceType {

    public static final String TABLE_NAME = "PriceTypes";
    public static final String PRICE_TYPE_ID = "PriceTypeId";
    public static final String PRICE_TYPE_NAME = "PriceTypeName";


    @SerializedName("Key")
    private int PriceTypeId;

    @SerializedName("Value")
    private String PriceTypeName;

    /**
     * Expands to CREATE TABLE PriceTypes(PriceTypeId INTEGER PRIMARY KEY,PriceTypeName TEXT); it
     * needs the three names declared above it.
     */
    public static final String CREATE_TABLE = "CREATE TABLE "+TABLE_NAME+"("+PRICE_TYPE_ID+" INTEGER PRIMARY KEY,"+PRICE_TYPE_NAME+" TEXT)";
    public PriceType(int priceTypeId, String priceTypeName) {
        PriceTypeId = priceTypeId;
        PriceTypeName = priceTypeName;
    }

    public String getPriceTypeName() {
        return PriceTypeName;
    }

    public int getPriceTypeId() {
        return PriceTypeId;
    }

}
