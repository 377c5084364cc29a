/*
 * Counter as a Key and Value pair. Gson reads it from JSON keys "Key" and "Value" into CounterId
 * and CounterName, while the table constants name the same values "CounterId" and "CounterName".
 * Instances can be built only by Gson or the constructor, and there are no setters.
 */
package com.talnevex.wosul.models;

import com.google.gson.annotations.SerializedName;

public class StoreCounter {

    @SerializedName("Key")
    private int CounterId;

    @SerializedName("Value")
    private String CounterName;

    public StoreCounter(int CounterId , String CounterName){
        this.CounterId = CounterId;
        this.CounterName = CounterName;
    }

    public String getCounterName() {
        return CounterName;
    }

    public int getCounterId() {
        return CounterId;
    }


    public static final String TABLE_NAME = "StoreCounter";
    public static final String COUNTER_ID = "CounterId" , COUNTER_NAME = "CounterName" ;
    /**
     * The table has two columns with CounterId as the INTEGER PRIMARY KEY, so each counter id can
     * appear in only one row.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE "+TABLE_NAME+"("+
                    COUNTER_ID+" INTEGER PRIMARY KEY,"+
                    COUNTER_NAME+" TEXT)";
}
