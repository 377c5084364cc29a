/*
 * Names the transaction summary detail table and its clearing age of 604800 seconds, which is 7 ×
 * 24 × 3600.
 */
package com.ralrero.lib.sp530.constant;

public class DBConstant {

    public static final String TABLE_TRANSSUMMARYDETAIL                             = "table_transsummarydetail";
    public static final int DBTRANSSUMMARYDETAIL_CLEAR_AGEINSEC                     = 604800;   //7days
}
