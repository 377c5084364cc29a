/*
 * Maps a JSON key/value pair onto an account: Gson puts "Key" into AccountId and "Value" into
 * AccountName.
 */
package com.talnevex.wosul.models;

import com.google.gson.annotations.SerializedName;

public class TransactionAccounts {
    @SerializedName("Key")
    private int AccountId ;
    @SerializedName("Value")
    private String AccountName ;

    public int getAccountId() {
        return AccountId;
    }

    public String getAccountName() {
        return AccountName;
    }
}
