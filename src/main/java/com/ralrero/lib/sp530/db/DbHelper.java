/*
 * Creates and opens the single SQLite database that holds the transaction-summary-detail table,
 * and exposes its table and column names as constants for the DAO code. getInstance hands out one
 * shared helper, and the first caller's Context is the one kept.
 */
package com.ralrero.lib.sp530.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralrero.lib.Logger;

public class DbHelper  extends SQLiteOpenHelper {
	private static final String m_className = "DbHelper";
	private static final String DATABASE_NAME = "sp530demo_0_0_1_20150526.db";
	/**
	 * onCreate runs only when the database file does not exist yet. Raising this number calls
	 * onUpgrade instead, which only logs and leaves the schema as it is.
	 */
	private static final int DATABASE_VERSION = 1;

	
	/// Table Names
	public static final String TABLE_NAME_TRANS_SUMMARY_DETAILS = "table_transsummarydetail";
	
	/// Common column names
	public static final String TABLE_TRANS_SUMMARY_DETAIL_COL_ID = "id";
	public static final String TABLE_TRANS_SUMMARY_DETAIL_COL_DATA = "data";
	public static final String TABLE_TRANS_SUMMARY_DETAIL_COL_IMPORT_DATE = "importDate";

	/**
	 * id is AUTOINCREMENT, so SQLite never reuses the id of a deleted row. data holds the raw
	 * bytes, and importDate holds milliseconds.
	 */
	private static final String TABLE_TRANS_SUMMARY_DETAIL_CREATE_TABLE
	= "CREATE TABLE "+TABLE_NAME_TRANS_SUMMARY_DETAILS+
	"( "
	+TABLE_TRANS_SUMMARY_DETAIL_COL_ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"+
	""+TABLE_TRANS_SUMMARY_DETAIL_COL_DATA+" BLOB"+", "+
	""+TABLE_TRANS_SUMMARY_DETAIL_COL_IMPORT_DATE+" INTEGER"+
	");";
	
	private final static String classTag = "Database";

	static DbHelper instance;

	private DbHelper(Context context){
		super(context,DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		Logger.v(m_className, classTag+": onCreate()");
		db.execSQL(TABLE_TRANS_SUMMARY_DETAIL_CREATE_TABLE);
	}

	/**
	 * synchronized stops two threads from each building a helper. Later calls ignore their Context
	 * and return the helper built from the first one.
	 */
	public static synchronized DbHelper getInstance(Context helperContext)
	{
		if(instance == null)
			instance = new DbHelper(helperContext);
		return instance;
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		Logger.v(m_className, classTag+": onUpgrade() @ "+oldVersion+ " -> "+newVersion);
	}
}
