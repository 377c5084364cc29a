/*
 * Describes a measuring unit in two forms: Gson fills it from a key/value JSON pair, and the
 * string constants name a table for storing units.
 */
package com.talnevex.wosul.models;

import com.google.gson.annotations.SerializedName;

public class Units {

    public static final String TABLE_NAME = "Units";
    public static final String UNIT_ID = "UnitId";
    public static final String UNIT_NAME = "UnitName";

    /**
     * As in TransactionAccounts, the JSON "Key" and "Value" become the id and the name.
     */
    @SerializedName("Key")
    private int UnitId ;
    @SerializedName("Value")
    private String UnitName ;

    /**
     * Builds the statement CREATE TABLE Units(UnitId INTEGER PRIMARY KEY, UnitName TEXT) from the
     * constants above, so renaming a constant changes the table's schema.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + "("
                    + UNIT_ID + " INTEGER PRIMARY KEY, "
                    + UNIT_NAME + " TEXT"
                    + ")";

    public Units(int unitId, String unitName) {
        UnitId = unitId;
        UnitName = unitName;
    }

    public int getUnitId() {
        return UnitId;
    }

    public String getUnitName() {
        return UnitName;
    }
}
