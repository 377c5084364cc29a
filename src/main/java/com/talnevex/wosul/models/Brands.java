/*
 * Describes a brand as an id/name pair that is stored in a local table and read by Gson from
 * Key/Value JSON.
 */
package com.talnevex.wosul.models;

import com.google.gson.annotations.SerializedName;

public class Brands {

    public static final String TABLE_NAME = "Brands";

    public static final String BRAND_NAME = "BrandName";
    public static final String BRAND_ID = "BrandId";

    /**
     * Expands to "CREATE TABLE Brands(BrandId INTEGER PRIMARY KEY,BrandName TEXT)".
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE "
                    + TABLE_NAME
                    + "("
                    + BRAND_ID + " INTEGER PRIMARY KEY,"
                    + BRAND_NAME + " TEXT"
                    + ")";

    /**
     * The JSON "Value" key fills the name and "Key" fills the id.
     */
    @SerializedName("Value")
    private String BrandName;
    @SerializedName("Key")
    private int BrandId;

    public Brands(int brandId, String brandName) {
        this.BrandName=brandName;
        this.BrandId=brandId;
    }

    public String getBrandName() {
        return BrandName;
    }

    public int getBrandId() {
        return BrandId;
    }

}
