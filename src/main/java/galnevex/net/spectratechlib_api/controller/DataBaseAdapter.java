/*
 * Keeps a local SQLite store of card transactions, cash transactions, cash-drawer entries,
 * reconciliation records and raw buffers, and each of these rows carries upload status flags.
 * getInstance hands out one DataBaseAdapter, whose single writable connection comes from the
 * nested DatabaseHandler; the handler creates the five tables and migrates older schemas. Callers
 * insert rows with the add methods and read rows whose status is 0 with the get...Failed methods.
 * They then write 1 or 0 through the update...Status methods, matching rows by RRN, RecId or
 * dateAndTime. updateLostTrxPingStatus turns status 2 into 0 in every table, so those rows are
 * fetched again.
 */
package galnevex.net.spectratechlib_api.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.ralrero.lib.Logger;

import galnevex.net.spectratechlib_api.dtos.CardTransactionDetails;
import galnevex.net.spectratechlib_api.dtos.RawBufferData;
import galnevex.net.spectratechlib_api.dtos.ReconciliationDto;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide access point to the database. Every public method uses the shared db field
 * directly. All of them except getTransactionCount catch Throwable, print the stack trace and
 * return a neutral value (0, -1 or a possibly empty list) instead of throwing, so callers see
 * failures only through these return values.
 */
public class DataBaseAdapter {

    /**
     * Holds the string "DatabaseHandler", the simple name of the nested helper rather than of this
     * class. The helper's constructor and several adapter methods use it as their log tag, while
     * the other methods log under mclassName.
     */
    private static String TAG = DatabaseHandler.class.getSimpleName();

    /**
     * File name handed to SQLiteOpenHelper. If it changes, the helper opens or creates a different
     * file, and rows stored under the old name are no longer reached by any method here.
     */
    public static final String DATABASE_NAME = "Mpos_Database";
    /**
     * The one writable connection, obtained in the constructor and used by every insert, query and
     * update below. Nothing in this class closes it, so it stays open for the life of the
     * singleton.
     */
    SQLiteDatabase db;
    private DatabaseHandler databaseHandler;
    /**
     * Created lazily by getInstance and kept in a static field, so one adapter and one connection
     * serve the whole process once the first call has run.
     */
    private static DataBaseAdapter mInstance;
    /**
     * Log tag used by the reconciliation, raw-buffer and card "failed records" readers and by
     * getTransactionCount. The reconciliation and card GSDK readers log under TAG instead.
     */
    public static String mclassName = "DatabaseAdapter";

