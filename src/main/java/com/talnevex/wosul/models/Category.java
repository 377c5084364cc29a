/*
 * Describes a category as an id/name pair for the Categories table, read by Gson from Key/Value
 * JSON. The class is final.
 */
package com.talnevex.wosul.models;

import com.google.gson.annotations.SerializedName;

public final class Category {

    public static final String TABLE_NAME = "Categories";

    public static final String CATEGORY_NAME = "CategoryName";
    public static final String CATEGORY_ID = "CategoryId";

    /**
     * Expands to "CREATE TABLE Categories(CategoryId INTEGER PRIMARY KEY,CategoryName TEXT)". The
     * table is named Categories, not Category.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE "
                    + TABLE_NAME
                    + "("
                    + CATEGORY_ID + " INTEGER PRIMARY KEY,"
                    + CATEGORY_NAME + " TEXT"
                    + ")";

    /**
     * JSON "Value" becomes the name and "Key" becomes the id.
     */
    @SerializedName("Value")
    private String CategoryName;
    @SerializedName("Key")
    private int CategoryId;

    public Category(int categoryId, String categoryName) {
        this.CategoryName=categoryName;
        this.CategoryId=categoryId;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public int getCategoryId() {
        return CategoryId;
    }

}
