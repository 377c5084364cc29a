/*
 * Describes an office both as a Gson target and as a database table whose schema the string
 * constants spell out.
 */
package com.talnevex.wosul.models;

import com.google.gson.annotations.SerializedName;

public class Office {


    public static final String TABLE_NAME = "Offices";
    public static final String OFFICE_ID = "OfficeId";
    public static final String OFFICE_NAME = "OfficeName";


    @SerializedName("OfficeId")
    private int OfficeId;

    @SerializedName("OfficeName")
    private String OfficeName;


/**
 * Expands to CREATE TABLE Offices(OfficeId INTEGER PRIMARY KEY,OfficeName TEXT); it must stay
 * below the constants it uses, because Java rejects naming a later static field by simple name in
 * an initializer.
 */
public static final String CREATE_TABLE = "CREATE TABLE "+TABLE_NAME+"("+OFFICE_ID+" INTEGER PRIMARY KEY,"+OFFICE_NAME+" TEXT)";

    public Office(int officeId, String officeName) {
        // With no setters, an Office built here keeps both values for its lifetime.
        OfficeId = officeId;
        OfficeName = officeName;
    }

    public int getOfficeId() {
        return OfficeId;
    }

    public String getOfficeName() {
        return OfficeName;
    }
}
