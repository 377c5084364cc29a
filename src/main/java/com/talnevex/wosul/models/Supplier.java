/*
 * Supplier as a Key and Value pair. Gson maps JSON "Key" and "Value" to SupplierId and
 * SupplierName, while the "Suppliers" table uses the column names SupplierId and SupplierName.
 * There are no setters, so values come only from Gson or the constructor.
 */
package com.talnevex.wosul.models;

import com.google.gson.annotations.SerializedName;

public class Supplier {

    @SerializedName("Key")
    private int SupplierId;

    @SerializedName("Value")
    private String SupplierName;

    public Supplier(int SupplierId , String SupplierName){
        this.SupplierId = SupplierId;
        this.SupplierName = SupplierName;
    }

    public String getSupplierName() {
        return SupplierName;
    }

    public int getSupplierId() {
        return SupplierId;
    }


    public static final String TABLE_NAME = "Suppliers";
    public static final String SUPPLIER_ID = "SupplierId" , SUPPLIER_NAME = "SupplierName" ;
    /**
     * SupplierId is the INTEGER PRIMARY KEY, so in SQLite it is the rowid and each supplier id can
     * appear in only one row.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE "+TABLE_NAME+"("+
                    SUPPLIER_ID+" INTEGER PRIMARY KEY,"+
                    SUPPLIER_NAME+" TEXT)";
}
