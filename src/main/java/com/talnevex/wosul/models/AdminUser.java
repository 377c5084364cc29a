/*
 * Describes an admin user both as a local table row and as a Gson key/value pair. The static
 * strings build the SQL that creates the table, and the two fields hold one id and its name.
 */
package com.talnevex.wosul.models;

import com.google.gson.annotations.SerializedName;

public class AdminUser {


    public static final String TABLE_NAME = "AdminUser";

    public static final String ADMIN_USER_NAME = "AdminUserName";
    public static final String ADMIN_USER_ID = "AdminUserId";

    /**
     * Expands to "CREATE TABLE AdminUser(AdminUserId INTEGER PRIMARY KEY,AdminUserName TEXT)".
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE "
                    + TABLE_NAME
                    + "("
                    + ADMIN_USER_ID + " INTEGER PRIMARY KEY,"
                    + ADMIN_USER_NAME + " TEXT"
                    + ")";

    /**
     * Gson reads the name from the JSON "Value" key and the id from the "Key" key.
     */
    @SerializedName("Value")
    private String AdminUserName;
    @SerializedName("Key")
    private int AdminUserId;

    public AdminUser(int adminUserId, String adminUserName) {
        this.AdminUserId=adminUserId;
        this.AdminUserName=adminUserName;
    }

    public String getAdminUserName() {
        return AdminUserName;
    }

    public int getAdminUserId() {
        return AdminUserId;
    }

}
