/*
 * Key and value pair that Gson reads from "Key" and "Value" JSON fields. It can also be built
 * directly through its constructor and changed through setters.
 */
package com.talnevex.wosul.models;

import com.google.gson.annotations.SerializedName;

public class Store {

    @SerializedName("Key")
    private int Key;

    @SerializedName("Value")
    private String Value;

    public Store(int Key , String value){
        this.Key = Key;
        this.Value = value;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

    public int getKey() {
        return Key;
    }

    public void setKey(int key) {
        Key = key;
    }
}
