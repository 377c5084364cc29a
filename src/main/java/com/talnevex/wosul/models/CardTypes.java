/*
 * Describes a card type as an id/name pair that backs a local table and is read by Gson from
 * Key/Value JSON.
 */
package com.talnevex.wosul.models;

import com.google.gson.annotations.SerializedName;

public class CardTypes {

    public static final String TABLE_NAME = "CardTypes";

    public static final String CARDTYPE_NAME = "CardTypeName";
    public static final String CARDTYPE_ID = "CardTypeId";

    /**
     * Expands to "CREATE TABLE CardTypes(CardTypeId INTEGER PRIMARY KEY,CardTypeName TEXT)".
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE "
                    + TABLE_NAME
                    + "("
                    + CARDTYPE_ID + " INTEGER PRIMARY KEY,"
                    + CARDTYPE_NAME + " TEXT"
                    + ")";

    /**
     * In JSON the name comes from "Value" and the id from "Key".
     */
    @SerializedName("Value")
    private String CardTypeName;
    @SerializedName("Key")
    private int CardTypeId;

    public CardTypes(int cardTypeId, String cardTypeName) {
        this.CardTypeId=cardTypeId;
        this.CardTypeName=cardTypeName;
    }

    public String getCardTypeName() {
        return CardTypeName;
    }

    public int getCardTypeId() {
        return CardTypeId;
    }

}
