/*
 * Item-type record mapped by Gson, plus constants for a local "ProductType" table. The JSON keys
 * and the column names are identical strings for every field, so values can move between JSON and
 * the table under the same name. ItemTypeId is the table's primary key.
 */
package com.talnevex.wosul.models;

import com.google.gson.annotations.SerializedName;

public class ProductType {

    @SerializedName("ItemTypeId")
    private int ItemTypeId;

    @SerializedName("ItemTypeCode")
    private String ItemTypeCode;

    @SerializedName("ItemTypeName")
    private String ItemTypeName;

    @SerializedName("IsComponent")
    private boolean IsComponent;

    /**
     * The audit and deleted strings are explicitly null by default. This differs from the
     * empty-string defaults in ProductGroup, so callers must handle null here.
     */
    @SerializedName("Deleted")
    private String Deleted = null;

    @SerializedName("AuditTs")
    private String AuditTs = null;

    @SerializedName("AuditUserId")
    private String AuditUserId = null;

    public String isDeleted() {
        return Deleted;
    }

    public void setDeleted(String deleted) {
        Deleted = deleted;
    }

    public String getAuditTs() {
        return AuditTs;
    }

    public void setAuditTs(String auditTs) {
        AuditTs = auditTs;
    }

    public String getAuditUserId() {
        return AuditUserId;
    }

    public void setAuditUserId(String auditUserId) {
        AuditUserId = auditUserId;
    }

    /**
     * The getter and setter drop the "Is" prefix of the field. Gson ignores them because it reads
     * the field and its SerializedName directly.
     */
    public boolean isComponent() {
        return IsComponent;
    }

    public void setComponent(boolean component) {
        IsComponent = component;
    }

    public String getItemTypeName() {
        return ItemTypeName;
    }

    public void setItemTypeName(String itemTypeName) {
        ItemTypeName = itemTypeName;
    }

    public String getItemTypeCode() {
        return ItemTypeCode;
    }

    public void setItemTypeCode(String itemTypeCode) {
        ItemTypeCode = itemTypeCode;
    }

    public int getItemTypeId() {
        return ItemTypeId;
    }

    public void setItemTypeId(int itemTypeId) {
        ItemTypeId = itemTypeId;
    }


    public static final String TABLE_NAME = "ProductType";
    public static final String ITEM_ID = "ItemTypeId" , ITEM_NAME = "ItemTypeName" , ITEM_CODE = "ItemTypeCode" , IS_COMPONENT ="IsComponent";
    public static final String AUDIT_USERID = "AuditUserId", AUDITTS = "AuditTs", DELETED ="Deleted" ;
    /**
     * The table has seven columns. IsComponent is stored in a TEXT column and AuditUserId in an
     * INTEGER column, which differ from the Java field types.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE "+TABLE_NAME+"("+
                    ITEM_ID+" INTEGER PRIMARY KEY,"+
                    ITEM_NAME+" TEXT, "+
                    ITEM_CODE+" TEXT, "+
                    IS_COMPONENT+" TEXT, "+
                    AUDIT_USERID+" INTEGER, "+
                    AUDITTS+" TEXT, "+
                    DELETED+" TEXT" +")";
}