    /**
     * Returns the shared adapter and builds it on the first call. The method is synchronized on
     * the class, so two threads arriving together cannot each construct an adapter and open two
     * helpers on the same file.
     */
    public static synchronized DataBaseAdapter getInstance(Context context) {
        if (mInstance == null) {
            // Keeps only the application context, so the static instance does not pin an Activity
            // or other short-lived context. Only the first caller's context is ever used, and
            // later arguments are ignored.
            mInstance = new DataBaseAdapter(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Private, so getInstance is the only way to obtain an adapter. The constructor does schema
     * work synchronously on whichever thread makes the first getInstance call.
     */
    private DataBaseAdapter(Context context) {
        databaseHandler = new DatabaseHandler(context);
        // getWritableDatabase runs onCreate when the file is new, or onUpgrade when the stored
        // version is below DATABASE_VERSION. Schema creation and migration therefore finish before
        // db is assigned and before any other method can run.
        db = databaseHandler.getWritableDatabase();
    }

    /**
     * SQLiteOpenHelper subclass that owns the table and column names, the CREATE and ALTER
     * statements, and the migration path. The adapter reaches its constants as
     * DatabaseHandler.KEY_..., so these strings are the single source for column names in both the
     * schema and the queries.
     */
    private static class DatabaseHandler extends SQLiteOpenHelper {

        /**
         * Compared by SQLiteOpenHelper with the version stored in the file. onUpgrade branches on
         * oldVersion below 27, at most 27 and at most 28, so a later bump to 30 needs a new branch
         * for whatever that version adds. Without one, an upgrade from 29 would only rerun
         * onCreate.
         */
        private static final int DATABASE_VERSION = 29;
        /**
         * Table written by addTransactionData and read by the two card readers. changePrimaryKey
         * fills it from the older CardTransactionHistory table when migrating from a version below
         * 27.
         */
        private static final String TABLE_CARD_TRANSACTION_HISTORY = "CardTransactionHistoryNew";

        /**
         * Card transaction table
         */
        private static final String KEY_ID = "id";

        /**
         * Column names for the card table. Each string is used verbatim in the CREATE statement,
         * the ALTER statements, ContentValues keys and getColumnIndex lookups. Renaming a constant
         * therefore changes the name every query expects, and existing files still hold the column
         * under the old name.
         */
        private static final String KEY_TRXN_REQ_DATE_TIME = "TransactionRequestDate_Time";
        private static final String KEY_BANK_ID = "BankID";
        private static final String KEY_MERCHANT_ID = "MerchantId";
        /**
         * Also used as a column name in ReconciliationHistory and RawBufferHistory, as is
         * KEY_MERCHANT_ID in ReconciliationHistory. The same constant serves several tables.
         */
        private static final String KEY_TERMINAL_ID = "TerminalId";
        private static final String KEY_MCC = "MerchantCategoryCode";
        private static final String KEY_STAN = "STAN";
        /**
         * Declared TEXT PRIMARY KEY in the card table, so a second insert with an equal RRN is
         * rejected. Every card status update also selects its row by this column, so it matches at
         * most one row.
         */
        private static final String KEY_RRN = "RRN";
        private static final String KEY_SOFTWARE_VERSION = "SoftwareVersion";
        private static final String KEY_CARD_SCHEME_ID = "SchemeId";
        private static final String KEY_TRANSACTION_TYPE = "TransactionType";
        private static final String KEY_CARD_NUMBER = "CardNumber";
        private static final String KEY_EXPIRY_DATE = "ExpiryDate";
        private static final String KEY_TRANSACTION_AMOUNT = "TransactionAmount";
        private static final String KEY_CARD_HOLDER_VERIFICATION_METHOD = "VerificationMethod";
        private static final String KEY_AUTH_RESPONSE_CODE = "AUTH_RESPONSE_CODE";
        private static final String KEY_TRXN_RESP_DATE_TIME = "TransactionResponseDate_Time";
        private static final String KEY_TERMINAL_SERIAL_NUMBER = "SerialNumber";
        private static final String KEY_POS_ENTRY_MODE = "POSEntryMode";
        private static final String KEY_Response_Code = "ResponseCode";
        private static final String KEY_AID = "AID";
        private static final String KEY_TVR = "TVR";
        private static final String KEY_TSI = "TSI";
        private static final String KEY_Crypt_Result = "CryptResult";
        private static final String KEY_CVR = "CVR";
        private static final String KEY_KERNAL_ID = "KernalID";
        private static final String KEY_FPAN = "FPAN";
        private static final String KEY_PAR = "PAR";
        private static final String KEY_Application_Crypt = "ApplicationCrypt";
        private static final String KEY_Card_Scheme_Label_Name = "LabelName";
        private static final String KEY_POS_Service_Code = "POSServiceCode";
        private static final String KEY_Function_Code = "FunctionCode";
        private static final String KEY_Message_Reason_Code = "MessageReasonCode";
        private static final String KEY_CUSTOMER_SIGNATURE_BUFFER = "CustomerSignatureBuffer";
        private static final String KEY_CUSTOMER_EMAIL_ID = "CustomerEmailId";
        private static final String KEY_CUSTOMER_PHONE_NUMBER = "CustomerPhoneNumber";
        //Card Transaction TIP Amount column
        private static final String KEY_CARD_TIPS_AMOUNT = "tipsAmount";
        /**
         * Text buffers kept per card transaction. The two card readers copy the ping and merchant
         * ping buffers back into the DTO. Terminal and host buffers are written by
         * addTransactionData but not read back by either card reader.
         */
        private static final String KEY_TRANSACTION_PING_BUFFER = "TransactionPingBuffer";
        private static final String KEY_TRANSACTION_MERCHANT_PING_BUFFER = "TransactionMerchantPingBuffer";
        private static final String KEY_TERMINAL_BUFFER = "TerminalBuffer";
        private static final String KEY_HOST_BUFFER = "HostBuffer";
        /**
         * Status flag that getAllPingUploadFailedRecords selects on with value 0. The two card
         * ping update methods set it to 1 or 0, and updateLostTrxPingStatus moves 2 to 0. Its
         * DEFAULT 0 applies only when an insert omits the column, and addTransactionData always
         * supplies it.
         */
        private static final String KEY_PING_UPLOAD_STATUS = "PingUploadStatus";
        private static final String KEY_GSDK_MID = "GsdkMID";
        private static final String KEY_GSDK_TID = "GsdkTID";
        private static final String KEY_CARD_PRODUCT_NAME_ARB = "cardProductNameAr";
        /**
         * Stored as TEXT and copied as a string in both directions. Nothing in this class
         * interprets it, and isTransApproved is not applied to it here.
         */
        private static final String KEY_IS_APPROVED_TRANSACTION = "isApproved";
        //GSDK UPLOAD STATUS
        private static final String KEY_CARD_GSDK_UPLOADSTATUS = "gsdkCardUploadStatus";
        //Card Transaction Display Date Time Column
        private static final String KEY_TRXN_REQ_DATE_TIME_FOR_DISPALY = "TransactionRequestDate_Time_For_Display";
        //Card Transaction REMARK COLUMN
        private static final String KEY_TRXN_REMARK = "TransactionRemark";
        //Card Transaction CUSTOMER DETAILS COLUMN
        private static final String KEY_CARD_CUSTOMER_DETAILS = "CustomerDetails";
        //Response Buffer COLUMN
        private static final String KEY_RESPONSE_BUFFER = "ResponseBuffer";
        // RECONCILIATION Buffer COLUMN
        private static final String KEY_RECONCILIATION_BUFFER = "ReconciliationBuffer";
        //Card transaction system time column
        private static final String KEY_CARD_SYSTEM_TIME = "CardSystemTime";
        /**
         * Column created with DEFAULT '' in the card table, but added as plain TEXT by the
         * version-28 ALTER. Rows that existed before that ALTER hold NULL here, while rows
         * inserted later without a value hold ''.
         */
        private static final String KEY_CARD_RECONCILIATION_ID = "reconciliationId";

        /**
         * Cash transaction table
         */
        private static final String TABLE_CASH_TRANSACTION_HISTORY = "CashTransactionHistoryNew";
        /**
         * Same string "id" as KEY_ID; the two constants name columns in different tables. In both
         * tables the column is plain INTEGER, not a primary key, so SQLite does not fill it
         * automatically.
         */
        private static final String KEY_ID_CASH = "id";
        private static final String KEY_CASH_TRANSACTION_DATE_AND_TIME = "CashTransationDateAndTime";
        private static final String KEY_CASH_AMOUNT = "CashAmount";
        private static final String KEY_TOTAL_CASH_AMOUNT = "TotalCashAmount";
        /**
         * Identical string to the card table's KEY_TRANSACTION_TYPE. They do not collide because
         * they live in different tables, and CASH_TABLE_COPY relies on position rather than name.
         */
        private static final String KEY_CASH_TRANSACTION_TYPE = "TransactionType";
        private static final String KEY_CASH_PING_UPLOAD_STATUS = "CashPingUploadStatus";
        private static final String KEY_CASH_TRANSACTION_DATE_AND_TIME_FOR_DISPLAY = "CashTransationDateAndTimeForDisplay";
        private static final String KEY_CASH_REMARK = "CashRemark";
        private static final String KEY_CASH_MERCHANT_REF_NUM = "CashMerchantNum";
        /**
         * Primary key of the cash table, so cash rows are unique by this text value. The copy in
         * changePrimaryKey fails if the old cash table holds two rows with the same number.
         */
        private static final String KEY_CASH_TRANSACTION_NUMBER = "CashTrxNum";
        private static final String KEY_CASH_TRANSACTION_PING_BUFFER = "CashTransactionPingBuffer";
        private static final String KEY_CASH_CUSTOMER_DETAILS_BUFFER = "CashCustomerDetailsBuffer";
        private static final String KEY_CASH_CUSTOMER_SIGNATURE_BUFFER = "CashCustomerSignatureBuffer";
        //Cash transaction system time column
        private static final String KEY_CASH_SYSTEM_TIME = "CashSystemTime";
        //Cash Transaction TIP Amount column
        private static final String KEY_CASH_TIP_AMOUNT = "TipAmount";

        /**
         * Cash Drawer table
         */
        private static final String TABLE_CASH_DRAWER_HISTORY = "CashDrawerHistory";
        /**
         * Primary key of CashDrawerHistory. Drawer rows are unique by this text id.
         */
        private static final String KEY_CASH_DRAWER_TRXID = "CashDrawerTrxId";
        private static final String KEY_CASH_DRAWER_TYPE = "CashDrawerType";
        private static final String KEY_CASH_DRAWER_AMOUNT = "CashDrawerAmount";
        private static final String KEY_CASH_DRAWER_DATE_TIME = "CashDrawerDateTime";
        private static final String KEY_CASH_DRAWER_DATE_TIME_FOR_DISPLAY = "CashDrawerDateTimeForDisplay";
        private static final String KEY_CASH_DRAWER_TRX_BUFFER = "CashDrawerTrxBuffer";
        /**
         * Declared TEXT, unlike the INTEGER status columns elsewhere. updateLostTrxPingStatus
         * still compares it with 2 and writes 0, and SQLite stores those values with TEXT
         * affinity.
         */
        private static final String KEY_CASH_DRAWER_UPLOAD_STATUS = "CashDrawerUploadStatus";

        /**
         * Raw Buffer table
         */
        private static final String TABLE_RAW_BUFFER_HISTORY = "RawBufferHistory";
        private static final String KEY_USER_ID = "userId";
        private static final String KEY_RAW_BUFFER_DATE_TIME = "dateAndTime";
        /**
         * The buffer text itself is the primary key of RawBufferHistory. Adding an identical
         * buffer a second time violates the key, which addRawBuffer reports as -1.
         */
        private static final String KEY_RAW_BUFFER = "rawBuffer";
        /**
         * Status flag for raw buffers. The column defaults to 2,
         * getRawBufferPingUploadFailedRecords returns rows holding 0, and the two raw-buffer
         * update methods write 1 or 0 by dateAndTime.
         */
        private static final String KEY_RAW_BUFFER_UPLOAD_STATUS = "rawBufferUploadStatus";
        /**
         * Version text supplied by the caller in RawBufferData. The DATABASE_VERSION constant
         * plays no part in it.
         */
        private static final String KEY_APK_VERSION = "apkVersion";

        /**
         * Reconciliation table
         */
        private static final String TABLE_RECONCILIATION_HISTORY = "ReconciliationHistory";
        /**
         * Match key for the three reconciliation status updates and the value read back as the
         * DTO's _id. It is not unique in the table, so an update can touch several rows sharing
         * one RecId.
         */
        private static final String KEY_RECONCILIATION_ID = "RecId";
        private static final String KEY_RECONCILIATION_MERCHANT_DETAILS = "ReconciliationMerchantDetails";
        /**
         * Read with value 0 by getAllPingUploadFailedRecRecords. The column default of 2 takes
         * effect only when an insert omits it, and addRecTransactionData always supplies it.
         */
        private static final String KEY_RECONCILIATION_UPLOAD_STATUS = "ReconciliationUploadStatus";
        /**
         * Separate column from RecId, filled from ReconciliationDto.getReconciliationId and read
         * back only by getAllGSDKReconUploadFailedRecRecords. The status updates never match on
         * it.
         */
        private static final String KEY_RECONCILIATION_GID = "RecconciliationId";
        /**
         * GSDK status for reconciliation rows. getAllGSDKReconUploadFailedRecRecords selects value
         * 0 and updateReconTrxGSDKPingToSuccessStatus writes 1 by RecId.
         */
        private static final String KEY_RECONCILIATION_UPLOAD_GSDK_UPLOADSTATUS = "gsdkReconciliationUploadStatus";
        private static final String KEY_RECONCILIATION_TIME = "reconciliationTime";

        /**
         * Copies rows by position: SELECT * must return the same number of columns as the new
         * table, in the same order. Otherwise the insert fails or places values in the wrong
         * columns. changePrimaryKey runs it only on upgrades from a version below 27.
         */
        private static String CASH_TABLE_COPY = "INSERT INTO " + TABLE_CASH_TRANSACTION_HISTORY + " SELECT * FROM CashTransactionHistory;";
        /**
         * Template whose %1$s is replaced twice by the same comma-separated column list. Only
         * columns present in the old CardTransactionHistory are copied, and every other new column
         * takes its DEFAULT or NULL.
         */
        private static String CARD_TABLE_COPY = "INSERT INTO " + TABLE_CARD_TRANSACTION_HISTORY + " (%1$s) SELECT %1$s FROM CardTransactionHistory;";

        private static final String CASH_TRANSACTION_TABLE_DROP_QUERY = "DROP TABLE IF EXISTS " + TABLE_CASH_TRANSACTION_HISTORY + " ;";


        /**
         * Cash table schema. The status column defaults to 0, and CashTrxNum is the primary key in
         * place of id. CASH_TABLE_COPY depends on this exact column order matching the older cash
         * table.
         */
        private static final String CASH_TRANSACTION_TABLE_QUERY = "CREATE TABLE IF NOT EXISTS " + TABLE_CASH_TRANSACTION_HISTORY + "(" +
                KEY_ID_CASH + " INTEGER" + "," + KEY_CASH_TRANSACTION_DATE_AND_TIME + " TEXT" + ","
                + KEY_CASH_AMOUNT + " TEXT" + "," + KEY_TOTAL_CASH_AMOUNT + " TEXT" + ","
                + KEY_CASH_TRANSACTION_TYPE + " TEXT" + "," + KEY_CASH_PING_UPLOAD_STATUS + " INTEGER DEFAULT 0"
                + "," + KEY_CASH_TRANSACTION_DATE_AND_TIME_FOR_DISPLAY + " TEXT" + "," +
                KEY_CASH_REMARK + " TEXT" + "," + KEY_CASH_MERCHANT_REF_NUM + " TEXT" + "," +
                KEY_CASH_TRANSACTION_NUMBER + " TEXT PRIMARY KEY" + "," + KEY_CASH_TRANSACTION_PING_BUFFER + " TEXT" + ","
                + KEY_CASH_CUSTOMER_DETAILS_BUFFER + " TEXT" + "," + KEY_CASH_CUSTOMER_SIGNATURE_BUFFER + " TEXT" +
                "," + KEY_CASH_SYSTEM_TIME + " TEXT" +
                "," + KEY_CASH_TIP_AMOUNT + " TEXT" +
                ")";

        private static final String CARD_TRANSACTION_TABLE_DROP_QUERY = "DROP TABLE IF EXISTS " + TABLE_CARD_TRANSACTION_HISTORY + " ;";

        /**
         * Card table schema with RRN as primary key. IF NOT EXISTS lets onCreate run again from
         * onUpgrade without touching an existing table, but it also means later column additions
         * to this string reach old files only through the ALTER statements.
         */
        private static final String CARD_TRANSACTION_TABLE_QUERY = "CREATE TABLE IF NOT EXISTS " + TABLE_CARD_TRANSACTION_HISTORY + "(" +
                KEY_ID + " INTEGER" + "," + KEY_TRXN_REQ_DATE_TIME + " TEXT" + "," + KEY_BANK_ID + " TEXT"
                + "," + KEY_MERCHANT_ID + " TEXT" + "," + KEY_TERMINAL_ID + " TEXT"
                + "," + KEY_MCC + " TEXT" + "," + KEY_STAN + " TEXT" + "," + KEY_RRN + " TEXT PRIMARY KEY" + "," + KEY_SOFTWARE_VERSION + " TEXT" + ","
                + KEY_CARD_SCHEME_ID + " TEXT" + "," + KEY_TRANSACTION_TYPE + " TEXT" + "," +
                KEY_CARD_NUMBER + " TEXT" + "," + KEY_EXPIRY_DATE + " TEXT" + "," + KEY_TRANSACTION_AMOUNT + " TEXT" + ","
                + KEY_CARD_HOLDER_VERIFICATION_METHOD + " TEXT" + "," + KEY_AUTH_RESPONSE_CODE + " TEXT" + "," + KEY_TRXN_RESP_DATE_TIME + " TEXT" +
                "," + KEY_TERMINAL_SERIAL_NUMBER + " TEXT" + "," + KEY_POS_ENTRY_MODE + " TEXT" + "," +
                KEY_Response_Code + " TEXT" + "," + KEY_AID + " TEXT" + "," + KEY_TVR + " TEXT" + ","
                + KEY_TSI + " TEXT" + "," + KEY_Crypt_Result + " TEXT" + "," + KEY_CVR + " TEXT" +
                "," + KEY_KERNAL_ID + " TEXT" +
                "," + KEY_FPAN + " TEXT" +
                "," + KEY_PAR + " TEXT" +
                "," + KEY_GSDK_MID + " TEXT" +
                "," + KEY_GSDK_TID + " TEXT" +
                "," + KEY_IS_APPROVED_TRANSACTION + " TEXT" +
                "," + KEY_CARD_RECONCILIATION_ID + " TEXT DEFAULT ''" +
                "," + KEY_Application_Crypt + " TEXT" + "," + KEY_CARD_CUSTOMER_DETAILS + " TEXT" +
                "," + KEY_CARD_PRODUCT_NAME_ARB + " TEXT DEFAULT ''" +
                "," + KEY_Card_Scheme_Label_Name + " TEXT" + ","
                + KEY_POS_Service_Code + " TEXT" + "," + KEY_Function_Code + " TEXT"
                + "," + KEY_Message_Reason_Code + " TEXT" + "," + KEY_CUSTOMER_EMAIL_ID + " TEXT"
                + "," + KEY_CUSTOMER_PHONE_NUMBER + " TEXT" + "," + KEY_TRANSACTION_PING_BUFFER + " TEXT" + ","
                + KEY_CUSTOMER_SIGNATURE_BUFFER + " TEXT" + ","
                + KEY_TRANSACTION_MERCHANT_PING_BUFFER + " TEXT" + ","
                + KEY_TERMINAL_BUFFER + " TEXT" + "," + KEY_HOST_BUFFER + " TEXT" +
                "," + KEY_PING_UPLOAD_STATUS + " INTEGER DEFAULT 0 " + "," + KEY_CARD_GSDK_UPLOADSTATUS + " INTEGER DEFAULT 0 " +
                "," + KEY_TRXN_REQ_DATE_TIME_FOR_DISPALY + " TEXT" + "," +
                KEY_TRXN_REMARK + " TEXT" +
                "," + KEY_RESPONSE_BUFFER + " TEXT" +
                "," + KEY_RECONCILIATION_BUFFER + " TEXT" +
                "," + KEY_CARD_SYSTEM_TIME + " TEXT" +
                "," + KEY_CARD_TIPS_AMOUNT + " TEXT" +
                ")";

        private static final String CASH_DRAWER_TABLE_DROP_QUERY = "DROP TABLE IF EXISTS " + TABLE_CASH_DRAWER_HISTORY + " ;";
        /**
         * Cash-drawer schema. It already includes the three columns the cash-drawer ALTER
         * statements below would add, so a table created from this string has all seven columns.
         */
        private static final String CASH_DRAWER_TABLE_QUERY = " CREATE TABLE IF NOT EXISTS " + TABLE_CASH_DRAWER_HISTORY + " (" +
                KEY_CASH_DRAWER_TRXID + " TEXT PRIMARY KEY" + ", " +
                KEY_CASH_DRAWER_TYPE + " TEXT" + ", " + KEY_CASH_DRAWER_AMOUNT + " TEXT" + ", " + KEY_CASH_DRAWER_DATE_TIME + " TEXT" + ", " + KEY_CASH_DRAWER_DATE_TIME_FOR_DISPLAY + " TEXT" + ", " +
                KEY_CASH_DRAWER_TRX_BUFFER + " TEXT" + ", " + KEY_CASH_DRAWER_UPLOAD_STATUS + " TEXT" +
                " );";
        /**
         * ALTER statements for cash-drawer columns. No branch of onUpgrade executes them, so on an
         * upgraded file the drawer table has only the columns it had before or the ones created
         * here.
         */
        private static String CASH_DRAWER_TRX_BUFFER_COLUMN_UPDATE = "ALTER TABLE " + TABLE_CASH_DRAWER_HISTORY + " ADD COLUMN " + KEY_CASH_DRAWER_TRX_BUFFER + " TEXT" + ";";
        private static String CASH_DRAWER_UPLOAD_STATUS_COLUMN_UPDATE = "ALTER TABLE " + TABLE_CASH_DRAWER_HISTORY + " ADD COLUMN " + KEY_CASH_DRAWER_UPLOAD_STATUS + " TEXT" + ";";
        private static String CASH_DRAWER_DATE_TIME_DISPLAY_COLUMN_UPDATE = "ALTER TABLE " + TABLE_CASH_DRAWER_HISTORY + " ADD COLUMN " + KEY_CASH_DRAWER_DATE_TIME_FOR_DISPLAY + " TEXT" + ";";

        private static final String RECONCILIATION_TABLE_DROP_QUERY = "DROP TABLE IF EXISTS " + TABLE_RECONCILIATION_HISTORY + " ;";
        /**
         * Reconciliation schema with no primary key. RecId, RecconciliationId and
         * reconciliationTime default to '', the upload status defaults to 2, and the GSDK status
         * defaults to 0.
         */
        private static final String RECONCILIATION_TABLE_CREATE_QUERY = " CREATE TABLE IF NOT EXISTS " + TABLE_RECONCILIATION_HISTORY + " (" +
                KEY_RECONCILIATION_ID + " TEXT DEFAULT ''" + ", " +
                KEY_RECONCILIATION_UPLOAD_STATUS + " INTEGER DEFAULT 2" + "," +
                KEY_RECONCILIATION_GID + " TEXT DEFAULT ''" + ", " +
                KEY_RECONCILIATION_BUFFER + " TEXT" + ", " +
                KEY_RECONCILIATION_UPLOAD_GSDK_UPLOADSTATUS + " INTEGER DEFAULT 0" + "," +
                KEY_RECONCILIATION_TIME + " TEXT DEFAULT ''" + ", " +
                KEY_TERMINAL_ID + " TEXT" + ", " +
                KEY_MERCHANT_ID + " TEXT" + ", " +
                KEY_RECONCILIATION_MERCHANT_DETAILS + " TEXT" +
                " );";

        /**
         * Columns added to ReconciliationHistory when upgrading from version 28 or older. Unlike
         * the CREATE statement, the added RecconciliationId and reconciliationTime carry no
         * DEFAULT '', so rows that existed before hold NULL in them.
         */
        private static String RECONCILIATION_TABLE_COLUMN_KEY_RECONCILIATION_UPLOAD_GSDK_UPLOADSTATUS = "ALTER TABLE " + TABLE_RECONCILIATION_HISTORY + " ADD COLUMN " + KEY_RECONCILIATION_UPLOAD_GSDK_UPLOADSTATUS + " INTEGER DEFAULT 0" + ";";
        private static String RECONCILIATION_TABLE_COLUMN_KEY_RECONCILIATION_TIME = "ALTER TABLE " + TABLE_RECONCILIATION_HISTORY + " ADD COLUMN " + KEY_RECONCILIATION_TIME + " TEXT" + ";";
        private static String RECONCILIATION_TABLE_COLUMN_KEY_RECONCILIATION_GID = "ALTER TABLE " + TABLE_RECONCILIATION_HISTORY + " ADD COLUMN " + KEY_RECONCILIATION_GID + " TEXT" + ";";
        private static String RECONCILIATION_TABLE_COLUMN_KEY_MERCHANT_ID = "ALTER TABLE " + TABLE_RECONCILIATION_HISTORY + " ADD COLUMN " + KEY_MERCHANT_ID + " TEXT" + ";";
        private static String RECONCILIATION_TABLE_COLUMN_KEY_TERMINAL_ID = "ALTER TABLE " + TABLE_RECONCILIATION_HISTORY + " ADD COLUMN " + KEY_TERMINAL_ID + " TEXT" + ";";


        /**
         * Raw-buffer schema, keyed by the buffer text itself. The upload status defaults to 2, and
         * terminal id and apk version are plain text columns.
         */
        private static final String RAW_BUFFER_TABLE_CREATE_QUERY = " CREATE TABLE IF NOT EXISTS " + TABLE_RAW_BUFFER_HISTORY + " (" +
                KEY_USER_ID + " TEXT" + ", " +
                KEY_RAW_BUFFER_DATE_TIME + " TEXT" + ", " +
                KEY_RAW_BUFFER_UPLOAD_STATUS + " INTEGER DEFAULT 2" + "," +
                KEY_TERMINAL_ID + " TEXT" + ", " +
                KEY_APK_VERSION + " TEXT" + ", " +
                KEY_RAW_BUFFER + " TEXT PRIMARY KEY" +
                " );";





        /**
         * Passes the file name and version to SQLiteOpenHelper. Neither the file nor the schema is
         * touched until getWritableDatabase is called, and the log line prints on construction
         * whether or not the database is new.
         */
        public DatabaseHandler(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            Log.i(TAG, "DATABASE CREATED..");
        }

        /**
         * Creates all five tables on a fresh file. onUpgrade calls it again to create any table an
         * older file lacks. SQLiteOpenHelper runs this callback inside a transaction, and because
         * the exception is caught here, that transaction still commits.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            try {

                // Every statement uses IF NOT EXISTS, which makes a repeat call from onUpgrade
                // harmless for tables that are already present.
                db.execSQL(CARD_TRANSACTION_TABLE_QUERY);
                db.execSQL(CASH_TRANSACTION_TABLE_QUERY);
                db.execSQL(CASH_DRAWER_TABLE_QUERY);
                db.execSQL(RECONCILIATION_TABLE_CREATE_QUERY);
                db.execSQL(RAW_BUFFER_TABLE_CREATE_QUERY);
            } catch (SQLException e) {
                // A single try covers the five CREATE statements, so if one fails, the ones after
                // it are skipped and those tables stay missing until a later upgrade reruns
                // onCreate.
                e.printStackTrace();
            }
        }


        /**
         * Brings an older file up to version 29. It first creates any missing table, then runs
         * cumulative steps keyed on oldVersion. Starting from version 26, it would run
         * changePrimaryKey, then the three KernalID/FPAN/PAR ALTERs, then the eleven version-28
         * ALTERs. Starting from version 28, it would run only the eleven.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            try {
                // Runs first so the *New tables exist before changePrimaryKey copies into them and
                // before any ALTER targets a table. For a file older than 27, the card table is
                // therefore created with every current column.
                onCreate(db);
                // SQLiteOpenHelper calls onUpgrade only when the stored version is lower, so this
                // guard is normally true; it keeps the steps from running on any call where
                // newVersion is not greater.
                if (newVersion > oldVersion) {
                    if (oldVersion < 27) {
                        try {
                            // Wrapped on its own so that a failed copy still lets the ALTER groups
                            // below run. Because changePrimaryKey drops each old table only after
                            // its copy, a failed copy leaves the old table in place.
                            changePrimaryKey(db);
                        } catch (SQLException e) {
                            Log.e("DatabaseAdapter", "Column Updation Failed");
                            e.printStackTrace();
                        }
                    }

                    // Uses "at most 27" where the block above uses "below 27", so a file at
                    // version 26 passes both. On such a file, onCreate has just made the card
                    // table with these columns, so each ALTER throws a duplicate-column error that
                    // execUpgradeStatement absorbs.
                    if (oldVersion <= 27) {
                        execUpgradeStatement(db, CARD_TRANSACTION_TABLE_COLUMN_KERNAL_ID);
                        execUpgradeStatement(db, CARD_TRANSACTION_TABLE_COLUMN_FPAN);
                        execUpgradeStatement(db, CARD_TRANSACTION_TABLE_COLUMN_KEY_PAR);
                    }
                    // Adds six card columns and five reconciliation columns for files at version
                    // 28 or below. Each statement goes through execUpgradeStatement, so a column
                    // that already exists fails alone and the others still get added.
                    if (oldVersion <= 28) {
                        execUpgradeStatement(db, CARD_TRANSACTION_TABLE_COLUMN_KEY_GSDK_MID);
                        execUpgradeStatement(db, CARD_TRANSACTION_TABLE_COLUMN_KEY_GSDK_TID);
                        execUpgradeStatement(db, CARD_TRANSACTION_TABLE_COLUMN_KEY_CARD_PRODUCT_NAME_ARB);
                        execUpgradeStatement(db, CARD_TRANSACTION_TABLE_COLUMN_KEY_IS_APPROVED_TRANSACTION);
                        execUpgradeStatement(db, CARD_TRANSACTION_TABLE_COLUMN_KEY_CARD_GSDK_UPLOADSTATUS);
                        execUpgradeStatement(db, CARD_TRANSACTION_TABLE_COLUMN_KEY_CARD_RECONCILIATION_ID);
                        execUpgradeStatement(db, RECONCILIATION_TABLE_COLUMN_KEY_RECONCILIATION_GID);
                        execUpgradeStatement(db, RECONCILIATION_TABLE_COLUMN_KEY_RECONCILIATION_UPLOAD_GSDK_UPLOADSTATUS);
                        execUpgradeStatement(db, RECONCILIATION_TABLE_COLUMN_KEY_RECONCILIATION_TIME);
                        execUpgradeStatement(db, RECONCILIATION_TABLE_COLUMN_KEY_TERMINAL_ID);
                        execUpgradeStatement(db, RECONCILIATION_TABLE_COLUMN_KEY_MERCHANT_ID);
                    }
                    // Logged at error level even on success. It is reached after the steps above
                    // whether or not any individual ALTER failed, because execUpgradeStatement
                    // swallows each failure.
                    Log.e("DatabaseAdapter", "Column Updated");
                }
            } catch (SQLException e) {
                Log.e("DatabaseAdapter", "Column Updation Failed");
                e.printStackTrace();
            }
        }

        /**
         * Runs one schema statement and absorbs its SQLException. Isolating each ALTER matters
         * because SQLite rejects adding a column that already exists; a shared try would let the
         * first such error skip every later column.
         */
        private static void execUpgradeStatement(SQLiteDatabase db, String sql) {
            try {
                db.execSQL(sql);
            } catch (SQLException e) {
                Log.e("DatabaseAdapter", "Column Updation Failed");
                e.printStackTrace();
            }
        }

        /**
         * ALTER statements for card columns introduced after the original table. Only onUpgrade
         * uses them, in its version-27 and version-28 groups, and they are declared after that
         * method, which is legal for static fields.
         */
        private static String CARD_TRANSACTION_TABLE_COLUMN_KERNAL_ID = "ALTER TABLE " + TABLE_CARD_TRANSACTION_HISTORY + " ADD COLUMN " + KEY_KERNAL_ID + " TEXT" + ";";
        private static String CARD_TRANSACTION_TABLE_COLUMN_FPAN = "ALTER TABLE " + TABLE_CARD_TRANSACTION_HISTORY + " ADD COLUMN " + KEY_FPAN + " TEXT" + ";";
        private static String CARD_TRANSACTION_TABLE_COLUMN_KEY_PAR = "ALTER TABLE " + TABLE_CARD_TRANSACTION_HISTORY + " ADD COLUMN " + KEY_PAR + " TEXT" + ";";
        private static String CARD_TRANSACTION_TABLE_COLUMN_KEY_GSDK_MID = "ALTER TABLE " + TABLE_CARD_TRANSACTION_HISTORY + " ADD COLUMN " + KEY_GSDK_MID + " TEXT" + ";";
        private static String CARD_TRANSACTION_TABLE_COLUMN_KEY_GSDK_TID = "ALTER TABLE " + TABLE_CARD_TRANSACTION_HISTORY + " ADD COLUMN " + KEY_GSDK_TID + " TEXT" + ";";
        private static String CARD_TRANSACTION_TABLE_COLUMN_KEY_CARD_PRODUCT_NAME_ARB = "ALTER TABLE " + TABLE_CARD_TRANSACTION_HISTORY + " ADD COLUMN " + KEY_CARD_PRODUCT_NAME_ARB + " TEXT" + ";";
        private static String CARD_TRANSACTION_TABLE_COLUMN_KEY_IS_APPROVED_TRANSACTION = "ALTER TABLE " + TABLE_CARD_TRANSACTION_HISTORY + " ADD COLUMN " + KEY_IS_APPROVED_TRANSACTION + " TEXT" + ";";
        /**
         * Adds the column with DEFAULT 0, so every card row present at upgrade time gets status 0.
         * getAllGSDKPingUploadFailedRecords then returns all of those rows until each is marked 1.
         */
        private static String CARD_TRANSACTION_TABLE_COLUMN_KEY_CARD_GSDK_UPLOADSTATUS = "ALTER TABLE " + TABLE_CARD_TRANSACTION_HISTORY + " ADD COLUMN " + KEY_CARD_GSDK_UPLOADSTATUS + " INTEGER DEFAULT 0" + ";";
        private static String CARD_TRANSACTION_TABLE_COLUMN_KEY_CARD_RECONCILIATION_ID = "ALTER TABLE " + TABLE_CARD_TRANSACTION_HISTORY + " ADD COLUMN " + KEY_CARD_RECONCILIATION_ID + " TEXT" + ";";





        /**
         * Moves data from the old CashTransactionHistory and CardTransactionHistory tables into
         * the *New tables whose primary keys are CashTrxNum and RRN. There is no try here, so the
         * first failing statement throws to the caller in onUpgrade and the remaining statements
         * do not run.
         */
        public void changePrimaryKey(SQLiteDatabase db) {

            // Created again (a no-op after onCreate) so this method also works when called on its
            // own before the copy.
            db.execSQL(CASH_TRANSACTION_TABLE_QUERY);
            // Throws if CashTransactionHistory does not exist or its column count differs. That
            // exception also skips the whole card migration below.
            db.execSQL(CASH_TABLE_COPY);
            // Dropped only after the copy succeeds, so the old cash rows stay available when the
            // insert fails.
            db.execSQL("DROP TABLE IF EXISTS CashTransactionHistory;");

            db.execSQL(CARD_TRANSACTION_TABLE_QUERY);
            // LIMIT 0 returns no rows but still reports the result's column names, which reveals
            // the old table's schema without reading its data.
            Cursor oldCardTable = db.rawQuery("SELECT * FROM CardTransactionHistory LIMIT 0", null);
            // Joins the names with commas. For example, old columns id, STAN and RRN give
            // "id,STAN,RRN", and the formatted statement becomes INSERT INTO
            // CardTransactionHistoryNew (id,STAN,RRN) SELECT id,STAN,RRN FROM
            // CardTransactionHistory. Any old column name missing from the new table makes that
            // statement fail.
            String oldCardColumns = TextUtils.join(",", oldCardTable.getColumnNames());
            oldCardTable.close();
            // Copies only columns the old table has. Two old rows with the same RRN violate the
            // new primary key and make the whole insert fail, which leaves the old table in place.
            db.execSQL(String.format(CARD_TABLE_COPY, oldCardColumns));
            // Runs only after a successful copy, so card history is not lost when the copy throws.
            db.execSQL("DROP TABLE IF EXISTS CardTransactionHistory;");
        }


    }

    /**
     * Inserts one card transaction built from the DTO. It returns the new row id, or -1 from
     * insert when SQLite rejects the row, for example when the RRN already exists. It returns 0
     * when something before the insert throws, such as a null DTO.
     */
    public long addTransactionData(CardTransactionDetails cardTransactionDetails) {
        // Starts at 0 rather than -1, so a return of 0 means the insert was never attempted and -1
        // means SQLite refused the row.
        long count = 0;
        try {
            ContentValues values = new ContentValues();
            Log.i(TAG, "Inside addTransactionData ");
            values.put(DatabaseHandler.KEY_TRXN_REQ_DATE_TIME, cardTransactionDetails.getTransactionRequestDate_Time());
            values.put(DatabaseHandler.KEY_TRXN_REQ_DATE_TIME_FOR_DISPALY, cardTransactionDetails.getTransactionRequestDate_Time_For_Dispaly());
            values.put(DatabaseHandler.KEY_TRXN_REMARK, cardTransactionDetails.getRemark());
            values.put(DatabaseHandler.KEY_BANK_ID, cardTransactionDetails.getBankID());
            values.put(DatabaseHandler.KEY_MERCHANT_ID, cardTransactionDetails.getMerchantId());
            values.put(DatabaseHandler.KEY_TERMINAL_ID, cardTransactionDetails.getTerminalId());
            values.put(DatabaseHandler.KEY_MCC, cardTransactionDetails.getMerchantCategoryCode());
            values.put(DatabaseHandler.KEY_STAN, cardTransactionDetails.getSTAN());
            values.put(DatabaseHandler.KEY_SOFTWARE_VERSION, cardTransactionDetails.getSoftwareVersion());
            values.put(DatabaseHandler.KEY_RRN, cardTransactionDetails.getRRN());
            values.put(DatabaseHandler.KEY_CARD_SCHEME_ID, cardTransactionDetails.getSchemeId());
            values.put(DatabaseHandler.KEY_TRANSACTION_TYPE, cardTransactionDetails.getTransactionType());
            values.put(DatabaseHandler.KEY_CARD_NUMBER, cardTransactionDetails.getCardNumber());
            values.put(DatabaseHandler.KEY_EXPIRY_DATE, cardTransactionDetails.getExpiryDate());
            values.put(DatabaseHandler.KEY_TRANSACTION_AMOUNT, cardTransactionDetails.getTransactionAmount());
            values.put(DatabaseHandler.KEY_CARD_HOLDER_VERIFICATION_METHOD, cardTransactionDetails.getVerificationMethod());
            values.put(DatabaseHandler.KEY_AUTH_RESPONSE_CODE, cardTransactionDetails.getAuthResponse());
            values.put(DatabaseHandler.KEY_TRXN_RESP_DATE_TIME, cardTransactionDetails.getTransactionResponseDate_Time());
            values.put(DatabaseHandler.KEY_TERMINAL_SERIAL_NUMBER, cardTransactionDetails.getSerialNumber());
            values.put(DatabaseHandler.KEY_POS_ENTRY_MODE, cardTransactionDetails.getPOSEntryMode());
            values.put(DatabaseHandler.KEY_Response_Code, cardTransactionDetails.getResponseCode());
            values.put(DatabaseHandler.KEY_AID, cardTransactionDetails.getAID());
            values.put(DatabaseHandler.KEY_TVR, cardTransactionDetails.getTVR());
            values.put(DatabaseHandler.KEY_TSI, cardTransactionDetails.getTSI());
            values.put(DatabaseHandler.KEY_Crypt_Result, cardTransactionDetails.getCryptResult());
            values.put(DatabaseHandler.KEY_CVR, cardTransactionDetails.getCVR());
            values.put(DatabaseHandler.KEY_KERNAL_ID, cardTransactionDetails.getKernalID());
            values.put(DatabaseHandler.KEY_FPAN, cardTransactionDetails.getFPAN());
            values.put(DatabaseHandler.KEY_PAR, cardTransactionDetails.getPAR());
            values.put(DatabaseHandler.KEY_GSDK_MID, cardTransactionDetails.getGsdkMid());
            values.put(DatabaseHandler.KEY_GSDK_TID, cardTransactionDetails.getGsdkTid());
            values.put(DatabaseHandler.KEY_IS_APPROVED_TRANSACTION, cardTransactionDetails.getIsApproved());
            // Written from the DTO, but only getAllGSDKPingUploadFailedRecords reads it back. The
            // other card reader leaves this field of the returned DTO unset.
            values.put(DatabaseHandler.KEY_CARD_RECONCILIATION_ID, cardTransactionDetails.getReconciliationId());
            values.put(DatabaseHandler.KEY_CARD_PRODUCT_NAME_ARB, cardTransactionDetails.getCardProductNameArb());
            values.put(DatabaseHandler.KEY_Application_Crypt, cardTransactionDetails.getApplicationCrypt());
            values.put(DatabaseHandler.KEY_Card_Scheme_Label_Name, cardTransactionDetails.getLabelName());
            values.put(DatabaseHandler.KEY_POS_Service_Code, cardTransactionDetails.getPOSServiceCode());
            values.put(DatabaseHandler.KEY_Function_Code, cardTransactionDetails.getFunctionCode());
            values.put(DatabaseHandler.KEY_Message_Reason_Code, cardTransactionDetails.getMessageReasonCode());
            values.put(DatabaseHandler.KEY_CUSTOMER_EMAIL_ID, cardTransactionDetails.getCustomerEmailId());
            values.put(DatabaseHandler.KEY_CUSTOMER_PHONE_NUMBER, cardTransactionDetails.getCustomerPhoneNumber());
            values.put(DatabaseHandler.KEY_TRANSACTION_MERCHANT_PING_BUFFER, cardTransactionDetails.getTransactionPingMerchantBuffer());
            values.put(DatabaseHandler.KEY_TRANSACTION_PING_BUFFER, cardTransactionDetails.getTransactionPingBuffer());
            // The caller's value decides whether the row is immediately visible to
            // getAllPingUploadFailedRecords: 0 makes it visible, 1 hides it, and 2 waits for
            // updateLostTrxPingStatus. The column DEFAULT is bypassed because the key is always
            // put.
            values.put(DatabaseHandler.KEY_PING_UPLOAD_STATUS, cardTransactionDetails.getPingUploadStatus());
            values.put(DatabaseHandler.KEY_HOST_BUFFER, cardTransactionDetails.getHostBuffer());
            values.put(DatabaseHandler.KEY_TERMINAL_BUFFER, cardTransactionDetails.getTermialBuffer());
            values.put(DatabaseHandler.KEY_CUSTOMER_SIGNATURE_BUFFER, cardTransactionDetails.getCustomerSignature());
            //Card Transaction Response Buffer
            values.put(DatabaseHandler.KEY_RESPONSE_BUFFER, cardTransactionDetails.getResponseBuffer());
            // CardSystemTime, tipsAmount and the merchant and host buffers are stored but not read
            // back by either card reader in this class.
            values.put(DatabaseHandler.KEY_CARD_SYSTEM_TIME, cardTransactionDetails.getSystemTime());
            //Card Transaction TIP Amount column
            values.put(DatabaseHandler.KEY_CARD_TIPS_AMOUNT, cardTransactionDetails.getTipAmount());
            //Card Transaction CUSTOMER DETAILS Column
            values.put(DatabaseHandler.KEY_CARD_CUSTOMER_DETAILS, cardTransactionDetails.getCustomerDetails());

            //Sqlite Query that will execute the datasave the details
            count = db.insert(DatabaseHandler.TABLE_CARD_TRANSACTION_HISTORY, null, values);

        } catch (Throwable ex) {
            // Catches exceptions raised outside the insert itself. SQLiteDatabase.insert already
            // handles SQL errors by logging them and returning -1, so this path leaves count at 0.
            ex.printStackTrace();
        }
        return count;
    }
    /**
     * Inserts one raw buffer and returns its row id. It returns -1 when the insert throws, most
     * often because an identical buffer text already exists as the primary key.
     */
    public long addRawBuffer(RawBufferData rawBufferData) {
        // Starts at -1 because insertWithOnConflict with CONFLICT_ABORT throws on a constraint
        // violation instead of returning -1. The catch below leaves this initial value as the
        // result.
        long count = -1;
        try {
            ContentValues values = new ContentValues();
            Log.i(TAG, "Inside add raw buffer");
            values.put(DatabaseHandler.KEY_USER_ID, rawBufferData.getUserId());
            values.put(DatabaseHandler.KEY_APK_VERSION, rawBufferData.getApkVersion());
            values.put(DatabaseHandler.KEY_RAW_BUFFER_DATE_TIME, rawBufferData.getDateTime());
            // Always put, so the column's DEFAULT 2 never applies to rows inserted here. The DTO
            // decides whether the row is pending (2), failed (0) or done (1) for
            // getRawBufferPingUploadFailedRecords.
            values.put(DatabaseHandler.KEY_RAW_BUFFER_UPLOAD_STATUS, rawBufferData.getUploadStatus());
            values.put(DatabaseHandler.KEY_TERMINAL_ID, rawBufferData.getTerminalId());
            // The buffer is the primary key, so a null or repeated buffer is refused. A repeat
            // insert fails even when the user id and date differ.
            values.put(DatabaseHandler.KEY_RAW_BUFFER, rawBufferData.getBuffer());

            //Sqlite Query that will execute the datasave the details
            count = db.insertWithOnConflict(DatabaseHandler.TABLE_RAW_BUFFER_HISTORY, null, values,SQLiteDatabase.CONFLICT_ABORT );

        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return count;
    }
    /**
     * Inserts one reconciliation row. It returns the row id, -1 from insert on an SQL error, or 0
     * if an exception occurs before the insert. The table has no key, so duplicate RecId values
     * are accepted and later updates by RecId affect all of them.
     */
    public long addRecTransactionData(ReconciliationDto reconciliationDto) {
        long count = 0;
        try {
            ContentValues values = new ContentValues();
            Log.i(TAG, "Inside Add RecTransactionData ");
            values.put(DatabaseHandler.KEY_RECONCILIATION_ID, reconciliationDto.get_id());
            values.put(DatabaseHandler.KEY_RECONCILIATION_MERCHANT_DETAILS, reconciliationDto.getMerchantInfo());
            values.put(DatabaseHandler.KEY_RECONCILIATION_BUFFER, reconciliationDto.getReconciliationSendBuffer());
            // Both status columns are always put here, so their DEFAULTs (2 and 0) do not apply to
            // rows from this method. Each row starts with whatever statuses the DTO carries.
            values.put(DatabaseHandler.KEY_RECONCILIATION_UPLOAD_STATUS, reconciliationDto.getReconciliationPingStatus());
            values.put(DatabaseHandler.KEY_RECONCILIATION_UPLOAD_GSDK_UPLOADSTATUS, reconciliationDto.getGsdkReconciliationPingUploadStatus());
            values.put(DatabaseHandler.KEY_TERMINAL_ID, reconciliationDto.getTerminalId());
            values.put(DatabaseHandler.KEY_MERCHANT_ID, reconciliationDto.getMerchantId());
            values.put(DatabaseHandler.KEY_RECONCILIATION_GID, reconciliationDto.getReconciliationId());
            values.put(DatabaseHandler.KEY_RECONCILIATION_TIME, reconciliationDto.getReconciliationTime());
            //Sqlite Query that will execute the datasave the details
            count = db.insert(DatabaseHandler.TABLE_RECONCILIATION_HISTORY, null, values);

        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return count;
    }
    /**
     * Returns reconciliation rows whose upload status is 0, filling only _id, status, merchant
     * info and send buffer. On an exception, the list returned holds whatever rows were added
     * before the failure.
     */
    public List<ReconciliationDto> getAllPingUploadFailedRecRecords() {
        Logger.i(mclassName, "GET  REC PING UPLOAD FAILED COUNT QUERY " + "SELECT * FROM " + DatabaseHandler.TABLE_RECONCILIATION_HISTORY + " WHERE " + DatabaseHandler.KEY_RECONCILIATION_UPLOAD_STATUS + " = 0");

        List<ReconciliationDto> ReconciliationDtoList = new ArrayList<ReconciliationDto>();
        try {
            // The 0 is written into the SQL text as a number, so it compares directly with the
            // INTEGER status column.
            String selectQuery = "SELECT * FROM " + DatabaseHandler.TABLE_RECONCILIATION_HISTORY + " WHERE " + DatabaseHandler.KEY_RECONCILIATION_UPLOAD_STATUS + " = 0";

            Cursor cursor = null;

            cursor = db.rawQuery(selectQuery, null);

            Logger.i(mclassName, "TOTAL FAILED  CARD RECORDS " + cursor.getCount());

            // moveToFirst is false on an empty result, so the loop body never runs and the empty
            // list is returned.
            if (cursor.moveToFirst()) {
                do {
                    ReconciliationDto reconciliationDto = new ReconciliationDto();
                    // getColumnIndex looks columns up by name. A name missing from the table
                    // yields -1, and the getter then throws, which ends the loop through the outer
                    // catch.
                    reconciliationDto.set_id(cursor.getString(cursor.getColumnIndex(DatabaseHandler.KEY_RECONCILIATION_ID)));
                    reconciliationDto.setReconciliationPingStatus(cursor.getInt(cursor.getColumnIndex(DatabaseHandler.KEY_RECONCILIATION_UPLOAD_STATUS)));
                    reconciliationDto.setMerchantInfo(cursor.getString(cursor.getColumnIndex(DatabaseHandler.KEY_RECONCILIATION_MERCHANT_DETAILS)));
                    reconciliationDto.setReconciliationSendBuffer(cursor.getString(cursor.getColumnIndex(DatabaseHandler.KEY_RECONCILIATION_BUFFER)));

                    ReconciliationDtoList.add(reconciliationDto);
                    Logger.i(mclassName, "New REC Record ID                 " + reconciliationDto.get_id());
                    Logger.i(mclassName, "New REC  Upload Status            " + reconciliationDto.getReconciliationPingStatus());
                    Logger.i(mclassName, "New  REC UPDATED Merc             " + reconciliationDto.getMerchantInfo());


                } while (cursor.moveToNext());
                Logger.i(mclassName, "Object in List " + ReconciliationDtoList.size());
            }
            // Closed only on the normal path. An exception inside the loop reaches the catch
            // without this line running.
            cursor.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ReconciliationDtoList;
    }
    /**
     * Like the reconciliation reader above, but it selects rows whose GSDK status is 0 and also
     * fills GSDK status, terminal id, merchant id, RecconciliationId and time. It is synchronized
     * on the adapter, so two concurrent calls to this method run one after the other.
     */
    public synchronized List<ReconciliationDto> getAllGSDKReconUploadFailedRecRecords() {
        Logger.i(TAG, "GET  REC PING UPLOAD FAILED COUNT QUERY " + "SELECT * FROM " + DatabaseHandler.TABLE_RECONCILIATION_HISTORY + " WHERE " + DatabaseHandler.KEY_RECONCILIATION_UPLOAD_GSDK_UPLOADSTATUS + " = 0");

        List<ReconciliationDto> ReconciliationDtoList = new ArrayList<ReconciliationDto>();
        try {
            String selectQuery = "SELECT * FROM " + DatabaseHandler.TABLE_RECONCILIATION_HISTORY + " WHERE " + DatabaseHandler.KEY_RECONCILIATION_UPLOAD_GSDK_UPLOADSTATUS + " = 0";

            Cursor cursor = null;

            cursor = db.rawQuery(selectQuery, null);

            Logger.i(TAG, "TOTAL FAILED  CARD RECORDS " + cursor.getCount());

            if (cursor.moveToFirst()) {
                do {
                    ReconciliationDto reconciliationDto = new ReconciliationDto();
                    reconciliationDto.set_id(cursor.getString(cursor.getColumnIndex(DatabaseHandler.KEY_RECONCILIATION_ID)));
                    reconciliationDto.setReconciliationPingStatus(cursor.getInt(cursor.getColumnIndex(DatabaseHandler.KEY_RECONCILIATION_UPLOAD_STATUS)));
                    reconciliationDto.setMerchantInfo(cursor.getString(cursor.getColumnIndex(DatabaseHandler.KEY_RECONCILIATION_MERCHANT_DETAILS)));
                    reconciliationDto.setReconciliationSendBuffer(cursor.getString(cursor.getColumnIndex(DatabaseHandler.KEY_RECONCILIATION_BUFFER)));

                    // Fields read only by this reader, from columns the version-28 ALTERs add. On
                    // an upgraded file these may hold NULL for rows that existed before the
                    // upgrade.
                    reconciliationDto.setGsdkReconciliationPingUploadStatus(cursor.getInt(cursor.getColumnIndex(DatabaseHandler.KEY_RECONCILIATION_UPLOAD_GSDK_UPLOADSTATUS)));
                    reconciliationDto.setTerminalId(cursor.getString(cursor.getColumnIndex(DatabaseHandler.KEY_TERMINAL_ID)));
                    reconciliationDto.setMerchantId(cursor.getString(cursor.getColumnIndex(DatabaseHandler.KEY_MERCHANT_ID)));
                    reconciliationDto.setReconciliationId(cursor.getString(cursor.getColumnIndex(DatabaseHandler.KEY_RECONCILIATION_GID)));
                    reconciliationDto.setReconciliationTime(cursor.getString(cursor.getColumnIndex(DatabaseHandler.KEY_RECONCILIATION_TIME)));

                    ReconciliationDtoList.add(reconciliationDto);
                    Logger.i(TAG, "New REC Record ID                 " + reconciliationDto.get_id());
                    Logger.i(TAG, "New REC  Upload Status            " + reconciliationDto.getReconciliationPingStatus());
                    Logger.i(TAG, "New  REC UPDATED Merc             " + reconciliationDto.getMerchantInfo());


                } while (cursor.moveToNext());
                Logger.i(TAG, "Object in List " + ReconciliationDtoList.size());
            }
            cursor.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ReconciliationDtoList;
    }

    /**
     * Returns every raw buffer whose upload status is 0, with all six columns copied into
     * RawBufferData. The cursor is closed in finally, so it is released even when a getter throws
     * partway through.
     */
    public List<RawBufferData> getRawBufferPingUploadFailedRecords() {
        Logger.i(mclassName, "GET  RAW BUFFER PING UPLOAD FAILED COUNT QUERY " + "SELECT * FROM " + DatabaseHandler.TABLE_RAW_BUFFER_HISTORY + " WHERE " + DatabaseHandler.KEY_RAW_BUFFER_UPLOAD_STATUS + " = 0");

        List<RawBufferData> rawBufferPingUploadFailedRecords = new ArrayList<RawBufferData>();
        Cursor cursorRawBufferTable = null;
        try {
            String strSelection = DatabaseHandler.KEY_RAW_BUFFER_UPLOAD_STATUS + " =? ";
            // Passed as a bound string. Because the status column has INTEGER affinity, SQLite
            // converts the text "0" to the number 0 before comparing, so rows storing integer 0
            // match.
            String strConditionalValue = "0";
            String[] selectionArgs = {strConditionalValue};
            // A projection of {"*"} asks for all columns. getColumnIndex below therefore finds
            // each name that exists in RawBufferHistory.
            cursorRawBufferTable = db.query(DatabaseHandler.TABLE_RAW_BUFFER_HISTORY, new String[]{"*"}, strSelection, selectionArgs, null, null, null);

            Logger.i(mclassName, "TOTAL FAILED  RAW BUFFER RECORDS " + cursorRawBufferTable.getCount());

            if (cursorRawBufferTable.moveToFirst()) {
                do {

                    RawBufferData rawBufferData = new RawBufferData();

                    rawBufferData.setUserId(cursorRawBufferTable.getString(cursorRawBufferTable.getColumnIndex(DatabaseHandler.KEY_USER_ID)));
                    rawBufferData.setTerminalId(cursorRawBufferTable.getString(cursorRawBufferTable.getColumnIndex(DatabaseHandler.KEY_TERMINAL_ID)));
                    rawBufferData.setUploadStatus(cursorRawBufferTable.getInt(cursorRawBufferTable.getColumnIndex(DatabaseHandler.KEY_RAW_BUFFER_UPLOAD_STATUS)));
                    rawBufferData.setDateTime(cursorRawBufferTable.getString(cursorRawBufferTable.getColumnIndex(DatabaseHandler.KEY_RAW_BUFFER_DATE_TIME)));
                    rawBufferData.setApkVersion(cursorRawBufferTable.getString(cursorRawBufferTable.getColumnIndex(DatabaseHandler.KEY_APK_VERSION)));
                    rawBufferData.setBuffer(cursorRawBufferTable.getString(cursorRawBufferTable.getColumnIndex(DatabaseHandler.KEY_RAW_BUFFER)));

                    rawBufferPingUploadFailedRecords.add(rawBufferData);

                } while (cursorRawBufferTable.moveToNext());
                Logger.i(mclassName, "Object in List " + rawBufferPingUploadFailedRecords.size());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Closing is wrapped in its own try so that a failure while closing is only printed.
            // The list collected so far is still returned.
            try {
                if (cursorRawBufferTable != null) {
                    cursorRawBufferTable.close();
                }
            } catch (Throwable e){
                e.printStackTrace();
            }
        }
        return rawBufferPingUploadFailedRecords;
    }
    /**
     * Returns card rows whose ping upload status is 0, copying most transaction fields into DTOs.
     * Display time, GSDK status, reconciliation id, product name, tip and system time are not
     * read. Each row is also logged field by field.
     */
    public List<CardTransactionDetails> getAllPingUploadFailedRecords() {
        Logger.i(mclassName, "GET  CARD PING UPLOAD FAILED COUNT QUERY " + "SELECT * FROM TransactionHistory WHERE " + DatabaseHandler.KEY_PING_UPLOAD_STATUS + " = 0");

        List<CardTransactionDetails> CardTransactionList = new ArrayList<CardTransactionDetails>();
        Cursor cursorCardTransaction = null;
        try {
            // Bound as the string "0", which SQLite compares numerically against the INTEGER
            // status column through column affinity.
            String strSelection = DatabaseHandler.KEY_PING_UPLOAD_STATUS + " =? ";
            String strConditionalValue = "0";
            String[] selectionArgs = {strConditionalValue};
            cursorCardTransaction = db.query(DatabaseHandler.TABLE_CARD_TRANSACTION_HISTORY, new String[]{"*"}, strSelection, selectionArgs, null, null, null);

            Logger.i(mclassName, "TOTAL FAILED  CARD RECORDS " + cursorCardTransaction.getCount());

            if (cursorCardTransaction.moveToFirst()) {
                do {
                    CardTransactionDetails mCardTransactionDetails = new CardTransactionDetails();
                    mCardTransactionDetails.setCustomerEmailId(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_CUSTOMER_EMAIL_ID)));
                    mCardTransactionDetails.setCustomerPhoneNumber(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_CUSTOMER_PHONE_NUMBER)));
                    // id is plain INTEGER, and neither add method in this class writes it, so for
                    // rows inserted by addTransactionData this column holds NULL when read.
                    mCardTransactionDetails.set_id(cursorCardTransaction.getInt(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_ID)));
                    mCardTransactionDetails.setTransactionPingMerchantBuffer(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_TRANSACTION_MERCHANT_PING_BUFFER)));
                    mCardTransactionDetails.setTransactionPingBuffer(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_TRANSACTION_PING_BUFFER)));
                    mCardTransactionDetails.setTransactionRequestDate_Time(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_TRXN_REQ_DATE_TIME)));
                    mCardTransactionDetails.setBankID(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_BANK_ID)));
                    mCardTransactionDetails.setMerchantId(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_MERCHANT_ID)));
                    mCardTransactionDetails.setMerchantCategoryCode(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_MCC)));
                    mCardTransactionDetails.setTerminalId(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_TERMINAL_ID)));
                    mCardTransactionDetails.setSoftwareVersion(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_SOFTWARE_VERSION)));
                    mCardTransactionDetails.setSTAN(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_STAN)));
                    mCardTransactionDetails.setRRN(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_RRN)));
                    mCardTransactionDetails.setSchemeId(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_CARD_SCHEME_ID)));
                    mCardTransactionDetails.setTransactionType(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_TRANSACTION_TYPE)));
                    mCardTransactionDetails.setCardNumber(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_CARD_NUMBER)));
                    mCardTransactionDetails.setExpiryDate(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_EXPIRY_DATE)));
                    mCardTransactionDetails.setTransactionAmount(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_TRANSACTION_AMOUNT)));
                    mCardTransactionDetails.setVerificationMethod(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_CARD_HOLDER_VERIFICATION_METHOD)));
                    mCardTransactionDetails.setAuthResponse(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_AUTH_RESPONSE_CODE)));
                    mCardTransactionDetails.setTransactionResponseDate_Time(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_TRXN_RESP_DATE_TIME)));
                    mCardTransactionDetails.setSerialNumber(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_TERMINAL_SERIAL_NUMBER)));
                    mCardTransactionDetails.setPOSEntryMode(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_POS_ENTRY_MODE)));
                    mCardTransactionDetails.setResponseCode(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_Response_Code)));
                    mCardTransactionDetails.setAID(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_AID)));
                    mCardTransactionDetails.setTVR(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_TVR)));
                    mCardTransactionDetails.setTSI(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_TSI)));
                    mCardTransactionDetails.setCryptResult(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_Crypt_Result)));
                    mCardTransactionDetails.setCVR(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_CVR)));
                    mCardTransactionDetails.setApplicationCrypt(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_Application_Crypt)));
                    mCardTransactionDetails.setLabelName(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_Card_Scheme_Label_Name)));
                    mCardTransactionDetails.setPOSServiceCode(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_POS_Service_Code)));
                    mCardTransactionDetails.setFunctionCode(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_Function_Code)));
                    mCardTransactionDetails.setCustomerSignature(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_CUSTOMER_SIGNATURE_BUFFER)));
                    mCardTransactionDetails.setMessageReasonCode(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_Message_Reason_Code)));
                    // Every row in this result was selected with status 0, so this value is always
                    // 0 here unless another thread changes the row between the query and the read.
                    mCardTransactionDetails.setPingUploadStatus(cursorCardTransaction.getInt(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_PING_UPLOAD_STATUS)));
                    mCardTransactionDetails.setCustomerDetails(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_CARD_CUSTOMER_DETAILS)));
                    //Response Buffer Column
                    mCardTransactionDetails.setResponseBuffer(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_RESPONSE_BUFFER)));
                    mCardTransactionDetails.setKernalID(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_KERNAL_ID)));
                    mCardTransactionDetails.setFPAN(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_FPAN)));
                    mCardTransactionDetails.setPAR(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_PAR)));
                    mCardTransactionDetails.setGsdkTid(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_GSDK_TID)));
                    mCardTransactionDetails.setGsdkMid(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_GSDK_MID)));
                    mCardTransactionDetails.setIsApproved(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_IS_APPROVED_TRANSACTION)));


                    CardTransactionList.add(mCardTransactionDetails);
                    Logger.i(mclassName, "New UPDATED Record ID             " + mCardTransactionDetails.get_id());
                    Logger.i(mclassName, "New UPDATED TRXN REQ DATE & TIME " + mCardTransactionDetails.getPingUploadStatus());
                    Logger.i(mclassName, "New UPDATED BANK ID               " + mCardTransactionDetails.getBankID());
                    Logger.i(mclassName, "New UPDATED MERCHANT ID           " + mCardTransactionDetails.getMerchantId());
                    Logger.i(mclassName, "New UPDATED MERCHANT CATEGORY CODE " + mCardTransactionDetails.getMerchantCategoryCode());
                    Logger.i(mclassName, "New UPDATED TERMINAL ID           " + mCardTransactionDetails.getTerminalId());
                    Logger.i(mclassName, "New UPDATED SOFTWARE VERSION      " + mCardTransactionDetails.getSoftwareVersion());
                    Logger.i(mclassName, "New UPDATED STAN                  " + mCardTransactionDetails.getSTAN());
                    Logger.i(mclassName, "New UPDATED RRN                   " + mCardTransactionDetails.getRRN());
                    Logger.i(mclassName, "New UPDATED CARD SCHEME ID        " + mCardTransactionDetails.getSchemeId());
                    Logger.i(mclassName, "New UPDATED TRANSACTION TYPE      " + mCardTransactionDetails.getTransactionType());
                    // The card number is logged through maskCardNumber, so only its last four
                    // characters appear. For example, "1234567890123456" is logged as "****3456".
                    Logger.i(mclassName, "New UPDATED CARD NUMBER           " + maskCardNumber(mCardTransactionDetails.getCardNumber()));
                    // Expiry date and application cryptogram are replaced by a fixed "****" in the
                    // log. The DTO still carries the real values.
                    Logger.i(mclassName, "New UPDATED CARD EXPIRY DATE      " + "****");
                    Logger.i(mclassName, "New UPDATED TRANSACTION AMOUNT    " + mCardTransactionDetails.getTransactionAmount());
                    Logger.i(mclassName, "New UPDATED VERIFICATION METHOD   " + mCardTransactionDetails.getVerificationMethod());
                    Logger.i(mclassName, "New UPDATED AUTH RESPONSE CODE    " + mCardTransactionDetails.getAuthResponse());
                    Logger.i(mclassName, "New UPDATED TRXN RESP DATE & TIME " + mCardTransactionDetails.getTransactionResponseDate_Time());
                    Logger.i(mclassName, "New UPDATED TERMINAL SERIAL NUMBER " + mCardTransactionDetails.getSerialNumber());
                    Logger.i(mclassName, "New UPDATED POS ENTRY MODE         " + mCardTransactionDetails.getPOSEntryMode());
                    Logger.i(mclassName, "New UPDATED RESPONSE CODE          " + mCardTransactionDetails.getResponseCode());
                    Logger.i(mclassName, "New UPDATED AID                    " + mCardTransactionDetails.getAID());
                    Logger.i(mclassName, "New UPDATED TVR                    " + mCardTransactionDetails.getTVR());
                    Logger.i(mclassName, "New UPDATED TSI                    " + mCardTransactionDetails.getTSI());
                    Logger.i(mclassName, "New UPDATED CRYPT RESULT          " + mCardTransactionDetails.getCryptResult());
                    Logger.i(mclassName, "New UPDATED CVR                   " + mCardTransactionDetails.getCVR());
                    Logger.i(mclassName, "New UPDATED APPLICATION CRYPT     " + "****");
                    Logger.i(mclassName, "New UPDATED LABEL NAME            " + mCardTransactionDetails.getLabelName());
                    Logger.i(mclassName, "New UPDATED POS SERVICE CODE      " + mCardTransactionDetails.getPOSServiceCode());
                    Logger.i(mclassName, "New UPDATED FUNCTION CODE         " + mCardTransactionDetails.getFunctionCode());
                    Logger.i(mclassName, "New UPDATED MESSAGE REASON CODE   " + mCardTransactionDetails.getMessageReasonCode());
                    Logger.i(mclassName, "New UPDATED CUSTOMER EMAIL ID     " + mCardTransactionDetails.getCustomerEmailId());
                    Logger.i(mclassName, "New UPDATED CUSTOMER PHONE        " + mCardTransactionDetails.getCustomerPhoneNumber());
                    Logger.i(mclassName, "New UPDATED CUSTOMER Signature     " + mCardTransactionDetails.getCustomerSignature());
                    Logger.i(mclassName, "New UPDATED TRXN PING UPLOAD STATUS " + mCardTransactionDetails.getPingUploadStatus());
                    Logger.i(mclassName, "New UPDATED CUSTOMER DETAILS        " + mCardTransactionDetails.getCustomerDetails());
                    Logger.i(mclassName, "New UPDATED GSDK TID                " + mCardTransactionDetails.getGsdkTid());
                    Logger.i(mclassName, "New UPDATED GSDK MID                " + mCardTransactionDetails.getGsdkMid());
                    Logger.i(mclassName, "New UPDATED GSDK IS Aproved         " + mCardTransactionDetails.getIsApproved());

                } while (cursorCardTransaction.moveToNext());
                Logger.i(mclassName, "Object in List " + CardTransactionList.size());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursorCardTransaction != null) {
                    cursorCardTransaction.close();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return CardTransactionList;
    }
    /**
     * Returns card rows whose GSDK status is 0. Unlike getAllPingUploadFailedRecords, it also
     * copies display time, GSDK status, reconciliation id and Arabic product name, and it logs
     * under TAG. The cursor is released in finally even on error.
     */
    public List<CardTransactionDetails> getAllGSDKPingUploadFailedRecords() {

        List<CardTransactionDetails> CardTransactionList = new ArrayList<CardTransactionDetails>();
        Cursor cursorCardTransaction = null;
        try {
            // Bound as "0" and compared numerically through the INTEGER affinity of
            // gsdkCardUploadStatus. Rows created by addTransactionData match until
            // updateCardTrxGSDKPingToSuccessStatus sets them to 1.
            String strSelection = DatabaseHandler.KEY_CARD_GSDK_UPLOADSTATUS + " =? ";
            String strConditionalValue = "0";
            String[] selectionArgs = {strConditionalValue};
            cursorCardTransaction = db.query(DatabaseHandler.TABLE_CARD_TRANSACTION_HISTORY, new String[]{"*"}, strSelection, selectionArgs, null, null, null);

            Logger.i(TAG, "TOTAL FAILED  CARD RECORDS " + cursorCardTransaction.getCount());

            if (cursorCardTransaction.moveToFirst()) {
                do {
                    CardTransactionDetails mCardTransactionDetails = new CardTransactionDetails();
                    mCardTransactionDetails.setCustomerEmailId(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_CUSTOMER_EMAIL_ID)));
                    mCardTransactionDetails.setCustomerPhoneNumber(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_CUSTOMER_PHONE_NUMBER)));
                    mCardTransactionDetails.set_id(cursorCardTransaction.getInt(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_ID)));
                    mCardTransactionDetails.setTransactionPingMerchantBuffer(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_TRANSACTION_MERCHANT_PING_BUFFER)));
                    mCardTransactionDetails.setTransactionPingBuffer(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_TRANSACTION_PING_BUFFER)));
                    mCardTransactionDetails.setTransactionRequestDate_Time(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_TRXN_REQ_DATE_TIME)));
                    //Card Transaction Display time column
                    mCardTransactionDetails.setTransactionRequestDate_Time_For_Dispaly(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_TRXN_REQ_DATE_TIME_FOR_DISPALY)));
                    mCardTransactionDetails.setBankID(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_BANK_ID)));
                    mCardTransactionDetails.setMerchantId(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_MERCHANT_ID)));
                    mCardTransactionDetails.setMerchantCategoryCode(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_MCC)));
                    mCardTransactionDetails.setTerminalId(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_TERMINAL_ID)));
                    mCardTransactionDetails.setSoftwareVersion(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_SOFTWARE_VERSION)));
                    mCardTransactionDetails.setSTAN(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_STAN)));
                    mCardTransactionDetails.setRRN(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_RRN)));
                    mCardTransactionDetails.setSchemeId(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_CARD_SCHEME_ID)));
                    mCardTransactionDetails.setTransactionType(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_TRANSACTION_TYPE)));
                    mCardTransactionDetails.setCardNumber(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_CARD_NUMBER)));
                    mCardTransactionDetails.setExpiryDate(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_EXPIRY_DATE)));
                    mCardTransactionDetails.setTransactionAmount(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_TRANSACTION_AMOUNT)));
                    mCardTransactionDetails.setVerificationMethod(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_CARD_HOLDER_VERIFICATION_METHOD)));
                    mCardTransactionDetails.setAuthResponse(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_AUTH_RESPONSE_CODE)));
                    mCardTransactionDetails.setTransactionResponseDate_Time(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_TRXN_RESP_DATE_TIME)));
                    mCardTransactionDetails.setSerialNumber(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_TERMINAL_SERIAL_NUMBER)));
                    mCardTransactionDetails.setPOSEntryMode(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_POS_ENTRY_MODE)));
                    mCardTransactionDetails.setResponseCode(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_Response_Code)));
                    mCardTransactionDetails.setAID(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_AID)));
                    mCardTransactionDetails.setTVR(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_TVR)));
                    mCardTransactionDetails.setTSI(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_TSI)));
                    mCardTransactionDetails.setCryptResult(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_Crypt_Result)));
                    mCardTransactionDetails.setCVR(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_CVR)));
                    mCardTransactionDetails.setApplicationCrypt(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_Application_Crypt)));
                    mCardTransactionDetails.setLabelName(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_Card_Scheme_Label_Name)));
                    mCardTransactionDetails.setPOSServiceCode(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_POS_Service_Code)));
                    mCardTransactionDetails.setFunctionCode(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_Function_Code)));
                    mCardTransactionDetails.setCustomerSignature(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_CUSTOMER_SIGNATURE_BUFFER)));
                    mCardTransactionDetails.setMessageReasonCode(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_Message_Reason_Code)));
                    mCardTransactionDetails.setPingUploadStatus(cursorCardTransaction.getInt(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_PING_UPLOAD_STATUS)));
                    mCardTransactionDetails.setCustomerDetails(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_CARD_CUSTOMER_DETAILS)));
                    //Response Buffer Column
                    mCardTransactionDetails.setResponseBuffer(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_RESPONSE_BUFFER)));

                    // Read with getInt. Every row here was selected with status 0, so the DTO
                    // receives 0 for each of them.
                    mCardTransactionDetails.setGsdkPingUploadedStatus(cursorCardTransaction.getInt(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_CARD_GSDK_UPLOADSTATUS)));
                    mCardTransactionDetails.setIsApproved(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_IS_APPROVED_TRANSACTION)));
                    mCardTransactionDetails.setKernalID(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_KERNAL_ID)));
                    mCardTransactionDetails.setFPAN(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_FPAN)));
                    mCardTransactionDetails.setPAR(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_PAR)));
                    mCardTransactionDetails.setGsdkMid(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_GSDK_MID)));
                    mCardTransactionDetails.setGsdkTid(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_GSDK_TID)));
                    // Reads the card's reconciliationId. On a row that existed before the
                    // version-28 ALTER this is NULL, while a newer row without a value holds the
                    // column's DEFAULT ''.
                    mCardTransactionDetails.setReconciliationId(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_CARD_RECONCILIATION_ID)));
                    mCardTransactionDetails.setCardProductNameArb(cursorCardTransaction.getString(cursorCardTransaction.getColumnIndex(DatabaseHandler.KEY_CARD_PRODUCT_NAME_ARB)));

                    CardTransactionList.add(mCardTransactionDetails);
                    Logger.i(TAG, "New UPDATED Record ID             " + mCardTransactionDetails.get_id());
                    Logger.i(TAG, "New UPDATED TRXN REQ DATE & TIME " + mCardTransactionDetails.getPingUploadStatus());
                    Logger.i(TAG, "New UPDATED BANK ID               " + mCardTransactionDetails.getBankID());
                    Logger.i(TAG, "New UPDATED MERCHANT ID           " + mCardTransactionDetails.getMerchantId());
                    Logger.i(TAG, "New UPDATED MERCHANT CATEGORY CODE " + mCardTransactionDetails.getMerchantCategoryCode());
                    Logger.i(TAG, "New UPDATED TERMINAL ID           " + mCardTransactionDetails.getTerminalId());
                    Logger.i(TAG, "New UPDATED SOFTWARE VERSION      " + mCardTransactionDetails.getSoftwareVersion());
                    Logger.i(TAG, "New UPDATED STAN                  " + mCardTransactionDetails.getSTAN());
                    Logger.i(TAG, "New UPDATED RRN                   " + mCardTransactionDetails.getRRN());
                    Logger.i(TAG, "New UPDATED CARD SCHEME ID        " + mCardTransactionDetails.getSchemeId());
                    Logger.i(TAG, "New UPDATED TRANSACTION TYPE      " + mCardTransactionDetails.getTransactionType());
                    Logger.i(TAG, "New UPDATED CARD NUMBER           " + maskCardNumber(mCardTransactionDetails.getCardNumber()));
                    Logger.i(TAG, "New UPDATED CARD EXPIRY DATE      " + "****");
                    Logger.i(TAG, "New UPDATED TRANSACTION AMOUNT    " + mCardTransactionDetails.getTransactionAmount());
                    Logger.i(TAG, "New UPDATED VERIFICATION METHOD   " + mCardTransactionDetails.getVerificationMethod());
                    Logger.i(TAG, "New UPDATED AUTH RESPONSE CODE    " + mCardTransactionDetails.getAuthResponse());
                    Logger.i(TAG, "New UPDATED TRXN RESP DATE & TIME " + mCardTransactionDetails.getTransactionResponseDate_Time());
                    Logger.i(TAG, "New UPDATED TERMINAL SERIAL NUMBER " + mCardTransactionDetails.getSerialNumber());
                    Logger.i(TAG, "New UPDATED POS ENTRY MODE         " + mCardTransactionDetails.getPOSEntryMode());
                    Logger.i(TAG, "New UPDATED RESPONSE CODE          " + mCardTransactionDetails.getResponseCode());
                    Logger.i(TAG, "New UPDATED AID                    " + mCardTransactionDetails.getAID());
                    Logger.i(TAG, "New UPDATED TVR                    " + mCardTransactionDetails.getTVR());
                    Logger.i(TAG, "New UPDATED TSI                    " + mCardTransactionDetails.getTSI());
                    Logger.i(TAG, "New UPDATED CRYPT RESULT          " + mCardTransactionDetails.getCryptResult());
                    Logger.i(TAG, "New UPDATED CVR                   " + mCardTransactionDetails.getCVR());
                    Logger.i(TAG, "New UPDATED APPLICATION CRYPT     " + "****");
                    Logger.i(TAG, "New UPDATED LABEL NAME            " + mCardTransactionDetails.getLabelName());
                    Logger.i(TAG, "New UPDATED POS SERVICE CODE      " + mCardTransactionDetails.getPOSServiceCode());
                    Logger.i(TAG, "New UPDATED FUNCTION CODE         " + mCardTransactionDetails.getFunctionCode());
                    Logger.i(TAG, "New UPDATED MESSAGE REASON CODE   " + mCardTransactionDetails.getMessageReasonCode());
                    Logger.i(TAG, "New UPDATED CUSTOMER EMAIL ID     " + mCardTransactionDetails.getCustomerEmailId());
                    Logger.i(TAG, "New UPDATED CUSTOMER PHONE        " + mCardTransactionDetails.getCustomerPhoneNumber());
                    Logger.i(TAG, "New UPDATED CUSTOMER Signature     " + mCardTransactionDetails.getCustomerSignature());
                    Logger.i(TAG, "New UPDATED TRXN PING UPLOAD STATUS " + mCardTransactionDetails.getPingUploadStatus());
                    Logger.i(TAG, "New UPDATED CUSTOMER DETAILS" + mCardTransactionDetails.getCustomerDetails());

                } while (cursorCardTransaction.moveToNext());
                Logger.i(TAG, "Object in List " + CardTransactionList.size());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursorCardTransaction != null) {
                    cursorCardTransaction.close();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return CardTransactionList;
    }
    /**
     * Marks the card row with the given RRN as uploaded on the GSDK side by writing 1, which
     * removes it from getAllGSDKPingUploadFailedRecords. An unknown RRN updates nothing and
     * reports nothing.
     */
    public void updateCardTrxGSDKPingToSuccessStatus(String rrn) {
        try {
            ContentValues args = new ContentValues();
            args.put(DatabaseHandler.KEY_CARD_GSDK_UPLOADSTATUS, 1);
            // String.valueOf turns a null rrn into the text "null", so a null argument matches
            // only a row whose RRN is literally that text, never a NULL key.
            db.update(DatabaseHandler.TABLE_CARD_TRANSACTION_HISTORY, args, DatabaseHandler.KEY_RRN + " =? ", new String[]{String.valueOf(rrn)});
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    /**
     * Sets the reconciliation GSDK status to 1 for every row whose RecId equals recId. Because
     * RecId is not unique, all duplicates are marked together.
     */
    public void updateReconTrxGSDKPingToSuccessStatus(String recId) {
        try {
            ContentValues args = new ContentValues();
            args.put(DatabaseHandler.KEY_RECONCILIATION_UPLOAD_GSDK_UPLOADSTATUS, 1);
            db.update(DatabaseHandler.TABLE_RECONCILIATION_HISTORY, args, DatabaseHandler.KEY_RECONCILIATION_ID + " =? ", new String[]{String.valueOf(recId)});
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    /**
     * Writes 0 to the card's ping status by RRN, which puts the row back into
     * getAllPingUploadFailedRecords on the next call.
     */
    public void updateCardTrxPingToFailStatus( String rrn) {
        try {
            ContentValues args = new ContentValues();
            args.put(DatabaseHandler.KEY_PING_UPLOAD_STATUS, 0);
            db.update(DatabaseHandler.TABLE_CARD_TRANSACTION_HISTORY, args, DatabaseHandler.KEY_RRN + " =? ", new String[]{String.valueOf(rrn)});
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks raw buffers uploaded by matching dateAndTime, not the primary key. Every row sharing
     * that timestamp string is set to 1, even one holding a different buffer.
     */
    public void updateRawBufferPingToSuccessStatus(String dateAndTime) {
        try {
            ContentValues args = new ContentValues();
            args.put(DatabaseHandler.KEY_RAW_BUFFER_UPLOAD_STATUS, 1);
            db.update(DatabaseHandler.TABLE_RAW_BUFFER_HISTORY, args, DatabaseHandler.KEY_RAW_BUFFER_DATE_TIME + " =? ", new String[]{String.valueOf(dateAndTime)});
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    /**
     * Writes 0 to raw buffers whose dateAndTime equals the argument, so they appear in
     * getRawBufferPingUploadFailedRecords again. The same timestamp rule as above decides how many
     * rows change.
     */
    public void updateRawBufferPingToFailStatus(String dateAndTime) {
        try {
            ContentValues args = new ContentValues();
            args.put(DatabaseHandler.KEY_RAW_BUFFER_UPLOAD_STATUS, 0);
            db.update(DatabaseHandler.TABLE_RAW_BUFFER_HISTORY, args, DatabaseHandler.KEY_RAW_BUFFER_DATE_TIME + " =? ", new String[]{String.valueOf(dateAndTime)});
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Counterpart of updateCardTrxPingToFailStatus: it writes 1 by RRN, so the row no longer
     * satisfies the "= 0" filter of getAllPingUploadFailedRecords.
     */
    public void updateCardTrxPingToSuccessStatus(String rrn) {
        try {
            ContentValues args = new ContentValues();
            args.put(DatabaseHandler.KEY_PING_UPLOAD_STATUS, 1);
            db.update(DatabaseHandler.TABLE_CARD_TRANSACTION_HISTORY, args, DatabaseHandler.KEY_RRN + " =? ", new String[]{String.valueOf(rrn)});
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    /**
     * Writes 0 to the reconciliation upload status for every row with this RecId, which makes them
     * eligible for getAllPingUploadFailedRecRecords. The log line before the try prints on every
     * call.
     */
    public void updateReconTrxPingToFailStatus( String recAcqId) {
        Log.e("cash trx update", "to fail as 0");
        try {
            ContentValues args = new ContentValues();
            args.put(DatabaseHandler.KEY_RECONCILIATION_UPLOAD_STATUS, 0);
            db.update(DatabaseHandler.TABLE_RECONCILIATION_HISTORY, args, DatabaseHandler.KEY_RECONCILIATION_ID + " =? ", new String[]{String.valueOf(recAcqId)});
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    /**
     * Writes 1 to the reconciliation upload status by RecId. A missing id changes no rows and
     * returns silently.
     */
    public void updateReconTrxPingToSuccessStatus(String recAcqId) {
        try {
            ContentValues args = new ContentValues();
            args.put(DatabaseHandler.KEY_RECONCILIATION_UPLOAD_STATUS, 1);
            db.update(DatabaseHandler.TABLE_RECONCILIATION_HISTORY, args, DatabaseHandler.KEY_RECONCILIATION_ID + " =? ", new String[]{String.valueOf(recAcqId)});
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets rows left at status 2 back to 0 in all five tables, so the failed-record readers pick
     * them up again. Nothing here moves rows into 2; in the shown code only the reconciliation and
     * raw-buffer column defaults produce that value.
     */
    public  void updateLostTrxPingStatus() {
        Log.e("Lost transaction", "updated");
        try {
            ContentValues cvCardTrxUpdate = new ContentValues();
            cvCardTrxUpdate.put(DatabaseHandler.KEY_PING_UPLOAD_STATUS, 0);
            // The condition is the string "PingUploadStatus =2" with no bound arguments, so
            // whereArgs is null. A row at 1 or 0 is left unchanged.
            db.update(DatabaseHandler.TABLE_CARD_TRANSACTION_HISTORY, cvCardTrxUpdate,
                    DatabaseHandler.KEY_PING_UPLOAD_STATUS +" =" + "2", null);

            ContentValues cvCashTrxUpdate = new ContentValues();
            cvCashTrxUpdate.put(DatabaseHandler.KEY_CASH_PING_UPLOAD_STATUS, 0);
            // The cash table is reset here although no method in this class inserts cash rows or
            // reads them back.
            db.update(DatabaseHandler.TABLE_CASH_TRANSACTION_HISTORY, cvCashTrxUpdate,
                    DatabaseHandler.KEY_CASH_PING_UPLOAD_STATUS +" =" + "2", null);

            ContentValues cvReconTrxUpdate = new ContentValues();
            cvReconTrxUpdate.put(DatabaseHandler.KEY_RECONCILIATION_UPLOAD_STATUS, 0);
            db.update(DatabaseHandler.TABLE_RECONCILIATION_HISTORY, cvReconTrxUpdate,
                    DatabaseHandler.KEY_RECONCILIATION_UPLOAD_STATUS +" =" + "2", null);

            ContentValues cvCashDrawerTrxUpdate = new ContentValues();
            cvCashDrawerTrxUpdate.put(DatabaseHandler.KEY_CASH_DRAWER_UPLOAD_STATUS, 0);
            // CashDrawerUploadStatus is TEXT, so SQLite applies TEXT affinity to the 2 and
            // compares against '2'. Rows storing the text "2" match and receive 0, stored as text.
            db.update(DatabaseHandler.TABLE_CASH_DRAWER_HISTORY, cvCashDrawerTrxUpdate,
                    DatabaseHandler.KEY_CASH_DRAWER_UPLOAD_STATUS +" =" + "2", null);

            ContentValues cvRawBufferTrxUpdate = new ContentValues();
            cvRawBufferTrxUpdate.put(DatabaseHandler.KEY_RAW_BUFFER_UPLOAD_STATUS, 0);
            db.update(DatabaseHandler.TABLE_RAW_BUFFER_HISTORY, cvRawBufferTrxUpdate,
                    DatabaseHandler.KEY_RAW_BUFFER_UPLOAD_STATUS +" =" + "2", null);
        } catch (Throwable e) {
            // One shared try covers all five updates, so an error in any table skips the tables
            // after it. Updates already made stay in place because no transaction is used.
            e.printStackTrace();
        }
    }

    /**
     * Counts every card row, whatever its status. It fetches all rows with SELECT * and asks the
     * cursor for its count, so the work grows with table size.
     */
    public int getTransactionCount() {
        String countQuery = "SELECT * FROM " + DatabaseHandler.TABLE_CARD_TRANSACTION_HISTORY ;
        Logger.i(mclassName, "GET RECORD COUNT QUERY -> " + countQuery);

        // Not wrapped in try, unlike the other methods, so a query error propagates to the caller
        // instead of returning 0.
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        // return count
        return count;
    }




    /**
     * Returns true when s equals one of eight fixed three-character codes. equalsIgnoreCase has no
     * effect for digit-only strings. A null s throws NullPointerException, and any other string,
     * including "", returns false.
     */
    public  boolean isTransApproved(String s) {
        return s.equalsIgnoreCase("000")
                || s.equalsIgnoreCase("001")
                || s.equalsIgnoreCase("002")
                || s.equalsIgnoreCase("003")
                || s.equalsIgnoreCase("007")
                || s.equalsIgnoreCase("087")
                || s.equalsIgnoreCase("089")
                || s.equalsIgnoreCase("400");
    }

    /**
     * Hides all but the last four characters for logging. Null, or a string of four or fewer
     * characters, gives "****", so "1234" is not echoed back. A five-character value "12345" gives
     * "****2345".
     */
    private static String maskCardNumber(String value) {
        if (value == null || value.length() <= 4) {
            return "****";
        }
        // substring from length minus 4 keeps exactly the final four characters. The result is
        // always "****" followed by four characters, whatever the input length.
        return "****" + value.substring(value.length() - 4);
    }
}
