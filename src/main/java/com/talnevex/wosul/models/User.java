/*
 * Holds a user record filled by Gson: identity, contact details, office and role, plus
 * office-level settings such as currency code, sales tax rate, logo, registration number and
 * PanNumber. There are only getters and no constructor, so every value comes from the JSON keys
 * named in @SerializedName, and a key that is absent leaves its field null or 0.
 */
package com.talnevex.wosul.models;

import com.google.gson.annotations.SerializedName;

public class User {
    /**
     * UserId and OfficeId are ints; OfficeName carries the matching text for the office.
     */
    @SerializedName("UserId")
    private int UserId ;

    @SerializedName("OfficeId")
    private int OfficeId ;

    @SerializedName("Name")
    private String Name ;

    @SerializedName("Phone")
    private String Phone ;

    @SerializedName("Email")
    private String Email ;

    @SerializedName("OfficeName")
    private String OfficeName ;

    @SerializedName("RoleName")
    private String RoleName ;

    @SerializedName("CurrencyCode")
    private String CurrencyCode ;

    /**
     * SalesTaxRate is a float taken exactly as sent; nothing here scales it or checks its range.
     */
    @SerializedName("SalesTaxRate")
    private float SalesTaxRate;

    @SerializedName("Logo")
    private String Logo;

    @SerializedName("RegistrationNumber")
    private String RegistrationNumber;

    @SerializedName("PanNumber")
    private String PanNumber;

    public String getPanNumber() {
        return PanNumber;
    }

    public String getRegistrationNumber() {
        return RegistrationNumber;
    }

    public float getSalesTaxRate() {
        return SalesTaxRate;
    }

    public String getLogo() {
        return Logo;
    }

    public String getCurrencyCode() {
        return CurrencyCode;
    }

    public String getRoleName() {
        return RoleName;
    }

    public String getOfficeName() {
        return OfficeName;
    }

    public String getName() {
        return Name;
    }

    public String getPhone() {
        return Phone;
    }

    public int getOfficeId() {
        return OfficeId;
    }

    public String getEmail() {
        return Email;
    }

    public int getUserId() {
        return UserId;
    }
}
